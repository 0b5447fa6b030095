/*
 * Shows a share screen for one product. It reads a GoodDetailBean from the launching intent and
 * requests share data, including a short URL. It then fills a recommendation text and a copyable
 * text with prices, and has GoodSharePosterRenderer draw a poster bitmap inside imageViewArea.
 * When the poster arrives, picList is built with the poster first and gallery images after it, and
 * the horizontal list lets the user pick images. Sharing writes the chosen images to files, polls
 * on a pool thread until every download has finished, then posts to messageHandler and opens the
 * system chooser.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.gooddetail.GoodDetailBean;
import cn.raldatro.goodearn.model.goodshare.GoodShareBean;
import cn.raldatro.goodearn.model.goodshare.TempGoodPic;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.adapter.GoodShareAdapter;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.util.BitmapUtils;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.FileShareUtils;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.util.ThreadPool;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.CustomToolbar;
import cn.raldatro.goodearn.widget.LoadingDialog;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoodSharePage extends GenericActivity {
    @BindView(R.id.goodPicIndex)
    TextView goodPicIndex;//图片索引
    @BindView(R.id.moreFucntion)
    LinearLayout moreFucntion;//更多功能
    @BindView(R.id.saveToPhone)
    LinearLayout saveToPhone;//保存到手机
    @BindView(R.id.shareToWxCircle)
    LinearLayout shareToWxCircle;//分享到朋友圈
    @BindView(R.id.shareToWxFriend)
    LinearLayout shareToWxFriend;//分享给微信好友
    /**
     * Display list shared by reference with GoodShareAdapter, so any change needs
     * notifyDataSetChanged. Slot 0 holds the poster bitmap and the other slots hold gallery image
     * URLs.
     */
    private List<TempGoodPic> picList = new ArrayList<>();//所有图片集合
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.showCommission)
    TextView showCommission;//是否显示佣金
    private GoodDetailBean goodDetailBean;
    private GoodShareAdapter goodPicAdapter;
    /**
     * Poster bitmap from the renderer. It is null until the poster is ready, item clicks are
     * ignored while it is null, and it is recycled in onDestroy.
     */
    Bitmap bitmap;
    /**
     * Created in loadShareData and cleared by dismissLoadingDialog once the poster is ready. While
     * it is non-null, the copy and share buttons do nothing.
     */
    LoadingDialog loadingDialog;
    private GoodSharePosterRenderer shareHelper;

    @BindView(R.id.chooseAllText)
    TextView chooseAllText;
    @BindView(R.id.copyRecommendTxtBtn)
    TextView copyRecommendTxtBtn;//复制推荐语到粘贴板
    @BindView(R.id.copyAssessBtn)
    TextView copyAssessBtn;
    @BindView(R.id.recommendText)
    TextView recommendText;//推荐语
    @BindView(R.id.customToolbar)
    CustomToolbar customToolbar;
    @BindView(R.id.imageViewArea)
    LinearLayout imageViewArea;//界面布局
    private ProductBean product;
    private GoodShareBean shareBean;
    /**
     * Non-null only while shareSelectedPics is running. It blocks a second share from starting,
     * and handler message 1 (or 2, when nothing could be shared) clears it.
     */
    LoadingDialog shareLoadingDialog;
    LoadingDialog saveLoadingDialog;
    @BindView(R.id.copyAssessText)
    TextView copyAssessText;//复制指定文本
    /**
     * Counts downloads that have finished, whether they succeeded or failed. The polling thread
     * compares it with urlPicList.size() to know when every download is done. The download threads
     * change it, and add to urilist, only while holding urilist.
     */
    volatile int finishedDownloads;//已处理完的下载个数
    /**
     * Cleared in onDestroy so the share polling loop stops at its next check.
     */
    private boolean running = true;
    /**
     * Content URIs passed to the share intent, refilled on every share. Poster URIs come first,
     * then downloaded images in the order their downloads complete, which may differ from list
     * order.
     */
    ArrayList<Uri> urilist = new ArrayList<>();
    /**
     * Selected items that have only a URL and must be downloaded before they can be shared.
     */
    ArrayList<TempGoodPic> urlPicList = new ArrayList<>();
    /**
     * Kept index-aligned with picList, with an empty string in slot 0 for the poster, so the
     * position of a clicked item maps straight into this list.
     */
    ArrayList<String> picUrls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_share);
        // Views must be bound before initViews uses them, and initViews must read the intent bean
        // before loadShareData checks it.
        ButterKnife.bind(this);
        initViews();
        loadShareData();
    }

    private void initViews() {
        // Without this extra, goodDetailBean stays null and loadShareData returns at once, so no
        // share data is ever requested.
        if (getIntent().hasExtra("mGoodDetailBean")) {
            goodDetailBean = (GoodDetailBean) getIntent().getSerializableExtra("mGoodDetailBean");

        }
        moreFucntion.setOnClickListener(this);
        saveToPhone.setOnClickListener(this);
        shareToWxCircle.setOnClickListener(this);
        shareToWxFriend.setOnClickListener(this);
        showCommission.setOnClickListener(this);
        // The commission line starts out included in the copyable text; the showCommission click
        // toggles it.
        showCommission.setSelected(true);//默认显示佣金
        copyRecommendTxtBtn.setOnClickListener(this);//复制推荐
        copyAssessBtn.setOnClickListener(this);
        chooseAllText.setOnClickListener(this);
        customToolbar.setTitle("分享商品", Color.WHITE);
        customToolbar.setLeftImg(R.drawable.ic_back_white);
        customToolbar.setOnLeftTextClickListener(new CustomToolbar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                closePage();
            }
        });
        customToolbar.setToolbarBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The adapter is created here, before any network result, so goodPicAdapter already exists
        // when the poster callback adds items.
        setupRecyclerView();

    }

    /**
     * 渲染分享内容
     */
    private void refreshShareContent() {
        // product is the same GoodsVo object as goodDetailBean.getData().getGoodsVo(), so both
        // platform checks read one object. Texts are set only when the minimum group price is
        // positive. The raw price is divided by 100 to two places, so 1990 is shown as 19.90.
        if (product.getPlatform() == 0) {
            if (product.getMinGroupPrice() > 0) {
                String couponPriceStr = HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), product.getCouponDiscount());
                // The text is the name, the original price, the coupon price, a divider line and
                // the recommend word. The platform 1 branch adds one extra ordering line before
                // the recommend word.
                recommendText.setText(goodDetailBean.getData().getGoodsVo().getGoodsName() + "\n" + "【原价】 ¥" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100, 2)) + "\n【券后价】¥" + couponPriceStr + "\n-------------------\n【推荐理由】 " + goodDetailBean.getData().getRecommendWord()+"\n");
                updateAssessText(0, couponPriceStr);
            }
        } else if (goodDetailBean.getData().getGoodsVo().getPlatform() == 1) {
            if (product.getMinGroupPrice() > 0) {
                String couponPriceStr = HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), product.getCouponDiscount());
                recommendText.setText(goodDetailBean.getData().getGoodsVo().getGoodsName() + "\n【原价】 ¥" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100, 2)) + "\n【券后价】¥" + couponPriceStr + "\n-------------------\n【下单姿势】扫码fuzhi整段文字打开tao宝\n【推荐理由】 " + goodDetailBean.getData().getRecommendWord()+"\n");
                updateAssessText(1, couponPriceStr);
            }
        }

        //渲染分享内容
        if (shareHelper == null) {
            shareHelper = new GoodSharePosterRenderer(this);
        }
        // Rendering always runs, even when the price checks skipped the texts. The finished bitmap
        // comes back through shareCallback.
        shareHelper.render(product, imageViewArea, shareBean, shareCallback);
    }

    /**
     * 更新原文
     *
     * @param couponPriceStr 商品的券后价格
     * @param platform 平台
     */
    private void updateAssessText(int platform, String couponPriceStr) {
        // Both branches show the original price, the coupon price and the optional commission
        // line, then platform-specific link text with shareBean's short URL. shareBean must
        // already be set. The maximum-rebate figure uses the level 3 rate, while the commission
        // line uses the user's own rate. Any other platform value leaves the text unchanged.
        if (platform == 0) {
            copyAssessText.setText(goodDetailBean.getData().getGoodsVo().getGoodsName() + "\n【原价】 ¥" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100, 2)) + "\n【券后价】¥" + couponPriceStr + "\n" + buildCommissionText(showCommission.isSelected(), couponPriceStr) + "-------------------\n【抢购地址】 " + shareBean.getShortUrl() + "\n【联系我下载APP】最高可返还" + HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(), HomePriceUtils.getCommissionRateByLevel(3), product.getPromotionRate(), couponPriceStr) + "元\n");
        } else if (platform == 1) {
            copyAssessText.setText(goodDetailBean.getData().getGoodsVo().getGoodsName() + "\n【原价】 ¥" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100, 2)) + "\n【券后价】¥" + couponPriceStr + "\n" + buildCommissionText(showCommission.isSelected(), couponPriceStr) + "-------------------\n復製这条(" + shareBean.getShortUrl() + ") 进入【Tao宝】即可抢购\n-------------------\n【联系我下载APP】最高可返还" + HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(), HomePriceUtils.getCommissionRateByLevel(3), product.getPromotionRate(), couponPriceStr) + "元\n");
        }
    }


    /**
     * Created on the main thread, so it handles messages there. Messages 1 and 2 come from the
     * share polling thread, letting clipboard, toast and dialog work run on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The null check makes a late message harmless once the dialog has been
                    // cleared. Nulling the dialog afterwards lets shareSelectedPics start another
                    // share.
                    if (shareLoadingDialog != null) {
                        //复制文案到剪贴板
                        ClipboardUtils.copyText(GoodSharePage.this, recommendText.getText().toString());
                        ToastUtil.showToast("已复制文案到粘贴板");
                        shareLoadingDialog.dismiss(); //关闭加载框
                        shareLoadingDialog = null;
                    }
                    break;
                case 2:
                    // Nothing could be shared: only the dialog is closed, so another share can start.
                    if (shareLoadingDialog != null) {
                        shareLoadingDialog.dismiss(); //关闭加载框
                        shareLoadingDialog = null;
                    }
                    break;
            }
        }
    };


    /**
     * 生成商品分享海报内容回调
     */
    private GoodSharePosterRenderer.PosterReadyListener shareCallback = new GoodSharePosterRenderer.PosterReadyListener() {
        @Override
        public void onPosterReady(Bitmap sharePosterBitmap) {//海报第一张默认被选中
            // Example: a gallery of 4 URLs gives picList = poster, URL1, URL2, URL3, and picUrls =
            // "", URL1, URL2, URL3. The poster takes slot 0 instead of the first gallery URL.
            bitmap = sharePosterBitmap;
            // The page loading dialog is dismissed even when the bitmap is null, which unblocks
            // the copy and share buttons.
            dismissLoadingDialog();
            if (sharePosterBitmap != null && product.getGoodsGalleryUrls() != null) {
                // imageViewArea was the render surface for the poster. Once the bitmap is
                // captured, it is emptied and hidden.
                imageViewArea.removeAllViews();
                imageViewArea.setVisibility(View.INVISIBLE);
                for (int i = 0; i < product.getGoodsGalleryUrls().size(); i++) {
                    TempGoodPic pic = new TempGoodPic();
                    if (i == 0) {
                        pic.setBitmap(sharePosterBitmap);
                        picUrls.add("");
                    } else {
                        pic.setGoodImagUrl(product.getGoodsGalleryUrls().get(i));
                        picUrls.add(product.getGoodsGalleryUrls().get(i));
                    }
                    picList.add(pic);
                    goodPicAdapter.notifyDataSetChanged();
                }
                // Only the poster starts selected, so the index reads 1/N.
                if (picList.size() > 0) {
                    picList.get(0).setSelected(true);
                    updatePicIndex(1);
                }
            }
        }
    };

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private String buildCommissionText(boolean isSelected, String couponPriceStr) {
        // When the option is off, an empty string is returned so the copyable text has no blank
        // line. When it is on, the line is "【佣金】¥amount" followed by a newline, computed with the
        // user's own commission rate.
        String comissionStr = "";
        if (isSelected) {
            comissionStr = "【佣金】¥" + HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(), MyApplication.getCommissionRate(), product.getPromotionRate(), couponPriceStr) + "\n";
        }
        return comissionStr;
    }


    private void closePage() {
        finish();
    }


    //构建商品列表
    private void setupRecyclerView() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(setupAdapter());
    }


    private RecyclerView.Adapter setupAdapter() {
        // The adapter holds the same picList instance that onPosterReady and the select-all click
        // change.
        goodPicAdapter = new GoodShareAdapter(picList, this);
        goodPicAdapter.setListener(new GoodShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Clicks before the poster exists are ignored, because both picUrls and bitmap are
                // filled only by onPosterReady.
                if (picUrls == null || picUrls.size() <= 0) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                new RxPermissions(GoodSharePage.this).requestEachCombined(new String[]{WRITE_EXTERNAL_STORAGE})
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                handlePermission(permission);
                            }

                            public void handlePermission(Permission permission) throws Exception {
                                // The viewer opens only when the permission is granted.
                                if (permission.granted) {
                                    // The poster bitmap is saved whatever item was clicked, each
                                    // time under a new random UUID name. If saving returns null,
                                    // the viewer receives a null uri and path.
                                    File temFile = BitmapUtils.saveBitmap(bitmap, UUID.randomUUID().toString());
                                    String picFile = null;
                                    Uri uri = null;
                                    if (temFile != null) {
                                        picFile = temFile.getPath();
                                        uri = FileShareUtils.getShareUri(GoodSharePage.this, temFile);
                                    }
                                    // position indexes picUrls, which lines up with picList, so
                                    // the viewer can start on the clicked image.
                                    Navigator.openBigImage(GoodSharePage.this, picUrls, uri, picFile, position);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                }
                            }
                        });
            }
        });
        return goodPicAdapter;
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.chooseAllText://选中所有
                // Marks every item selected and shows N/N, for example 4/4.
                if (goodPicAdapter != null && picList != null && picList.size() > 0) {
                    for (int i = 0; i < picList.size(); i++) {
                        picList.get(i).setSelected(true);
                    }
                    updatePicIndex(picList.size());
                    goodPicAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.copyRecommendTxtBtn://复制推荐文本
                // Ignored while loadingDialog is non-null, that is, before the poster is ready and
                // the texts are filled.
                if (loadingDialog == null) {
                    ClipboardUtils.copyText(this, recommendText.getText().toString());
                    ToastUtil.showToast("已复制文案到粘贴板");
                }
                break;
            case R.id.copyAssessBtn://复制指定文本
                if (loadingDialog == null) {
                    ClipboardUtils.copyText(this, copyAssessText.getText().toString());
                    ToastUtil.showToast("已复制");
                }
                break;
            case R.id.showCommission:
                // Only the copyable text is rebuilt, because recommendText never carries a
                // commission line. Rebuilding reads shareBean, so before the share response has
                // arrived only the toggle flips, and the text built on arrival follows it.
                showCommission.setSelected(!showCommission.isSelected());
                if (product != null && shareBean != null && product.getMinGroupPrice() > 0) {
                    String couponPriceStr = HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), product.getCouponDiscount());
                    updateAssessText(product.getPlatform(), couponPriceStr);
                }
                break;
            case R.id.shareToWxFriend://分享到好友
                // A return here acts the same as the break at the end of this case.
                if (loadingDialog != null) {
                    return;
                }
                if (hasSelectedPic()) {
                    new RxPermissions(GoodSharePage.this).requestEachCombined(new String[]{WRITE_EXTERNAL_STORAGE})
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    handlePermission(permission);
                                }

                                public void handlePermission(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        shareSelectedPics();
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                    }
                                }
                            });
                    // Channel 1 is logged after the permission request is made. The friend-circle
                    // button logs channel 0 before it. Both buttons lead to the same
                    // shareSelectedPics chooser, so only the logged channel tells them apart.
                    logShareClick(1);
                } else {
                    ToastUtil.showToast("请选中图片");
                }
                break;
            case R.id.shareToWxCircle://分享到朋友圈
                if (loadingDialog != null) {
                    return;
                }
                if (hasSelectedPic()) {
                    logShareClick(0);
                    new RxPermissions(GoodSharePage.this).requestEachCombined(new String[]{WRITE_EXTERNAL_STORAGE})
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    handlePermission(permission);
                                }

                                public void handlePermission(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        shareSelectedPics();
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                    }
                                }
                            });
                } else {
                    ToastUtil.showToast("请选中图片");
                }
                break;
            case R.id.saveToPhone://保存到手机
                if (loadingDialog != null) {
                    return;
                }
                // This case does not check the selection itself; saveSelectedPics does that and
                // shows its own toast.
                new RxPermissions(GoodSharePage.this).requestEachCombined(new String[]{WRITE_EXTERNAL_STORAGE})
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                handlePermission(permission);
                            }

                            public void handlePermission(Permission permission) throws Exception {
                                if (permission.granted) {
                                    saveSelectedPics();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                }
                            }
                        });
                break;
            case R.id.moreFucntion://更多
                // Unlike the other share buttons, this case has no loadingDialog guard.
                // shareSelectedPics still returns early when picList is empty or nothing is
                // selected.
                new RxPermissions(GoodSharePage.this).requestEachCombined(new String[]{WRITE_EXTERNAL_STORAGE})
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                handlePermission(permission);
                            }

                            public void handlePermission(Permission permission) throws Exception {
                                if (permission.granted) {
                                    shareSelectedPics();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                }
                            }
                        });
                break;
        }
    }

    public void updatePicIndex(int index) {
        // Example: index 2 with 5 pictures gives a red "2" followed by a black "/5".
        // SpanTagHandler handles the custom myfont tag.
        String goodPic = "<myfont size='28px' color='#e2533e'>" + index + "</myfont><myfont size='28px'color='#000000'>/" + picList.size() + "</myfont>";
        goodPicIndex.setText(Html.fromHtml(goodPic, null, new SpanTagHandler("myfont")));
    }

    public void updateSelectedCount() {
        int index = 0;
        // Recounts the selected items, so 2 picked out of 5 shows 2/5.
        for (int i = 0; i < picList.size(); i++) {
            if (picList.get(i).isSelected()) {
                index++;
            }
        }
        updatePicIndex(index);
    }

    /**
     * 获取分享信息
     */
    private void loadShareData() {
        // Any missing layer of the bean stops the load, leaving the page with no share data and no
        // poster.
        if (goodDetailBean == null || goodDetailBean.getData() == null || goodDetailBean.getData().getGoodsVo() == null) {
            return;
        }
        product = goodDetailBean.getData().getGoodsVo();
        if (product != null) {
            MyLoggerMo logInfo = new MyLoggerMo();
            fillLogParams(logInfo);
            DataStatistics.getInstance().collectParams(LogType.VISIT_GOODS_SHARE_PAGE, logInfo);
        }
        // An empty goods id means no request. Further down, Long.parseLong requires the id to be
        // numeric.
        if (TextUtils.isEmpty(product.getGoodsId())) {
            return;
        }
        String clickUrl = "";
        // Only platform 1 sends a click URL; every other platform sends an empty string.
        if (product.getPlatform() == 1) {
            clickUrl = product.getClickUrl();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "");
        }
        loadingDialog.show();
        // No request is made when NetworkErrorHandler reports no network, and the dialog is
        // dismissed as on an error.
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            loadingDialog.dismiss();
            return;
        }
        //请求网络，获取分享数据
        RetrofitClient.createService(ApiService.class)
                .getGoodShare(clickUrl, Long.parseLong(product.getGoodsId()), product.getPlatform(), product.getGoodsName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResp<GoodShareBean>>() {
                    @Override
                    public void accept(BaseResp<GoodShareBean> shareResp) throws Exception {
                        handleResponse(shareResp);
                    }

                    public void handleResponse(BaseResp<GoodShareBean> shareResp) throws Exception {
                        if (shareResp.getCode() == 0) {
                            // The local shareBean shadows the field, so the field is assigned
                            // through GoodSharePage.this. Only a code of 0 with non-null data
                            // builds the texts and the poster; anything else only dismisses the
                            // dialog, as an error does (unless the page has closed and cleared it).
                            GoodShareBean shareBean = shareResp.getData();
                            if (shareBean != null) {
                                GoodSharePage.this.shareBean = shareBean;
                                refreshShareContent();
                                return;
                            }

                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // An error only dismisses the dialog, so no texts or poster are built; a page
                        // closed before the error arrives has already cleared it.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }));
    }


    /**
     * 分享选中的图片
     */
    private void shareSelectedPics() {
        // shareLoadingDialog acts as a re-entry lock: while one share is running, further calls
        // return here.
        if (picList == null || picList.size() <= 0) {
            return;
        }
        if (!hasSelectedPic()) {
            ToastUtil.showToast("请选中图片");
            return;
        }
        if (shareLoadingDialog != null) {
            return;
        }
        shareLoadingDialog = new LoadingDialog(this, "");
        shareLoadingDialog.show();
        // Both lists are reused between shares, so they are cleared before refilling.
        urilist.clear();
        urlPicList.clear();
        for (int i = 0; i < picList.size(); i++) {
            TempGoodPic item = picList.get(i);
            if (item != null && item.isSelected()) {
                // Bitmap items, meaning the poster, are written to Pictures at once on the calling
                // thread. URL items are set aside for download. Items with neither a bitmap nor a
                // URL are skipped.
                if (item.getBitmap() != null) {
                    File saveFile = BitmapUtils.saveBitmapToPictures(item.getBitmap(), GoodSharePage.this, UUID.randomUUID().toString());
                    if (saveFile != null) {
                        urilist.add(FileShareUtils.getShareUri(getApplicationContext(), saveFile));
                    }
                } else {
                    if (TextUtils.isEmpty(item.getGoodImagUrl())) {
                        continue;
                    }
                    urlPicList.add(item);
                }
            }
        }


        // Reset before any download starts, so the polling loop counts only this share's
        // downloads.
        finishedDownloads = 0;
        for (final TempGoodPic urlPic : urlPicList) {
            // Each URL is fetched through Glide as a File off the main thread. On success, the
            // file is copied into Pictures and its URI is added. Success and error both increment
            // finishedDownloads, so one failed download cannot stall the poll.
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                    emitter.onNext(Glide
                            .with(GoodSharePage.this)
                            .load(urlPic.getGoodImagUrl())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            handleDownloadedFile(file);
                        }

                        public void handleDownloadedFile(File file) throws Exception {
                            File saveFile = BitmapUtils.copyFileToPictures(file, GoodSharePage.this, UUID.randomUUID().toString());
                            if (file != null) {
                                synchronized (urilist) {
                                    urilist.add(FileShareUtils.getShareUri(getApplicationContext(), saveFile));
                                    finishedDownloads++;
                                }
                            }
                        }

                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {
                            synchronized (urilist) {
                                finishedDownloads++;
                            }
                        }
                    }));
        }

        // Sleeps one second, then loops again while fewer downloads have finished than were
        // started; the continue skips the final break. With two URL picks, it waits until the
        // counter reaches 2. With none, the first check passes after one second. Clearing running
        // ends the loop between polls.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(1000);
                        if (finishedDownloads < urlPicList.size()) {
                            continue;
                        } else {//分享
                            if (urilist.size() > 0) {
                                // The message is sent first so the main thread copies the text and
                                // closes the share dialog. The chooser itself is started from this
                                // pool thread.
                                messageHandler.sendEmptyMessage(1);//复制文案并关闭加载框
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urilist);
                                intent.setType("image/*");
                                startActivity(Intent.createChooser(intent, "分享到 "));
                                logShareClick(4);
                            } else {
                                messageHandler.sendEmptyMessage(2);//关闭加载框
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the poster bitmap. Items in picList may still reference it, but the page is
        // closing.
        if (bitmap != null) { //回收点击图片的内存
            bitmap.recycle();
            bitmap = null;
        }
        if (shareLoadingDialog != null) {
            shareLoadingDialog.dismiss();
            shareLoadingDialog = null;
        }
        // Pending messages are removed and the handler is nulled. Clearing running then stops the
        // polling thread at its next loop check.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.removeMessages(1);
        messageHandler = null;
        running = false;
        dismissLoadingDialog();
        if (shareLoadingDialog != null) {
            shareLoadingDialog.dismiss();
        }

        if (saveLoadingDialog != null) {
            saveLoadingDialog.dismiss();
        }
    }

    private boolean hasSelectedPic() {
        // Returns true as soon as one non-null selected item is found. A null or empty list
        // returns false.
        if (picList != null && picList.size() > 0) {
            for (TempGoodPic item : picList) {
                if (item != null && item.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveSelectedPics() {
        if (picList == null || picList.size() <= 0) {
            // An empty list reports failure and an empty selection asks the user to pick.
            // Otherwise the dialog is created once and reused on later saves.
            ToastUtil.showToast("保存失败");
            return;
        }
        if (!hasSelectedPic()) {
            ToastUtil.showToast("请选择图片");
            return;
        }

        if (saveLoadingDialog == null) {
            saveLoadingDialog = new LoadingDialog(this, "");
        }
        saveLoadingDialog.show();
        //收集数据
        logShareClick(3);
        // Channel 3 is logged, then GoodPicSaver receives the dialog, the application context and
        // the full picList, starting at index 0.
        GoodPicSaver.getInstance().saveNextPic(saveLoadingDialog, getApplicationContext(), picList, 0);
    }

    private void fillLogParams(MyLoggerMo logInfo) {
        // On platform 1, goods_type is 0 for userType 0 and 1 for any other userType. On every
        // other platform it is -1.
        logInfo.platform = product.getPlatform();
        if (logInfo.platform == 1) {
            if (product.getUserType() == 0) {
                logInfo.goods_type = 0;
            } else {
                logInfo.goods_type = 1;
            }
        } else {
            logInfo.goods_type = -1;//默认
        }
        logInfo.goods_id = product.getGoodsId();
    }

    /**
     * 记录点击分享按钮
     *
     * @param shareChannel 分享渠道
     */
    private void logShareClick(int shareChannel) {
        // Nothing is logged until loadShareData has set product.
        if (product != null) {
            MyLoggerMo logInfo = new MyLoggerMo();
            fillLogParams(logInfo);
            logInfo.share_channel = shareChannel;
            DataStatistics.getInstance().collectParams(LogType.CLICK_GOODS_SHARE_BUTTON, logInfo);
        }
    }


}
