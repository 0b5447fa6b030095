/*
 * A mutable pair of a boolean flag and a float weight, which are false and 0.0 until set.
 */
package cn.raldatro.goodearn.holder;

public class FloatAndFlag {
    private boolean flag;
    private float weight;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
