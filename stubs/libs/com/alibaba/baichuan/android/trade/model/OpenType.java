/* Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android:alibc_trade_sdk): how a trade page is opened. Not the real library. */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
