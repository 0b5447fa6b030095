/*
 * Shows an invite code and a carousel of banner pictures fetched from the API, and lets the user
 * copy the code, copy a prepared invite message, or share or save the picture on the current page.
 * selectedImageUrl is the state these paths share: it is set to the first banner once loading
 * finishes, updated on every page change, and read by both picture actions. Sharing builds a
 * poster: after storage permission is granted, a fixed-size layout is inflated into imageViewArea
 * and the picture is loaded with Glide. The view is then captured to a bitmap, saved, and offered
 * through the system share chooser. Saving hands a one-item list to GoodPicSaver instead.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.model.goodshare.TempGoodPic;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.activity.goodshare.GoodPicSaver;
import cn.raldatro.goodearn.ui.dialog.ShareDialog;
import cn.raldatro.goodearn.util.BitmapUtils;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.FileShareUtils;
import cn.raldatro.goodearn.util.GlideImageLoader;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.LoadingDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.DefaultTransformer;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InviteShareActivity extends Base2Activity {


    @Override
    protected int getLayoutId() {
        return R.layout.ac_invite_share;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }


    @BindView(R.id.tv_invite_code)
    TextView tvCode;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.imageViewArea)
    RelativeLayout imageViewArea;

    /**
     * Rebuilt on each loadBanners call and filled with every returned banner URL, then padded with
     * empty strings by initBanner when it holds fewer than three.
     */
    private List<String> bannerUrls;
    /**
     * Stays null until initBanner runs and is "" when the current page is a padding slot; both
     * picture actions refuse to run in either case.
     */
    private String selectedImageUrl;

    // 海报尺寸，单位 dp
    private int billWidthDp = 300;
    private int billHeightDp = 450;
    /**
     * Reused between saves; it is cleared before each one, so it holds exactly the one picture
     * being saved.
     */
    private List<TempGoodPic> selectedPics = new ArrayList<>();

    /**
     * Created lazily while a poster is being built and reset to null when that attempt ends, so
     * null means no build is in progress.
     */
    LoadingDialog billLoadingDialog;
    /**
     * Created on the first save and reused for every later save.
     */
    LoadingDialog shareLoadingDialog;


    /**
     * The "inviteCode" key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, String inviteCode){
        Intent intent = new Intent(context,InviteShareActivity.class);
        intent.putExtra("inviteCode",inviteCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataStatistics.getInstance().collectParams(LogType.VISIT_APP_SHARE_PAGE, null);
        titleBar.setTitle("邀请分享");

        String invitecode = getIntent().getStringExtra("inviteCode");
        // A blank or missing extra falls back to the logged-in user's own code.
        tvCode.setText(TextHelper.isNotBlank(invitecode) ? invitecode : UserSession.loadUser().getUser().getInviteCode());
        loadBanners();

    }

    /**
     * With no network, nothing is requested and initBanner never runs, so selectedImageUrl stays
     * null and both picture actions only show their toast.
     */
    private void loadBanners() {
        bannerUrls = new ArrayList<>();
        if (NetworkErrorHandler.isNetworkAvailable()){
            RetrofitClient.createService(ApiService.class).getBanners(null,5)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                                   @Override
                                   public void accept(HttpResult<List<BannerBean>> listHttpResult) throws Exception {
                                       // Only code 0 adds URLs; any other code still reaches
                                       // initBanner with an empty list, which gives three empty
                                       // slots.
                                       if (listHttpResult.getCode() == 0) {
                                           if (listHttpResult.getData() != null && listHttpResult.getData().size() > 0) {
                                               for (BannerBean bannerBean : listHttpResult.getData())
                                                   bannerUrls.add(bannerBean.getUrl());
                                           }
                                       }
                                       initBanner(bannerUrls);
                                   }
                               }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                                   // Failures are swallowed, so initBanner is never called and the
                                   // carousel stays unset.
                                   @Override
                                   public void onError(Throwable throwable) {
                                   }
                               })
                    );
        }
    }

    /**
     * The parameter is the bannerUrls field itself, so the padding below changes the field that
     * onPageSelected reads.
     */
    private void initBanner(final List<String> bannerUrls) {
        // 图片不足三张时补空位
        if (bannerUrls.size()<3){
            bannerUrls.add("");
            bannerUrls.add("");
            bannerUrls.add("");
        }
        // The first page is selected at the start; if no URLs came back, this is "" and the
        // picture actions stay blocked.
        selectedImageUrl = bannerUrls.get(0);
        mBanner.isAutoPlay(false);
        mBanner.setImages(bannerUrls)
                .setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(bannerUrls.size() > 2 ? ZoomOutSlideTransformer.class : DefaultTransformer.class)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {

                    }
                }).start();

        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size check keeps a position past the end of the list from throwing; such a
                // position leaves the previous selection in place.
                if (bannerUrls != null && bannerUrls.size() > position) {
                    selectedImageUrl = bannerUrls.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({R.id.tv_copy, R.id.btn_share_link, R.id.tv_share_bill})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy:
                // Copies whatever code is currently displayed, which may be the extra or the
                // session user's code.
                ClipboardUtils.copyText(this, TextHelper.getText(tvCode));
                ToastUtil.showToast("复制成功");
                break;
            case R.id.btn_share_link:
                DataStatistics.getInstance().collectParams(LogType.COPY_APP_SHARE_URL, null);
                // The invite code is wrapped in ∞ markers inside the copied text. The download
                // link comes from getDownloadUrl() and is empty when no config provides it.
                String msg = "邀请您加入" + AppUtils.getAppName() + "APP，自动搜索淘宝天猫优惠券！先领券，再购物，更划算！\n-------------\n下载链接：" + getDownloadUrl() + "\n-------------\n复制这条信息∞" + TextHelper.getText(tvCode) +"∞\n打开"+AppUtils.getAppName()+"APP，注册领取优惠券";
                ClipboardUtils.copyText(this,msg);
                ToastUtil.showToast("分享链接已复制");
                break;
            case R.id.tv_share_bill:
                // isEmpty covers both the null value from before loading and the "" padding slots.
                if (TextUtils.isEmpty(selectedImageUrl)) {
                    ToastUtil.showToast("请选择图片");
                    return;
                }
                // The dialog's share choice builds a poster, and its save choice stores the raw
                // picture without the poster layout.
                ShareDialog dialog = ShareDialog.newInstance();
                dialog.setListener(new ShareDialog.ShareCallback() {
                    @Override
                    public void onShare() {
                        shareBillImage();
                    }

                    @Override
                    public void onSaveToPhone() {
                        shareSelectedPic();
                    }
                });
                dialog.show(getSupportFragmentManager(), "ShareDialog");
                break;
        }
    }

    /**
     * requestEachCombined emits one combined result for the array; the poster is built only when
     * it is granted, and a denial does nothing.
     */
    private void shareBillImage() {
        new RxPermissions(this)
                .requestEachCombined(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            generateBill();
                        } else if (permission.shouldShowRequestPermissionRationale) {

                        }
                    }
                });
    }

    private void shareSelectedPic() {
        // This check is made again on its own, so the save path is guarded even when called apart
        // from onClick.
        if (TextUtils.isEmpty(selectedImageUrl)) {
            ToastUtil.showToast("请选中图片");
            return;
        }
        new RxPermissions(this)
                .requestEachCombined(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (shareLoadingDialog == null) {
                                shareLoadingDialog = new LoadingDialog(InviteShareActivity.this, "");
                            }
                            // Shown before the list is rebuilt and handed to GoodPicSaver together
                            // with the list and a starting index of 0.
                            shareLoadingDialog.show();
                            selectedPics.clear();
                            TempGoodPic pic = new TempGoodPic();
                            pic.setGoodImagUrl(selectedImageUrl);
                            // Marked selected and placed as the only entry, so the saver is given
                            // exactly this one picture.
                            pic.setSelected(true);
                            selectedPics.add(pic);

                            GoodPicSaver.getInstance().saveNextPic(shareLoadingDialog, getApplicationContext(), selectedPics, 0);
                        } else if (permission.shouldShowRequestPermissionRationale) {

                        }
                    }
                });
    }

    private void generateBill() {
        if (TextUtils.isEmpty(selectedImageUrl)) {
            ToastUtil.showToast("请选中图片");
            return;
        }
        // The dialog doubles as an in-progress flag: while it is non-null, repeat taps do nothing.
        // It is cleared once the poster is captured, whether or not saving succeeds, or when the
        // picture fails to load.
        if (billLoadingDialog == null) {
            billLoadingDialog = new LoadingDialog(InviteShareActivity.this, "");
            billLoadingDialog.show();
            // Inflated with no parent, so the explicit layout params on the next lines set its
            // size: 300 × 450 dp, which is 600 × 900 px at density 2.
            View billView = LayoutInflater.from(this).inflate(R.layout.view_photo2, null, false);
            RelativeLayout rootLayout = billView.findViewById(R.id.rootView);
            billView.setLayoutParams(new ViewGroup.LayoutParams(ConvertUtils.dp2px(billWidthDp), ConvertUtils.dp2px(billHeightDp)));
            // The poster is attached inside imageViewArea and laid out with the same pixel width
            // and height as its params before anything is drawn into it.
            imageViewArea.addView(billView);
            BitmapUtils.layoutView(billView, ConvertUtils.dp2px(billWidthDp), ConvertUtils.dp2px(billHeightDp));

            TextView inviteCodeView = billView.findViewById(R.id.inviteCode);
            // Prefixes the code with a label; the view's own text is used if it is not empty,
            // otherwise the session user's invite code.
            inviteCodeView.setText("邀请码:" + (TextHelper.isNotEmpty(inviteCodeView) ? TextHelper.getText(inviteCodeView) : UserSession.loadUser().getUser().getInviteCode()));

            ImageView picView = billView.findViewById(R.id.billBoardPic);
            // The target callback fires only after the drawable arrives, so the poster is captured
            // with its picture rather than an empty image view.
            Glide.with(InviteShareActivity.this)
                    .load(selectedImageUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            picView.setImageDrawable(resource);
                            // Capture must follow setImageDrawable; reversing the two would save a
                            // poster without the picture.
                            Bitmap bitmap = BitmapUtils.captureView(billView);
                            // The dialog is cleared before the save, so a later tap can start a
                            // new poster even if this save fails.
                            if (billLoadingDialog != null) {
                                billLoadingDialog.dismiss();
                                billLoadingDialog = null;
                            }
                            if (bitmap != null) {
                                // A random UUID name gives each poster a new file instead of
                                // overwriting the last one.
                                File file = BitmapUtils.saveBitmapToPictures(bitmap, InviteShareActivity.this, UUID.randomUUID().toString());
                                // The temporary poster view is removed and its area hidden once a
                                // bitmap exists, so the screen no longer holds it.
                                imageViewArea.removeAllViews();
                                imageViewArea.setVisibility(View.INVISIBLE);
                                if (file != null) {
                                    // Both branches call getShareUri and differ only in the
                                    // context passed: the inherited context field on Android Q and
                                    // later, the application context before that.
                                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                            ? FileShareUtils.getShareUri(context, file)
                                            : FileShareUtils.getShareUri(getApplicationContext(), file);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("image/*");
                                    // 设置转发的权限
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivity(Intent.createChooser(intent, "分享到 "));
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Clearing the dialog here lets the user try again after the picture
                            // fails to load.
                            if (billLoadingDialog != null) {
                                billLoadingDialog.dismiss();
                                billLoadingDialog = null;
                            }
                        }
                    });

        }
    }

    /**
     * Returns the "downloadUrl" config value loaded at startup, or "" if it is absent or configs
     * are missing.
     */
    public static String getDownloadUrl() {
        // All three checks must pass before the loop; otherwise "" is returned straight away.
        if (MyApplication.loadVo != null && MyApplication.loadVo.getConfigs() != null && MyApplication.loadVo.getConfigs().size() >0 ) {
            List<LoadVo.ConfigsEntity> configs = MyApplication.loadVo.getConfigs();
            UserSession.loadUser();

            // Configs are scanned in order and the first entry keyed "downloadUrl" wins when the
            // key appears more than once.
            for (LoadVo.ConfigsEntity config : configs) {
                if (config.getKey().equals("downloadUrl")){
                    return config.getVal();
                }
            }
        }
        return "";
    }
}
