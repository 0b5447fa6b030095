/*
 * Shows one product's detail page. The ProductBean from the launching intent is drawn at once and
 * logged as a page visit. It is then filled in from the server's detail response, and one
 * advertising banner is loaded beside it. Once the detail response arrives, mergeProductInfo
 * completes the local product. setupBanner stores the gallery URLs that addSpreadPics later
 * reuses, and bindProduct draws prices, rebates, coupon and store data. Click handling is
 * centralised in onClick, which leads to favoriting, sharing, buying on platform 0 or platform 1,
 * or opening a membership rights web page.
 */
package cn.raldatro.goodearn.ui.activity.gooddetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.holder.CountHolder;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.gooddetail.GoodDetailBean;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.main.home.BannerClickHelper;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.ui.activity.main.me.TaobaoLauncher;
import cn.raldatro.goodearn.ui.dialog.TaoBaoAuth2Dialog;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.CenteredImageSpan;
import cn.raldatro.goodearn.widget.CustomToolbar;
import cn.raldatro.goodearn.widget.MyScrollView;
import cn.raldatro.goodearn.widget.MyTextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodDetailActivity extends GenericActivity {
    @BindView(R.id.backBtn)
    ImageView mBackBtn;
    @BindView(R.id.scrollView)
    MyScrollView mScrollView;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.goBack)
    LinearLayout goBack;
    @BindView(R.id.storeUp)
    LinearLayout storeUp;
    @BindView(R.id.goBuyItPage)
    LinearLayout goBuyItPage;
    @BindView(R.id.goSharePage)
    LinearLayout goSharePage;
    @BindView(R.id.customToolbarParent)
    LinearLayout customToolbarParent;
    @BindView(R.id.customToolbar)
    CustomToolbar customToolbar;
    @BindView(R.id.prodDesc)
    TextView prodDesc;
    @BindView(R.id.storePic)
    ImageView storePic;
    @BindView(R.id.storeName)
    TextView storeName;
    @BindView(R.id.recommendText)
    TextView recommendText;
    @BindView(R.id.spreadOut)
    LinearLayout spreadOut;
    @BindView(R.id.spreadView)
    LinearLayout spreadView;
    @BindView(R.id.prodPrice)
    TextView prodPrice;
    @BindView(R.id.cashBackNow)
    TextView cashBackNow;
    @BindView(R.id.cashBackAfterLevelup)
    TextView cashBackAfterLevelup;
    @BindView(R.id.oldPrice)
    TextView oldPrice;
    @BindView(R.id.hasSellNum)
    TextView hasSellNum;
    @BindView(R.id.buyCashMoney)
    MyTextView buyCashMoney;
    @BindView(R.id.shareEarnMoney)
    MyTextView shareEarnMoney;
    @BindView(R.id.couponPrice)
    TextView couponPrice;
    @BindView(R.id.couponTimeLimit)
    TextView couponTimeLimit;
    @BindView(R.id.couponNum)
    TextView couponNum;
    @BindView(R.id.couponPriceArea)
    RelativeLayout couponPriceArea;
    @BindView(R.id.recommendTextArea)
    RelativeLayout recommendTextArea;
    @BindView(R.id.afterLevelUpTip)
    TextView afterLevelUpTip;
    @BindView(R.id.adPic)
    ImageView adPic;
    @BindView(R.id.descCoincidence)
    TextView descCoincidence;
    @BindView(R.id.serviceAttitude)
    TextView serviceAttitude;
    @BindView(R.id.logisticService)
    TextView logisticService;
    @BindView(R.id.goodDetailTip)
    TextView goodDetailTip;
    @BindView(R.id.goLevelUp)
    RelativeLayout goLevelUp;
    @BindView(R.id.levelUpNowArrow)
    ImageView levelUpNowArrow;
    @BindView(R.id.levelUpNowTip)
    TextView levelUpNowTip;


    /**
     * Last detail response whose code was 0, with its goodsVo replaced by the merged product; it
     * stays null until then and is what the share page receives.
     */
    GoodDetailBean goodDetail;
    /**
     * First banner from loadBanners, kept so that a click on adPic can hand it to
     * BannerClickHelper.
     */
    BannerBean adBanner;
    /**
     * Read from the "productBean" intent extra and later completed in place by mergeProductInfo;
     * most methods read it, and fillLogParams assumes it is non-null.
     */
    private ProductBean product;
    /**
     * Gallery URLs copied in by setupBanner and read again by addSpreadPics, so the banner and the
     * expanded picture list show the same images.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Created lazily by formatDate and reused for every coupon date.
     */
    SimpleDateFormat dateFormat = null;
    /**
     * Views must be bound before setupLayout touches them, and setupLayout must read the product
     * extra before loadGoodDetail, which does nothing while product is null; the detail and banner
     * requests then run independently.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        ButterKnife.bind(this);
        setupLayout();
        loadGoodDetail();
        loadBanners();
    }

    private void setupLayout() {
        // The visit event is logged only when the extra exists and deserialises to non-null;
        // page_from_id and page_from_type are set only for this event.
        if (getIntent().hasExtra("productBean")) {
            product = (ProductBean) getIntent().getSerializableExtra("productBean");
            if (product != null) {
                MyLoggerMo myLoggerMo = new MyLoggerMo();
                fillLogParams(myLoggerMo);
                myLoggerMo.page_from_id = product.pageFromId;
                myLoggerMo.page_from_type = product.pageFromType;
                DataStatistics.getInstance().collectParams(LogType.VISIT_GOODS_DETAIL_PAGE, myLoggerMo);
            }
        }
        // The toolbar and its parent start fully transparent and are faded in by the scroll
        // listener below.
        customToolbarParent.setBackground(getResources().getDrawable(R.drawable.bg_white));
        customToolbarParent.setAlpha(0);
        customToolbar.setAlpha(0);
        customToolbar.setTitle("商品详情页", Color.BLACK);
        customToolbar.setLeftImg(R.drawable.ic_back_black);
        customToolbar.setOnLeftTextClickListener(new CustomToolbar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                closePage();
            }
        });
        // The floating back button uses this activity's onClick, where backBtn and goBack both
        // call closePage.
        mBackBtn.setOnClickListener(this);
        // The scroll view is registered with the inherited status layout, and reloadListener
        // supplies the actions for its empty state.
        initStatusLayout(mScrollView, reloadListener);
        setupScrollListener();
    }
    /**
     * Handles taps on the status layout; tapping the empty state repeats the detail request.
     */
    StatusClickListener reloadListener = new StatusClickListener() {
        @Override
        public void onEmptyClick() {
            // 刷新页面
            loadGoodDetail();
        }

        @Override
        public void onRetryClick() {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Bottom-bar buttons receive this listener only in setupBanner, and adPic, goLevelUp,
        // couponPriceArea and spreadOut only after their data is bound, so each case can fire only
        // once its data is present.
        switch (v.getId()) {
            case R.id.backBtn:
            case R.id.goBack:
                closePage();
                break;
            case R.id.adPic:
                if (adBanner != null)
                    BannerClickHelper.handleBannerClick(adBanner, this);
                break;
            case R.id.goLevelUp:
                // checkLogin opens the login page and returns false for guests. Of the user types,
                // only 1, 2 and 3 map to a rights page, each named by the path passed to
                // openRightsPage.
                if (checkLogin()) {
                    if (UserSession.loadUser().getUser() != null) {
                        if (UserSession.loadUser().getUser().getType() == 1) {
                            // 合伙人升级团长
                            openRightsPage("partnerRights");
                        } else {
                            if (UserSession.loadUser().getUser().getType() == 2) {
                                // 团长升级高级团长
                                openRightsPage("colonelRights");
                            } else {
                                if (UserSession.loadUser().getUser().getType() == 3) {
                                    // 高级团长
                                    openRightsPage("seniorColonelRights");
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.couponPriceArea:
                openBuyPage(0);
                break;
            // Swaps the expand button for spreadView, which holds the detail pictures that
            // addSpreadPics inflated earlier.
            case R.id.spreadOut:
                spreadOut.setVisibility(View.GONE);
                spreadView.setVisibility(View.VISIBLE);
                break;
            case R.id.storeUp:
                // The selected state of storeUpText decides between add and remove; the state is
                // flipped only in onFavoriteChanged after the server reports success, so a failed
                // call leaves it unchanged.
                if (storeUp.findViewById(R.id.storeUpText).isSelected()) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
                break;
            case R.id.goSharePage:
                if (product != null && checkLogin()) {
                    // Sharing a platform 1 product requires the user to hold a TaobaoRid or a
                    // TaobaoSid; with neither, the authorisation dialog is shown instead of the
                    // share page.
                    if (product.getPlatform() == 1) {
                        if (UserSession.loadUser().getUser().getTaobaoRid() == null
                                && UserSession.loadUser().getUser().getTaobaoSid() == null) {
                            new TaoBaoAuth2Dialog(this, UserSession.loadUser()).show();
                        } else {
                            Navigator.openGoodShare(this,goodDetail);
                        }
                    } else {
                        Navigator.openGoodShare(this,goodDetail);
                    }

                }

                break;
            case R.id.goBuyItPage:
                // The argument is logged as order_goods_type: 1 for the buy button here and 0 for
                // the coupon area above.
                openBuyPage(1);
                break;
            default:
                break;
        }
    }
    /**
     * Builds the page URL from ApiConfig.indexUrl, the given path and a query of the current
     * user's avatar, nickname, type, type modify time and session token, all inserted by
     * String.format, then opens it in the in-app web view.
     */
    private void openRightsPage(String path) {
        Navigator.openWebPage(this, ApiConfig.indexUrl + String.format(path + "?avatar=%s&nickname=%s&type=%s&typeModifyTime=%s&token=%s",
                UserSession.loadUser().getUser().getAvatar(), UserSession.loadUser().getUser().getNickname(),
                UserSession.loadUser().getUser().getType()
                , UserSession.loadUser().getUser().getTypeModifyTime(),
                UserSession.loadUser().getToken()), false);
    }

    private boolean checkLogin() {
        if (!UserSession.isLoggedIn()) {
            Navigator.openLogin(this);
            return false;
        } else {
            return true;
        }
    }

    private void closePage() {
         finish();
    }

    private void setupScrollListener() {
        // totalDistance is what dp2px returns for 100. It is the scroll distance over which the
        // toolbar goes from transparent to opaque.
        final int DISTANCE = 100;
        final int totalDistance = ConvertUtils.dp2px(this, DISTANCE);
        mScrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScroll(int distance) {
                // Alpha grows linearly inside the range; for example, with totalDistance 300, a
                // distance of 150 gives alpha 0.5. The ImmersionBar call gets false while fading
                // and true once fully opaque.
                if (distance > 0 && distance <= totalDistance) {
                    float alphaPercent = (float) distance / totalDistance;
                    customToolbarParent.setAlpha(alphaPercent);
                    customToolbar.setAlpha(alphaPercent);
                    ImmersionBar.with(GoodDetailActivity.this).transparentStatusBar().statusBarColor(android.R.color.transparent).statusBarDarkFont(false).init();
                } else if (distance <= 0) {
                    customToolbar.setAlpha(0.0f);
                    customToolbarParent.setAlpha(0.0f);
                }
                // This is a separate if, not an else, so at distance == totalDistance the alpha
                // set above is overwritten with 1.0 and the chain is called again with true.
                if (distance >= totalDistance) {
                    customToolbar.setAlpha(1.0f);
                    customToolbarParent.setAlpha(1.0f);
                    ImmersionBar.with(GoodDetailActivity.this).transparentStatusBar().statusBarColor(android.R.color.transparent).statusBarDarkFont(true).init();
                }
            }
        });
    }

    // 加载标签+具体商品详情
    private void bindProduct(ProductBean product, String recommendWord) {
        // Two leading spaces: the span below replaces the first one with the platform icon and the
        // second keeps a gap before the name. Platform 0 gets one icon, and platform 1 gets one of
        // two icons chosen by userType 0 or other.
        String content = "  " + product.getGoodsName();
        SpannableString ss = new SpannableString(content);
        Drawable drawable = null;
        if (product.getPlatform() == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_pdd);
        } else if (product.getPlatform() == 1) {
            if (product.getUserType() == 0) {
                drawable = getResources().getDrawable(R.drawable.ic_taobao);
            } else {
                drawable = getResources().getDrawable(R.drawable.ic_tm);
            }
        }
        drawable.setBounds(0, 0, ConvertUtils.dp2px(this, 17), ConvertUtils.dp2px(this, 17));
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        ss.setSpan(span, 0, 1, 1);
        prodDesc.setLineSpacing(8.0f, 1.0f);
        prodDesc.setText(ss);
        prodDesc.setTextColor(getResources().getColor(R.color.color_313131));
        prodDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Long press copies the title, logs COPY_GOODS_TITLE and shows a toast; returning false
        // leaves the long press unconsumed for the view's own handling.
        if (!TextUtils.isEmpty(prodDesc.getText())) {
            prodDesc.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardUtils.copyText(GoodDetailActivity.this, prodDesc.getText());
                    MyLoggerMo myLoggerMo = new MyLoggerMo();
                    fillLogParams(myLoggerMo);
                    DataStatistics.getInstance().collectParams(LogType.COPY_GOODS_TITLE, myLoggerMo);
                    ToastUtil.showToast("标题已复制");
                    return false;
                }
            });
        }
        // Price and rebate are shown only for a positive minGroupPrice. An empty coupon discount
        // counts as "0", and the final price returned by formatFinalPrice feeds every rebate
        // figure below.
        if (product.getMinGroupPrice() > 0) {
            String discount = product.getCouponDiscount();
            if (TextUtils.isEmpty(discount)) {
                discount = "0";
            }
            String price = HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), String.valueOf(discount));

            // The myfont tag is handled by SpanTagHandler, so the currency sign is drawn at half
            // the size of the amount.
            String priceHtml = "<myfont size='24px'>" + "¥" + "</myfont>"
                    + "<myfont size='48px'>" + price + "</myfont>";
            prodPrice.setText(Html.fromHtml(priceHtml, null, new SpanTagHandler("myfont")));
            // 当前可返
            String money = HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(),
                    MyApplication.getCommissionRate(),
                    product.getPromotionRate(), price);
            // The same current-level rebate is shown in three places: the price row, the buy
            // button and the share button.
            cashBackNow.setText("返" + money);
            buyCashMoney.getTextView().setText("¥" + money);
            shareEarnMoney.getTextView().setText("¥" + money);
            if (UserSession.loadUser() != null) {
                int type = UserSession.loadUser().getUser().getType();
                // User types 0, 1 and 2 see the upgrade row with a hint naming the next level; any
                // other type hides it and clears the hint.
                if (type == 0) {
                    goLevelUp.setVisibility(View.VISIBLE);
                    goLevelUp.setOnClickListener(this);
                    levelUpNowTip.setVisibility(View.VISIBLE);
                    levelUpNowArrow.setVisibility(View.VISIBLE);
                    afterLevelUpTip.setText("成为合伙人可返");
                } else if (type == 1) {
                    goLevelUp.setVisibility(View.VISIBLE);
                    goLevelUp.setOnClickListener(this);
                    levelUpNowTip.setVisibility(View.VISIBLE);
                    levelUpNowArrow.setVisibility(View.VISIBLE);
                    afterLevelUpTip.setText("成为团长可返");
                } else if (type == 2) {
                    goLevelUp.setVisibility(View.VISIBLE);
                    goLevelUp.setOnClickListener(this);
                    levelUpNowTip.setVisibility(View.VISIBLE);
                    levelUpNowArrow.setVisibility(View.VISIBLE);
                    afterLevelUpTip.setText("成为高级团长可返");
                } else {
                    goLevelUp.setVisibility(View.GONE);
                    levelUpNowTip.setVisibility(View.GONE);
                    levelUpNowArrow.setVisibility(View.GONE);
                    afterLevelUpTip.setText("");
                }
                // For types below 3, the rebate is recomputed with the next level's rate. For
                // example, type 1 looks up getCommissionRateByLevel(2); type 3 and above leave
                // cashBackAfterLevelup untouched.
                if (type < 3) {
                    ++type;
                    String levelUpRebate = HomePriceUtils.getCommissionRateByLevel(type);
                    // 升级后的返现
                    String moneyAfterLevelUp = HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(),
                            levelUpRebate,
                            product.getPromotionRate(), price);
                    cashBackAfterLevelup.setText("¥" + moneyAfterLevelUp);
                }
            }
        } else {
            prodPrice.setText("");
        }
        if (product.getMinGroupPrice() > 0) {
            // 原价
            String originPrice = PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100.0, 2));
            oldPrice.setText("原价" + originPrice);
        } else {
            oldPrice.setText("");
        }
        if (!TextUtils.isEmpty(product.getSalesTip())) {
            hasSellNum.setText("已售" + product.getSalesTip() + "件");
        } else {
            hasSellNum.setText("");
        }
        // The coupon area is hidden when the remaining quantity is empty or parses to zero or
        // less, so "0" hides it and "12" shows it. A non-numeric non-empty value makes parseLong
        // throw.
        if ((!TextUtils.isEmpty(product.getCouponRemainQuantity()) && Long.parseLong(product.getCouponRemainQuantity()) <= 0)
                || TextUtils.isEmpty(product.getCouponRemainQuantity())) {
            couponPriceArea.setVisibility(View.GONE);
        } else {
            couponPriceArea.setOnClickListener(this);
            couponPriceArea.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(product.getCouponDiscount())) {
                // Coupon discount is also in hundredths, divided with integer division, so "1550"
                // shows 15. Values of four or more digits use the smaller 23/46px sizes, shorter
                // ones use 31/62px; for example, "500" shows 5.
                if (product.getCouponDiscount().length() >= 4) {
                    String price = "<myfont size='23px'>" + "¥" + "</myfont>"
                            + "<myfont size='46px'>" + (Long.parseLong(product.getCouponDiscount()) / 100) + "</myfont>";
                    couponPrice.setText(Html.fromHtml(price, null, new SpanTagHandler("myfont")));
                } else if (product.getCouponDiscount().length() > 0 && product.getCouponDiscount().length() < 4) {
                    String price = "<myfont size='31px'>" + "¥" + "</myfont>"
                            + "<myfont size='62px'>" + (Long.parseLong(product.getCouponDiscount()) / 100) + "</myfont>";
                    couponPrice.setText(Html.fromHtml(price, null, new SpanTagHandler("myfont")));
                }
            }
            // Validity period shows start and end dates in formatDate's MM.dd form; both times are
            // in seconds.
            String couponSubTitle = "<myfont size='38px' color='#ffffff'><strong>优惠券</strong></myfont>"
                    + "<myfont size='20px' color='#ccffffff'>"
                    + "&nbsp;有效期" + formatDate(product.getCouponStartTime()) + "-" + formatDate(product.getCouponEndTime()) + "</myfont>";
            couponTimeLimit.setText(Html.fromHtml(couponSubTitle, null, new SpanTagHandler("myfont")));
            // Shown as remaining over total, with both values taken as raw strings.
            couponNum.setText(product.getCouponRemainQuantity() + "/" + product.getCouponTotalQuantity() + "张");

        }
        if (product.getPlatform() == 0) {
            storePic.setImageResource(R.drawable.store_from_pdd);
        } else if (product.getPlatform() == 1) {
            if (product.getUserType() == 0) {
                storePic.setImageResource(R.drawable.store_from_tb);
            } else {
                storePic.setImageResource(R.drawable.store_from_tm);
            }
        }
        if (!TextUtils.isEmpty(product.getMallName())) {
            storeName.setText(product.getMallName());
        } else {
            storeName.setText("");
        }
        // Each store rating falls back to "高" when the product gives no text.
        if (!TextUtils.isEmpty(product.getDescTxt())) {
            descCoincidence.setText(product.getDescTxt());
        } else {
            descCoincidence.setText("高");
        }
        if (!TextUtils.isEmpty(product.getServTxt())) {
            serviceAttitude.setText(product.getServTxt());
        } else {
            serviceAttitude.setText("高");
        }
        if (!TextUtils.isEmpty(product.getLgstTxt())) {
            logisticService.setText(product.getLgstTxt());
        } else {
            logisticService.setText("高");
        }
        if (!TextUtils.isEmpty(recommendWord)) {
            recommendTextArea.setVisibility(View.VISIBLE);
            recommendText.setText(recommendWord);
        } else {
            recommendTextArea.setVisibility(View.GONE);
            recommendText.setText("");
        }
        // The expand button is wired here, so the detail pictures can only be revealed after a
        // product has been bound.
        spreadOut.setOnClickListener(this);
    }
    // 添加详情图片
    private void addSpreadPics() {
        // One good_pic view is inflated per non-empty URL and appended to spreadView. bottomDis is
        // made visible when indexOf of the URL equals the last index and hidden otherwise; nothing
        // is removed first, so each call adds to what is already there.
        if (picUrls.size() > 0) {
            for (String thePicUrl : picUrls) {
                if (!TextUtils.isEmpty(thePicUrl)) {
                    View goodView = View.inflate(this, R.layout.good_pic, null);
                    ImageLoadHelper.loadUrlFitWidth(this, thePicUrl, (ImageView) goodView.findViewById(R.id.goodPic));
                    spreadView.addView(goodView);
                    if (picUrls.indexOf(thePicUrl) == picUrls.size() - 1) {
                        goodView.findViewById(R.id.bottomDis).setVisibility(View.VISIBLE);
                    } else {
                        goodView.findViewById(R.id.bottomDis).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void onFavoriteChanged() {
        // Flips the selected state and sets the label from the new state. The CountHolder carrying
        // the product's platform is posted on the default EventBus for any subscriber.
        storeUp.findViewById(R.id.storeUpText).setSelected(!storeUp.findViewById(R.id.storeUpText).isSelected());
        if (storeUp.findViewById(R.id.storeUpText).isSelected()) {
            ((TextView)storeUp.findViewById(R.id.storeUpText)).setText("已收藏");
        } else {
            ((TextView)storeUp.findViewById(R.id.storeUpText)).setText("收藏");
        }
        EventBus.getDefault().post(new CountHolder(product.getPlatform()));
    }

    /*加载商品详情*/
    private void loadGoodDetail() {
        // Requires a product with a non-empty goodsId that parses as a long (parseLong runs here,
        // before the request) and an available network; otherwise no request is made.
        // statusLayoutManager.showSuccessLayout() is called just before the request.
        if (product != null && !TextUtils.isEmpty(product.getGoodsId()) && NetworkErrorHandler.isNetworkAvailable()) {
            statusLayoutManager.showSuccessLayout();
            RetrofitClient.createService(ApiService.class)
                    .getGoodDetail(Long.parseLong(product.getGoodsId()), product.getPlatform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GoodDetailBean>() {
                        @Override
                        public void accept(GoodDetailBean goodDetailBean) throws Exception {
                            // Only code 0 stores the response and binds it; any other response
                            // shows its error text if it has one, and failures go to an
                            // ErrorConsumer whose listener does nothing.
                            if (goodDetailBean != null && goodDetailBean.getCode() == 0) {
                                goodDetail = goodDetailBean;
                                bindDetail(goodDetailBean);
                            } else if (goodDetailBean != null && !TextUtils.isEmpty(goodDetailBean.getError())) {
                                ToastUtil.showToast(goodDetailBean.getError());
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    // 填充详情页面
    private void bindDetail(GoodDetailBean goodDetailBean) {
        // Order matters: merging updates product before it is written back into goodDetail,
        // setupBanner fills picUrls before addSpreadPics reads it, and bindProduct draws the
        // merged values.
        if (goodDetailBean.getData() != null) {
            GoodDetailBean.DataEntity data = goodDetailBean.getData();
            if (data.getGoodsVo() != null) {
                mergeProductInfo(data.getGoodsVo());
                goodDetail.getData().setGoodsVo(product);
                // The gallery is accepted only when it is a non-empty List; otherwise picUrls
                // keeps its previous content and the banner is not set up.
                if (product.getGoodsGalleryUrls() != null &&
                        product.getGoodsGalleryUrls() instanceof List) {
                    if (product.getGoodsGalleryUrls().size() > 0) {
                        setupBanner(product.getGoodsGalleryUrls());
                    }
                }
                if (product != null) {
                    bindProduct(product, data.getRecommendWord());
                    addSpreadPics();
                }
            }
            // The favorite state comes from the server's isCollect flag, and this is what onClick
            // later reads to choose between add and remove.
            storeUp.findViewById(R.id.storeUpText).setSelected(data.isCollect());
            ((TextView)storeUp.findViewById(R.id.storeUpText)).setText(data.isCollect()?"已收藏": "收藏");
        }
    }
    private void setupBanner(List<String> picUrls) {
        // The list is copied rather than kept, so the banner and addSpreadPics share this
        // activity's picUrls.
        this.picUrls.clear();
        this.picUrls.addAll(picUrls);
        if (this.picUrls.size() > 0) {
            mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            mBanner.setIndicatorGravity(BannerConfig.CENTER);
            mBanner.setImages(this.picUrls)
                    //设置图片加载器
                    .setImageLoader(new GoodDetailGlideImageLoader())
                    .start();
            // The bottom-bar listeners are attached only here, so goBack, storeUp, goSharePage and
            // goBuyItPage react only after a detail response with a non-empty gallery.
            mBanner.setDelayTime(5000);
            goBack.setOnClickListener(this);
            storeUp.setOnClickListener(this);
            goSharePage.setOnClickListener(this);
            goBuyItPage.setOnClickListener(this);
            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void showAdBanner(BannerBean adBanner) {
        // Kept for onClick; the image loads with a placeholder drawable, and the click listener is
        // attached only once a banner exists.
        this.adBanner = adBanner;
        ImageLoadHelper.loadUrl(this, adBanner.getUrl(), adPic, R.drawable.zwt_gooddetail_ad);
        adPic.setOnClickListener(this);
    }

    /**
     * Converts seconds to milliseconds before building the Date, then formats it as two-digit
     * month and day with the default time zone and locale.
     */
    public String formatDate(long seconds) {
        Date netDate = new Date(seconds * 1000);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM.dd");
        }
        return dateFormat.format(netDate);
    }

    // 加入收藏
    private void addFavorite() {
        // Same preconditions as loadGoodDetail. The FAVORITE_GOODS event is logged for every
        // response that reaches accept, whether or not the code is 0, while the UI toggles only on
        // code 0.
        if (product != null && !TextUtils.isEmpty(product.getGoodsId()) && NetworkErrorHandler.isNetworkAvailable()) {
            RetrofitClient.createService(ApiService.class)
                    .collectGoods(Long.parseLong(product.getGoodsId()), product.getPlatform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResp>() {
                        @Override
                        public void accept(BaseResp baseResp) throws Exception {
                            MyLoggerMo myLoggerMo = new MyLoggerMo();
                            fillLogParams(myLoggerMo);
                            DataStatistics.getInstance().collectParams(LogType.FAVORITE_GOODS, myLoggerMo);
                            if (baseResp != null && baseResp.getCode() == 0) {
                                onFavoriteChanged();
                            } else if (baseResp != null && !TextUtils.isEmpty(baseResp.getError())) {
                                ToastUtil.showToast(baseResp.getError());
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    /**
     * Mirror of addFavorite using cancelCollect and the DELETE_FAVORITE_GOODS event; on code 0 it
     * shares onFavoriteChanged, which simply inverts the current state.
     */
    private void removeFavorite() {
        if (product != null && !TextUtils.isEmpty(product.getGoodsId()) && NetworkErrorHandler.isNetworkAvailable()) {
            RetrofitClient.createService(ApiService.class)
                    .cancelCollect(Long.parseLong(product.getGoodsId()), product.getPlatform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResp>() {
                        @Override
                        public void accept(BaseResp baseResp) throws Exception {
                            MyLoggerMo myLoggerMo = new MyLoggerMo();
                            fillLogParams(myLoggerMo);
                            DataStatistics.getInstance().collectParams(LogType.DELETE_FAVORITE_GOODS, myLoggerMo);
                            if (baseResp != null && baseResp.getCode() == 0) {
                                onFavoriteChanged();
                            } else if (baseResp != null && !TextUtils.isEmpty(baseResp.getError())) {
                                ToastUtil.showToast(baseResp.getError());
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    // 加载广告
    private void loadBanners() {
        // Runs alongside the detail request. Only a code 0 response is passed on, and failures are
        // left to ErrorConsumer.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            statusLayoutManager.showSuccessLayout();
            RetrofitClient.createService(ApiService.class)
                    .getBanners(null, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                        @Override
                        public void accept(HttpResult<List<BannerBean>> resp) throws Exception {
                            if (resp != null && resp.getCode() == 0) {
                                onBannersLoaded(resp.getData());
                            }

                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    private void onBannersLoaded(List<BannerBean> banners) {
        // Only the first banner is shown; a null or empty list hides adPic.
        if (banners != null && banners.size() > 0) {
            adPic.setVisibility(View.VISIBLE);
            showAdBanner(banners.get(0));
        } else {
            adPic.setVisibility(View.GONE);
        }
    }

    private void mergeProductInfo(ProductBean productRemote) {
        // Local values win: each field is copied from the remote product only when the local one
        // is empty, zero or non-positive and the remote one is set. For example, a local
        // minGroupPrice of 0 with a remote one of 1999 becomes 1999, while a local 1500 stays
        // 1500.
        if (TextUtils.isEmpty(product.getLgstTxt()) && !TextUtils.isEmpty(productRemote.getLgstTxt())) {
            product.setLgstTxt(productRemote.getLgstTxt());
        }
        if (TextUtils.isEmpty(product.getServTxt()) && !TextUtils.isEmpty(productRemote.getServTxt())) {
            product.setServTxt(productRemote.getServTxt());
        }
        if (TextUtils.isEmpty(product.getGoodsName()) && !TextUtils.isEmpty(productRemote.getGoodsName())) {
            product.setGoodsName(productRemote.getGoodsName());
        }
        if (TextUtils.isEmpty(product.getCategoryId()) && !TextUtils.isEmpty(productRemote.getCategoryId())) {
            product.setCategoryId(productRemote.getCategoryId());
        }
        if (TextUtils.isEmpty(product.getCategoryName()) && !TextUtils.isEmpty(productRemote.getCategoryName())) {
            product.setCategoryName(productRemote.getCategoryName());
        }
        if (TextUtils.isEmpty(product.getCouponDiscount()) && !TextUtils.isEmpty(productRemote.getCouponDiscount())) {
            product.setCouponDiscount(productRemote.getCouponDiscount());
        }
        if (TextUtils.isEmpty(product.getCouponRemainQuantity()) && !TextUtils.isEmpty(productRemote.getCouponRemainQuantity())) {
            product.setCouponRemainQuantity(productRemote.getCouponRemainQuantity());
        }
        if (TextUtils.isEmpty(product.getCreateTime()) && !TextUtils.isEmpty(productRemote.getCreateTime())) {
            product.setCreateTime(productRemote.getCreateTime());
        }
        if (TextUtils.isEmpty(product.getCouponTotalQuantity()) && !TextUtils.isEmpty(productRemote.getCouponTotalQuantity())) {
            product.setCouponTotalQuantity(productRemote.getCouponTotalQuantity());
        }
        if (TextUtils.isEmpty(product.getDescTxt()) && !TextUtils.isEmpty(productRemote.getDescTxt())) {
            product.setDescTxt(productRemote.getDescTxt());
        }
        if (TextUtils.isEmpty(product.getGoodsId()) && !TextUtils.isEmpty(productRemote.getGoodsId())) {
            product.setGoodsId(productRemote.getGoodsId());
        }
        if (product.getCouponEndTime() == 0 && productRemote.getCouponEndTime() != 0) {
            product.setCouponEndTime(productRemote.getCouponEndTime());
        }
        if (product.getCouponMinOrderAmount() == 0 && productRemote.getCouponMinOrderAmount() != 0) {
            product.setCouponMinOrderAmount(productRemote.getCouponMinOrderAmount());
        }
        if (product.getCouponStartTime() == 0 && productRemote.getCouponStartTime() != 0) {
            product.setCouponStartTime(productRemote.getCouponStartTime());
        }
        // The gallery is the one field taken from the remote product whenever it is non-null, even
        // if the local product already had one.
        if (productRemote.getGoodsGalleryUrls() != null) {
            product.setGoodsGalleryUrls(productRemote.getGoodsGalleryUrls());
        }
        if (TextUtils.isEmpty(product.getGoodsImageUrl()) && !TextUtils.isEmpty(productRemote.getGoodsImageUrl())) {
            product.setGoodsImageUrl(productRemote.getGoodsImageUrl());
        }
        // hasCoupon can only change from false to true here, never back.
        if (!product.isHasCoupon() && productRemote.isHasCoupon()) {
            product.setHasCoupon(productRemote.isHasCoupon());
        }
        if (TextUtils.isEmpty(product.getMallName()) && !TextUtils.isEmpty(productRemote.getMallName())) {
            product.setMallName(productRemote.getMallName());
        }
        if (product.getMerchantType() <= 0 && productRemote.getMerchantType() > 0) {
            product.setMerchantType(productRemote.getMerchantType());
        }
        if (product.getMinGroupPrice() <= 0 && productRemote.getMinGroupPrice() > 0) {
            product.setMinGroupPrice(productRemote.getMinGroupPrice());
        }
        if (product.getMinNormalPrice() <= 0 && productRemote.getMinNormalPrice() > 0) {
            product.setMinNormalPrice(productRemote.getMinNormalPrice());
        }
        if (TextUtils.isEmpty(product.getPromotionRate()) && !TextUtils.isEmpty(productRemote.getPromotionRate())) {
            product.setPromotionRate(productRemote.getPromotionRate());
        }
        if (TextUtils.isEmpty(product.getSalesTip()) && !TextUtils.isEmpty(productRemote.getSalesTip())) {
            product.setSalesTip(productRemote.getSalesTip());
        }
        if (TextUtils.isEmpty(product.getThumbUrl()) && !TextUtils.isEmpty(productRemote.getThumbUrl())) {
            product.setThumbUrl(productRemote.getThumbUrl());
        }
    }

    private void openBuyPage(int buyType) {
        // 去购买
        if (product != null && checkLogin()) {
            // Platform 0 fetches a link through openPinduoduo and logs the order at once. Platform
            // 1 without both Rid and Sid shows the authorisation dialog. Any other product needs a
            // non-empty click URL.
            if (product.getPlatform() == 0) {
                openPinduoduo();
                collectOrderStats(buyType);
            } else if (product.getPlatform() == 1
                    && UserSession.loadUser().getUser().getTaobaoRid() == null
                    && UserSession.loadUser().getUser().getTaobaoSid() == null) {
                new TaoBaoAuth2Dialog(this, UserSession.loadUser()).show();
            } else if (!TextUtils.isEmpty(product.getClickUrl())) {
                String url = product.getClickUrl();
                // Launches, and logs, only when the Rid is set and non-zero. "&relationId=" is appended
                // assuming the URL already has a query, and a URL not starting with "http", such
                // as one starting with "//", gets "https:" prepended.
                if (UserSession.loadUser().getUser().getTaobaoRid() != null && UserSession.loadUser().getUser().getTaobaoRid() != 0) {
                    collectOrderStats(buyType);
                    url += "&relationId=" + UserSession.loadUser().getUser().getTaobaoRid();
                    TaobaoLauncher.launch(this, ((url.startsWith("http") || url.startsWith("https")) ? url : "https:" + url) , product.getUserType());
                }
            }
        }
    }

    private void collectOrderStats(int buyType) {
        MyLoggerMo myLoggerMo = new MyLoggerMo();
        fillLogParams(myLoggerMo);
        // Adds the entry point (0 coupon area, 1 buy button) to the common goods fields before
        // logging ORDER_GOODS.
        myLoggerMo.order_goods_type = buyType;
        DataStatistics.getInstance().collectParams(LogType.ORDER_GOODS, myLoggerMo);
    }

    private void fillLogParams(MyLoggerMo myLoggerMo) {
        myLoggerMo.platform = product.getPlatform();
        // goods_type is 0 or 1 by userType for platform 1, and -1 for every other platform;
        // product must be non-null, since it is dereferenced directly.
        if (myLoggerMo.platform == 1) {
            if (product.getUserType() == 0) {
                myLoggerMo.goods_type = 0;
            } else {
                myLoggerMo.goods_type = 1;
            }
        }  else {
            myLoggerMo.goods_type = -1;
        }
        myLoggerMo.goods_id = product.getGoodsId();
    }

    private void openPinduoduo() {
        if (product != null && !TextUtils.isEmpty(product.getGoodsId())) {
            RetrofitClient.createService(ApiService.class)
                    .getPddUrl(Long.parseLong(product.getGoodsId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResp<String>>() {
                        @Override
                        public void accept(BaseResp<String> resp) throws Exception {
                            // A non-empty link is opened with ACTION_VIEW only if the package
                            // checked below is installed; if it is missing, or startActivity
                            // throws, the same toast is shown and nothing opens.
                            String url = resp.getData();
                            if (!TextUtils.isEmpty(url)) {
                                if (!isAppInstalled(GoodDetailActivity.this, "com.xunmeng.pinduoduo")) {
                                    ToastUtil.showToast("您还安装拼多多哦!");
                                } else {
                                    try {
                                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(it);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showToast("您还安装拼多多哦!");
                                    }
                                }
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    public boolean isAppInstalled(@NonNull Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that and any RuntimeException make the result false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        return installed;
    }
}
