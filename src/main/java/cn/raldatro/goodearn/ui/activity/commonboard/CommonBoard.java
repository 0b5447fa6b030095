/*
 * Shows one channel's board: a banner strip, an optional sort selector row and a two-column
 * product grid, all held in the single items list that HomeAdapter renders. Loading is chained:
 * loadBanners fetches banners for the ChannelBean taken from the intent and, whether that succeeds
 * or fails, then calls loadProducts with the same refresh flag. Sort events arriving through
 * EventBus reset pageIndex to 1 and reload only products with new sortParams, while the first
 * refresh-layout callback clears everything and restarts from banners. pageIndex and sortParams
 * are shared by every request, so each load uses whatever values the last event or scroll left.
 */
package cn.raldatro.goodearn.ui.activity.commonboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.holder.ScoreAndFlag;
import cn.raldatro.goodearn.model.commonboard.ChannelProdListBean;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SelectorBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;
import cn.raldatro.goodearn.widget.CustomToolbar;
import cn.raldatro.goodearn.widget.SelectorAreaDecoration;

import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用专场页面
 */
public class CommonBoard extends GenericActivity {

    /**
     * These four views are assigned by ButterKnife.bind in onCreate through
     * CommonBoard_ViewBinding, so they are null before that call.
     */
    @BindView(R.id.customToolbar)
    CustomToolbar customToolbar;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.selectContainer)
    LinearLayout selectContainer;

    private HomeAdapter adapter;
    /**
     * Single backing list for the adapter and the span lookup; it mixes the banner entry (view
     * type 11), the selector entry (12) and products (8), in that order after a full refresh.
     */
    private List<HomeBaseBean> items = new ArrayList<HomeBaseBean>();

    /**
     * One-element array passed as the sort argument of every product request; the empty string is
     * the default sort, and onCommonBoardEvent overwrites element 0 with values such as "sale" or
     * "price,asc".
     */
    private String[] sortParams = {""};

    private ChannelBean channel;
    private BannerVo bannerVo;

    /**
     * Page requested by the next product load; the second refresh-layout callback increments it,
     * while refreshData and every sort event reset it to 1.
     */
    private int pageIndex = 1;

    /**
     * Stays false unless the intent carries hasSelectOption; when true, a selector entry is
     * inserted on refreshing loads.
     */
    private boolean hasSelectOption;

    /**
     * Created once and reused, so the contains check in addProducts keeps at most one selector in
     * items.
     */
    SelectorBean selector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_board);
        ButterKnife.bind(this);

        // Order matters: setupLayout reads the channel that the loaders need, and initRecyclerView
        // creates the adapter that addBanners and addProducts notify, both before loadBanners
        // starts.
        setupLayout();
        initRefresh();
        initRecyclerView();
        initStatusLayout(mRefreshLayout, refreshCallback);
        loadBanners(true);
    }

    private void setupLayout() {

        // Registration is undone in onDestroy; without it onCommonBoardEvent never receives sort
        // events.
        EventBus.getDefault().register(this);

        if (getIntent().hasExtra("channelBean")) {
            channel = (ChannelBean) getIntent().getSerializableExtra("channelBean");
        }

        if (getIntent().hasExtra("hasSelectOption")) {
            hasSelectOption = getIntent().getBooleanExtra("hasSelectOption", true);
        }

        // A missing channel or an empty name leaves the toolbar title blank rather than failing.
        if (channel != null && !TextUtils.isEmpty(channel.getName())) {
            customToolbar.setTitle(channel.getName(), Color.WHITE);
        } else {
            customToolbar.setTitle("", Color.WHITE);
        }

        customToolbar.setLeftImg(R.drawable.ic_back_white);
        customToolbar.setOnLeftTextClickListener(new CustomToolbar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                goBack();
            }
        });

        customToolbar.setToolbarBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void loadBanners(boolean refresh) {
        if (channel == null) {
            return;
        }

        if (!NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(refresh, mRefreshLayout, false);
            return;
        }

        // Content is shown before the request, so a previously shown status view is hidden during
        // loading.
        statusLayoutManager.showSuccessLayout();

        // Requests banners for the channel id with a second argument of 2, runs the call on an
        // RxJava background scheduler and delivers the result on the Android main thread, where
        // items may be changed.
        RetrofitClient.createService(ApiService.class).getBanners(channel.getId(), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                    @Override
                    public void accept(HttpResult<List<BannerBean>> result) throws Exception {
                        handleBanners(result);
                    }

                    public void handleBanners(HttpResult<List<BannerBean>> result) throws Exception {
                        // Banners are added only for code 0 with data; any other code, like a
                        // request error, still falls through to loadProducts so the grid loads
                        // without a banner.
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                addBanners(result.getData());
                            }
                        }

                        loadProducts(refresh);

                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        loadProducts(refresh);
                    }
                }));
    }


    /**
     * Tags each banner with pageFromType 2, wraps the list in one reused BannerVo of view type 11
     * and appends it; a null or empty list adds nothing.
     */
    private void addBanners(List<BannerBean> banners) {
        if (banners != null && banners.size() > 0) {
            for (BannerBean banner : banners) {
                banner.pageFromType = 2;
            }

            if (bannerVo == null) {
                bannerVo = new BannerVo();
            }

            bannerVo.setViewType(11);
            bannerVo.setBanners(banners);

            items.add(bannerVo);
            adapter.notifyDataSetChanged();
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

        }
    }

    private void initRefresh() {
        // The first callback rebuilds the whole list from banners; the second fetches the next
        // page and appends it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so loadProducts reads the new value.
                pageIndex = pageIndex + 1;
                loadProducts(false);
            }
        });
    }

    private void initRecyclerView() {
        // Six spans per row: the span lookup gives products 3 spans, so two products share a row,
        // and every other entry 6, filling a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        setSpanSizeLookup(layoutManager);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());
        mRecyclerView.addItemDecoration(new SelectorAreaDecoration(new SelectorAreaDecoration.SelectorAreaCallback() {

            @Override
            public void setSelectorAreaVisible(LinearLayout selectorLayout, boolean visible) {
                if (selectorLayout != null) {

                    /**
                     * 滚动时悬浮顶部筛选
                     */
                    selectContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

                    // When visible, the first child of the in-list selector layout is moved into
                    // the floating container; a view can have only one parent, so it is removed
                    // before being added.
                    if (visible) {
                        View select = selectorLayout.getChildAt(0);
                        if (select != null) {
                            selectorLayout.removeView(select);
                            selectContainer.addView(select);
                        }
                    } else {
                        // When hidden, the floating selector is moved back into the in-list
                        // layout, so only one copy of it exists at a time.
                        if (selectContainer.getChildCount() > 0) {
                            savedSelectorLayout = (LinearLayout) (selectContainer.getChildAt(0));
                            selectContainer.removeView(savedSelectorLayout);
                            selectorLayout.addView(savedSelectorLayout);
                        }
                    }

                }
            }
        }));
    }

    private HomeAdapter createAdapter() {
        adapter = new HomeAdapter(items, this);
        return adapter;
    }

    /**
     * Fetches one page of channel products for the current pageIndex and sortParams and hands it
     * to addProducts on the main thread. Without a network nothing is fetched: loading ends and
     * the page a load-more advanced to goes back.
     */
    private void loadProducts(final boolean refresh) {
        if (channel == null) {
            return;
        }

        if (!NetworkErrorHandler.isNetworkAvailable()) {
            if (!refresh) {
                pageIndex = pageIndex - 1;
            }
            finishLoading(refresh, mRefreshLayout, false);
            return;
        }

        statusLayoutManager.showSuccessLayout();

        RetrofitClient.createService(ApiService.class).getChannelProducts(channel.getId(), pageIndex, sortParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<ChannelProdListBean>>() {
                    @Override
                    public void accept(HttpResult<ChannelProdListBean> result) throws Exception {
                        handleProducts(result);
                    }

                    public void handleProducts(HttpResult<ChannelProdListBean> result) throws Exception {
                        // A null result or a code other than 0 leaves items untouched and ends
                        // loading as the error path does.
                        if (result != null && result.getCode() == 0) {
                            // The last argument to finishLoading is false when this page returned
                            // at least one record and true when it returned none; the error path
                            // also passes true.
                            if (result.getData() != null && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                                finishLoading(refresh, mRefreshLayout, false);
                            } else {
                                finishLoading(refresh, mRefreshLayout, true);
                            }

                            addProducts(result.getData(), refresh);
                        } else {
                            finishLoading(refresh, mRefreshLayout, true);
                        }

                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        finishLoading(refresh, mRefreshLayout, true);
                    }
                }));
    }

    /**
     * Merges one page into items; refresh true means this page replaces the current products
     * instead of being appended after them.
     */
    private void addProducts(ChannelProdListBean data, boolean refresh) {
        if (data == null) {
            // With no data, the empty state appears only when nothing else, such as a banner, is
            // already in the list.
            if(items.size()<=0){
                statusLayoutManager.showEmptyLayout();
            }
            return;
        } else {

            if (refresh && hasSelectOption) {
                if (selector == null) {
                    selector = new SelectorBean();
                    selector.setViewType(12);
                }

                if (!items.contains(selector)) {
                    items.add(selector);
                }
            }


            // On a refresh, old products (view type 8) are removed while banner and selector
            // entries stay, so a sort change replaces the grid without reloading banners.
            if (refresh) {
                if (items != null && items.size() > 0) {
                    Iterator<HomeBaseBean> iterator = items.iterator();

                    while (iterator.hasNext()) {
                        int viewType = iterator.next().getViewType();
                        if (viewType == 8) {
                            iterator.remove();
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

            List<ProductBean> products = data.getRecords();

            if (products != null && products.size() > 0) {
                for (ProductBean product : products) {
                    // Each product inherits the channel's platform, as trackScreen also uses.
                    product.setPlatform(channel.getPlatform());

                    // Only the first two products of a refreshing page, which form the top row,
                    // get a top margin; pages appended later never do.
                    if (products.indexOf(product) == 0 || products.indexOf(product) == 1) {
                        if (refresh) {
                            product.setNeedSetTopMargin(true);
                        }
                    }

                    // Even positions take the left column and odd the right: index 0 gets left
                    // from 10 and right from 5, index 1 gets left from 5 and right from 10, so the
                    // side facing the other column always gets the value from 5.
                    if (products.indexOf(product) % 2 == 0) {
                        product.setLeftMagin(ConvertUtils.dp2px(this, 10.0F));
                        product.setRightMargin(ConvertUtils.dp2px(this, 5.0F));
                    } else {
                        product.setLeftMagin(ConvertUtils.dp2px(this, 5.0F));
                        product.setRightMargin(ConvertUtils.dp2px(this, 10.0F));
                    }

                    product.setViewType(8);

                    // Origin fields: pageFromType 1 with the channel id, the same pair trackScreen
                    // reports.
                    product.pageFromId = channel.getId();
                    product.pageFromType = 1;

                    items.add(product);
                }
            }

            // Both branches notify the adapter; the empty state is added only when no entry at all
            // remains.
            if(items.size()<=0){
                statusLayoutManager.showEmptyLayout();
                adapter.notifyDataSetChanged();
            }else{
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events reaching a finishing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Score 1, 2 and 3 select default, sale and price sorting; for price, flag true gives
     * "price,asc" with screen type 1 and false gives "price,desc" with type 2. Each choice
     * restarts at page 1 and reloads with refresh true; other scores are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonBoardEvent(ScoreAndFlag message) {
        if (message.getScore() == 1) {
            //综合
            trackScreen(0);
            sortParams[0] = "";
            pageIndex = 1;
            loadProducts(true);

        } else if (message.getScore() == 2) {
            //销量
            trackScreen(3);
            sortParams[0] = "sale";
            pageIndex = 1;
            loadProducts(true);

        } else if (message.getScore() == 3) {
            //价格
            if (message.getFlag()) {
                trackScreen(1);
            } else {
                trackScreen(2);
            }

            sortParams[0] = "price," + (message.getFlag() ? "asc" : "desc");
            pageIndex = 1;
            loadProducts(true);
        }

    }


    /**
     * Empty-state clicks rerun the full reload, but only once the refresh layout has been bound.
     */
    GenericActivity.StatusClickListener refreshCallback = new GenericActivity.StatusClickListener() {
        @Override
        public void onEmptyClick() {
            if (mRefreshLayout != null) {
                refreshData();
            }
        }

        @Override
        public void onRetryClick() {

        }
    };

    /**
     * Clears banner, selector and products alike; the list is then rebuilt banners first, and the
     * reused selector is re-added by addProducts.
     */
    private void refreshData() {
        items.clear();
        adapter.notifyDataSetChanged();

        pageIndex = 1;
        loadBanners(true);
    }

    /**
     * Records a goods-list screen event with the chosen screen type (0 default, 3 sales, 1 and 2
     * the price directions), tagged with the channel's platform, id and page_from_type 1.
     */
    private void trackScreen(int screenType) {
        MyLoggerMo mo = new MyLoggerMo();
        mo.platform = channel.getPlatform();
        mo.screen_type = screenType;
        mo.page_from_type = 1;
        mo.page_from_id = channel.getId();

        DataStatistics.getInstance().collectParams(LogType.SCREEN_GOODSLIST, mo);
    }

    private void setSpanSizeLookup(GridLayoutManager gridLayoutManager) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An empty list gives the full 6 spans; otherwise the position indexes items
                    // directly, so items must match what the adapter shows.
                    if (items != null && items.size() > 0) {
                        if(items.get(position).getViewType() == 8){
                            return 3;
                        } else {
                            return 6;
                        }

                    } else {
                        return 6;
                    }
                }
            });
        }
    }

    /**
     * Holds the last selector view moved from the floating container back into the list; it is
     * only written, in the decoration callback.
     */
    private LinearLayout savedSelectorLayout;
}
