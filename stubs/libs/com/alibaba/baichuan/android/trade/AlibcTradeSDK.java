/* Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android:alibc_trade_sdk): initialises the trade service. Not the real library. */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    /** There is nothing to set up in this stand-in, so the callback hears success. */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
