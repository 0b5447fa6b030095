/* Stand-in for Umeng analytics (com.umeng.umsdk:analytics), an analytics service: a plain stand-in that records nothing. Not the real library. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
