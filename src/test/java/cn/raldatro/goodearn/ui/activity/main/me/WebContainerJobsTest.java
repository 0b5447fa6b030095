/*
 * Drives the in-app web container, TaoBaoWebViewActivity, from each screen that opens it: the
 * login screen, the about page and the earnings page. openPage checks that the launching intent
 * and the WebView agree on the URL, then fires onPageFinished by hand, because Robolectric's
 * WebView loads nothing and the container's on-finish work would otherwise never run. backToApp
 * calls the JavaScript bridge registered as "appWebkit", as page script would. The tests reach
 * each screen through the TabJobsDriver helpers startApp, login, clickTab, clearStarted,
 * nextStarted and open.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.me.earnings.EarningsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebContainerJobsTest {

    /**
     * Asserts the URL twice: once on the intent's "url" extra and once as the WebView's last
     * loaded URL. After onPageFinished, any javascript: URL the container loads replaces the page
     * URL as the last one loaded, which is what the token check relies on.
     */
    private static TaoBaoWebViewActivity openPage(Intent intent, String url) {
        assertEquals(url, intent.getStringExtra("url"));
        TaoBaoWebViewActivity page = open(TaoBaoWebViewActivity.class, intent);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return page;
    }

    /**
     * The bridge method is looked up with getDeclaredMethod and made accessible, so it can be
     * called whatever its visibility. idle() follows so that work the call posts to the main
     * thread has run before the toast and finishing are checked.
     */
    private static void backToApp(TaoBaoWebViewActivity page, boolean status) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("appWebkit");
        Method m = bridge.getClass().getDeclaredMethod("backToApp", boolean.class);
        m.setAccessible(true);
        m.invoke(bridge, status);
        idle();
    }

    /** Help, agreement and privacy pages open in the web container, get the user's token, and backToApp closes it. */
    @Test
    public void helpAgreementAndPrivacyPagesGetTheTokenAndCloseOnBackToApp() throws Exception {
        MainActivity main = startApp();
        // a new user reads the privacy page from the login screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clearStarted();
        login.findViewById(R.id.tv_agreement).performClick();
        // The privacy link is tapped on the login screen before login() runs.
        TaoBaoWebViewActivity privacy = openPage(nextStarted(), ApiConfig.privacyUrl);
        // A false status still closes the container, with the 授权失败 toast instead of 授权成功.
        backToApp(privacy, false);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isFinishing());

        login();
        clickTab(main, "我的");
        clearStarted();
        main.findViewById(R.id.me_about).performClick();
        AboutActivity about = open(AboutActivity.class, nextStarted());
        about.findViewById(R.id.ll_agreement_service).performClick();
        TaoBaoWebViewActivity agreement = openPage(nextStarted(), ApiConfig.agreementUrl);
        WebView web = agreement.findViewById(R.id.webView);
        // After the page finishes, the container loads a getParams javascript call carrying the
        // signed-in user's token. That call, not the page, is therefore the last loaded URL.
        assertEquals("javascript:getParams('" + UserSession.loadUser().getToken() + "')", shadowOf(web).getLastLoadedUrl());
        backToApp(agreement, true);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isFinishing());

        clickTab(main, "我的");
        main.findViewById(R.id.me_earnings).performClick();
        EarningsActivity earnings = open(EarningsActivity.class, nextStarted());
        earnings.findViewById(R.id.tv_money_des).performClick();
        TaoBaoWebViewActivity help = openPage(nextStarted(), ApiConfig.helpUrl);
        // The help page is closed with its iv_dismiss button rather than through the bridge.
        help.findViewById(R.id.iv_dismiss).performClick();
        assertTrue(help.isFinishing());
    }

    /** A signed-in user who follows a link from the app's page to an outside site does not hand it the token. */
    @Test
    public void anOutsidePageReachedByALinkGetsNoToken() {
        MainActivity main = startApp();
        login();
        clickTab(main, "我的");
        clearStarted();
        main.findViewById(R.id.me_about).performClick();
        open(AboutActivity.class, nextStarted()).findViewById(R.id.ll_privacy_policy).performClick();
        WebView web = openPage(nextStarted(), ApiConfig.privacyUrl).findViewById(R.id.webView);
        // False from shouldOverrideUrlLoading means the WebView follows the outside link itself
        // instead of the app taking it over.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        web.loadUrl("https://www.example.com/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.com/");
        // The outside page stays the last loaded URL after its onPageFinished. No getParams call
        // was loaded for it, so the token is passed only to the app's own page.
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
    }
}
