/*
 * Shows a product grid for the channel tab, which is the first tab of type 4 or 5 in
 * MyApplication.loadVo. A reload clears the rows, fetches banners and then page 1 of products;
 * load-more fetches the next page. All rows share one items list with HomeAdapter: view type 11 is
 * the banner block, 13 the sort selector (type 5 channels only) and 8 a product. Sort changes
 * arrive as LevelAndFlag events on the main thread, set the sort parameter and refetch products
 * from page 1. In the six-span grid, each product takes three spans and every other row takes all
 * six.
 */
package cn.raldatro.goodearn.ui.activity.main.commonlistfragment;

import android.graphics.Color;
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
import cn.raldatro.goodearn.datastatistics.DataStatistics;
import cn.raldatro.goodearn.datastatistics.LogType;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.holder.LevelAndFlag;
import cn.raldatro.goodearn.model.commonboard.ChannelProdListBean;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SelectorBean;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.MyApplication;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class Commonlistfragment extends GenericFragment implements View.OnClickListener{
    /**
     * Kept across view recreation: the layout is inflated and bound only the first time, and after
     * that the same view is returned.
     */
    private View rootView;
    /**
     * Created once, then added to items at most once for each refresh of a type 5 channel.
     */
    SelectorBean selectorBean;

    public static Commonlistfragment newInstance() {
        Commonlistfragment commonlistfragment = new Commonlistfragment();
        return commonlistfragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_commonlit, container, false);
            ButterKnife.bind(this, rootView);
            initToolbar();
        }
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @BindView(R.id.customToolbar)
    CustomToolbar customToolbar;

    private void initToolbar() {
        customToolbar.setTitle(getChannelName(), Color.WHITE);
        customToolbar.setToolbarBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private HomeAdapter adapter;
    private List<HomeBaseBean> items = new ArrayList<>();
    @BindView(R.id.selectContainer)
    LinearLayout selectContainer;
    /**
     * Holds the selector content that was last moved back from the fixed container into the list
     * header.
     */
    private LinearLayout cachedSelectLayout;
    private BannerVo bannerVo;
    private void initRefresh() {
        // Registers with EventBus here, during onActivityCreated; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, and requestProducts lowers it again when
                // there is no network.
                page++;
                requestProducts(false);
            }
        });
    }

    private void initRecyclerView() {
        // Six spans let two products of three spans each share a row, while other rows span all
        // six.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        configureSpanSize(layoutManager);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());
        // When the selector area is reported visible, its content moves from the list header into
        // the fixed selectContainer; when it is hidden, the content moves back. A view has only
        // one parent, so it is removed from one before being added to the other.
        mRecyclerView.addItemDecoration(new SelectorAreaDecoration(new SelectorAreaDecoration.SelectorAreaCallback() {
            @Override
            public void setSelectorAreaVisible(LinearLayout header, boolean visible) {
                if(header != null) {
                    selectContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (visible) {
                        View currentLayout = header.getChildAt(0);
                        if (currentLayout != null) {
                            header.removeView(currentLayout);
                            selectContainer.addView(currentLayout);
                        }
                    } else {
                        if(selectContainer.getChildCount() > 0) {
                            cachedSelectLayout = (LinearLayout) selectContainer.getChildAt(0);
                            selectContainer.removeView(cachedSelectLayout);
                            header.addView(cachedSelectLayout);
                        }
                    }
                }
            }
        }));
    }

    private HomeAdapter createAdapter() {
        adapter = new HomeAdapter(items, getContext());
        return adapter;
    }

    /**
     * Banners load first. Products follow whether the banners succeed or fail, so a refresh always
     * goes on to the product request. Without a network nothing is requested and the refresh ends.
     */
    private void requestBanners(final boolean refresh) {
        if(!NetworkErrorHandler.isNetworkAvailable()){
            finishLoading(refresh, mRefreshLayout, false);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        ApiService apiService = RetrofitClient.createService(ApiService.class);
        apiService
                .getBanners(getChannelId(),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                    @Override
                    public void accept(HttpResult<List<BannerBean>> listHttpResult) throws Exception {
                        if(listHttpResult != null && listHttpResult.getCode() == 0) {
                            addBanners(listHttpResult.getData());
                        }
                        requestProducts(refresh);
                    }

                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        requestProducts(refresh);
                    }
                }));
    }

    /**
     * Tags each banner with page-from type 2 and adds the one BannerVo, of view type 11, to items.
     * reload clears items first, so each reload adds it once.
     */
    private void addBanners(List<BannerBean> list){
        if (list != null && list.size() > 0) {
            for(BannerBean b : list){
                b.pageFromType = 2;
            }
            if(bannerVo == null) {
                bannerVo = new BannerVo();
            }
            bannerVo.setViewType(11);
            bannerVo.setBanners(list);
            items.add(bannerVo);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns the id of the first tab of type 4 or 5, or 0 when loadVo, its tab list or such a tab
     * is missing.
     */
    private int getChannelId(){
        if(MyApplication.loadVo != null){
            List<LoadVo.TabbarsEntity> list = MyApplication.loadVo.getTabbars();
            if(list != null){
                for(LoadVo.TabbarsEntity t : list){
                    if(t.getType() == 4 || t.getType() == 5){
                        return t.getId();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same search as getChannelId, returning that tab's name, or an empty string when there is
     * none.
     */
    private String getChannelName(){
        if(MyApplication.loadVo != null){
            List<LoadVo.TabbarsEntity> list = MyApplication.loadVo.getTabbars();
            if(list != null){
                for(LoadVo.TabbarsEntity t : list){
                    if(t.getType() == 4 || t.getType() == 5){
                        return t.getName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same search, returning the tab's type (4 or 5), or 0 when there is none.
     */
    private int getChannelType(){
        if(MyApplication.loadVo != null){
            List<LoadVo.TabbarsEntity> list = MyApplication.loadVo.getTabbars();
            if(list != null){
                for(LoadVo.TabbarsEntity t : list){
                    if(t.getType() == 4 || t.getType() == 5){
                        return t.getType();
                    }
                }
            }
        }
        return 0;
    }
    
    /**
     * The last finishLoading argument is true when the page came back with no records, with a
     * non-zero code, or the request failed. Without a network nothing is requested: loading ends
     * and the page load-more raised goes back.
     */
    private void requestProducts(final boolean refresh) {
        if(!NetworkErrorHandler.isNetworkAvailable()){
            if(!refresh){
                page--;
            }
            finishLoading(refresh, mRefreshLayout, false);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        ApiService apiService = RetrofitClient.createService(ApiService.class);
        apiService
                .getTabbarGoods(getChannelId(),page,sortParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<ChannelProdListBean>>() {
                    @Override
                    public void accept(HttpResult<ChannelProdListBean> pageHttpResult) throws Exception {
                        // Records are added even when finishLoading has reported no more data;
                        // addProducts deals with a null page.
                        if(pageHttpResult != null && pageHttpResult.getCode() == 0) {
                            if (pageHttpResult.getData() != null && pageHttpResult.getData().getRecords() != null && pageHttpResult.getData().getRecords().size() > 0) {
                                finishLoading(refresh, mRefreshLayout, false);
                            } else {
                                finishLoading(refresh, mRefreshLayout, true);
                            }
                            addProducts(pageHttpResult.getData(), refresh);
                        }else{
                            finishLoading(refresh, mRefreshLayout, true);
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        finishLoading(refresh, mRefreshLayout, true);
                    }
                }));
    }

    /**
     * Page number sent with the product request, starting at 1. reload and every sort event set it
     * back to 1.
     */
    int page = 1;
    /**
     * One-element array holding the sort parameter: empty for the default order, "sale", or
     * "price,asc" or "price,desc".
     */
    private String[] sortParams = {""};
    /**
     * On a null page, the empty layout is shown only if no rows exist. On a refresh, the old
     * product rows are removed, while banners and the selector stay, and the new products are
     * appended after them.
     */
    private void addProducts(ChannelProdListBean channelProdListBean, boolean refresh) {
        if(channelProdListBean == null){
            if(items.size() <= 0){
                statusLayoutManager.showEmptyLayout();
            }
            return;
        }
        if(refresh && getChannelType() == 5) {
            if(selectorBean == null) {
                selectorBean = new SelectorBean();
                selectorBean.setViewType(13);
            }
            // A sort event's refresh finds the selector already present, so the contains check
            // keeps it from being added twice.
            if(!items.contains(selectorBean)){
                items.add(selectorBean);
            }
        }
        if(refresh){
            if(items != null && items.size() > 0){
                Iterator<HomeBaseBean> it = items.iterator();
                while (it.hasNext()){
                    HomeBaseBean h = it.next();
                    if(h.getViewType() == 8){
                        it.remove();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        List<ProductBean> products = channelProdListBean.getRecords();
        if(products != null && products.size() > 0) {
            for(ProductBean b : products){
                // Positions 0 and 1 form the first row, so on a refresh they get a top margin.
                // Even positions sit on the left with 10dp left and 5dp right; odd positions get
                // the reverse, so position 3 has 5dp left and 10dp right.
                if((products.indexOf(b) == 0 || products.indexOf(b) == 1) && refresh){
                    b.setNeedSetTopMargin(true);
                }

                if(products.indexOf(b) % 2 == 0){
                    b.setLeftMagin(ConvertUtils.dp2px(getActivity(), 10.0F));
                    b.setRightMargin(ConvertUtils.dp2px(getActivity(), 5.0F));
                }else{
                    b.setLeftMagin(ConvertUtils.dp2px(getActivity(), 5.0F));
                    b.setRightMargin(ConvertUtils.dp2px(getActivity(), 10.0F));
                }
                b.setViewType(8);
                // Tags each product with the channel id and page-from type 5, the same pair that
                // logScreenType sends.
                b.pageFromId = getChannelId();
                b.pageFromType = 5;
                items.add(b);
            }
        }
        if(items.size() <= 0){
            statusLayoutManager.showEmptyLayout();
            adapter.notifyDataSetChanged();
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in initRefresh, so the fragment stops getting sort events
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonListFragEvent(LevelAndFlag levelAndFlag){
        // Level 1 sets the default order and level 2 sorts by sales. Level 3 sorts by price,
        // ascending when the flag is true. Each logs a screen type and refetches products from
        // page 1 without reloading the banners. Other levels are ignored. Example: level 3 with
        // flag false logs screen type 2 and sends "price,desc".
        if(levelAndFlag.getLevel() == 1) {
            logScreenType(0);
            sortParams[0] = "";
            page = 1;
            requestProducts(true);
        }else if(levelAndFlag.getLevel() == 2){
            logScreenType(3);
            sortParams[0] = "sale";
            page = 1;
            requestProducts(true);
        }else if(levelAndFlag.getLevel() == 3){
            if(levelAndFlag.getFlag() == true){
                logScreenType(1);
            }else {
                logScreenType(2);
            }
            sortParams[0] = "price,"+(levelAndFlag.getFlag() ? "asc" : "desc");
            page = 1;
            requestProducts(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners, the adapter and the status layout must exist before reload, because
        // reload notifies the adapter and its requests use statusLayoutManager.
        initRefresh();
        initRecyclerView();
        initStatusLayout(mRefreshLayout, refreshListener);
        if (mRefreshLayout != null) {
            reload();
        }
    }

    /**
     * Clears every row, including banners and the selector, sets page to 1 and starts the banner
     * request, which then chains into products.
     */
    private void reload() {
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        requestBanners(true);
    }

    private StatusClickListener refreshListener = new StatusClickListener(){

        @Override
        public void onEmptyClick() {
            // Tapping the empty layout does a full reload.
            Commonlistfragment.this.reload();
        }

        @Override
        public void onRetryClick() {

        }
    };

    /**
     * Records a goods list screen event for this channel with platform -1 and page-from type 5.
     */
    private void logScreenType(int screen_type){
        MyLoggerMo log = new MyLoggerMo();
        log.platform = -1;
        log.screen_type = screen_type;
        log.page_from_type = 5;
        log.page_from_id = getChannelId();
        DataStatistics.getInstance().collectParams(LogType.SCREEN_GOODSLIST, log);
    }

    private void configureSpanSize(GridLayoutManager gridLayoutManager) {
        if (gridLayoutManager == null) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Products (type 8) take 3 of the 6 spans, so two fit in a row; banners, the
                // selector and any other type take all 6. With no items, every position gets 6.
                int spanSize = 6;
                if(items != null && items.size() > 0){
                    spanSize = items.get(position).getViewType() == 8 ? 3 : 6;
                }
                return spanSize;
            }
        });
    }
}
