/*
 * Shows product search results for one keyword and lets the user switch platform tab, sort mode
 * and a filter switch, loading results page by page. onCreate reads the intent, binds the views,
 * wires each control and then calls reload. Every control change also ends in reload, which
 * empties dataList, resets page to 1 and calls loadData(true). loadData sends page, platform,
 * sortParams, searchKeyword and switchChecked to searchGoods, and showRecords appends the returned
 * products to dataList, which HomeAdapter displays. Pulling up to load more advances page and
 * calls loadData(false), which appends the next page instead of replacing the list.
 */
package cn.raldatro.goodearn.ui.activity.goodsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.goodsearch.LocalHistoryBean;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SecCategoryProdList;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;
import cn.raldatro.goodearn.util.ModelCache;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.IndicatorDrawable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索结果页
 */
public class GoodSearchResult extends GenericActivity {
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.cancelIt)
    TextView cancelIt;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.synthetical)
    LinearLayout syntheticalSelect;
    @BindView(R.id.salesVolume)
    LinearLayout salesVolumeSelect;
    @BindView(R.id.priceSelect)
    LinearLayout priceSelect;
    @BindView(R.id.priceSelectText)
    TextView priceSelectText;
    @BindView(R.id.priceArrowUp)
    ImageView priceArrowUp;
    @BindView(R.id.priceArrowDown)
    ImageView priceArrowDown;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.switchBtn)
    Switch switchBtn;

    /**
     * Mirrors the switch state and is sent as the last argument of searchGoods, so any toggle
     * changes the result set.
     */
    private boolean switchChecked;

    /**
     * Filled from the "searchText" extra or the search box; while it is empty, loadData sends no
     * request.
     */
    private String searchKeyword = "";

    private String[] tabTitles = {"淘宝", "拼多多"};

    /**
     * sortType is 0 for the synthetical option, 1 for sales volume and 2 for price. priceSortOrder
     * is 0 for ascending, 1 for descending and 2 for no price order. Both start at 0, so the first
     * tap on price from another option gives ascending.
     */
    private int sortType;
    private int priceSortOrder;

    private List<HomeBaseBean> dataList = new ArrayList<>();

    /**
     * One-based page index. reload puts it back to 1, and only the load-more listener raises it.
     */
    private int page = 1;

    /**
     * Platform code sent to searchGoods: 1 for the first tab and 0 for the second. It is 1 when
     * the intent has no "platform" extra.
     */
    private int platform = 1;

    /**
     * A single-element array whose only entry updateSortState rewrites; the whole array is passed
     * to searchGoods. It stays empty until the sort is first changed.
     */
    private String[] sortParams = {""};

    /**
     * 最近搜索记录
     */
    LocalHistoryBean localHistory;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_searchres);
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarDarkFont(true).init();
        // Binding must come before the init calls, because they all use the bound view fields.
        ButterKnife.bind(this);

        initIntentData();
        initTabs();
        initSearchEdit();
        initSortViews();
        initRefresh();
        // initRecyclerView creates adapter, and reload calls notifyDataSetChanged on it, so this
        // must run before reload.
        initRecyclerView();

        // reloadCallback receives the click events from the status layout that is set up around
        // mRefreshLayout.
        initStatusLayout(mRefreshLayout, reloadCallback);

        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initIntentData() {
        if (getIntent().hasExtra("platform")) {
            platform = getIntent().getIntExtra("platform", 1);
        }

        searchKeyword = getIntent().getStringExtra("searchText");
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchEdit.setText(searchKeyword);
        }
        // May be null. In that case initSearchEdit creates a new history object on the first
        // submitted search.
        localHistory = ModelCache.getInstance().get(LocalHistoryBean.class);

        cancelIt.setOnClickListener(this);

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    switchChecked = true;
                } else {
                    switchChecked = false;
                }
                // Any toggle restarts the search from page 1 with the new filter.
                reload();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelIt:
                finish();
                break;
        }
    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[i]));
        }
        // Only the first child of the tab layout gets the IndicatorDrawable background.
        if (mTabLayout.getChildCount() > 0) {
            View tabView = mTabLayout.getChildAt(0);
            tabView.setBackground(new IndicatorDrawable(tabView));
        }

        // The tab is selected before the listener below is registered, so this selection triggers
        // no extra reload; onCreate's own reload covers it. Example: a platform extra of 0 selects
        // the second tab.
        if (platform == 0) {
            mTabLayout.getTabAt(1).select();
        } else {
            mTabLayout.getTabAt(0).select();
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps to the platform code in reverse: position 0 gives 1 and
                // position 1 gives 0, matching initTabs.
                if (tab.getPosition() == 0) {
                    platform = 1;
                } else {
                    platform = 0;
                }
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initSearchEdit() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Also accepts IME_NULL, the action id reported for an Enter key press, so both
                // the keyboard's search key and Enter submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    String text = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showToast("请输入搜索关键字");
                        // An empty or whitespace-only entry shows a toast and leaves the event
                        // unconsumed.
                        return false;
                    } else {
                        if (localHistory == null) {
                            localHistory = new LocalHistoryBean();
                        }
                        // Appends to the in-memory history list even when the same text is already
                        // there.
                        localHistory.getLocalHistoryList().add(text);
                        searchKeyword = text;
                        KeyboardUtils.hideSoftInput(GoodSearchResult.this);
                        reload();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initSortViews() {
        highlightSortOption();
        syntheticalSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already active returns early, so no request is sent.
                if (sortType == 0) {
                    return;
                }
                // Setting the price order to 2 makes updateSortState take its non-price branch.
                priceSortOrder = 2;
                sortType = 0;

                highlightSortOption();
                updateSortState();
            }
        });
        salesVolumeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortType == 1) {
                    return;
                }
                priceSortOrder = 2;
                sortType = 1;

                highlightSortOption();
                updateSortState();
            }
        });
        priceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on price flip between ascending and descending; coming from
                // another option always starts at ascending. Example: synthetical, then tap gives
                // 0 (asc), tap gives 1 (desc), tap gives 0 again.
                if (sortType == 2) {
                    if (priceSortOrder == 0) {
                        priceSortOrder = 1;
                    } else {
                        priceSortOrder = 0;
                    }
                    updateSortState();
                } else {
                    priceSortOrder = 0;
                    sortType = 2;

                    highlightSortOption();
                    updateSortState();
                }
            }
        });
    }

    /**
     * Highlights only the label of the active sort option; the price arrows are set separately in
     * updateSortState.
     */
    void highlightSortOption() {
        if (sortType == 0) {
            syntheticalSelect.getChildAt(0).setSelected(true);
            salesVolumeSelect.getChildAt(0).setSelected(false);
            priceSelectText.setSelected(false);
        } else if (sortType == 1) {
            syntheticalSelect.getChildAt(0).setSelected(false);
            salesVolumeSelect.getChildAt(0).setSelected(true);
            priceSelectText.setSelected(false);
        } else if (sortType == 2) {
            syntheticalSelect.getChildAt(0).setSelected(false);
            salesVolumeSelect.getChildAt(0).setSelected(false);
            priceSelectText.setSelected(true);
        }
    }

    /**
     * Derives sortParams and the arrow state from priceSortOrder, logs the choice, then reloads.
     * Order 0 gives "price,asc" and screen type 1, and order 1 gives "price,desc" and type 2.
     * Otherwise the value is "" with type 0 for synthetical, or "sale" with type 3 for sales.
     */
    void updateSortState() {
        if (priceSortOrder == 0) {
            priceArrowUp.setSelected(true);
            priceArrowDown.setSelected(false);
            sortParams[0] = "price,asc";
            logScreen(1);
        } else if (priceSortOrder == 1) {
            priceArrowUp.setSelected(false);
            priceArrowDown.setSelected(true);
            sortParams[0] = "price,desc";
            logScreen(2);
        } else {
            priceArrowUp.setSelected(false);
            priceArrowDown.setSelected(false);
            // sortType 2 never reaches this branch, because the price handler always leaves the
            // order at 0 or 1.
            if(sortType == 0) {
                logScreen(0);
                sortParams[0] = "";
            } else {
                logScreen(3);
                sortParams[0] = "sale";
            }
        }
        reload();
    }

    private void initRefresh() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is appended to the current list. Only reload resets the counter.
                page++;
                loadData(false);
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());
    }

    private HomeAdapter adapter;

    private HomeAdapter createAdapter() {
        adapter = new HomeAdapter(dataList, this);
        return adapter;
    }


    /**
     * isRefresh is true from reload and false from load-more. It is passed on to finishLoading and
     * showRecords.
     */
    private void loadData(final boolean isRefresh) {
        if (TextUtils.isEmpty(searchKeyword)) {
            statusLayoutManager.showEmptyLayout();
            return;
        }
        // Without a network connection no request is made and the list is left unchanged; loading
        // ends and the page a load-more raised goes back.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            statusLayoutManager.showSuccessLayout();
            RetrofitClient.createService(ApiService.class).searchGoods(page, platform, sortParams, searchKeyword, switchChecked)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResp<SecCategoryProdList>>() {
                        @Override
                        public void accept(BaseResp<SecCategoryProdList> baseResp) throws Exception {
                            handleResponse(baseResp);
                        }
                        public void handleResponse(BaseResp<SecCategoryProdList> baseResp) throws Exception {
                            // Only code 0 is handled; any other code leaves the list untouched
                            // and ends loading as a failed request does. finishLoading gets true
                            // when the page has no records, for example an empty last page, and
                            // false otherwise.
                            if (baseResp.getCode() == 0) {
                                final SecCategoryProdList data = baseResp.getData();
                                if (data == null || data.getRecords() == null
                                        || data.getRecords().size() <= 0) {
                                    finishLoading(isRefresh, mRefreshLayout, true);
                                } else {
                                    finishLoading(isRefresh, mRefreshLayout, false);
                                }
                                showRecords(data, isRefresh);
                            } else {
                                finishLoading(isRefresh, mRefreshLayout, true);
                            }

                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {
                            // A failed request also ends loading with the same true flag as an
                            // empty page.
                            finishLoading(isRefresh, mRefreshLayout, true);
                        }
                    }));
        } else {
            if (!isRefresh) {
                page--;
            }
            finishLoading(isRefresh, mRefreshLayout, false);
        }
    }

    /**
     * 展示数据
     *
     * @param refresh             是否刷新
     */
    private void showRecords(SecCategoryProdList secCategoryProdList, boolean refresh) {
        // Missing data shows the status view only when nothing is listed yet, so a failed later
        // page keeps earlier rows.
        if (secCategoryProdList == null || secCategoryProdList.getRecords() == null) {
            if (dataList.size() <= 0) {
                statusLayoutManager.showEmptyLayout();
            }
            return;
        }

        // On refresh, rows with view type 7 are removed and rows of other types are kept.
        if (refresh) {
            if (dataList != null && dataList.size() > 0) {
                Iterator<HomeBaseBean> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getViewType() == 7) {
                        iterator.remove();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        List<ProductBean> records = secCategoryProdList.getRecords();
        if (records != null && records.size() > 0) {
            for (ProductBean record : records) {
                // Each product is tagged with page-source type 7 and id 0, matching logScreen, and
                // with view type 7 so a later refresh pass can find and remove it.
                record.pageFromId = 0;
                record.pageFromType = 7;
                record.setViewType(7);
                dataList.add(record);
            }
        }
        // An empty list also switches the status layout before the adapter is notified.
        if (dataList.size() <= 0) {
            statusLayoutManager.showEmptyLayout();
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap on the empty state reruns the current search. A tap on retry does nothing.
     */
    StatusClickListener reloadCallback = new StatusClickListener() {

        @Override
        public void onEmptyClick() {
            reload();
        }

        @Override
        public void onRetryClick() {
        }
    };

    /**
     * The list is emptied and the adapter notified before the request, so the adapter never shows
     * rows from the previous query while page 1 loads.
     */
    private void reload() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadData(true);
    }

    /**
     * Records a sort-change event with the current platform and the screen type chosen in
     * updateSortState, plus fixed page-source values 7 and 0.
     */
    private void logScreen(int screenType) {
        MyLoggerMo loggerMo = new MyLoggerMo();
        loggerMo.platform = platform;
        loggerMo.screen_type = screenType;
        loggerMo.page_from_type = 7;
        loggerMo.page_from_id = 0;
        DataStatistics.getInstance().collectParams(LogType.SCREEN_GOODSLIST, loggerMo);
    }
}
