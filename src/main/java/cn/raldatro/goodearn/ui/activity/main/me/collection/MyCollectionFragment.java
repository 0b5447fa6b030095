/*
 * Lists one platform type's collected goods, fetched from getCollectedGoods ten per page into
 * productList and drawn by a CommonAdapter wrapped in an EmptyWrapper. Pull-to-refresh sets
 * pageIndex to 1 and load more raises it, then loadData asks for that page and its callbacks merge
 * the records, switch load more on or off, and build or notify the adapter. The delete button
 * calls cancelCollect and, on success, removes the row locally, refreshing once the list is empty.
 * Between onCreate and onDestroy it also refreshes on any EventBus CountHolder whose count equals
 * its type.
 */
package cn.raldatro.goodearn.ui.activity.main.me.collection;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.CountHolder;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SecCategoryProdList;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.CenteredImageSpan;

import com.blankj.utilcode.util.ConvertUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏列表
 */
public class MyCollectionFragment extends GenericFragment {

    @BindView(R.id.xrv)
    XRecyclerView mList;

    /**
     * Kept across view recreation so the list setup and first refresh run only once; later
     * onCreateView calls return the same view.
     */
    private View rootView;

    /**
     * Created once in onCreate and only changed in place, since the adapter holds this same list
     * and is notified rather than rebuilt.
     */
    private List<ProductBean> productList;
    /**
     * 1-based page to ask for next; the listener sets it before loadData, and the callbacks read
     * it again to tell page 1 from load more.
     */
    private int pageIndex = 1;
    /**
     * Platform filter sent with both requests and matched against CountHolder events; it stays 0
     * if no arguments were given.
     */
    private int type;

    /**
     * The type goes into the arguments under "type" so onCreate can read it back, including when
     * the system recreates the fragment.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new MyCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get back arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        productList = new ArrayList<>();

        EventBus.getDefault().register(this);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_list, container, false);

            ButterKnife.bind(this, rootView);

            mList.setLayoutManager(new LinearLayoutManager(getContext()));
            mList.setRefreshProgressStyle(0);
            mList.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
            mList.setLoadingMoreProgressStyle(7);
            // Load more stays off until a response reports that more pages exist.
            mList.setLoadingMoreEnabled(false);
            mList.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // A refresh always starts again from page 1, which makes loadData replace
                    // productList.
                    pageIndex = 1;
                    loadData();
                }

                @Override
                public void onLoadMore() {
                    // The page is raised before the request; every failure path in loadData lowers
                    // it again.
                    pageIndex++;
                    loadData();
                }
            });
            // The first load goes through the refresh listener, so it runs with pageIndex 1.
            mList.refresh();// 请求网络
        }

        return rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollect(CountHolder holder) {
        // Only the tab whose type equals the event's count reloads; a null event is ignored.
        if (holder != null && holder.getCount() == type) {
            mList.refresh();
        }
    }

    private void loadData() {
        // With no network, no request is made; the indicators are stopped and a load-more page is
        // taken back, so the next one asks for it again.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            ApiService api = RetrofitClient.createService(ApiService.class);
            // Asks for pageIndex with 10 records per page; the request runs on an io thread and
            // the result is handled on the main thread, where the list views can be touched.
            api.getCollectedGoods(pageIndex, 10, null, type).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResult((HttpResult<SecCategoryProdList>) o);
                        }

                        public void handleResult(HttpResult<SecCategoryProdList> result)
                                throws Exception {
                            // One handler serves both refresh and load more, so both indicators
                            // are stopped whichever one started the request.
                            mList.refreshComplete();
                            mList.loadMoreComplete();
                            // Only code 0 counts as success.
                            if (result.getCode() == 0) {
                                if (result.getData() != null
                                        && result.getData().getRecords() != null
                                        && result.getData().getRecords().size() > 0) {
                                    // A failed response leaves productList as it was; page 1
                                    // replaces it, and an empty page 1 empties it.
                                    if (pageIndex == 1) {
                                        productList.clear();
                                    }
                                    productList.addAll(result.getData().getRecords());
                                    // More pages exist while current is below pages: current 2 of
                                    // pages 3 enables load more, current 3 of 3 turns it off.
                                    if (result.getData().getCurrent() < result.getData().getPages()) {
                                        mList.setLoadingMoreEnabled(true);
                                    } else {
                                        mList.setLoadingMoreEnabled(false);
                                    }
                                } else if (pageIndex == 1) {
                                    // Load more is turned off here too; an empty page after the
                                    // first leaves the list, pageIndex and the load-more switch as
                                    // they were.
                                    productList.clear();
                                    mList.setLoadingMoreEnabled(false);
                                }
                            } else if (pageIndex > 1) {
                                // A failed load more takes its page back.
                                pageIndex--;
                            }
                            // A non-zero code still reaches here, so the first response of any
                            // code builds the adapter and its empty view; later responses only
                            // notify it, since it reads productList itself.
                            if (mList.getAdapter() == null) {
                                setupAdapter();
                            } else {
                                mList.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                            // Network errors stop both indicators and take back a load-more page,
                            // but leave productList and the adapter untouched, so no adapter is
                            // built if the first request ends here.
                            mList.refreshComplete();
                            mList.loadMoreComplete();
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }));
        } else {
            mList.refreshComplete();
            mList.loadMoreComplete();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    /**
     * The adapter binds straight to productList, so loadData's in-place changes show after a
     * notify; the EmptyWrapper shows layout_empty while that list is empty.
     */
    private void setupAdapter() {
        CommonAdapter<ProductBean> adapter = new CommonAdapter<ProductBean>(getContext(),
                R.layout.item_my_collection, productList) {
            @Override
            protected void convert(ViewHolder holder, ProductBean bean, int position) {
                if (TextHelper.isNotBlank(bean.getGoodsImageUrl())) {
                    ImageLoadHelper.loadRoundedUrl(getContext(), bean.getGoodsImageUrl(), 8, holder.getView(R.id.prodPic));
                }

                if (TextHelper.isNotBlank(bean.getGoodsName())) {
                    // The two leading spaces give the icon span a character to cover at index 0
                    // and leave a gap before the name, e.g. "Shoe" becomes "  Shoe" with the icon
                    // over the first space.
                    String desc = "  " + bean.getGoodsName();
                    SpannableString spannableString =
                            new SpannableString(desc);
                    Drawable drawable = null;
                    // Platform 0 gets the ic_pdd icon and 1 gets ic_taobao; any other value shows
                    // no icon.
                    if (bean.getPlatform() == 0) {
                        drawable = getContext().getResources()
                                .getDrawable(R.drawable.ic_pdd);
                    } else if (bean.getPlatform() == 1){
                        drawable = getContext().getResources()
                                .getDrawable(R.drawable.ic_taobao);
                    }

                    if (drawable != null) {
                        // An image span draws its drawable within these bounds, so the icon is
                        // sized here to 14dp, converted to pixels for the current screen.
                        drawable.setBounds(0, 0, ConvertUtils.dp2px(getContext(), 14), ConvertUtils.dp2px(getContext(), 14));
                        // 0-1会[起始，终止)
                        spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                    }

                    TextView tvDesc = holder.getView(R.id.prodDesc);
                    tvDesc.setLineSpacing(8, 1);// 设置行间距
                    tvDesc.setText(spannableString);
                    tvDesc.setTextColor(getContext().getResources().getColor(R.color.color_313131));
                    tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                TextView tvPrice = holder.getView(R.id.prodPrice);
                TextView cashBack = holder.getView(R.id.cashBack);
                // A zero or negative price blanks the price and shows a fixed rebate, since "返" +
                // 0 + ".00" makes the text 返0.00.
                if (bean.getMinGroupPrice() > 0) {// 商品价格可能为0
                    String finalPrice = HomePriceUtils.formatFinalPrice(String.valueOf(bean.getMinGroupPrice()), bean.getCouponDiscount());
                    // Html.fromHtml passes the unknown myfont tags to the SpanTagHandler built for
                    // that tag name, so the ¥ sign and the amount each carry their own size
                    // attribute.
                    tvPrice.setText(Html.fromHtml("<myfont size='23px'>¥</myfont><myfont size='38px'>" + finalPrice + "</myfont>",
                            null, new SpanTagHandler("myfont")));

                    // The rebate is worked out from finalPrice, the same value shown as the price,
                    // not from minGroupPrice directly.
                    cashBack.setText("返" + HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(), MyApplication.getCommissionRate(), bean.getPromotionRate(), finalPrice));
                } else {
                    tvPrice.setText("");
                    cashBack.setText("返" + 0 + ".00");
                }

                TextView originPrice = holder.getView(R.id.oldPrice);
                if (bean.getMinGroupPrice() > 0) {// 商品价格可能为0
                    originPrice.setText("原价" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(bean.getMinGroupPrice())), 100, 2)));
                } else {
                    originPrice.setText("");
                }


                // couponDiscount is parsed as a whole number and divided by 100 with integer
                // division: "350" shows 3元券 and "99" shows 0元券; an empty value shows nothing, and
                // a non-numeric one makes parseLong throw.
                holder.setText(R.id.storeName, bean.getMallName())
                        .setText(R.id.couponPrice, TextUtils.isEmpty(bean.getCouponDiscount()) ? "" : Long.parseLong(bean.getCouponDiscount()) / 100 + "元券")
                        .setText(R.id.hasBuyPersonNum, bean.getSalesTip() + "人已购")
                        .setOnClickListener(R.id.item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 处理跳转

                        // The bean is tagged with where the detail screen is opened from before it
                        // is passed on.
                        bean.pageFromType = 6;
                        bean.pageFromId = 0;
                        Navigator.openProductDetail(getContext(), bean);
                    }
                }).setOnClickListener(R.id.delete, new View.OnClickListener() {
                    @Override public void onClick(View v) {// 取消收藏
                        // The position is read at click time, so rows removed since binding are
                        // counted; removeProduct takes it as one past the productList index.
                        removeProduct(bean, holder.getAdapterPosition());
                    }
                });
            }
        };

        //包装加Empty的Adapter
        EmptyWrapper<ProductBean> emptyAdapter = new EmptyWrapper<>(adapter);
        emptyAdapter.setEmptyView(R.layout.layout_empty);
        mList.setAdapter(emptyAdapter);
    }

    /**
     * Without a network nothing is sent and nothing changes.
     */
    private void removeProduct(ProductBean bean, final int pos) {
        if (NetworkErrorHandler.isNetworkAvailable()) {
            ApiService api = RetrofitClient.createService(ApiService.class);
            // Sends the goods id as a number along with this tab's type; a goodsId that is not a
            // whole number makes parseLong throw before any request.
            api.cancelCollect(Long.parseLong(bean.getGoodsId()), type).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleRemoveResult((BaseResp) o);
                        }

                        public void handleRemoveResult(BaseResp result) throws Exception {
                            // A non-zero code, like an error, leaves the list as it is.
                            if (result.getCode() == 0) {
                                ToastUtil.showCustomToast(getContext(), R.layout.toast_right, "删除成功");
                                // 刷新列表
                                productList.remove(pos - 1);
                                mList.getAdapter().notifyItemRemoved(pos);
                                if (productList.size() == 0) {
                                    // Once the last item goes, a refresh reloads page 1 from the
                                    // server, which either brings records back or leaves the empty
                                    // view showing.
                                    mList.refresh();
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


}
