package cn.raldatro.goodearn.model.home;

import java.io.Serializable;

/**
 * Channel or operation slot. type: 0 invite page (config "yaoqing"), 1 board with selector, 2 web
 * page (config = URL), 3 and 4 board without selector, 5 taobao activity (config = sceneId).
 * fastjson also parses it, through the setters.
 */
public class ChannelBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int platform;
    private int type;
    private String config;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
