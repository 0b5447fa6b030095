/*
 * Screen that loads a URL from its intent into a WebView under a fixed title. The back key and
 * back button step through page history before closing the screen. A JavaScript bridge named
 * appWebkit lets the page pass product JSON, which opens the product detail screen. onDestroy
 * blanks, stops and destroys the WebView.
 */
package cn.raldatro.goodearn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.ProductBean;

import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

public class WebViewActivity extends GenericActivity {

  /**
   * Page and title come from the common_key and title extras written by start.
   */
  private String url;
  private WebView webView;
  private TextView titleView;
  private String title;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes to the previous page while one exists; otherwise normal back handling closes the
    // screen.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();

    // Extras are read before the title view is filled.
    readExtras();

    titleView = (TextView) findViewById(R.id.text_title);
    titleView.setText(title);
    findViewById(R.id.image_back)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (webView.canGoBack()) {
                  webView.goBack();
                } else {
                  finish();
                }
              }
            });
    setupWebView();
    loadPage();
  }

  public static void start(Context context, String url, String title) {
    // These keys must match the ones readExtras reads.
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("common_key", url);
    intent.putExtra("title", title);
    // A foreground push click starts this page from the application context.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  private void readExtras() {
    url = getIntent().getStringExtra("common_key");
    title = getIntent().getStringExtra("title");
    // A missing or empty title becomes an empty string.
    if (TextUtils.isEmpty(title)) title = "";
  }

  private void setupWebView() {
    webView = (WebView) findViewById(R.id.web_view);
    // DOM storage and JavaScript are both enabled, so page scripts and the bridge can run.
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(
        new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            return false;
          }
        });

    webView.setWebChromeClient(
        new WebChromeClient() {
          @Override
          public void onReceivedTitle(WebView view, final String titleStr) {
            // Page titles are not applied, so the title bar keeps the one from the intent.
            super.onReceivedTitle(view, titleStr);
          }
        });
    // Together these lay out the page at its own viewport width, zoomed out to fit the screen.
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    view.getId();
  }

  private void loadPage() {
    webView.loadUrl(url);
    // Exposes JsBridge to page scripts under the name appWebkit.
    webView.addJavascriptInterface(new JsBridge(), "appWebkit");
  }

  public class JsBridge {

    @JavascriptInterface
    public void htmlDidClick(final String json) {
      // Bridge calls arrive on a WebView background thread, so the work is posted to the UI thread
      // before any activity starts.
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              if (!TextUtils.isEmpty(json)) {
                try {
                  // Empty JSON is ignored, and a parse failure is printed and dropped, so only a
                  // parsed ProductBean opens a screen.
                  ProductBean productBean = JSONObject.parseObject(json, ProductBean.class);
                  if (productBean != null) {
                    Navigator.openProductDetail(WebViewActivity.this, productBean);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Blanks the page, stops loading and detaches both clients before destroy releases the
    // WebView.
    webView.loadUrl("about:blank");
    webView.stopLoading();
    webView.setWebChromeClient(null);
    webView.setWebViewClient(null);
    webView.destroy();
  }
}
