/* Stand-in for Alibaba account SDK core (com.ali.auth.third.core, Taobao sign-in): log helper. Not the real library. */
package com.ali.auth.third.core.trace;

import android.util.Log;

public class SDKLogger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
