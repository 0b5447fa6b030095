/*
 * Groups four int counters with three nested beans for month, today and yesterday, each carrying
 * the same four int fields. The outer bean only stores references to the nested beans, and its
 * getters and setters pass those references through unchanged. Editing a bean returned by a getter
 * therefore changes what this object holds. The three nested classes are static and identical in
 * shape, but they are distinct types, so one cannot be stored in another's field.
 */
package cn.raldatro.goodearn.model;

public class ProfitIndexBean {
    /**
     * The int counters read 0 until set, while the three nested bean fields stay null until their
     * setters run.
     */
    private int cashAvailableCt;
    private int cashCt;
    private MonthProfitBean monthProfit;
    private int settleCt;
    private TodayProfitBean todayProfit;
    private int unsettledCt;
    private YesterdayProfitBean yesterdayProfit;

    public int getCashAvailableCt() {
        return cashAvailableCt;
    }

    public void setCashAvailableCt(int cashAvailableCt) {
        this.cashAvailableCt = cashAvailableCt;
    }

    public int getCashCt() {
        return cashCt;
    }

    public void setCashCt(int cashCt) {
        this.cashCt = cashCt;
    }

    /**
     * Returns the stored reference itself, or null if none was set, so callers must check before
     * reading its fields.
     */
    public MonthProfitBean getMonthProfit() {
        return monthProfit;
    }

    /**
     * Stores the given reference without copying it; passing null clears the field.
     */
    public void setMonthProfit(MonthProfitBean monthProfit) {
        this.monthProfit = monthProfit;
    }

    public int getSettleCt() {
        return settleCt;
    }

    public void setSettleCt(int settleCt) {
        this.settleCt = settleCt;
    }

    /**
     * Returns the same object that was passed to setTodayProfit, or null.
     */
    public TodayProfitBean getTodayProfit() {
        return todayProfit;
    }

    /**
     * No copy is made, so later changes to the argument show through this bean.
     */
    public void setTodayProfit(TodayProfitBean todayProfit) {
        this.todayProfit = todayProfit;
    }

    public int getUnsettledCt() {
        return unsettledCt;
    }

    public void setUnsettledCt(int unsettledCt) {
        this.unsettledCt = unsettledCt;
    }

    /**
     * Returns the same object that was passed to setYesterdayProfit, or null.
     */
    public YesterdayProfitBean getYesterdayProfit() {
        return yesterdayProfit;
    }

    /**
     * Stores the reference as given; null is accepted.
     */
    public void setYesterdayProfit(YesterdayProfitBean yesterdayProfit) {
        this.yesterdayProfit = yesterdayProfit;
    }

    /**
     * Being static, it can be created without an outer ProfitIndexBean instance; its fields read 0
     * until set.
     */
    public static class MonthProfitBean {
        private int commissionEstimate;
        private int fanEstimate;
        private int id;
        private int orderEstimate;

        public int getCommissionEstimate() {
            return commissionEstimate;
        }

        public void setCommissionEstimate(int commissionEstimate) {
            this.commissionEstimate = commissionEstimate;
        }

        public int getFanEstimate() {
            return fanEstimate;
        }

        public void setFanEstimate(int fanEstimate) {
            this.fanEstimate = fanEstimate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderEstimate() {
            return orderEstimate;
        }

        public void setOrderEstimate(int orderEstimate) {
            this.orderEstimate = orderEstimate;
        }
    }

    /**
     * Same four fields as MonthProfitBean, but a separate type, so values must be copied field by
     * field to move between them.
     */
    public static class TodayProfitBean {
        private int commissionEstimate;
        private int fanEstimate;
        private int id;
        private int orderEstimate;

        public int getCommissionEstimate() {
            return commissionEstimate;
        }

        public void setCommissionEstimate(int commissionEstimate) {
            this.commissionEstimate = commissionEstimate;
        }

        public int getFanEstimate() {
            return fanEstimate;
        }

        public void setFanEstimate(int fanEstimate) {
            this.fanEstimate = fanEstimate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderEstimate() {
            return orderEstimate;
        }

        public void setOrderEstimate(int orderEstimate) {
            this.orderEstimate = orderEstimate;
        }
    }

    /**
     * Same shape as the other two period beans; all fields default to 0.
     */
    public static class YesterdayProfitBean {
        private int commissionEstimate;
        private int fanEstimate;
        private int id;
        private int orderEstimate;

        public int getCommissionEstimate() {
            return commissionEstimate;
        }

        public void setCommissionEstimate(int commissionEstimate) {
            this.commissionEstimate = commissionEstimate;
        }

        public int getFanEstimate() {
            return fanEstimate;
        }

        public void setFanEstimate(int fanEstimate) {
            this.fanEstimate = fanEstimate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderEstimate() {
            return orderEstimate;
        }

        public void setOrderEstimate(int orderEstimate) {
            this.orderEstimate = orderEstimate;
        }
    }
}
