/*
 * Lists the goods of one category, passed in the intent as "categorybean", in a paged two-column
 * grid headed by a full-width sort selector row. loadData sends the request, handleResult adds
 * rows to the shared items list, and HomeAdapter renders that list. page and sortOrder hold the
 * request state; pull-to-refresh, load-more and sort events change them and then call loadData
 * again. Sort changes arrive as CountAndFlag events on the EventBus. When the selector row scrolls
 * to the top edge, its content moves into a pinned container and moves back when the row returns.
 */
package cn.raldatro.goodearn.ui.activity.categorygood;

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
import cn.raldatro.goodearn.holder.CountAndFlag;
import cn.raldatro.goodearn.model.home.CategoryBean;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SecCategoryProdList;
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

public class CategoryGood extends GenericActivity {

    @BindView(R.id.customToolbar)
    CustomToolbar customToolbar;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the selector view most recently moved back into the list; only the decoration callback
     * writes it.
     */
    private LinearLayout selectedLayout;

    @BindView(R.id.selectContainer)
    LinearLayout selectContainer;

    /**
     * The sort selector row. It is created on the first refreshed result and then reused, and the
     * contains check keeps it from being added twice.
     */
    SelectorBean selector;

    private CategoryBean categoryBean;

    private HomeAdapter adapter;
    /**
     * Shared with HomeAdapter and read by the span lookup, so every change to it must be followed
     * by a notify call on the adapter.
     */
    private List<HomeBaseBean> items = new ArrayList<>();

    /**
     * A one-element array sent with each request. The sort handler rewrites element 0 with "",
     * "sale", "price,asc" or "price,desc".
     */
    private String[] sortOrder = {""};

    /**
     * One-based page number sent with each request. It is reset to 1 before every reload and
     * increased by load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_goodlist);

        ButterKnife.bind(this);

        setupLayout();
        initRefreshLayout();
        initRecyclerView();
        // refreshCallback is a field initializer, so it already exists when this runs.
        initStatusLayout(mRefreshLayout, refreshCallback);

        loadData(true);
    }

    private void setupLayout() {
        // Registered once per onCreate; the unregister in onDestroy is its match.
        EventBus.getDefault().register(this);

        // Without this extra, categoryBean stays null, the title is blank and loadData returns at
        // once.
        if (getIntent().hasExtra("categorybean")) {
            categoryBean = (CategoryBean) getIntent().getSerializableExtra("categorybean");
        }

        if (categoryBean != null && !TextUtils.isEmpty(categoryBean.getName())) {
            customToolbar.setTitle(categoryBean.getName(), Color.WHITE);
        } else {
            customToolbar.setTitle("", Color.WHITE);
        }
        customToolbar.setLeftImg(R.drawable.ic_back_white);
        customToolbar.setOnLeftTextClickListener(new CustomToolbar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                closeActivity();
            }
        });
        customToolbar.setToolbarBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // This callback's body moves to the next page and loads it with refresh false, so the new
        // rows are added after the current ones.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadData(false);
            }
        });
    }

    private void initRecyclerView() {
        // Six spans let a product row take 3 (two cards per line) and the selector row take all 6;
        // see configureSpans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        configureSpans(layoutManager);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());

        // The decoration reports when the selector row should be pinned. The row's first child is
        // moved between the in-list row and selectContainer, so only one of them holds it at a
        // time.
        mRecyclerView.addItemDecoration(new SelectorAreaDecoration(new SelectorAreaDecoration.SelectorAreaCallback() {
            @Override
            public void setSelectorAreaVisible(LinearLayout view, boolean visibility) {
                if (view != null) {
                    selectContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
                    // When pinning, the container is shown and the view is moved into it. When
                    // unpinning, the view goes back to the list row so it scrolls with the content
                    // again.
                    if (visibility) {
                        View selectedView = view.getChildAt(0);
                        if (selectedView != null) {
                            view.removeView(selectedView);
                            selectContainer.addView(selectedView);
                        }
                    } else {
                        if (selectContainer.getChildCount() > 0) {
                            selectedLayout = (LinearLayout) selectContainer.getChildAt(0);
                            selectContainer.removeView(selectedLayout);
                            view.addView(selectedLayout);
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

    private void loadData(final boolean refresh) {
        // Without a category or without network no request is made: the loading state is not
        // shown, loading ends and the page load-more raised goes back.
        if (categoryBean == null || !NetworkErrorHandler.isNetworkAvailable()) {
            if (!refresh) {
                page--;
            }
            finishLoading(refresh, mRefreshLayout, false);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        // The request runs on a background scheduler, and its result is handled on the main
        // thread, where items and the adapter may be changed.
        RetrofitClient.createService(ApiService.class).getCategoryGoods(page, categoryBean.getPlatform(), categoryBean.getPlatformId(), sortOrder, categoryBean.getPlatformIds())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<SecCategoryProdList>>() {
                    @Override
                    public void accept(HttpResult<SecCategoryProdList> result) throws Exception {
                        // Only code 0 is handled; any other answer finishes loading as a failed
                        // request does. The third finishLoading argument is true when no records
                        // came back.
                        if (result != null && result.getCode() == 0) {
                            if (result.getData() != null && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                                finishLoading(refresh, mRefreshLayout, false);
                            } else {
                                finishLoading(refresh, mRefreshLayout, true);
                            }
                            handleResult(result.getData(), refresh);
                        } else {
                            finishLoading(refresh, mRefreshLayout, true);
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request finishes loading the same way as an empty result.
                        finishLoading(refresh, mRefreshLayout, true);
                    }
                }));
    }

    private void handleResult(SecCategoryProdList data, boolean refresh) {
        // A null data block shows the empty state only when nothing is listed yet, so a later page
        // without data keeps the earlier rows.
        if (data == null) {
            //没数据
            if (items.size() <= 0) {
                statusLayoutManager.showEmptyLayout();
            }
        } else {
            // On refresh the selector row, view type 14, is added first so that it heads the list
            // before any product.
            if (refresh) {
                if (selector == null) {
                    selector = new SelectorBean();
                    // selector row view type
                    selector.setViewType(14);
                }
                if (!items.contains(selector))
                    items.add(selector);
            }
            // A refresh then removes every product row (view type 8) and keeps other rows such as
            // the selector, so a new sort replaces the products without rebuilding the selector.
            if (refresh) {
                if (items != null && items.size() > 0) {
                    Iterator<HomeBaseBean> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        HomeBaseBean item = iterator.next();
                        // product row view type
                        if (item.getViewType() == 8) {
                            iterator.remove();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            List<ProductBean> list = data.getRecords();
            if (list != null && list.size() > 0) {

                for (ProductBean bean : list) {
                    // Only on a refresh do the first two products, the top grid line, get the
                    // extra top margin.
                    if ((list.indexOf(bean) == 0 || list.indexOf(bean) == 1) && refresh) {
                        bean.setNeedSetTopMargin(true);
                    }
                    // Even indices form the left column and get the dp2px value of 10 on the left
                    // and of 5 on the right. Odd indices mirror this, so each pair has the 10
                    // value on its outer sides and the 5 value between the cards.
                    if (list.indexOf(bean) % 2 == 0) {
                        bean.setLeftMagin(ConvertUtils.dp2px(this,10));
                        bean.setRightMargin(ConvertUtils.dp2px(this,5));
                    } else {
                        bean.setLeftMagin(ConvertUtils.dp2px(this,5));
                        bean.setRightMargin(ConvertUtils.dp2px(this,10));
                    }

                    bean.setViewType(8);
                    // Tags each product with this category as its source page, the same values
                    // logScreen sends.
                    bean.pageFromId = categoryBean.getId();
                    bean.pageFromType = 0;
                    items.add(bean);
                }
            }

            // The empty state is shown only when the list is still empty. Both branches redraw the
            // grid.
            if (items.size() <= 0) {
                //没数据
                statusLayoutManager.showEmptyLayout();
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every sort branch resets to page 1 and reloads with refresh true, so the product rows are
     * replaced rather than appended. For example, count 2 logs type 3 and sends "sale".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryGoodListEvent(CountAndFlag countAndFlag) {
        //0:综合，1:价格正，2:价格倒,3:销量
        if (countAndFlag.getCount() == 1) {
            logScreen(0);
            sortOrder[0] = "";
            page = 1;
            loadData(true);
        } else if (countAndFlag.getCount() == 2) {
            logScreen(3);
            sortOrder[0] = "sale";
            page = 1;
            loadData(true);
        } else if (countAndFlag.getCount() == 3) {
            if (countAndFlag.getFlag()) {
                logScreen(1);
            } else {
                logScreen(2);
            }
            // For count 3 the flag picks the direction: true sends "price,asc" and logs 1, false
            // sends "price,desc" and logs 2.
            sortOrder[0] = "price," + (countAndFlag.getFlag() ? "asc" : "desc");
            page = 1;
            loadData(true);
        }
    }

    /**
     * Tapping the empty state reloads from page 1 through refreshData.
     */
    StatusClickListener refreshCallback = new StatusClickListener() {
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

    private void refreshData() {
        // Clearing also drops the selector row; handleResult adds it back because this reload runs
        // with refresh true.
        items.clear();
        // The adapter is told at once so the grid shows no rows that are gone from items while the
        // request is pending.
        adapter.notifyDataSetChanged();
        page = 1;
        loadData(true);
    }

    private void logScreen(int sortType) {
        MyLoggerMo mo = new MyLoggerMo();
        mo.platform = categoryBean.getPlatform();
        mo.screen_type = sortType;
        mo.page_from_type = 0;
        mo.page_from_id = categoryBean.getId();
        DataStatistics.getInstance().collectParams(LogType.SCREEN_GOODSLIST, mo);
    }

    private void configureSpans(GridLayoutManager gridLayoutManager) {
        if(gridLayoutManager!=null){
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a non-empty list, product rows (view type 8) take 3 spans and every other
                    // row takes 6. With an empty list every position gets the full 6.
                    if (items != null && items.size() > 0) {
                        if (items.get(position).getViewType() == 8) {
                            return 3;
                        } else {
                            return 6;
                        }
                    }
                    return 6;
                }
            });
        }
    }
}
