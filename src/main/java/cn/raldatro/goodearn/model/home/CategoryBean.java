/*
 * Category record that exposes only getters, so nothing here changes it after parsing. Being
 * Serializable lets it travel whole as the "categorybean" extra in Navigator.toCategory.
 */
package cn.raldatro.goodearn.model.home;

import java.io.Serializable;

/**
 * Goods category with the platform ids used to query its goods.
 */
public class CategoryBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int platform;
    /**
     * platformId holds one numeric id and platformIds a string; neither is derived from the other
     * here.
     */
    private long platformId;
    private String platformIds;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getPlatform() {
        return platform;
    }

    public long getPlatformId() {
        return platformId;
    }

    public String getPlatformIds() {
        return platformIds;
    }
}
