/*
 * A mutable pair of an int count and a boolean flag, which are 0 and false until set.
 */
package cn.raldatro.goodearn.holder;

public class CountAndFlag {
    private int count;
    private boolean flag;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
