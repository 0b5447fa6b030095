/*
 * Routes a tapped home banner to where it points. Each click is first logged as an ad click. A
 * logged-out user is sent to login; otherwise the banner's target type picks a product page, a
 * channel, a web page or a Taobao activity page. The channel and Taobao cases fetch their target
 * from the server on the IO scheduler and act on the result on the main thread. Every method is
 * static, keeps no state between calls and takes the context to navigate from.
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
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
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

/**
 * 横幅点击
 */
public class BannerClickHelper {

    /**
     * Does nothing for a null bean. Target types other than 0 to 3 match no case and take no
     * action.
     */
    public static void handleBannerClick(BannerBean bean, Context context) {
        if (bean == null) {
            return;
        }
        // The click is logged before the login check, so taps by logged-out users are counted too.
        MyLoggerMo loggerMo = new MyLoggerMo();
        loggerMo.ad_id = Long.parseLong(String.valueOf(bean.getId()));
        DataStatistics.getInstance().collectParams(LogType.CLICK_AD, loggerMo);
        if (!UserSession.isLoggedIn()) {
            Navigator.openLogin(context);
        } else {
            switch (bean.getTargetType()) {
                // 展示商品
                case 0:
                    if (!TextUtils.isEmpty(bean.getTargetId())) {
                        // The product carries the banner's id as pageFromId and the banner's own
                        // pageFromType, so the detail page receives the banner as its source.
                        ProductBean product = new ProductBean();
                        product.setGoodsId(bean.getTargetId());
                        product.setPlatform(bean.getPlatform());
                        product.pageFromType = bean.pageFromType;
                        product.pageFromId = bean.getId();
                        Navigator.openProductDetail(context, product);
                    }
                    break;
                // 显示频道
                case 1:
                    // Only a numeric target id names a channel; an empty or other id does nothing.
                    if (!TextUtils.isEmpty(bean.getTargetId()) && TextUtils.isDigitsOnly(bean.getTargetId())) {
                        openChannel(Integer.parseInt(bean.getTargetId()), context);
                    }
                    break;
                // 显示广告
                case 2:
                    if (!TextUtils.isEmpty(bean.getTargetId())) {
                        // An empty commission rate from either source counts as "0" before both
                        // are parsed and passed to PriceFormatter.multiply.
                        String homePriceRate = HomePriceUtils.getCommissionRate();
                        if(TextUtils.isEmpty(homePriceRate)) {
                            homePriceRate = "0";
                        }
                        String appPriceRate = MyApplication.getCommissionRate();
                        if(TextUtils.isEmpty(appPriceRate)) {
                            appPriceRate = "0";
                        }
                        // The rate joins the target as a query parameter. A target "a/b" has no
                        // query and becomes "a/b?rate=R", while "a/b?k=v" already has one and
                        // becomes "a/b?k=v&rate=R".
                        WebViewActivity.start(context, bean.getTargetId() + (bean.getTargetId().contains("?") ? "&rate=" : "?rate=") + PriceFormatter.multiply(Double.parseDouble(homePriceRate), Double.parseDouble(appPriceRate)), bean.getName());
                    }
                    break;
                // 展示淘宝活动页
                case 3:
                    // The authorization dialog appears only when both the Taobao rid and sid are
                    // null; having either one set is enough to open the page.
                    if (UserSession.loadUser().getUser().getTaobaoRid() == null && UserSession.loadUser().getUser().getTaobaoSid() == null) {
                        TaoBaoAuth2Dialog dialog = new TaoBaoAuth2Dialog(context, UserSession.loadUser());
                        dialog.show();
                    } else {
                        BannerClickHelper.openTaobaoPage(bean, context);
                    }
                    break;
            }
        }
    }

    /**
     * Offline calls return at once. A zero response code hands the fetched channel to
     * ChannelClickHandler; any other code, or a request error, leaves the screen as it is.
     */
    private static void openChannel(int targetId, Context context) {
        if (!NetworkErrorHandler.isNetworkAvailable())
            return;
        RetrofitClient.createService(ApiService.class)
                .getChannelInfo(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<ChannelBean>>() {
                    @Override
                    public void accept(HttpResult<ChannelBean> response) throws Exception {
                        if (response != null && response.getCode() == 0) {
                            ChannelBean channel = response.getData();
                            ChannelClickHandler.onChannelClick(channel, context);
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {

                    }
                }));
    }

    private static void openTaobaoPage(BannerBean bean, final Context context) {
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            return;
        }
        // The loading dialog is dismissed in both the success and the error consumer, so it closes
        // however the request ends.
        final LoadingDialog dialog = new LoadingDialog(context, "");
        dialog.show();
        RetrofitClient.createService(ApiService.class)
                .getTaobaoActivityLink(bean.getTargetId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResp<String>>() {
                    @Override
                    public void accept(BaseResp<String> baseResp) throws Exception {
                        dialog.dismiss();
                        if (baseResp != null && baseResp.getCode() == 0) {
                            String url = baseResp.getData();
                            // The link is launched only from an Activity context and only when the
                            // server returned a non-empty URL.
                            if (!TextUtils.isEmpty(url) && context instanceof Activity) {
                                TaobaoLauncher.launch((Activity) context, url, bean.getPlatform());
                            }
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        dialog.dismiss();
                    }
                }));
    }
}
