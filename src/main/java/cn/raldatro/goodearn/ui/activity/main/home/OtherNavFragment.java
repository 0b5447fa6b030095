/*
 * Shows one home-page category tab: sub-categories, banners, a sort selector and paged products,
 * all held in the items list that HomeAdapter draws. A full load runs reload, which clears items
 * and chains three requests, loadCategory, loadBanners and loadProducts. Each step passes what it
 * got, or null on failure, to the next, so the rows are appended together in that order once
 * products arrive. Pull-to-refresh repeats that chain, load-more fetches the next page, and
 * RankAndFlag events from EventBus re-sort by requesting products only. Scrolling posts a
 * FloatAndFlag event whose weight fades over the first 50dp.
 */
package cn.raldatro.goodearn.ui.activity.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.FloatAndFlag;
import cn.raldatro.goodearn.holder.RankAndFlag;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.model.home.CategoryBean;
import cn.raldatro.goodearn.model.home.CategoryVo;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SecCategoryProdList;
import cn.raldatro.goodearn.model.home.SecondCategoryBean;
import cn.raldatro.goodearn.model.home.SelectorBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;
import cn.raldatro.goodearn.widget.BaseLazyFragment;
import cn.raldatro.goodearn.widget.SelectorAreaDecoration;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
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

public class OtherNavFragment extends BaseLazyFragment implements View.OnClickListener {
    private View rootView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.selectContainer)
    LinearLayout selectContainer;
    private LinearLayout selectedLayout;
    private HomeAdapter adapter;
    /**
     * The one list behind HomeAdapter and the span lookup. Row kinds are told apart by view type:
     * 5 for sub-categories, 11 for banners, 10 for the selector and 8 for products.
     */
    private List<HomeBaseBean> items = new ArrayList<>();
    private CategoryBean category;
    /**
     * banner, secondCategory and selector are each created once and reused, so a new load refills
     * the same object instead of creating another.
     */
    private SecondCategoryBean secondCategory;
    private BannerVo banner;
    FloatAndFlag scrollEvent;
    SelectorBean selector;
    /**
     * Page number for getCategoryGoods. Every full reload and re-sort resets it to 1, and each
     * load-more raises it by one.
     */
    int page = 1;
    /**
     * Single-element sort argument: "" for default order, "sale", or "price,asc" / "price,desc".
     */
    private String[] sort = new String[]{""};
    /**
     * True until loadData has run once. It keeps setup and the first load from repeating, and
     * tells onViewCreated whether to register with EventBus again.
     */
    private boolean needLoad = true;

    /**
     * The category is kept in a field, not in arguments. Every request and log reads it, and
     * loadCategory and loadProducts stop when it is null.
     */
    public static OtherNavFragment newInstance(CategoryBean category) {
        OtherNavFragment fragment = new OtherNavFragment();
        fragment.category = category;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so the bound views and the
        // adapter carry over when the view is destroyed and created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_othernav, container, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // Setup must run before reload, because reload notifies the adapter made in
        // initRecyclerView and the requests use the status layout set up here.
        if (needLoad) {
            initRefreshLayout();
            initRecyclerView();
            initStatusLayout(mRefreshLayout, reloadListener);
            reload();
            needLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Registers this fragment for RankAndFlag events; onDestroyView unregisters it and
     * onViewCreated registers it again for a recreated view.
     */
    private void initRefreshLayout() {
        EventBus.getDefault().register(this);
        mRefreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh runs the full chain from page 1. Load-more keeps the current sort and
        // appends the next page without category or banner rows.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                page++;
                loadProducts(false, null, null);
            }
        });
    }

    private void initRecyclerView() {
        // threshold is 50dp in pixels: the distance over which the scroll event's weight fades
        // from 1 to 0.
        final int threshold = ConvertUtils.dp2px(getActivity(), 50.0F);
        // Six spans, so product rows of span 3 sit two per line while every other row fills the
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        setSpanSizeLookup(layoutManager);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());

        SelectorAreaDecoration selectorAreaDecoration = new SelectorAreaDecoration(new SelectorAreaDecoration.SelectorAreaCallback() {

            @Override
            public void setSelectorAreaVisible(LinearLayout visibleLayout, boolean selected) {
                if (visibleLayout != null) {
                    selectContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
                    if (selected) {
                        View layoutSelectViewItem = visibleLayout.getChildAt(0);
                        if (layoutSelectViewItem != null) {
                            visibleLayout.removeView(layoutSelectViewItem);
                            selectContainer.addView(layoutSelectViewItem);
                        }
                    } else {
                        if (selectContainer.getChildCount() > 0) {
                            selectedLayout = (LinearLayout) selectContainer.getChildAt(0);
                            selectContainer.removeView(selectedLayout);
                            visibleLayout.addView(selectedLayout);
                        }
                    }
                }
            }
        });
        mRecyclerView.addItemDecoration(selectorAreaDecoration);
        //添加滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image requests are paused while the list moves and resumed once it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (Glide.with(getActivity()).isPaused()) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollEvent == null)
                    scrollEvent = new FloatAndFlag();

                // Example: with a threshold of 150px and a distance of 60px, the weight is 1 -
                // 60/150 = 0.6 and the flag is true. From 150px on, the flag is false and the
                // weight keeps its last value.
                if (getScrollDistance() < threshold) {
                    float weight = (1.0f - (float) getScrollDistance() / threshold);
                    scrollEvent.setFlag(true);
                    scrollEvent.setWeight(weight);
                } else {
                    scrollEvent.setFlag(false);
                }
                // The same FloatAndFlag object is posted on every scroll callback.
                EventBus.getDefault().post(scrollEvent);
            }
        });
    }

    /**
     * Estimates the scrolled distance from the first visible row: every position before it is
     * counted at that row's height, plus the part of the row above the top. Example: position 2,
     * height 300 and top -50 give 2*300 + 50 = 650. Returns 0 when that row has no view.
     */
    public int getScrollDistance() {
        int firstItem;
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        firstItem = layoutManager.findFirstVisibleItemPosition();
        View item = layoutManager.findViewByPosition(firstItem);
        if (item == null) {
            return 0;
        }
        return firstItem * item.getHeight() - item.getTop();
    }

    private HomeAdapter createAdapter() {
        adapter = new HomeAdapter(items, getActivity());
        return adapter;
    }

    private void loadCategory(boolean refresh) {
        // Without a category or network the load ends at once, with the last finishLoading
        // argument true, the value used whenever no products came back.
        if (category == null || !NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(refresh, mRefreshLayout, true);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        RetrofitClient.createService(ApiService.class)
                .getCategoryList(category.getPlatform(), category.getPlatformId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<CategoryVo>>() {
                    @Override
                    public void accept(HttpResult<CategoryVo> response) throws Exception {
                        // A non-zero code or a request error still moves on to banners with null
                        // categories, so one failed step never stops the chain.
                        CategoryVo categoryVo = null;
                        if (response != null && response.getCode() == 0)
                            categoryVo = response.getData();
                        loadBanners(refresh, categoryVo);
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        loadBanners(refresh, null);
                    }
                }));
    }

    /**
     * Reached only from loadCategory, after its null check on category.
     */
    private void loadBanners(boolean refresh, CategoryVo categoryVo) {
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(refresh, mRefreshLayout, true);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        RetrofitClient.createService(ApiService.class)
                .getBanners(category.getId(), 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                    @Override
                    public void accept(HttpResult<List<BannerBean>> response) throws Exception {
                        List<BannerBean> banners = null;
                        if (response != null && response.getCode() == 0)
                            banners = response.getData();
                        loadProducts(refresh, banners, categoryVo);
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        loadProducts(refresh, null, categoryVo);
                    }
                }));
    }

    /**
     * Banners are tagged with pageFromType 2 before being shown. A null or empty list adds no row.
     */
    private void addBanners(List<BannerBean> banners) {
        if (banners != null && banners.size() > 0) {
            for (BannerBean bannerBean : banners) {
                bannerBean.pageFromType = 2;
            }
            if (banner == null) {
                banner = new BannerVo();
            }
            banner.setViewType(11);
            banner.setBanners(banners);
            items.add(banner);
        }
    }

    private void addCategories(CategoryVo categoryVo) {
        if (categoryVo != null && categoryVo.getCategories() != null && categoryVo.getCategories().size() > 0) {
            if (secondCategory == null) {
                secondCategory = new SecondCategoryBean();
            }
            secondCategory.setViewType(5);
            secondCategory.setCategories(categoryVo.getCategories());
            items.add(secondCategory);
        }
    }

    /**
     * A full load calls this with refresh true and the earlier results; a re-sort with refresh
     * true and nulls; load-more with refresh false and nulls. Nulls add no category or banner
     * rows.
     */
    private void loadProducts(boolean refresh, List<BannerBean> banners, CategoryVo categoryVo) {
        if (category == null || !NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(refresh, mRefreshLayout, true);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        RetrofitClient.createService(ApiService.class)
                .getCategoryGoods(page, category.getPlatform(), category.getPlatformId(), sort, category.getPlatformIds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<SecCategoryProdList>>() {
                    @Override
                    public void accept(HttpResult<SecCategoryProdList> response) throws Exception {
                        // Non-zero codes end loading as a request failure does.
                        if (response != null && response.getCode() == 0) {
                            // An empty page still adds whatever rows it has; the finishLoading
                            // flag differs only by whether records came back.
                            if (response.getData() == null
                                    || response.getData().getRecords() == null
                                    || response.getData().getRecords().size() <= 0) {
                                finishLoading(refresh, mRefreshLayout, true);
                            } else {
                                finishLoading(refresh, mRefreshLayout, false);
                            }
                            // The append order fixes the list: categories, then banners, then the
                            // selector and the products inside addProducts.
                            addCategories(categoryVo);
                            addBanners(banners);
                            addProducts(response.getData(), refresh);
                            updateEmptyState();
                        } else {
                            showWithoutProducts(refresh, banners, categoryVo);
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        showWithoutProducts(refresh, banners, categoryVo);
                    }
                }));
    }

    /**
     * A refused or failed product page ends loading and still shows the categories and banners.
     */
    private void showWithoutProducts(boolean refresh, List<BannerBean> banners, CategoryVo categoryVo) {
        finishLoading(refresh, mRefreshLayout, true);
        addCategories(categoryVo);
        addBanners(banners);
        updateEmptyState();
    }

    private void addProducts(SecCategoryProdList data, boolean refresh) {
        if (data != null && data.getRecords() != null && data.getRecords().size() > 0) {
            // refresh is true for a first or re-sorted load: the selector is added once, and
            // all old product rows (view type 8) are dropped before the new page goes in.
            if (refresh) {
                if (selector == null) {
                    selector = new SelectorBean();
                    selector.setViewType(10);
                }
                // contains guards against a second selector after a re-sort, which keeps the
                // existing rows and only swaps the products.
                if (!items.contains(selector)) {
                    items.add(selector);
                }
            }
            if (refresh) {
                if (items != null && items.size() > 0) {
                    Iterator<HomeBaseBean> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        HomeBaseBean bean = iterator.next();
                        // Only product rows are removed, so categories, banners and the selector
                        // stay above the new page.
                        if (bean.getViewType() == 8)
                            iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
            }
            List<ProductBean> productBeans = data.getRecords();
            if (productBeans != null && productBeans.size() > 0) {
                for (ProductBean bean : productBeans) {
                    // Margins go by index within this page. The first two products of a refreshed
                    // page get a top margin. Even indexes get 10dp left and 5dp right, odd ones
                    // 5dp left and 10dp right.
                    if ((productBeans.indexOf(bean) == 0 || productBeans.indexOf(bean) == 1) && refresh) {
                        bean.setNeedSetTopMargin(true);
                    }
                    if (productBeans.indexOf(bean) % 2 == 0) {
                        bean.setLeftMagin(ConvertUtils.dp2px(getActivity(), 10.0F));
                        bean.setRightMargin(ConvertUtils.dp2px(getActivity(), 5.0F));
                    } else {
                        bean.setLeftMagin(ConvertUtils.dp2px(getActivity(), 5.0F));
                        bean.setRightMargin(ConvertUtils.dp2px(getActivity(), 10.0F));
                    }
                    bean.pageFromId = category.getId();
                    bean.pageFromType = 0;
                    bean.setViewType(8);
                    items.add(bean);
                }
            }
        } else if (items.size() <= 0) {
            // Reached only for a page without records. An empty list shows the empty layout; a
            // list that already has rows is left as it is.
            statusLayoutManager.showEmptyLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initRefreshLayout or onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherNavEvent(RankAndFlag event) {
        // Sort events are ignored until isDataLoaded is true.
        if (!isDataLoaded)
            return;
        // Each choice logs its screen type, sets sort, returns to page 1 and reloads products
        // only. Rank 1 gives type 0 and default order. Rank 2 gives type 3 and "sale". Rank 3
        // gives type 1 with "price,asc" when the flag is set, or type 2 with "price,desc"
        // otherwise. Other ranks do nothing.
        if (event.getRank() == 1) {
            logScreenType(0);
            sort[0] = "";
            page = 1;
            loadProducts(true, null, null);
        } else if (event.getRank() == 2) {
            logScreenType(3);
            sort[0] = "sale";
            page = 1;
            loadProducts(true, null, null);
        } else if (event.getRank() == 3) {
            if (event.getFlag()) {
                logScreenType(1);
            } else {
                logScreenType(2);
            }
            sort[0] = "price," + (event.getFlag() ? "asc" : "desc");
            page = 1;
            loadProducts(true, null, null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // On the first view needLoad is still true and registration is left to initRefreshLayout,
        // so this registers only for a view created after loading.
        if (!needLoad) {
            EventBus.getDefault().register(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    GenericFragment.StatusClickListener reloadListener = new GenericFragment.StatusClickListener() {
        @Override
        public void onEmptyClick() {
            // Tapping the empty state starts the full load again from page 1.
            reload();
        }

        @Override
        public void onRetryClick() {

        }
    };

    private void reload() {
        // Clearing items drops the selector row too; the next product page that has records adds
        // it back.
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadCategory(true);
    }

    private void updateEmptyState() {
        // The adapter is notified either way; an empty list also switches to the empty layout.
        if (items.size() <= 0) {
            statusLayoutManager.showEmptyLayout();
            adapter.notifyDataSetChanged();
        } else
            adapter.notifyDataSetChanged();
    }

    /**
     * Logs a product-list sort change, with this category's platform and id as its source and
     * page_from_type 0.
     */
    private void logScreenType(int screenType) {
        MyLoggerMo loggerMo = new MyLoggerMo();
        loggerMo.platform = category.getPlatform();
        loggerMo.screen_type = screenType;
        loggerMo.page_from_type = 0;
        loggerMo.page_from_id = category.getId();
        DataStatistics.getInstance().collectParams(LogType.SCREEN_GOODSLIST, loggerMo);
    }

    private void setSpanSizeLookup(final GridLayoutManager gridLayoutManager) {
        if (gridLayoutManager == null)
            return;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On an empty list every position gets full width, without reading items.
                if (items != null && items.size() > 0) {
                    if (items.get(position).getViewType() == 8) {
                        return 3;
                    } else
                        return 6;
                } else
                    return 6;
            }
        });
    }
}
