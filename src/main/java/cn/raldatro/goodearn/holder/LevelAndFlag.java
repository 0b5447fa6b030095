/*
 * A mutable pair of an int level and a boolean flag, which are 0 and false until set.
 */
package cn.raldatro.goodearn.holder;

public class LevelAndFlag {
    private int level;
    private boolean flag;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
