/*
 * Holds one page of products decoded from the channel and tab bar goods endpoints, with the paging
 * counters sent alongside the records and a list of sort orders. Every field is set and read
 * through plain accessors with no checks, so the lists stay null and the numbers stay 0 until set.
 */
package cn.raldatro.goodearn.model.commonboard;

import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;

import java.util.List;

public class ChannelProdListBean extends HomeBaseBean{

    private int current;
    private int pages;
    private boolean searchCount;
    private int size;
    private int total;
    /**
     * Each entry pairs a column name with an asc flag.
     */
    private List<OrdersEntity> orders;
    /**
     * The page's products, of the same ProductBean type that GoodDetailBean wraps.
     */
    private List<ProductBean> records;

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setOrders(List<OrdersEntity> orders) {
        this.orders = orders;
    }

    public void setRecords(List<ProductBean> records) {
        this.records = records;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public boolean isSearchCount() {
        return searchCount;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public List<OrdersEntity> getOrders() {
        return orders;
    }

    public List<ProductBean> getRecords() {
        return records;
    }

    public static class OrdersEntity {

        private boolean asc;
        private String column;

        public void setAsc(boolean asc) {
            this.asc = asc;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public boolean isAsc() {
            return asc;
        }

        public String getColumn() {
            return column;
        }
    }
}
