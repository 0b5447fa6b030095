/*
 * Wraps a list of history strings in a Serializable bean; the list starts empty rather than null,
 * though the setter can replace it with null.
 */
package cn.raldatro.goodearn.model.goodsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalHistoryBean implements Serializable {
    private List<String> localHistoryList = new ArrayList<>();

    public List<String> getLocalHistoryList() {
        return localHistoryList;
    }

    public void setLocalHistoryList(List<String> localHistoryList) {
        this.localHistoryList = localHistoryList;
    }
}
