/*
 * Routes a tap on a home-page channel to where it should go. onChannelClick logs the click with
 * the channel id. It sends a user who is not logged in to the login screen. Otherwise it
 * dispatches on the channel's numeric type: the invite page, a channel screen, a web page with a
 * computed rate parameter, or a link fetched from the server. Type 5 first checks two
 * authorization fields on the stored user, then hands off to a private method that fetches the
 * link asynchronously behind a loading dialog. Types outside 0–5 do nothing after the click is
 * logged.
 */
package cn.raldatro.goodearn.ui.activity.main.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.WebViewActivity;
import cn.raldatro.goodearn.ui.activity.main.me.TaobaoLauncher;
import cn.raldatro.goodearn.ui.dialog.TaoBaoAuth2Dialog;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.widget.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChannelClickHandler {

    /**
     * 处理频道点击事件的通用方法
     * @param channelBean 频道数据
     * @param context 上下文
     */
    public static void onChannelClick(ChannelBean channelBean, Context context) {
        // A null channel is dropped before anything is logged.
        if (channelBean == null) {
            return;
        }
        
        MyLoggerMo myLoggerMo = new MyLoggerMo();
        // The id goes through its string form and is then parsed into the long that the log
        // record's channel_id expects.
        myLoggerMo.channel_id = Long.parseLong(String.valueOf(channelBean.getId()));
        DataStatistics.getInstance().collectParams(LogType.CLICK_CHANNEL, myLoggerMo);
        
        // The click has already been logged, so it is recorded even when the user is sent to login
        // instead.
        if (!UserSession.isLoggedIn()) {
            Navigator.openLogin(context);
        } else {
            if (channelBean.getType() == 0) {
                // type=0 - config为"yaoqing"时跳转邀请页
                if (!TextUtils.isEmpty(channelBean.getConfig()) && "yaoqing".equals(channelBean.getConfig())) {
                    // Type 0 acts only for the config value "yaoqing"; any other config does
                    // nothing.
                    Navigator.toInvite(context, UserSession.loadUser().getUser().getInviteCode());
                }
            } else if (channelBean.getType() == 1) {
                // Types 1, 3 and 4 all open the channel screen, and only type 1 passes true as the
                // third argument.
                Navigator.openChannel(context, channelBean, true);
            } else if (channelBean.getType() == 2) {
                // type=2 - 打开网页 → 网页地址=item.config + rate参数（分佣比例）
                if (!TextUtils.isEmpty(channelBean.getConfig())) {
                    String config = channelBean.getConfig();
                    String commissionRate = HomePriceUtils.getCommissionRate();
                    // An empty rate falls back to "0", so Double.parseDouble below always gets a
                    // numeric string and the product becomes zero.
                    if (TextUtils.isEmpty(commissionRate)) commissionRate = "0";
                    
                    String userCommissionRate = MyApplication.getCommissionRate();
                    if (TextUtils.isEmpty(userCommissionRate)) userCommissionRate = "0";
                    
                    String finalConfig;
                    // The separator depends on whether the configured URL already has a query
                    // string: "page" becomes "page?rate=R" and "page?a=1" becomes
                    // "page?a=1&rate=R", where R is the product of the two rates.
                    if (channelBean.getConfig().contains("?")) {
                        finalConfig = config + "&rate=" + PriceFormatter.multiply(
                                Double.parseDouble(commissionRate),
                                Double.parseDouble(userCommissionRate));
                    } else {
                        finalConfig = config + "?rate=" + PriceFormatter.multiply(
                                Double.parseDouble(commissionRate),
                                Double.parseDouble(userCommissionRate));
                    }
                    
                    WebViewActivity.start(context, finalConfig, channelBean.getName());
                }
            } else if (channelBean.getType() == 3) {
                Navigator.openChannel(context, channelBean, false);
            } else if (channelBean.getType() == 4) {
                Navigator.openChannel(context, channelBean, false);
            } else if (channelBean.getType() == 5) {
                // type=5 - 唤起淘宝联盟活动 → 把config传给服务器，获取淘宝联盟活动链接，然后跳转
                
                // 首先判断淘宝授权没？
                if(UserSession.loadUser().getUser().getTaobaoRid()==null 
                        && UserSession.loadUser().getUser().getTaobaoSid()==null){
                    // 弹窗让用户去授权
                    TaoBaoAuth2Dialog taoBaoAuth2Dialog = new TaoBaoAuth2Dialog(context, UserSession.loadUser());
                    // The dialog is shown only when both stored fields are null; if either one is
                    // set, the link request goes ahead.
                    taoBaoAuth2Dialog.show();
                    // Returning here skips the link request for this tap.
                    return;
                }
                
                // 已授权，请求淘宝链接
                requestTaobaoLink(channelBean, context);
            }
        }
    }

    /**
     * 请求淘宝联盟活动链接
     */
    private static void requestTaobaoLink(ChannelBean channelBean, Context context) {
        // With no network available the method returns silently: no dialog, no request and no
        // message.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            // Both the success and the error callback dismiss this dialog, so it closes however
            // the request ends.
            LoadingDialog loadingDialog = new LoadingDialog(context, "");
            loadingDialog.show();
            
            // The request runs on the IO scheduler and its result arrives on the main thread,
            // where the dialog and the launcher can touch the UI.
            RetrofitClient.createService(ApiService.class)
                    .getTaobaoActivityLink(channelBean.getConfig())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResp<String>>() {
                        @Override
                        public void accept(BaseResp<String> resp) throws Exception {
                            loadingDialog.dismiss();
                            // Only code 0 with a non-empty data string leads to a launch; any
                            // other response just closes the dialog.
                            if (resp != null && resp.getCode() == 0) {
                                String afterUrl = resp.getData();
                                if (!TextUtils.isEmpty(afterUrl)) {
                                    // A context that is not an Activity gets no launch, because
                                    // the launcher takes an Activity.
                                    if (context instanceof Activity) {
                                        TaobaoLauncher.launch((Activity) context, afterUrl, channelBean.getPlatform());
                                    }
                                }
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {
                            loadingDialog.dismiss();
                        }
                    }));
        }
    }
}
