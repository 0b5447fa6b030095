/*
 * Mutable banner record. Every private field has a setter, but only id, name, url, platform,
 * targetId and targetType have getters. Because it is Serializable, the whole object can be put
 * into an Intent or Bundle.
 */
package cn.raldatro.goodearn.model.home;

import java.io.Serializable;

/**
 * Banner or ad. targetType: 0 product, 1 channel, 2 web page, 3 taobao activity; targetId names
 * the target.
 */
public class BannerBean implements Serializable {
    private int id;
    private String name;
    private String url;
    private int bannerType;
    private int bannerTypeId;
    private int orderNum;
    private int platform;
    private int status;
    /**
     * targetId is text rather than a number, so the one field can name the target for every
     * targetType.
     */
    private String targetId;
    private int targetType;
    private String createTime;
    private String updateTime;
    /**
     * Public and without accessors, so it is set and read directly and defaults to 0. As a
     * non-transient field it is serialized together with the rest of the object.
     */
    public int pageFromType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setBannerTypeId(int bannerTypeId) {
        this.bannerTypeId = bannerTypeId;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
