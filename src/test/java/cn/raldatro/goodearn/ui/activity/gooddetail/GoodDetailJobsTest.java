/*
 * Exercises the product detail screen end to end against the test backend. Each test builds its
 * state through GoodsJobsDriver: startApp for the main screen, and signIn with newPhone for a
 * fresh user or with a fixed number for a stored one. listed fetches the first search result of a
 * platform, and openDetail hands it to Navigator.openProductDetail and opens the started
 * GoodDetailActivity. Clicks go through click, which idles the main looper so the work a click
 * posts finishes before anything is checked. Outcomes are read from views, the latest toast or
 * dialog, the stored session, and the next intent each screen started.
 */
package cn.raldatro.goodearn.ui.activity.gooddetail;

import static cn.raldatro.goodearn.ui.activity.gooddetail.GoodsJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.goodshare.GoodSharePage;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.me.TaoBaoWebViewActivity;
import cn.raldatro.goodearn.ui.dialog.TaoBaoAuth2Dialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailJobsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets posted callbacks and queued responses run before the caller
     * asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The detail page as a list's tap opens it. */
    private static GoodDetailActivity openDetail(MainActivity main, ProductBean product) {
        Navigator.openProductDetail(main, product);
        // The intent is taken from main, since Navigator is given main to start the detail from.
        return open(GoodDetailActivity.class, next(main));
    }

    /**
     * Reads the resource id the store icon's drawable was created from, so tests can compare it
     * with R.drawable constants.
     */
    private static int storeIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.storePic)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheProductFromTheBackend() {
        GoodDetailActivity detail = openDetail(startApp(), listed("碎花连衣裙", 0));
        // The title keeps two leading spaces, and the long click below copies them too.
        assertEquals("  法式碎花连衣裙女夏季新款", text(detail, R.id.prodDesc));
        assertEquals("¥49.90", text(detail, R.id.prodPrice));
        assertEquals("原价59.90", text(detail, R.id.oldPrice));
        assertEquals("返3.99", text(detail, R.id.cashBackNow));
        assertEquals("¥10", text(detail, R.id.couponPrice));
        assertEquals("8650/20000张", text(detail, R.id.couponNum));
        assertEquals("花语女装旗舰店", text(detail, R.id.storeName));
        // The three store ratings are joined into one string so one assertion checks all of them.
        assertEquals("高高中", text(detail, R.id.descCoincidence) + text(detail, R.id.serviceAttitude) + text(detail, R.id.logisticService));
        assertEquals("垂感雪纺面料，显瘦不挑身材", text(detail, R.id.recommendText));
        assertEquals("已售12850件", text(detail, R.id.hasSellNum));
        assertEquals(R.drawable.store_from_pdd, storeIcon(detail));
        assertEquals(3, find(detail.findViewById(R.id.banner), ViewPager.class).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.adPic).getVisibility());
        // Expanding the spread area shows three child views.
        click(detail, R.id.spreadOut);
        ViewGroup spread = detail.findViewById(R.id.spreadView);
        assertEquals(View.VISIBLE, spread.getVisibility());
        assertEquals(3, spread.getChildCount());
        detail.findViewById(R.id.prodDesc).performLongClick();
        assertEquals("  法式碎花连衣裙女夏季新款", cn.raldatro.goodearn.util.ClipboardUtils.getClipboardText(detail).toString());
        assertEquals("标题已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectAndUncollectKeepTheUsersCollectionAndAGuestIsRefused() {
        MainActivity main = startApp();
        ProductBean product = listed("碎花连衣裙", 0);
        // Opened as a guest, the page refuses collecting; it is reopened after signing in so that
        // it reads the new session.
        GoodDetailActivity detail = openDetail(main, product);
        click(detail, R.id.storeUp);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", text(detail, R.id.storeUpText));
        signIn(newPhone());
        detail = openDetail(main, product);
        click(detail, R.id.storeUp);
        assertEquals("已收藏", text(detail, R.id.storeUpText));
        assertTrue(detail.findViewById(R.id.storeUpText).isSelected());
        // The backend's collection gains the good, not just the label.
        assertEquals(1, collected());
        // A freshly opened page shows the collected state, while the next click goes back to the
        // earlier page to uncollect.
        assertEquals("已收藏", text(openDetail(main, product), R.id.storeUpText));
        click(detail, R.id.storeUp);
        assertEquals("收藏", text(detail, R.id.storeUpText));
        assertEquals(0, collected());
    }

    private static int collected() {
        // Counts only the first page of up to ten collected goods, which is enough for these
        // one-good checks.
        return RetrofitClient.createService(ApiService.class).getCollectedGoods(1, 10, new String[]{""}, 0)
                .blockingFirst().getData().getRecords().size();
    }

    @Test
    public void buyingOnPinduoduoOpensTheLinkInItsApp() {
        User user = signIn(newPhone());
        GoodDetailActivity detail = openDetail(startApp(), listed("碎花连衣裙", 0));
        click(detail, R.id.goBuyItPage);
        // Without the platform's app installed, buying shows a toast and starts nothing.
        assertEquals("您还安装拼多多哦!", ShadowToast.getTextOfLatestToast());
        assertNull(next(detail));
        PackageInfo pdd = new PackageInfo();
        pdd.packageName = "com.xunmeng.pinduoduo";
        // Once a package with that name is installed, the coupon area opens the link through an
        // ACTION_VIEW intent carrying the user's pid.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pdd);
        click(detail, R.id.couponPriceArea);
        Intent view = next(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=100001&pid="
                + user.getUser().getPid(), view.getDataString());
    }

    @Test
    public void buyingOnTaobaoHandsTheLinkWithTheRelationIdToTheTradeSdk() {
        // A stored user; the expected link below gives its relation id as 2100001.
        signIn("13800000001");
        MainActivity main = startApp();
        ProductBean product = listed("降噪", 1);
        GoodDetailActivity detail = openDetail(main, product);
        assertEquals(R.drawable.store_from_tm, storeIcon(detail));
        click(detail, R.id.goBuyItPage);
        Intent view = next(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(product.getClickUrl() + "&relationId=2100001", view.getDataString());
        // A link without a scheme gets https.
        String url = product.getClickUrl().substring(product.getClickUrl().indexOf("//"));
        product.setClickUrl(url);
        detail = openDetail(main, product);
        click(detail, R.id.goBuyItPage);
        assertEquals("https:" + url + "&relationId=2100001", next(detail).getDataString());
    }

    @Test
    public void taobaoAuthorisationSavesTheNewRidAndSid() throws Exception {
        // A fresh user has no relation id, so buying opens the authorisation dialog first.
        User user = signIn(newPhone());
        ProductBean product = listed("降噪", 1);
        GoodDetailActivity detail = openDetail(startApp(), product);
        click(detail, R.id.goBuyItPage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaoBaoAuth2Dialog);
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        // Confirming the dialog starts the web page, which loads the backend's auth address.
        TaoBaoWebViewActivity web = open(TaoBaoWebViewActivity.class, next(detail));
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(TestBackend.start().baseUrl() + "taobao/auth", shadowOf(webView).getLastLoadedUrl());
        // What the page's script does: tell the backend with the session token, then call backToApp.
        try (InputStream in = new URL(TestBackend.start().baseUrl() + "taobao/done?token=" + user.getToken()).openStream()) {
            in.read();
        }
        // The bridge's class is reached by reflection, and made accessible, so the test can call
        // backToApp as the page's script would.
        Object bridge = shadowOf(webView).getJavascriptInterface("appWebkit");
        Method back = bridge.getClass().getMethod("backToApp", boolean.class);
        back.setAccessible(true);
        back.invoke(bridge, true);
        idle();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        // The saved ids are expected to be the user's id plus 2000000 and plus 3000000; a user
        // with id 5 gets rid 2000005 and sid 3000005.
        long rid = 2000000L + user.getUser().getId();
        assertEquals(Long.valueOf(rid), UserSession.loadUser().getUser().getTaobaoRid());
        assertEquals(Long.valueOf(3000000L + user.getUser().getId()), UserSession.loadUser().getUser().getTaobaoSid());
        // With the rid saved, the same button now opens the link directly with that relation id.
        click(detail, R.id.goBuyItPage);
        assertEquals(product.getClickUrl() + "&relationId=" + rid, next(detail).getDataString());
    }

    @Test
    public void buyingOnTaobaoWithASidButNoRidStaysOnThePage() {
        User user = signIn(newPhone());
        // The session is saved before the page opens, so the page reads a sid without a rid.
        user.getUser().setTaobaoSid(3000001L);
        UserSession.saveUser(user);
        GoodDetailActivity detail = openDetail(startApp(), listed("降噪", 1));
        click(detail, R.id.goBuyItPage);
        // In that state the page starts nothing and shows no authorisation dialog.
        assertNull(next(detail));
        assertFalse(ShadowDialog.getLatestDialog() instanceof TaoBaoAuth2Dialog);
    }

    @Test
    public void shareAsksForTaobaoAuthorisationOnlyWithoutRidAndSid() {
        signIn(newPhone());
        MainActivity main = startApp();
        // The new user lacks both ids, so sharing a platform-1 good only asks for authorisation,
        // while a platform-0 good opens the share page at once.
        GoodDetailActivity taobao = openDetail(main, listed("降噪", 1));
        click(taobao, R.id.goSharePage);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaoBaoAuth2Dialog);
        assertNull(next(taobao));
        GoodDetailActivity pdd = openDetail(main, listed("碎花连衣裙", 0));
        click(pdd, R.id.goSharePage);
        assertEquals(GoodSharePage.class.getName(), next(pdd).getComponent().getClassName());
    }

    @Test
    public void aGuestWhoBuysOrSharesIsSentToTheLogin() {
        MainActivity main = startApp();
        // Both pages are opened first, and each next call reads the intents that page itself
        // started, so every button on both pages must send a guest to the login.
        for (GoodDetailActivity detail : new GoodDetailActivity[]{openDetail(main, listed("降噪", 1)), openDetail(main, listed("碎花连衣裙", 0))}) {
            for (int id : new int[]{R.id.goBuyItPage, R.id.couponPriceArea, R.id.goSharePage}) {
                click(detail, id);
                assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
            }
        }
    }

    @Test
    public void levelUpOpensTheRightsPageOfTheUsersTypeOrTheLogin() {
        User user = signIn("13800000001");
        MainActivity main = startApp();
        GoodDetailActivity detail = openDetail(main, listed("碎花连衣裙", 0));
        // A stored user sees the level-up tip and its amount before tapping.
        assertEquals("成为团长可返", text(detail, R.id.afterLevelUpTip));
        assertEquals("¥4.79", text(detail, R.id.cashBackAfterLevelup));
        click(detail, R.id.goLevelUp);
        Intent web = next(detail);
        assertEquals(TaoBaoWebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // Only the fixed start and end of the link are checked, since the typeModifyTime value in
        // the middle is not asserted.
        assertTrue(url, url.startsWith(ApiConfig.indexUrl + "partnerRights?avatar=" + user.getUser().getAvatar()
                + "&nickname=小赚&type=1&typeModifyTime="));
        assertTrue(url, url.endsWith("&token=" + user.getToken()));
        // Signed out, with the user still stored: the login screen instead.
        UserSession.setLoggedIn(false);
        // A new page is opened so that it reads the signed-out state.
        detail = openDetail(main, listed("碎花连衣裙", 0));
        click(detail, R.id.goLevelUp);
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }
}
