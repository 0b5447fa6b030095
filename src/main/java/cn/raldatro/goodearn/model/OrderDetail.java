/*
 * Read-only page of orders, shaped like Fans. The paging numbers and the record list can only be
 * filled from outside because there are no setters, so records stays null if nothing fills it.
 */
package cn.raldatro.goodearn.model;

import java.util.List;

/**
 * One page of orders: the records plus the current page number and the page count.
 */
public class OrderDetail {
    private int current;
    private int pages;
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One order. Amounts are in fen; platform 0 is pdd, otherwise taobao.
     */
    public static class RecordsBean {
        private String orderNo;
        private String goodsName;
        private String thumbUrl;
        /**
         * Under the rule that 0 means pdd and anything else means taobao, any new nonzero value
         * such as 2 would also be treated as taobao.
         */
        private int platform;
        /**
         * payAmount and selfCommission are int fen, so a payAmount of 1999 means 19.99.
         */
        private int payAmount;
        private int selfCommission;
        private int status;
        /**
         * The four time fields stay strings in whatever form they arrive. Nothing here parses or
         * compares them.
         */
        private String createTime;
        private String confirmTime;
        private String settleTime;
        private String updateTime;

        public String getOrderNo() {
            return orderNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public int getPlatform() {
            return platform;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public int getSelfCommission() {
            return selfCommission;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        public String getSettleTime() {
            return settleTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
