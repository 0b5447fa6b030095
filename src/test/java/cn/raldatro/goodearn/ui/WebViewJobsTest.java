/*
 * Follows one path through the in-app web page. From the home feed of a logged-in user, a web-page
 * channel opens WebViewActivity, which loads the guide URL with a rate parameter and shows its
 * title. The page's JavaScript bridge, called directly as the page script would call it, opens
 * GoodDetailActivity with a ProductBean parsed from its JSON. Empty or non-JSON input starts
 * nothing, and the back image finishes the page.
 */
package cn.raldatro.goodearn.ui;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    /** A web-page channel opens the in-app page with the rate, and its bridge opens a product's detail. */
    @Test
    public void webPageLoadsItsUrlAndBridgeOpensProductDetail() {
        MainActivity main = startApp();
        login();
        View feed = homePage(main, 0);
        texts(find(feed, RecyclerView.class), R.id.navOneDesc);
        // Clears the started intents first, so the next one read is the one the channel click
        // starts.
        clearStarted();
        feed.findViewById(R.id.navTwoPic).performClick();

        WebViewActivity page = open(WebViewActivity.class, nextStarted());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(TestBackend.start().baseUrl() + "page/guide?rate=0.4", shadowOf(web).getLastLoadedUrl());
        assertTrue(shown(page.getWindow().getDecorView(), "新手教程"));

        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("appWebkit");
        // Calls the bridge method directly, as the page's script would through the appWebkit name.
        bridge.htmlDidClick("{\"goodsId\":\"100007\",\"platform\":0,\"goodsName\":\"海南贵妃芒果5斤装\"}");
        idle();
        Intent detail = nextStarted();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProductBean product = (ProductBean) detail.getSerializableExtra("productBean");
        assertEquals("100007", product.getGoodsId());
        assertEquals("海南贵妃芒果5斤装", product.getGoodsName());
        bridge.htmlDidClick("");
        bridge.htmlDidClick("not json");
        idle();
        // Neither the empty string nor the non-JSON text starts any screen.
        assertNull(nextStarted());

        page.findViewById(R.id.image_back).performClick();
        assertTrue(page.isFinishing());
    }
}
