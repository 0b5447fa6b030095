package cn.raldatro.goodearn.ui.activity.messagepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.messagepage.FansBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericActivity;
import cn.raldatro.goodearn.ui.adapter.FansNoticeAdapter;
import cn.raldatro.goodearn.widget.CustomToolbar;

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
 * 粉丝通知
 * <p>
 */
public class FansNoticeDetail extends GenericActivity {

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout mRefreshLayout;

  @BindView(R.id.customToolbar)
  CustomToolbar customToolbar;

  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;

  FansNoticeAdapter adapter;

  private FansBean fansBean;

  private List<FansBean.RecordsEntity> records = new ArrayList<>();

  private int page = 1;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fans_notice_detail);
    ButterKnife.bind(this);
    setupLayout();
    initRefreshLayout();
    initRecyclerView();
    initStatusLayout(mRefreshLayout, refreshListener);
    refreshData();
  }

  private void setupLayout() {
    customToolbar.setTitle("粉丝通知", -1);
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

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(createAdapter());
  }

  private FansNoticeAdapter createAdapter() {
    adapter = new FansNoticeAdapter(records, this);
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

  private void refreshData() {
    records.clear();
    page = 1;
    loadData(true);
  }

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
    ApiService apiService = RetrofitClient.createService(ApiService.class);
    apiService.getFanNotices(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override public void accept(Object baseResp) throws Exception {
        handleResponse((BaseResp<FansBean>) baseResp);
      }

      public void handleResponse(BaseResp<FansBean> bean) throws Exception {
        // A failed answer stops the spinner and takes a load-more page back.
        if (bean == null || bean.getCode() != 0) {
          finishLoading(refresh, mRefreshLayout, false);
          if (page > 1) {
            page--;
          }
          return;
        }
        fansBean = bean.getData();
        if (fansBean == null) {
          finishLoading(refresh, mRefreshLayout, true);
        } else {
          finishLoading(refresh, mRefreshLayout, page >= fansBean.getPages());
        }
        updateList();
      }
    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
      @Override public void onError(Throwable throwable) {
        finishLoading(refresh, mRefreshLayout, false);
        if (page > 1) {
          page--;
        }
      }
    }));
  }

  private void updateList() {
    if ((fansBean != null && fansBean.getRecords() != null) || records.size() > 0) {
      if (fansBean != null && fansBean.getRecords() != null) {
        records.addAll(fansBean.getRecords());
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
