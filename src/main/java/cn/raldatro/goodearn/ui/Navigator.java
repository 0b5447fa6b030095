/*
 * Screen-to-screen moves. Each method starts its screen with exactly the extras that screen reads
 * from its intent. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK.
 */
package cn.raldatro.goodearn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.raldatro.goodearn.model.gooddetail.GoodDetailBean;
import cn.raldatro.goodearn.model.home.CategoryBean;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.activity.categorygood.CategoryGood;
import cn.raldatro.goodearn.ui.activity.commonboard.CommonBoard;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.goodsearch.GoodSearchResult;
import cn.raldatro.goodearn.ui.activity.goodshare.BigImageActivity;
import cn.raldatro.goodearn.ui.activity.goodshare.GoodSharePage;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.me.InviteShareActivity;
import cn.raldatro.goodearn.ui.activity.main.me.TaoBaoWebViewActivity;
import cn.raldatro.goodearn.ui.activity.messagepage.CommissionDetail;
import cn.raldatro.goodearn.ui.activity.messagepage.FansNoticeDetail;
import cn.raldatro.goodearn.ui.activity.splash.GuideActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class Navigator {

    /**
     * Starts MainActivity with no extras. start adds NEW_TASK when the context is not an Activity.
     */
    public static void openMain(Context context) {
        start(context, new Intent(context, MainActivity.class));
    }

    /**
     * Hands a push message ("UMengMsg", a BannerBean) on to the main screen.
     */
    public static void openMainWithMessage(Context context, Serializable message) {
        // The message is stored as a Serializable extra, so the receiving screen gets a serialized
        // copy rather than the caller's object.
        start(context, new Intent(context, MainActivity.class).putExtra("UMengMsg", message));
    }

    public static void openGuide(Context context) {
        start(context, new Intent(context, GuideActivity.class));
    }

    public static void openLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void openProductDetail(Context context, ProductBean product) {
        // ProductBean is Serializable through HomeBaseBean, so the whole item, including its
        // display fields and channelBean, goes into the extra.
        start(context, new Intent(context, GoodDetailActivity.class).putExtra("productBean", product));
    }

    public static void openGoodShare(Context context, GoodDetailBean goodDetail) {
        start(context, new Intent(context, GoodSharePage.class).putExtra("mGoodDetailBean", goodDetail));
    }

    public static void openChannel(Context context, ChannelBean channel, boolean hasSelectOption) {
        // The receiving screen must read the key "channelBean" for the channel and
        // "hasSelectOption" for the boolean.
        start(context, new Intent(context, CommonBoard.class)
                .putExtra("channelBean", channel)
                .putExtra("hasSelectOption", hasSelectOption));
    }

    public static void toCategory(Context context, CategoryBean category) {
        // The key is all lowercase, "categorybean", unlike "productBean"; the receiving screen
        // must use the same spelling.
        start(context, new Intent(context, CategoryGood.class).putExtra("categorybean", category));
    }

    public static void openGoodSearchResult(Context context, String searchText, int platform) {
        start(context, new Intent(context, GoodSearchResult.class)
                .putExtra("searchText", searchText)
                .putExtra("platform", platform));
    }

    public static void openBigImage(Context context, ArrayList<String> paths, Uri uri, String filePath, int position) {
        // setData attaches the uri as the intent's data, apart from the extras. paths, filePath
        // and position are passed on exactly as given.
        start(context, new Intent(context, BigImageActivity.class)
                .setData(uri)
                .putStringArrayListExtra("paths", paths)
                .putExtra("filePath", filePath)
                .putExtra("position", position));
    }

    /**
     * Request code 1000: MessagePage clears the commission dot when the screen returns.
     */
    public static void openCommissionDetail(Context context) {
        // With a non-Activity context this falls back to a plain start, so no result comes back
        // and the dot is not cleared.
        startForResult(context, new Intent(context, CommissionDetail.class), 1000);
    }

    /**
     * Request code 2000: MessagePage clears the fans dot when the screen returns.
     */
    public static void openFansNoticeDetail(Context context) {
        startForResult(context, new Intent(context, FansNoticeDetail.class), 2000);
    }

    public static void toInvite(Context context, String inviteCode) {
        // InviteShareActivity builds its own intent, so the key for the invite code is defined
        // there. start still adds NEW_TASK when needed.
        start(context, InviteShareActivity.newIntent(context, inviteCode));
    }

    /**
     * The in-app web container; redTitle gives it the red title bar with white icons.
     */
    public static void openWebPage(Context context, String url, boolean redTitle) {
        // The key is "isRedTitle", not "redTitle".
        start(context, new Intent(context, TaoBaoWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("isRedTitle", redTitle));
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        // Only an Activity has startActivityForResult, and only that Activity's onActivityResult
        // receives the request code back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            start(context, intent);
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the Application or
        // a service, throws an AndroidRuntimeException unless this flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
