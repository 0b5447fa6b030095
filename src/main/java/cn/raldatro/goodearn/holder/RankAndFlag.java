/*
 * A mutable pair of an int rank and a boolean flag, which are 0 and false until set.
 */
package cn.raldatro.goodearn.holder;

public class RankAndFlag {
    private int rank;
    private boolean flag;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
