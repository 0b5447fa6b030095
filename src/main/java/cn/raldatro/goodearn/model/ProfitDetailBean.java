/*
 * Holds four int fields with getters and setters and no logic; it has the same shape as the nested
 * beans of ProfitIndexBean but is a separate type.
 */
package cn.raldatro.goodearn.model;

public class ProfitDetailBean {
    /**
     * All four fields read 0 until their setters are called.
     */
    private int commissionEstimate;
    private int fanEstimate;
    private int id;
    private int orderEstimate;

    public int getCommissionEstimate() {
        return commissionEstimate;
    }

    public void setCommissionEstimate(int commissionEstimate) {
        this.commissionEstimate = commissionEstimate;
    }

    public int getFanEstimate() {
        return fanEstimate;
    }

    public void setFanEstimate(int fanEstimate) {
        this.fanEstimate = fanEstimate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderEstimate() {
        return orderEstimate;
    }

    public void setOrderEstimate(int orderEstimate) {
        this.orderEstimate = orderEstimate;
    }
}
