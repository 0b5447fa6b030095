/* Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android:alibc_trade_sdk): what to do when the native client cannot open. Not the real library. */
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
