/* Stand-in for Umeng common (com.umeng.umsdk:common): the real jar fails bytecode verification on a JVM. Not the real library. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    /** Keeps the app key and channel the app was started with; the push secret is the push service's business. */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }
}
