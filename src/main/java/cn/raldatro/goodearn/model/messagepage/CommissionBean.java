package cn.raldatro.goodearn.model.messagepage;

import java.util.List;

/**
 * One page of commission notices.
 */
public class CommissionBean {
    private int current;
    private int pages;
    private List<RecordsEntity> records;

    public List<RecordsEntity> getRecords() {
        return records;
    }

    /**
     * One commission notice: when, for which goods, and the commission in fen.
     */
    public static class RecordsEntity {
        private String createTime;
        private String goodsName;
        private int commission;

        public String getCreateTime() {
            return createTime;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getCommission() {
            return commission;
        }
    }
}
