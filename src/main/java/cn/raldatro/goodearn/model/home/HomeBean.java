package cn.raldatro.goodearn.model.home;

import java.util.List;
import java.util.Map;

/**
 * Home page payload: scrolling broadcasts and the operation slots in pps, keyed "1" to "4" as raw
 * maps.
 */
public class HomeBean {
    private List<BroadcastsEntity> broadcasts;
    private Map<String, Object> pps;

    public List<BroadcastsEntity> getBroadcasts() {
        return broadcasts;
    }

    public Map<String, Object> getPps() {
        return pps;
    }

    /**
     * One scrolling notice. No member is read by the app yet.
     */
    public static class BroadcastsEntity {
    }
}
