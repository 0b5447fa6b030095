/*
 * Holds one goods item as parsed from the backend, plus a few display hints the app fills in
 * afterwards. Every private field has a plain getter and setter pair. pageFromId and pageFromType
 * are public fields with no accessors. Through HomeBaseBean it also carries the viewType that
 * picks its list row, and it is Serializable, so Navigator.openProductDetail can pass the whole
 * object as the "productBean" extra. No method converts or checks a value: each accessor stores or
 * returns the field exactly as given.
 */
package cn.raldatro.goodearn.model.home;

import java.util.List;

/**
 * Goods item from the backend (pdd or taobao). Prices and coupon amounts are in fen, promotionRate
 * in per mille. The last fields are set by the app for display only. fastjson also parses it,
 * through the setters.
 */
public class ProductBean extends HomeBaseBean {
    private String goodsId;
    private String goodsName;
    private String goodsImageUrl;
    private String thumbUrl;
    /**
     * Declared only as List. Because the object is serialized into an Intent extra, the list
     * actually stored must be a serializable implementation.
     */
    private List<String> goodsGalleryUrls;
    private String clickUrl;
    private int platform;
    private String mallName;
    private int merchantType;
    private String categoryId;
    private String categoryName;
    /**
     * Worked example: 1990 here means 19.90 yuan. The two prices are stored separately, and
     * nothing here compares them or keeps one below the other.
     */
    private long minGroupPrice;
    private long minNormalPrice;
    /**
     * This is a String even though it holds a fen amount, so callers must parse it before doing
     * any arithmetic. A null or non-numeric value is not rejected here.
     */
    private String couponDiscount;
    /**
     * Stored on its own: setting couponDiscount does not change this flag, and setting the flag
     * does not change couponDiscount.
     */
    private boolean hasCoupon;
    /**
     * Like every primitive field, these are 0 when the parsed data leaves them out.
     */
    private long couponStartTime;
    private long couponEndTime;
    /**
     * Worked example: 10000 is a minimum order of 100.00 yuan before the coupon applies.
     */
    private long couponMinOrderAmount;
    /**
     * Both quantities arrive as strings, so they must be parsed before they are compared or
     * subtracted.
     */
    private String couponRemainQuantity;
    private String couponTotalQuantity;
    /**
     * A per mille value held as a string. For example, "150" stands for 15.0%.
     */
    private String promotionRate;
    private String salesTip;
    private String descTxt;
    private String servTxt;
    private String lgstTxt;
    private String createTime;
    private long userType;
    /**
     * This field is serialized along with the product, so it must stay Serializable; ChannelBean
     * implements Serializable.
     */
    private ChannelBean channelBean;
    /**
     * These flags and margins stay false and 0 unless something sets them.
     */
    private boolean showHotIcon;
    private boolean needSetTopMargin;
    /**
     * The field is spelled leftMagin, and getLeftMagin/setLeftMagin keep that spelling. A
     * setter-based parser therefore maps this property as "leftMagin", not "leftMargin".
     */
    private int leftMagin;
    private int rightMargin;
    /**
     * These are public and have no accessors, so they are read and written as plain fields. They
     * still travel with the object when it is serialized.
     */
    public int pageFromId;
    public int pageFromType;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<String> getGoodsGalleryUrls() {
        return goodsGalleryUrls;
    }

    public void setGoodsGalleryUrls(List<String> goodsGalleryUrls) {
        this.goodsGalleryUrls = goodsGalleryUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public int getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getMinGroupPrice() {
        return minGroupPrice;
    }

    public void setMinGroupPrice(long minGroupPrice) {
        this.minGroupPrice = minGroupPrice;
    }

    public long getMinNormalPrice() {
        return minNormalPrice;
    }

    public void setMinNormalPrice(long minNormalPrice) {
        this.minNormalPrice = minNormalPrice;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    /**
     * Because the getter is named isHasCoupon, bean tools see this property as "hasCoupon".
     */
    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public long getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(long couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public long getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(long couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public long getCouponMinOrderAmount() {
        return couponMinOrderAmount;
    }

    public void setCouponMinOrderAmount(long couponMinOrderAmount) {
        this.couponMinOrderAmount = couponMinOrderAmount;
    }

    public String getCouponRemainQuantity() {
        return couponRemainQuantity;
    }

    public void setCouponRemainQuantity(String couponRemainQuantity) {
        this.couponRemainQuantity = couponRemainQuantity;
    }

    public String getCouponTotalQuantity() {
        return couponTotalQuantity;
    }

    public void setCouponTotalQuantity(String couponTotalQuantity) {
        this.couponTotalQuantity = couponTotalQuantity;
    }

    public String getPromotionRate() {
        return promotionRate;
    }

    public void setPromotionRate(String promotionRate) {
        this.promotionRate = promotionRate;
    }

    public String getSalesTip() {
        return salesTip;
    }

    public void setSalesTip(String salesTip) {
        this.salesTip = salesTip;
    }

    public String getDescTxt() {
        return descTxt;
    }

    public void setDescTxt(String descTxt) {
        this.descTxt = descTxt;
    }

    public String getServTxt() {
        return servTxt;
    }

    public void setServTxt(String servTxt) {
        this.servTxt = servTxt;
    }

    public String getLgstTxt() {
        return lgstTxt;
    }

    public void setLgstTxt(String lgstTxt) {
        this.lgstTxt = lgstTxt;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getUserType() {
        return userType;
    }

    public void setUserType(long userType) {
        this.userType = userType;
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public boolean isShowHotIcon() {
        return showHotIcon;
    }

    public void setShowHotIcon(boolean showHotIcon) {
        this.showHotIcon = showHotIcon;
    }

    public boolean isNeedSetTopMargin() {
        return needSetTopMargin;
    }

    public void setNeedSetTopMargin(boolean needSetTopMargin) {
        this.needSetTopMargin = needSetTopMargin;
    }

    public int getLeftMagin() {
        return leftMagin;
    }

    public void setLeftMagin(int leftMagin) {
        this.leftMagin = leftMagin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }
}
