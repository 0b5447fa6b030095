package cn.raldatro.goodearn.ui.activity.main.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.GenericFragment;

/**
 * Tab that shows a web page: the config (URL) of a tab bar entry whose type has no native screen.
 */
public class H5Fragment extends GenericFragment {

    @BindView(R.id.web_view)
    WebView mWebView;

    private View rootView;
    private Unbinder unbinder;

    /**
     * MainActivity sets ApiConfig.currentUrl to the tab's config just before this call. The URL is
     * copied into the arguments here, so a later H5 tab overwriting the global does not change the
     * page of this one, and a fragment restored by the system keeps its page.
     */
    public static H5Fragment newInstance() {
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString("url", ApiConfig.currentUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated, bound and loaded once and then reused when the fragment recreates
        // its view, so the page is not reloaded on every tab switch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_h5, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            setupWebView();
            loadPage();
        }
        return rootView;
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Links open inside the tab instead of in an external browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    private void loadPage() {
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (TextUtils.isEmpty(url)) {
            url = ApiConfig.currentUrl;
        }
        // A tab without a URL stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
