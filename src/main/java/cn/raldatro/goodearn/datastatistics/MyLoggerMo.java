package cn.raldatro.goodearn.datastatistics;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class MyLoggerMo extends LoggerMo{

    @Id(autoincrement = true)
    private Long id;

    //表名
    public String logCategory;

    //用户uuid
    //如果有user_id则可以为空 ,否则不能为空
    @Property(nameInDb = "uuid")
    public String uuid;

    //用户id 用于表示登录用户
    @Property(nameInDb = "user_id")
    public Long user_id;

    //渠道id
    @Property(nameInDb = "promotion_id")
    public String promotion_id;

    //应用id
    @Property(nameInDb = "app_id")
    public String app_id;

    //app的版本号
    @Property(nameInDb = "app_version")
    public String app_version;

    //os系统 android使用"0"
    @Property(nameInDb = "os")
    public String os;

    //设备生产厂商 华为、酷派、中兴等
    @Property(nameInDb = "os_vendor")
    public String os_vendor;

    //os的版本号 8.0
    @Property(nameInDb = "os_version")
    public String os_version;

    //网络类型
    @Property(nameInDb = "os_network")
    public String os_network;

    //手机IMEI，用于表示唯一设备
    @Property(nameInDb = "imei")
    public String imei;

    //国际移动客户识别码(国际移动用户识别码)
    @Property(nameInDb = "imsi")
    public String imsi;

    //时间
    @Property(nameInDb = "add_time")
    public String add_time;

    //事件
    @Property(nameInDb = "event_name")
    public String event_name;

    //公共信息到此为止,具体业务各自的信息

    @Property(nameInDb = "platform")
    public Integer platform;

    @Property(nameInDb = "category_id")
    public Integer category_id;

    @Property(nameInDb = "page_from_type")
    public Integer page_from_type;

    @Property(nameInDb = "page_from_id")
    public Integer page_from_id;

    @Property(nameInDb = "goods_type")
    public Integer goods_type;

    @Property(nameInDb = "goods_id")
    public String goods_id;

    @Property(nameInDb = "order_goods_type")
    public Integer order_goods_type;

    @Property(nameInDb = "share_channel")
    public Integer share_channel;

    @Property(nameInDb = "screen_type")
    public Integer screen_type;

    @Property(nameInDb = "ad_id")
    public Long ad_id;

    @Property(nameInDb = "channel_id")
    public Long channel_id;

    @Property(nameInDb = "broadcast_id")
    public Long broadcast_id;

    @Property(nameInDb = "search_keyword")
    public String search_keyword;

    @Property(nameInDb = "search_type")
    public Integer search_type;

    @Property(nameInDb = "app_access_start_time")
    public String app_access_start_time;

    @Property(nameInDb = "app_access_end_time")
    public String app_access_end_time;

    @Generated(hash = 62654238)
    public MyLoggerMo(Long id, String logCategory, String uuid, Long user_id,
                      String promotion_id, String app_id, String app_version, String os,
                      String os_vendor, String os_version, String os_network, String imei,
                      String imsi, String add_time, String event_name, Integer platform,
                      Integer category_id, Integer page_from_type, Integer page_from_id,
                      Integer goods_type, String goods_id, Integer order_goods_type,
                      Integer share_channel, Integer screen_type, Long ad_id,
                      Long channel_id, Long broadcast_id, String search_keyword,
                      Integer search_type, String app_access_start_time,
                      String app_access_end_time) {
        this.id = id;
        this.logCategory = logCategory;
        this.uuid = uuid;
        this.user_id = user_id;
        this.promotion_id = promotion_id;
        this.app_id = app_id;
        this.app_version = app_version;
        this.os = os;
        this.os_vendor = os_vendor;
        this.os_version = os_version;
        this.os_network = os_network;
        this.imei = imei;
        this.imsi = imsi;
        this.add_time = add_time;
        this.event_name = event_name;
        this.platform = platform;
        this.category_id = category_id;
        this.page_from_type = page_from_type;
        this.page_from_id = page_from_id;
        this.goods_type = goods_type;
        this.goods_id = goods_id;
        this.order_goods_type = order_goods_type;
        this.share_channel = share_channel;
        this.screen_type = screen_type;
        this.ad_id = ad_id;
        this.channel_id = channel_id;
        this.broadcast_id = broadcast_id;
        this.search_keyword = search_keyword;
        this.search_type = search_type;
        this.app_access_start_time = app_access_start_time;
        this.app_access_end_time = app_access_end_time;
    }

    public MyLoggerMo() {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getUser_id() {
        return this.user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getPromotion_id() {
        return this.promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getApp_id() {
        return this.app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_version() {
        return this.app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getOs() {
        return this.os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_vendor() {
        return this.os_vendor;
    }

    public void setOs_vendor(String os_vendor) {
        this.os_vendor = os_vendor;
    }

    public String getOs_version() {
        return this.os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getOs_network() {
        return this.os_network;
    }

    public void setOs_network(String os_network) {
        this.os_network = os_network;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getEvent_name() {
        return this.event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public Integer getPlatform() {
        return this.platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getCategory_id() {
        return this.category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public Integer getPage_from_type() {
        return this.page_from_type;
    }

    public void setPage_from_type(Integer page_from_type) {
        this.page_from_type = page_from_type;
    }

    public Integer getPage_from_id() {
        return this.page_from_id;
    }

    public void setPage_from_id(Integer page_from_id) {
        this.page_from_id = page_from_id;
    }

    public Integer getGoods_type() {
        return this.goods_type;
    }

    public void setGoods_type(Integer goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public Integer getOrder_goods_type() {
        return this.order_goods_type;
    }

    public void setOrder_goods_type(Integer order_goods_type) {
        this.order_goods_type = order_goods_type;
    }

    public Integer getShare_channel() {
        return this.share_channel;
    }

    public void setShare_channel(Integer share_channel) {
        this.share_channel = share_channel;
    }

    public Integer getScreen_type() {
        return this.screen_type;
    }

    public void setScreen_type(Integer screen_type) {
        this.screen_type = screen_type;
    }

    public Long getAd_id() {
        return this.ad_id;
    }

    public void setAd_id(Long ad_id) {
        this.ad_id = ad_id;
    }

    public Long getChannel_id() {
        return this.channel_id;
    }

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }

    public Long getBroadcast_id() {
        return this.broadcast_id;
    }

    public void setBroadcast_id(Long broadcast_id) {
        this.broadcast_id = broadcast_id;
    }

    public String getSearch_keyword() {
        return this.search_keyword;
    }

    public void setSearch_keyword(String search_keyword) {
        this.search_keyword = search_keyword;
    }

    public Integer getSearch_type() {
        return this.search_type;
    }

    public void setSearch_type(Integer search_type) {
        this.search_type = search_type;
    }

    public String getApp_access_start_time() {
        return this.app_access_start_time;
    }

    public void setApp_access_start_time(String app_access_start_time) {
        this.app_access_start_time = app_access_start_time;
    }

    public String getApp_access_end_time() {
        return this.app_access_end_time;
    }

    public void setApp_access_end_time(String app_access_end_time) {
        this.app_access_end_time = app_access_end_time;
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }



    public String getLogCategory() {
        return this.logCategory;
    }

    public void setLogCategory(String logCategory) {
        this.logCategory = logCategory;
    }


}
