package cn.raldatro.goodearn.model.home;

import java.io.Serializable;

/**
 * Base of every list item bean. viewType picks the row layout; Serializable so items can go into
 * Intent extras.
 */
public class HomeBaseBean implements Serializable {
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
