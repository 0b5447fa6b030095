/*
 * Shows the home feed as one scrolling list whose rows live in homeList and are drawn by
 * HomeAdapter. On the first lazy load the fragment sets up pull-to-refresh and the list.
 * reloadData then clears the rows and requests banners, and only after that request ends does it
 * request the home data. The home data adds a broadcast title row, an operation-area row and
 * product rows after the banner row. Pull-to-refresh and the status layout's retry both rerun
 * reloadData. While the list scrolls, the fragment posts a FloatAndFlag on EventBus with a fading
 * weight for the first 50dp of scroll.
 */
package cn.raldatro.goodearn.ui.activity.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.FloatAndFlag;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.HomeBean;
import cn.raldatro.goodearn.model.home.OperationAreaBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.TopTitleBean;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;
import cn.raldatro.goodearn.widget.BaseLazyFragment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选
 */
public class CarefullChooseFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Both views are filled by ButterKnife.bind in onCreateView and stay null until then, which is
     * why loadData checks mRefreshLayout.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * This one list backs homeAdapter. Every change must be followed by notifyDataSetChanged. Each
     * reload clears it and refills it in order: banner, title, operation area, products.
     */
    private List<HomeBaseBean> homeList = new ArrayList<HomeBaseBean>();
    private HomeAdapter homeAdapter;

    /**
     * These row objects are created once and reused on every reload. Their contents are
     * overwritten, and the same instance is added again.
     */
    private BannerVo bannerVo;
    private TopTitleBean topTitleBean;
    private OperationAreaBean operationAreaBean;

    private View rootView;
    private FloatAndFlag floatAndFlag;

    /**
     * Cleared after the first successful setup, so listeners and the adapter are installed only
     * once per fragment instance.
     */
    private boolean firstLoad = true;

    public static CarefullChooseFragment newInstance() {
        CarefullChooseFragment fragment = new CarefullChooseFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns it without inflating or
        // binding again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_careful_choose, container, false);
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
        // Setup runs once, and only after the views are bound. initRecyclerView must come before
        // reloadData, because reloadData calls notifyDataSetChanged on the homeAdapter it creates.
        if(mRefreshLayout != null && firstLoad){
            initRefreshLayout();
            initRecyclerView();

            super.initStatusLayout(mRefreshLayout,statusClickListener);
            reloadData();
            firstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    //刷新监听
    private void initRefreshLayout() {
        // Load-more is switched off. Its listener loads nothing and only closes the footer after
        // 2000 ms.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull gives the same full reload as the first load: rows are cleared, then
                // banners and home data are fetched again.
                reloadData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载更多的动作
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    private void initRecyclerView() {
        // 50dp in pixels; at 3x density this is 150px. Within this distance the scroll listener
        // reports a fading weight.
        final int threshold = ConvertUtils.dp2px(getActivity(), 50.0F);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView instance, int dx, int dy) {
                super.onScrolled(instance, dx, dy);
                // A single FloatAndFlag is created lazily and posted again on every scroll event,
                // so subscribers receive the same instance each time.
                if (floatAndFlag == null)
                    floatAndFlag = new FloatAndFlag();
                // Example with a threshold of 150px: a distance of 60 gives weight 1 - 60/150 =
                // 0.6 and flag true. At 150 or more the flag is false, and the weight keeps its
                // last value.
                if (getScrollDistance() < threshold) {
                    float weight = (1 - (float) getScrollDistance() / threshold);
                    floatAndFlag.setFlag(true);
                    floatAndFlag.setWeight(weight);
                } else {
                    floatAndFlag.setFlag(false);
                }
                EventBus.getDefault().post(floatAndFlag);
            }
        });
    }

    //获取列表滑动距离
    public int getScrollDistance() {
        // Estimates the distance by assuming every earlier row is as tall as the first visible
        // one. Example: position 2, height 300, top -50 gives 2*300 + 50 = 650. It returns 0 when
        // no view is found for the position, as with an empty list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(firstVisibleItem);
        return firstVisiableChildView == null ? 0 : firstVisibleItem * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
    }

    private HomeAdapter createAdapter() {
        // The adapter is given homeList itself, so rows added to that list appear after
        // notifyDataSetChanged.
        homeAdapter = new HomeAdapter(homeList, getContext());
        return homeAdapter;
    }

    /**
     * 获取首页数据
     */
    private void loadHomeData(final List<BannerBean> banners) {
        // With no network the status layout stays as it is and only the refresh spinner is
        // finished.
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(true, mRefreshLayout, false);
            return;
        }
        // The success layout is shown before the request, so the cleared list is visible while
        // loading.
        statusLayoutManager.showSuccessLayout();
        // The request runs on the io scheduler and its callbacks on the main thread, where adapter
        // and view calls are allowed.
        RetrofitClient.createService(ApiService.class)
                .getHome(getHomeTabId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<HomeBean>>() {
                    @Override
                    public void accept(HttpResult<HomeBean> result) throws Exception {
                        // The spinner stops before the result is checked. A null result or
                        // non-zero code adds nothing, not even the banners fetched earlier.
                        finishLoading(true, mRefreshLayout, false);
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // Banners go in first, so their row comes before the home rows.
                                // Passing false leaves the adapter refresh to bindHomeData.
                                addBanners(banners, false);
                                bindHomeData(result.getData());
                            }
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the banners are still shown, with an immediate adapter
                        // refresh, since no home rows will follow.
                        addBanners(banners, true);
                        finishLoading(true, mRefreshLayout, false);
                    }
                }));
    }

    private void bindHomeData(HomeBean homeData) {
        // A null body shows the empty layout, even when a banner row was just added to homeList.
        if (homeData == null) {
            statusLayoutManager.showEmptyLayout();
        } else {
            //置顶文字
            if (null != homeData.getBroadcasts() && homeData.getBroadcasts().size() > 0) {
                if (topTitleBean == null)
                    topTitleBean = new TopTitleBean();
                topTitleBean.setBroadcasts(homeData.getBroadcasts());
                topTitleBean.setViewType(HomeAdapter.HOME_TITLE);
                homeList.add(topTitleBean);
            }
            //运营位
            if (null != homeData.getPps() && homeData.getPps().size() > 0) {
                if (operationAreaBean == null)
                    operationAreaBean = new OperationAreaBean();
                operationAreaBean.setViewType(HomeAdapter.HOME_OPERATION_AREA);
                if (homeData.getPps().containsKey("1")) {
                    List<ChannelBean> channelList = new ArrayList<>();
                    List<Map<String, Object>> channel1 = (List<Map<String, Object>>) homeData.getPps().get("1");
                    // Each entry's "channel" map is turned back into JSON text and parsed into a
                    // ChannelBean.
                    for (Map<String, Object> obj : channel1) {
                        Map<String, Object> channelMap = (Map<String, Object>) obj.get("channel");
                        ChannelBean channelBean = JSON.parseObject(JSON.toJSONString(channelMap), ChannelBean.class);
                        //type为0且config不是yaoqing的频道跳过
                        if (null != channelBean && channelBean.getType() == 0
                                && !"yaoqing".equals(channelBean.getConfig())) continue;
                        channelList.add(channelBean);
                    }
                    // An empty result does not call the setter, so the reused bean keeps the list
                    // from an earlier load.
                    if (null != channelList && channelList.size() > 0) {
                        operationAreaBean.setChannelBeanList1(channelList);
                    }
                }
                if (homeData.getPps().containsKey("2")) {
                    List<Map<String, Object>> channel2 = (List<Map<String, Object>>) homeData.getPps().get("2");
                    List<ChannelBean> channelList = new ArrayList<>();
                    // Keys "2" and "3" keep every entry, with no type filter.
                    for (Map<String, Object> obj : channel2) {
                        Map<String, Object> channelMap = (Map<String, Object>) obj.get("channel");
                        ChannelBean channelBean = JSON.parseObject(JSON.toJSONString(channelMap), ChannelBean.class);
                        channelList.add(channelBean);
                    }
                    if (null != channelList && channelList.size() > 0) {
                        operationAreaBean.setChannelBeanList2(channelList);
                    }
                }
                if (homeData.getPps().containsKey("3")) {
                    List<Map<String, Object>> channel3 = (List<Map<String, Object>>) homeData.getPps().get("3");
                    List<ChannelBean> channelList = new ArrayList<>();
                    for (Map<String, Object> obj : channel3) {
                        Map<String, Object> channelMap = (Map<String, Object>) obj.get("channel");
                        ChannelBean channelBean = JSON.parseObject(JSON.toJSONString(channelMap), ChannelBean.class);
                        channelList.add(channelBean);
                    }
                    if (null != channelList && channelList.size() > 0) {
                        operationAreaBean.setChannelBeanList3(channelList);
                    }
                }
                homeList.add(operationAreaBean);
            }

            //列表数据
            if (null != homeData.getPps() && homeData.getPps().size() > 0) {
                if (homeData.getPps().containsKey("4")) {
                    List<Map<String, Object>> body4 = (List<Map<String, Object>>) homeData.getPps().get("4");
                    if (null != body4 && body4.size() > 0) {
                        // Across all channels, only the very first product gets the hot icon. The
                        // first product of each channel carries its ChannelBean.
                        boolean needBindHotTag = true;
                        for (Map<String, Object> obj : body4) {
                            Map<String, Object> channelMap = (Map<String, Object>) obj.get("channel");
                            ChannelBean channelBean = JSON.parseObject(JSON.toJSONString(channelMap), ChannelBean.class);
                            // Each channel entry must carry a "products" list, and channelBean
                            // must be non-null for getId below. Otherwise a NullPointerException
                            // is thrown.
                            List channeProductsList = (List<Map<String, Object>>) obj.get("products");
                            for (int i = 0; i < channeProductsList.size(); i++) {
                                Object productMap = channeProductsList.get(i);
                                ProductBean productBean = JSON.parseObject(JSON.toJSONString(productMap), ProductBean.class);
                                //每个频道第一条带频道文本字段值
                                if (i == 0) {
                                    productBean.setChannelBean(channelBean);
                                    if (needBindHotTag) {
                                        productBean.setShowHotIcon(true);
                                        needBindHotTag = false;
                                    }
                                }
                                // Records where the product came from. Type 1 marks a channel,
                                // while addBanners marks banners with 2.
                                productBean.pageFromId = channelBean.getId();
                                productBean.pageFromType = 1;//频道

                                productBean.setViewType(HomeAdapter.HOME_PRODUCT);
                                homeList.add(productBean);

                            }
                        }
                    }
                }
            }

            // The empty state and the adapter refresh also run for empty pps, so the banner and
            // title rows added above are shown.
            if (homeList.size() <= 0) {
                statusLayoutManager.showEmptyLayout();
            } else {
                homeAdapter.notifyDataSetChanged();
            }
        }
    }

    private int getHomeTabId() {
        // The id of the first tab with type 0 is used. It stays 0 when loadVo or its tabbars are
        // null, or when no tab matches. Both requests send this id.
        int tabId = 0;
        if (MyApplication.loadVo != null) {
            List<LoadVo.TabbarsEntity> tabbars = MyApplication.loadVo.getTabbars();
            if (tabbars != null) {
                for (LoadVo.TabbarsEntity tab : tabbars) {
                    if (tab.getType() == 0) {
                        tabId = tab.getId();//type=0 代表为首页id
                        return tabId;
                    }
                }
            }
        }
        return tabId;
    }

    /**
     * 获取banner数据
     */
    private void loadBanners() {
        // Without a network nothing is requested, and the list stays as reloadData cleared it.
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            finishLoading(true, mRefreshLayout, false);
            return;
        }
        statusLayoutManager.showSuccessLayout();
        RetrofitClient.createService(ApiService.class)
                .getBanners(getHomeTabId(), 1)//首页banner
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<BannerBean>>>() {
                    @Override
                    public void accept(HttpResult<List<BannerBean>> result) throws Exception {
                        // A null result or non-zero code leaves datas null, so the home data still
                        // loads and addBanners adds no banner row.
                        List<BannerBean> datas = null;
                        if (result != null) {
                            if (result.getCode() == 0) {
                                datas = result.getData();
                            }
                        }
                        // The home request starts only after the banner request ends, whether it
                        // succeeded or failed. This keeps the banner row ahead of the home rows.
                        loadHomeData(datas);
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        loadHomeData(null);
                    }
                }));
    }

    private void addBanners(List<BannerBean> banners, boolean refreshAdapter) {
        // Null or empty banners add no row and trigger no adapter refresh.
        if (null == banners || banners.size() <= 0) return;
        for (BannerBean bean : banners) {
            // Type 2 marks each banner as coming from the banner row.
            bean.pageFromType = 2;//banner
        }

        if (bannerVo == null)
            bannerVo = new BannerVo();
        bannerVo.setViewType(HomeAdapter.HOME_BANNER);
        bannerVo.setBanners(banners);
        homeList.add(bannerVo);
        if (refreshAdapter)
            homeAdapter.notifyDataSetChanged();
    }

    /**
     * Retry on the status layout reruns the full reload. A click on the empty state does nothing.
     */
    GenericFragment.StatusClickListener statusClickListener = new GenericFragment.StatusClickListener() {
        @Override
        public void onRetryClick() {
            reloadData();
        }

        @Override
        public void onEmptyClick() {
        }
    };

    private void reloadData() {
        //清空数据
        homeList.clear();
        // The adapter is notified right after clearing, so old rows disappear before the requests
        // start.
        homeAdapter.notifyDataSetChanged();
        loadBanners();
    }
}
