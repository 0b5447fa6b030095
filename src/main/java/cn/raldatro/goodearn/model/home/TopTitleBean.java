/*
 * Holds a list of broadcast entries as its own home bean, reusing the BroadcastsEntity type nested
 * in HomeBean.
 */
package cn.raldatro.goodearn.model.home;

import java.util.List;

public class TopTitleBean extends HomeBaseBean {
    private List<HomeBean.BroadcastsEntity> broadcasts;

    public List<HomeBean.BroadcastsEntity> getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(List<HomeBean.BroadcastsEntity> broadcasts) {
        this.broadcasts = broadcasts;
    }
}
