/*
 * A mutable pair of an int score and a boolean flag, which are 0 and false until set.
 */
package cn.raldatro.goodearn.holder;

public class ScoreAndFlag {
    private int score;
    private boolean flag;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
