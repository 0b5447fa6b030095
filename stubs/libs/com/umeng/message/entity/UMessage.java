/* Stand-in for Umeng push (com.umeng.umsdk:push): a push message. Not the real library. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Has fewer fields than the SDK's, and no JSON constructor.
 */
public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
