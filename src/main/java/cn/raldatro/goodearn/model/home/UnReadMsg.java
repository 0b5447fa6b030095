/*
 * Holds the two int counts, commission and fan, that getUnreadMsg returns inside BaseResp; either
 * count is 0 when never set.
 */
package cn.raldatro.goodearn.model.home;

public class UnReadMsg extends HomeBaseBean{
    private int commission;

    private int fan;

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }
}
