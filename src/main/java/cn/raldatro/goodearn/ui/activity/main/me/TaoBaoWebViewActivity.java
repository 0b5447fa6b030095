/*
 * Hosts a single WebView that shows either raw HTML or a URL passed in the Intent, and drives the
 * Taobao authorisation page. onCreate reads the extras, prepares cookies based on whether a user
 * session exists, then loads the content. Script on the page talks back through the "appWebkit"
 * bridge. backToApp(true) refreshes the stored user profile from the server and closes once that
 * succeeds, while backToApp(false) closes at once. Titles reported by the chrome client are cached
 * per URL so that onPageFinished can restore them after onPageStarted has replaced them with the
 * loading text.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.KeyboardLayoutFixer;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个页面只为了加载淘宝授权登陆
 * */
public class TaoBaoWebViewActivity extends Base2Activity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_dismiss)
    ImageView ivDismiss;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.progressBar1)
    ProgressBar progress;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Last URL seen, written both when a link is intercepted and when a page finishes;
     * onPageFinished uses it as the key for the cached title.
     */
    private String currentUrl;
    private boolean titleLoaded;
    /**
     * Maps the WebView's URL at title time to that page's title; entries are only added, so it
     * grows with each distinct URL visited while the activity lives.
     */
    private Map<String, Object> pageTitles = new HashMap<>();
    private String notFoundHtml = "";
    /**
     * Read from the "isRedTitle" extra in onCreate; when true, the title bar turns red with white
     * icons and text, and getThemeType reports 1.
     */
    private boolean redTitle=false;


    @Override
    protected int getLayoutId() {
        return R.layout.ac_webview;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


    @Override
    protected int getThemeType()
    {
        return redTitle ? 1 : super.getThemeType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardLayoutFixer.attach(this);
        redTitle=getIntent().getBooleanExtra("isRedTitle",false);
        if (redTitle)
        {
            rlTitle.setBackgroundResource(R.color.color_E2533E);
            ivBack.setImageResource(R.drawable.ic_back_white);
            ivDismiss.setImageResource(R.drawable.ic_cha_white);
            tvTitle.setTextColor(getResources().getColor(R.color.white));
        }
        notFoundHtml = "<html><body><h1>Page not find!</h1></body></html>";
        initWebView();

        // Raw HTML in "WEBVIEW_HTML" wins; only when it is blank is a URL loaded, taken from the
        // "url" extra or, failing that, a fixed default address.
        if (TextHelper.isBlank(getIntent().getStringExtra("WEBVIEW_HTML"))) {
            if (getIntent().hasExtra("url"))
                currentUrl = getIntent().getStringExtra("url");
            else
                currentUrl = "http://www.baidu.com";
            // A guest gets every cookie removed, so cookies left by an earlier logged-in session
            // are not sent with a guest's requests.
            if (UserSession.isLoggedIn()) {
                syncCookies(this.currentUrl, null, 0);
            } else {
                clearCookies(this);
            }
            this.webView.loadUrl(this.currentUrl);
        } else {
            // With a null base URL the page runs as about:blank, which has no host, so
            // onPageFinished never passes the token to HTML shown this way.
            this.webView.loadDataWithBaseURL(null, getIntent().getStringExtra("WEBVIEW_HTML"), "text/html", "utf-8", null);
        }

    }

    @OnClick({R.id.iv_back, R.id.iv_dismiss})
    public void onClick(View view) {
        // The back icon first walks back through the page history and closes only when there is
        // none; the dismiss icon always closes.
        switch (view.getId()) {
            case R.id.iv_back:
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_dismiss:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The hardware back key behaves like the back icon.
        if (this.webView.canGoBack())
        {
            this.webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }


    /**
     * Settings, the bridge and both clients must be in place before onCreate calls loadUrl, or the
     * first page would load without them.
     */
    private void initWebView() {
        WebSettings webSetting = this.webView.getSettings();
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);

        // The page reaches JsBridge as window.appWebkit; this only works because JavaScript is
        // switched on just above.
        this.webView.addJavascriptInterface(new JsBridge(), "appWebkit");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        // From Lollipop on, WebView rejects third-party cookies unless this is set, which would
        // drop cookies set by other hosts embedded in the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("web",failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                if (currentUrl.endsWith(".apk")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl)));
                } else if (currentUrl.startsWith("tel")) {
                    // tel links are consumed without being opened
                } else if (currentUrl.startsWith("http:") || currentUrl.startsWith("https:")) {
                    return false;
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl)));
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A guest (no stored user) has no token to hand to the page, and only the app's own
                // hosts (its h5 pages and the configured Taobao authorisation page) get it.
                String host = Uri.parse(url).getHost();
                if (UserSession.loadUser() != null && host != null && (host.equals(Uri.parse(ApiConfig.h5BaseUrl).getHost())
                        || host.equals(Uri.parse(MyApplication.getTaobaoAuthenUrl()).getHost()))) {
                    // The token is placed inside a single-quoted JavaScript string, and the call
                    // has an effect only if the page defines a global getParams function.
                    webView.loadUrl("javascript:getParams('"+UserSession.loadUser().getToken()+"')");
                }
                // After redirects this is the final landed URL, which is the one the title lookup
                // below uses.
                currentUrl = url;
                progress.setVisibility(View.GONE);
                // Only a title already cached for this exact URL is restored; otherwise the
                // loading text stays until onReceivedTitle fires.
                if (pageTitles.get(currentUrl) != null) {
                    tvTitle.setText(pageTitles.get(currentUrl).toString());
                    titleLoaded = true;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                progress.setVisibility(View.VISIBLE);
                // Placeholder title shown while a page loads ("Loading...").
                tvTitle.setText("加载中...");
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The dialog's OK button does nothing, and result.confirm() runs immediately, so
                // page script carries on without waiting for the user; returning true suppresses
                // WebView's own alert.
                AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(view.getContext());
                confirmDialogBuilder.setMessage(message).setPositiveButton("确定", null);
                confirmDialogBuilder.setCancelable(false);
                confirmDialogBuilder.create().show();
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The key here is the activity's WebView field URL, not the callback parameter,
                // matching the URL onPageFinished later looks up.
                pageTitles.put(webView.getUrl(), title);
                tvTitle.setText(title);
                titleLoaded = true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // 100 hides the bar; any lower value shows it and sets that value, e.g. 40 shows
                // the bar at 40.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(newProgress);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are never fetched in-app; the URL is handed to whichever app handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }


    /**
     * Its methods are called from page script on a WebView-owned thread rather than the main
     * thread, so any view work added here has to be posted to the UI thread.
     */
    private class JsBridge {

        @JavascriptInterface
        public void login() {
        }

        @JavascriptInterface
        public void finish() {
            // Lets the page close the activity.
            TaoBaoWebViewActivity.this.finish();
        }

        /**
         * Both outcomes log an analytics event first. On success the activity stays open until the
         * profile refresh succeeds, since only bindTaobaoAccount closes it on that path.
         */
        @JavascriptInterface
        public void backToApp(boolean status) {
            Log.e("backToApp", "status：" + status);
            ToastUtil.showToast(status ? "授权成功" : "授权失败");
            if (status) {
                DataStatistics.getInstance().collectParams(LogType.TAOBAO_AUTHO_SUCCESS,null);
                bindTaobaoAccount();
            } else {
                DataStatistics.getInstance().collectParams(LogType.TAOBAO_AUTHO_FAIL,null);
                TaoBaoWebViewActivity.this.finish();
            }
        }
    }

    /**
     * Fetches user info on an io thread and handles the result on the main thread. Only a response
     * with code 0 and non-null data is merged into the stored User, saved, and followed by
     * finish(). With no network, a non-zero code or an error, the activity remains open.
     */
    private void bindTaobaoAccount() {
        if (NetworkErrorHandler.isNetworkAvailable()) {
            RetrofitClient.createService(ApiService.class).getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult<UserBean>>() {
                                   @Override
                                   public void accept(HttpResult<UserBean> httpResult) throws Exception {
                                       if (httpResult.getCode() == 0 && httpResult.getData() != null) {
                                           User user = UserSession.loadUser();
                                           user.setUser(httpResult.getData());
                                           UserSession.saveUser(user);
                                           finish();
                                       }
                                   }

                               }
                            , new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {

                        }
                    }));

        }
    }

    /**
     * The clients are detached before destroy() so that no callback touches the views during
     * teardown; clearCache(true) also deletes the on-disk cache files.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.webView.stopLoading();
        this.webView.setWebChromeClient(null);
        this.webView.setWebViewClient(null);
        this.webView.clearCache(true);
        this.webView.removeAllViews();
        this.webView.destroy();
    }

    private void syncCookies(String url, String token, int refreshAt) {
        // createInstance must come before CookieSyncManager.getInstance(), which throws if no
        // instance exists; sync() then flushes the cookie store to storage.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance();
        CookieSyncManager.getInstance().sync();
    }

    private static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        // Removes every site's cookies from the app-wide WebView cookie store, not only those for
        // the current URL.
        cm.removeAllCookie();
    }

}
