/* Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android:alibc_trade_sdk): the result of a trade. Not the real library. */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
