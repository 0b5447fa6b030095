/* Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android:alibc_trade_sdk): log helper. Not the real library. */
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

public class AlibcLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
