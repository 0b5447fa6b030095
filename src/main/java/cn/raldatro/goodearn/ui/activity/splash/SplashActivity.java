/*
 * Runs the launch screen: it shows an advert image or a default background, fetches launch data in
 * the background, and moves on to the guide or the main screen. It moves on after a three-second
 * countdown or a tap on the skip label. An advert url cached in MyApplication.pendingUrl is shown
 * at once, while the fetch refreshes that cache for a later launch. With no cached url, the image
 * waits for the fetch. skipClicked is shared between the click handler and the timer so that only
 * one of them navigates.
 */
package cn.raldatro.goodearn.ui.activity.splash;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.InputMethodLeakFixer;
import cn.raldatro.goodearn.util.SpHelper;
import cn.raldatro.goodearn.util.TextHelper;

import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    private SplashCountDownTimer countDownTimer;

    /**
     * Stays 0 until the skip label is tapped, then becomes 1. onFinish checks it, so a skip
     * followed by the countdown ending does not navigate twice.
     */
    private int skipClicked = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        ButterKnife.bind(this);
        initSplashAd();
        if (countDownTimer == null) {
            // The timer runs 3000 ms and ticks every 1000 ms, so the label counts down from about
            // 3 before onFinish fires. onDestroy cancels and clears it.
            countDownTimer = new SplashCountDownTimer(3000, 1000);
        }
        countDownTimer.start();
    }

    private void initSplashAd() {
        // Hidden until showSplashImage sets a background, so the user cannot skip past a blank
        // screen.
        tvSkip.setVisibility(View.INVISIBLE);
        if (TextHelper.isNotBlank(MyApplication.pendingUrl)) {
            // 立即显示
            requestLoadData(false);
            showSplashImage(MyApplication.pendingUrl);
        } else {
            // 暂时没广告图，等接口返回时再显示
            requestLoadData(true);
        }
    }

    /**
     * 获取APP加载数据
     */
    private void requestLoadData(final boolean showImage) {
        // No network, a nonzero code, null data or an error each call showSplashImage(null)
        // whatever showImage is, so the default background gets set.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            RetrofitClient.createService(ApiService.class).loadLaunchData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult<LoadVo>>() {
                                   @Override
                                   public void accept(HttpResult<LoadVo> response) throws Exception {
                                       handleResult(response);
                                   }

                                   public void handleResult(HttpResult<LoadVo> result) throws Exception {
                                       // Only code 0 with non-null data counts as success. That
                                       // data is also kept in MyApplication.loadVo before the
                                       // banners are scanned.
                                       if (result.getCode() == 0 && result.getData() != null) {
                                           MyApplication.loadVo = result.getData();
                                           handleBanners(result.getData(), showImage);
                                       } else {
                                           showSplashImage(null);
                                       }
                                   }
                               },
                            new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                                @Override
                                public void onError(Throwable error) {
                                    showSplashImage(null);
                                }
                            }));
        } else {
            showSplashImage(null);
        }
    }

    /**
     * Scans the banners in order and takes the first one with bannerType 0 whose url passes isURL.
     * It stores that url in pendingUrl for the next launch, and shows it now only when showImage
     * is true. If banners exist but none matches, nothing is shown here. With showImage true the
     * skip label then stays hidden and only the timer moves on. A null or empty list shows the
     * default background, but only when showImage is true.
     */
    private void handleBanners(LoadVo loadVo, boolean showImage) {
        List<LoadVo.BannersEntity> bannersEntityList = loadVo.getBanners();
        if (bannersEntityList != null && bannersEntityList.size() > 0) {
            for (LoadVo.BannersEntity entity : bannersEntityList) {
                // 只查找启动页广告
                if (entity.getBannerType() == 0) {
                    if (RegexUtils.isURL(entity.getUrl())) {
                        MyApplication.pendingUrl = entity.getUrl();
                        if (showImage) {
                            showSplashImage(entity.getUrl());
                        }
                        break;
                    }
                }
            }
        } else {
            if (showImage) {
                showSplashImage(null);
            }
        }
    }

    private void showSplashImage(String url) {
        // The launch data may come back after a skip or the timer has closed this screen.
        if (isDestroyed()) {
            return;
        }
        // Glide loads asynchronously. The window background and the skip label change only once
        // the drawable is ready.
        if (TextHelper.isNotBlank(url)) {
            Glide.with(this)
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            getWindow().setBackgroundDrawable(resource);
                            tvSkip.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.ic_splash);
            tvSkip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件
     */
    @OnClick(R.id.tv_skip)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                skipClicked = 1; // 标识为不执行倒计时跳转事件
                jumpToMain();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from calling jumpToMain after the activity has
        // been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        InputMethodLeakFixer.fixInputMethodLeak(getApplicationContext());
    }

    private class SplashCountDownTimer extends CountDownTimer {

        private SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 2400 ms left displays 2.
            tvSkip.setText("跳过" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            if (skipClicked == 0) {
                jumpToMain();
            }
        }
    }

    private void jumpToMain() {
        tvSkip.setText("跳转中");
        // A nonzero firstOpenKey means the guide has been opened before, because GuideActivity
        // stores 1 there. With the default 0 the guide is shown. When the UMengMsg extra is
        // present, it is passed on to the main screen.
        if (SpHelper.getInt(ApiConfig.firstOpenKey, 0) != 0) {
            // 已经打开过，直接进入主页
            if (getIntent().hasExtra("UMengMsg")) {
                Navigator.openMainWithMessage(this, getIntent().getSerializableExtra("UMengMsg"));
            } else {
                Navigator.openMain(this);
            }
            finish();
        } else {
            // 首次打开，显示引导页
            Navigator.openGuide(SplashActivity.this);
            finish();
        }
    }
}
