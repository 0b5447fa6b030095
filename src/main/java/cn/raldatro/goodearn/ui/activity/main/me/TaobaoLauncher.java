/*
 * Two ways into Taobao through the Alibaba Baichuan SDK. launch(Context) opens the app's
 * configured authorisation page in the in-app web page, and asks the user to log in to Taobao
 * first when the SDK has no session. launch(Activity, String, long) opens a given URL natively in
 * the Taobao client.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.app.Activity;
import android.content.Context;

import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.HashMap;
import java.util.Map;

public class TaobaoLauncher {
    public static void launch(Context context) {
        final String authenUrl=MyApplication.getTaobaoAuthenUrl();
        // A blank authorisation URL stops here with a toast, before any login prompt appears.
        if(TextHelper.isBlank(authenUrl)){
            ToastUtil.showToast("淘宝地址去哪了" );
            return;
        }
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // With no Taobao session, the page opens only after login succeeds. A failure shows the
        // code and message joined with no separator, e.g. code 5 with "x" gives "5x".
        if (!alibcLogin.isLogin()) {

            alibcLogin.showLogin( new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {

                    ToastUtil.showToast("登录成功");
                    Navigator.openWebPage(context,authenUrl, false);
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast(code + msg);
                }
            });
        }else{
            Navigator.openWebPage( context,authenUrl, false);
        }

    }

    /**
     * Asks the SDK to open the URL in the Taobao client, jumping to its download page when that
     * client cannot be opened natively. Empty affiliate fields and no extra parameters are passed,
     * and both callbacks only write to the SDK log.
     */
    public static void launch(Activity activity, String url, long userId) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        Map<String, String> exParams = new HashMap<>();
        AlibcTrade.openByUrl(activity, "", url ,
                null, null, null, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        AlibcLogger.i("test", "request success");
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("test", "code=" + code + ", msg=" + msg);
                    }
                });
    }
}
