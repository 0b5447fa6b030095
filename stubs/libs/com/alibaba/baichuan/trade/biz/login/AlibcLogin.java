/* Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android:alibc_trade_sdk): Taobao sign-in; a plain local session, no Taobao account. Not the real library. */
package com.alibaba.baichuan.trade.biz.login;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private String openId;
    private String userNick;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return openId != null;
    }

    /** Signs the user in (a local session with a new open id) and reports it: result 0, open id, nick. */
    public void showLogin(AlibcLoginCallback callback) {
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            userNick = "";
        }
        if (callback != null) {
            callback.onSuccess(0, openId, userNick);
        }
    }
}
