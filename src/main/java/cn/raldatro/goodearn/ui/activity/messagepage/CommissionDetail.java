package cn.raldatro.goodearn.ui.activity.messagepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.messagepage.CommissionBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.adapter.CommissionAdapter;
import cn.raldatro.goodearn.widget.CustomToolbar;
import cn.raldatro.goodearn.widget.IndicatorDrawable;

import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金通知详情
 * <p>
 */
public class CommissionDetail extends GenericActivity {

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout mRefreshLayout;

  @BindView(R.id.customToolbar)
  CustomToolbar customToolbar;

  @BindView(R.id.tabLayout)
  TabLayout mTabLayout;

  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;

  CommissionAdapter adapter;

  private CommissionBean commission;

  private List<CommissionBean.RecordsEntity> records = new ArrayList<>();

  private String[] tabTitles = {"获得佣金", "售后扣除"};

  private int page = 1;

  private int selectedTab = 0;

  /** Counts the refreshes, so that an answer asked for before a later tab switch is known as stale. */
  private int refreshCount;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_commission_detail);
    ButterKnife.bind(this);
    setupLayout();
    initRefreshLayout();
    initTabs();
    initRecyclerView();
    initStatusLayout(mRefreshLayout, refreshListener);
    refreshData();
  }

  private void setupLayout() {
    customToolbar.setTitle("佣金通知", -1);
    customToolbar.setLeftImg(R.drawable.ic_back_white);
    customToolbar.setOnLeftTextClickListener(new CustomToolbar.LeftClickListener() {
      @Override public void onLeftClick() {
        goBack();
      }
    });
    customToolbar.setToolbarBackgroundColor(getResources().getColor(android.R.color.transparent));
  }

  private void goBack() {
    finish();
  }

  private void initTabs() {
    for (int i = 0; i < tabTitles.length; i++) {
      mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[i]));
    }
    if (mTabLayout.getChildCount() > 0) {
      View firstTab = mTabLayout.getChildAt(0);
      IndicatorDrawable indicatorDrawable = new IndicatorDrawable(firstTab);
      indicatorDrawable.setIndicatorWidth(ConvertUtils.dp2px(this, 75.0F));
      firstTab.setBackground(indicatorDrawable);
    }
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
        refreshData();
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(createAdapter());
  }

  private CommissionAdapter createAdapter() {
    adapter = new CommissionAdapter(records, this);
    return adapter;
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    view.getId();
  }

  StatusClickListener refreshListener = new StatusClickListener() {
    @Override public void onRetryClick() {

    }

    @Override public void onEmptyClick() {
      refreshData();
    }
  };

  private void loadData(final boolean refresh) {
    if (!NetworkErrorHandler.isNetworkAvailable()) {
      // No request is made: the spinner stops and a load-more page is taken back.
      finishLoading(refresh, mRefreshLayout, false);
      if (page > 1) {
        page--;
      }
      return;
    }
    statusLayoutManager.showSuccessLayout();
    final int round = refreshCount;
    ApiService apiService = RetrofitClient.createService(ApiService.class);
    apiService.getCommissionNotices(page, selectedTab).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override public void accept(Object baseResp) throws Exception {
        handleResponse((BaseResp<CommissionBean>) baseResp);
      }

      public void handleResponse(BaseResp<CommissionBean> bean) throws Exception {
        // A failed answer stops the spinner and takes a load-more page back; a stale one, asked for
        // before a later tab switch, only stops the spinner.
        if (round != refreshCount || bean == null || bean.getCode() != 0) {
          finishLoading(refresh, mRefreshLayout, false);
          if (round == refreshCount && page > 1) {
            page--;
          }
          return;
        }
        commission = bean.getData();
        if (commission == null || commission.getRecords() == null || commission.getRecords().size() <= 0) {
          finishLoading(refresh, mRefreshLayout, true);
        } else {
          finishLoading(refresh, mRefreshLayout, false);
        }
        updateList();
      }
    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
      @Override public void onError(Throwable throwable) {
        finishLoading(refresh, mRefreshLayout, false);
        if (round == refreshCount && page > 1) {
          page--;
        }
      }
    }));
  }

  private void refreshData() {
    records.clear();
    // The emptied list is shown at once, so no row is bound from it before the answer comes.
    adapter.notifyDataSetChanged();
    page = 1;
    refreshCount++;
    loadData(true);
  }

  private void initRefreshLayout() {
    mRefreshLayout.setEnableRefresh(false);
    mRefreshLayout.setEnableLoadMore(true);
    mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
      @Override public boolean canRefresh(View content) {
        return mRecyclerView != null && mRecyclerView.computeVerticalScrollOffset() == 0;
      }

      @Override public boolean canLoadMore(View content) {
        boolean flag = false;
        if (mRecyclerView != null) {
          int height = mRecyclerView.getHeight();
          int offsetRange = mRecyclerView.computeVerticalScrollRange();
          int currentOffset = mRecyclerView.computeVerticalScrollOffset();
          int extentOffset = mRecyclerView.computeVerticalScrollExtent();
          if (mRecyclerView.getHeight() <= offsetRange && offsetRange <= currentOffset + extentOffset) {
            flag = true;
          }
        }
        return flag;
      }
    });
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshlayout) {
        page++;
        loadData(false);
      }
    });
  }

  private void updateList() {
    if ((commission != null && commission.getRecords() != null) || records.size() > 0) {
      if (commission != null && commission.getRecords() != null) {
        records.addAll(commission.getRecords());
      }
      if (records.size() <= 0) {
        statusLayoutManager.showEmptyLayout();
      }
      adapter.notifyDataSetChanged();
    } else {
      statusLayoutManager.showEmptyLayout();
    }
  }
}
