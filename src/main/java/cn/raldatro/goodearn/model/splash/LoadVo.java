/*
 * Holds the launch response as three lists, one per nested entity type, each exposed only through
 * a getter. A list stays null until it is filled, so readers must check for null before iterating.
 */
package cn.raldatro.goodearn.model.splash;

import java.util.List;

/**
 * Launch configuration from api/load: splash banners, key/value configs and the bottom tabs.
 */
public class LoadVo {
    private List<BannersEntity> banners;
    private List<ConfigsEntity> configs;
    private List<TabbarsEntity> tabbars;

    public List<BannersEntity> getBanners() {
        return banners;
    }

    public List<ConfigsEntity> getConfigs() {
        return configs;
    }

    public List<TabbarsEntity> getTabbars() {
        return tabbars;
    }

    /**
     * Launch banner; bannerType 0 is the splash image.
     */
    public static class BannersEntity {
        private int bannerType;
        private String url;

        public int getBannerType() {
            return bannerType;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One config value by key.
     */
    public static class ConfigsEntity {
        /**
         * Configs are not indexed by key, so finding a value means scanning the list. Nothing here
         * stops the same key from appearing twice.
         */
        private String key;
        private String val;

        public String getKey() {
            return key;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * Bottom tab. type: 0 home, 1 me, 2 hot, 4 and 5 common list, other H5 page (config = URL).
     */
    public static class TabbarsEntity {
        private int id;
        private String name;
        /**
         * A tab whose type is missing gets 0, and so counts as the home tab.
         */
        private int type;
        private String config;
        private String icon;
        private String iconSelect;
        /**
         * The colour strings are kept exactly as received. Their getters keep the m prefix:
         * getmSelectColor and getmUnSelectColor.
         */
        private String mSelectColor;
        private String mUnSelectColor;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getConfig() {
            return config;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconSelect() {
            return iconSelect;
        }

        public String getmSelectColor() {
            return mSelectColor;
        }

        public String getmUnSelectColor() {
            return mUnSelectColor;
        }
    }
}
