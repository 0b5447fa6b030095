/*
 * Shows two product boards in a single list that supports pull-to-refresh and load-more; boardType
 * 1 and 2 pick the board, and the views at the top switch between them. reloadData empties the
 * list, resets page to 1 and starts a chain of requests. The banner request always continues to
 * the product request, whether it succeeds or fails, and passes any banners along. The product
 * response then appends the banners and the products to the shared items list that HomeAdapter
 * displays. A load-more request asks for the next page of products and sends no banners.
 */
package cn.raldatro.goodearn.ui.activity.main.hot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SecCategoryProdList;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotFragment extends GenericFragment implements View.OnClickListener{

    @BindView(R.id.hotBoardParent)
    LinearLayout mHotBoardParent;
    @BindView(R.id.hotBoard)
    TextView mHotBoard;
    @BindView(R.id.shareBoardParent)
    LinearLayout mShareBoardParent;
    @BindView(R.id.shareBoard)
    TextView mShareBoard;
    @BindView(R.id.hotBoardLine)
    LinearLayout mHotBoardLine;
    @BindView(R.id.shareBoardLine)
    LinearLayout mShareBoardLine;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * The adapter receives this list. Banner entries use view type 6 and products use view type 9,
     * and appendProducts depends on these types when it clears products.
     */
    private List<HomeBaseBean> items = new ArrayList<>();
    private HomeAdapter adapter;

    /**
     * One instance is kept across reloads so that the contains check in showBanners can tell
     * whether the banner row is already listed.
     */
    private BannerVo bannerVo;

    /**
     * onCreateView inflates and binds the views only once. Later calls return the same cached
     * view, so the listeners and the adapter are not set up again.
     */
    View rootView;  // 缓存Fragment view
    /**
     * Pages start at 1. The counter is reset to 1 on every reload and goes up by one before each
     * load-more request.
     */
    int page = 1;

    // 1 是爆款, 2 是分享
    private int boardType = 1;

    public static HotFragment newInstance() {
        HotFragment fragment = new HotFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hot, container, false);
            ButterKnife.bind(this, rootView);

            initBoardTabs();
            initRefresh();
            initRecyclerView();
            initStatusLayout(mRefreshLayout, refreshCallback);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A reload starts only after onCreateView has bound the views, because reloadData needs
        // the adapter and the layouts.
        if (mRefreshLayout != null) {
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Retry on the status layout runs a full reload, with banners, from page 1.
     */
    GenericFragment.StatusClickListener refreshCallback = new GenericFragment.StatusClickListener() {
        @Override
        public void onRetryClick() {
            if (mRefreshLayout != null) {
                reloadData();
            }
        }

        @Override
        public void onEmptyClick() {

        }
    };

    @Override
    public void onClick(View v) {
        // Either tab, even the one already selected, updates the tab highlight and the underline,
        // sets boardType and reloads from page 1.
        switch (v.getId()) {
            case R.id.hotBoardParent:
                // 显示爆款
                mHotBoard.setSelected(true);
                mShareBoard.setSelected(false);
                mHotBoardLine.setVisibility(View.VISIBLE);
                mShareBoardLine.setVisibility(View.GONE);
                boardType = 1;

                if (mRefreshLayout != null) {
                    reloadData();
                }
                break;
            case R.id.shareBoardParent:
                // 显示分享
                mHotBoard.setSelected(false);
                mShareBoard.setSelected(true);
                mHotBoardLine.setVisibility(View.GONE);
                mShareBoardLine.setVisibility(View.VISIBLE);
                boardType = 2;

                if (mRefreshLayout != null) {
                    reloadData();
                }
                break;
        }
    }

    private void initBoardTabs() {
        mHotBoardParent.setOnClickListener(this);
        mShareBoardParent.setOnClickListener(this);

        mHotBoard.setSelected(true);
        mShareBoard.setSelected(false);
        mHotBoardLine.setVisibility(View.VISIBLE);
        mShareBoardLine.setVisibility(View.GONE);
    }

    private void initRefresh() {
        mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View rootView) {
                // Pull-to-refresh is allowed only while the list is scrolled to its very top.
                return mRecyclerView != null && mRecyclerView.computeVerticalScrollOffset() == 0;
            }

            @Override
            public boolean canLoadMore(View rootView) {
                boolean ret = false;
                if (mRecyclerView != null) {
                    int scrollHeight = mRecyclerView.computeVerticalScrollRange();
                    int offsetY = mRecyclerView.computeVerticalScrollOffset();
                    int exHeight = mRecyclerView.computeVerticalScrollExtent();
                    // Load-more needs content at least as tall as the view, scrolled to the
                    // bottom. For example, with height 1000, range 3000, offset 2000 and extent
                    // 1000, 3000 <= 3000 allows it. A range of 800 in a 1000-high view never does.
                    if ((mRecyclerView.getHeight() <= scrollHeight
                            && scrollHeight <= offsetY + exHeight)) {
                        ret = true;
                    }
                }
                return ret;
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request is made. Load-more passes no
                // banners, so the new products are added after the existing rows.
                page += 1;
                loadProductPage(false, null);
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());
    }

    private HomeAdapter createAdapter() {
        adapter = new HomeAdapter(items, getContext());
        return adapter;
    }

    /**
     * 加载广告
     */
    private void loadBanners(final boolean refresh) {
        // Without a network the chain stops here; the refresh is finished and no products are
        // loaded.
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(refresh, mRefreshLayout, true);
            return;
        }

        statusLayoutManager.showSuccessLayout();

        // Asks for the banners of the tab id found by getCategoryTabId.
        RetrofitClient.createService(ApiService.class)
                .getBanners(getCategoryTabId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                    @Override
                    public void accept(HttpResult<List<BannerBean>> result) throws Exception {
                        List<BannerBean> banners = null;

                        // A result counts as usable only when its code is 0 and its data is not
                        // null. Any other result, like a request error, moves on to the products
                        // with null banners.
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                banners = result.getData();
                            }
                        }

                        loadProductPage(refresh, banners);
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        loadProductPage(refresh, null);
                    }
                }));
    }

    /**
     * Banners are appended to items, so they must be shown before products to appear at the top.
     * Empty or null lists add nothing. The reused bannerVo is added only while it is not listed.
     */
    private void showBanners(List<BannerBean> banners, boolean notifyChange) {
        if (banners != null && banners.size() > 0) {
            for (BannerBean bean : banners) {
                // Every banner is tagged before it goes into the shared row.
                bean.pageFromType = 2;  // 爆款页面类型
            }
            if (bannerVo == null) {
                bannerVo = new BannerVo();
            }
            bannerVo.setViewType(6);
            bannerVo.setBanners(banners);
            // On a later call, the listed row just gets its banner list replaced and is not added
            // a second time.
            if (!items.contains(bannerVo)) {
                items.add(bannerVo);
            }
        }
        // The product path passes false because appendProducts notifies the adapter itself. The
        // failure paths pass true because nothing else will refresh the list.
        if (notifyChange) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取"爆款"对应的id
     */
    private int getCategoryTabId() {
        // Returns the id of the first tab whose type is 2. It returns 0 when the loaded
        // configuration, its tab list or a matching tab is missing.
        if (MyApplication.loadVo != null) {
            List<LoadVo.TabbarsEntity> tabs = MyApplication.loadVo.getTabbars();
            if (tabs != null) {
                for (LoadVo.TabbarsEntity entity : tabs) {
                    if (entity.getType() == 2) {
                        return entity.getId();
                    }
                }
            }
        }
        return 0;
    }

    private void loadProductPage(final boolean refresh, final List<BannerBean> banners) {
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(refresh, mRefreshLayout, true);
            return;
        }

        statusLayoutManager.showSuccessLayout();

        // boardType is copied before the request so the response can be checked against the board
        // that is active when it arrives.
        final int board = boardType;
        RetrofitClient.createService(ApiService.class)
                .getTopProducts(page, new String[] {""}, boardType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<SecCategoryProdList>>() {
                    @Override
                    public void accept(HttpResult<SecCategoryProdList> result) throws Exception {
                        // A page asked for before the board changed only ends its loading.
                        if (board != boardType) {
                            finishLoading(refresh, mRefreshLayout, false);
                            return;
                        }
                        if (result != null && result.getCode() == 0) {

                            // The last argument of finishLoading is false only when the page
                            // returned at least one record. An empty page passes true, as the
                            // failure paths do.
                            if (result.getData() != null && result.getData().getRecords() != null
                                    && result.getData().getRecords().size() > 0) {
                                finishLoading(refresh, mRefreshLayout, false);
                            } else {
                                finishLoading(refresh, mRefreshLayout, true);
                            }

                            // Banner在商品之前加入
                            showBanners(banners, false);

                            appendProducts(result.getData(), refresh);
                        } else {
                            // A failed code ends loading as a request failure does.
                            showBanners(banners, true);
                            finishLoading(refresh, mRefreshLayout, true);
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        showBanners(banners, true);

                        finishLoading(refresh, mRefreshLayout, true);
                    }
                }));
    }

    private void appendProducts(SecCategoryProdList pagedList, boolean clear) {
        // A missing page adds nothing. The empty layout is shown only when the list holds no rows,
        // not even banners.
        if (pagedList == null) {
            if (items.size() <= 0) {
                statusLayoutManager.showEmptyLayout();
            }
            return;
        }

        // On refresh, only the product rows (type 9) are removed, so the banner row added just
        // before them stays at the top.
        if (clear) {
            if (items != null && items.size() > 0) {
                Iterator<HomeBaseBean> iter = items.iterator();
                while (iter.hasNext()) {
                    HomeBaseBean bean = iter.next();
                    if (bean.getViewType() == 9) {
                        iter.remove();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        List<ProductBean> products = pagedList.getRecords();
        if (products != null && products.size() > 0) {
            for (ProductBean bean : products) {
                bean.setViewType(9);
                items.add(bean);
            }
        }

        // The empty layout is shown only when there are neither banners nor products. The adapter
        // is notified in both cases.
        if (items.size() <= 0) {
            statusLayoutManager.showEmptyLayout();
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every row, banners included, is dropped and the adapter is notified at once, so the list
     * stays empty until the new responses arrive.
     */
    private void reloadData() {
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // 刷新包括Banner和Products
        loadBanners(true);
    }
}
