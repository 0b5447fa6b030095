/*
 * Holds a count fixed at construction; the no-argument form leaves it at 0.
 */
package cn.raldatro.goodearn.holder;

public class CountHolder {
    private int count;

    public CountHolder(){}
    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount(){
        return count;
    }
}
