package cn.raldatro.goodearn.model.home;

/**
 * One option of a dropdown and whether it is chosen.
 */
public class DropBean {
    private String name;
    private boolean choiced;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoiced() {
        return choiced;
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }
}
