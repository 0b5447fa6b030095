package cn.raldatro.goodearn.model;

import java.util.List;

/**
 * One page of withdrawals: the records plus the current page number and the page count.
 */
public class WithdrawDetail {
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
     * One withdrawal; amount in fen.
     */
    public static class RecordsBean {
        private int amount;
        private String createTime;
        private int status;

        public int getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
