package cn.raldatro.goodearn.model.messagepage;

import java.util.List;

/**
 * One page of fan notices.
 */
public class FansBean {
    private int current;
    private int pages;
    private List<RecordsEntity> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsEntity> getRecords() {
        return records;
    }

    /**
     * One fan notice: when and which user joined.
     */
    public static class RecordsEntity {
        private String createTime;
        private String fanUserNickname;

        public String getCreateTime() {
            return createTime;
        }

        public String getFanUserNickname() {
            return fanUserNickname;
        }
    }
}
