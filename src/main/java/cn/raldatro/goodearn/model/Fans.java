package cn.raldatro.goodearn.model;

import java.util.List;

/**
 * One page of fans: the records plus the current page number and the page count.
 */
public class Fans {
    private int current;
    private int pages;
    private List<FansDetail> records;

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public List<FansDetail> getRecords() {
        return records;
    }
}
