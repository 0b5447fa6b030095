/*
 * Base fragment with the same status-layout and refresh-completion helpers as the activity base,
 * for fragment screens. initStatusLayout must run before statusLayoutManager is used. It wraps the
 * given view with error and empty layouts, routes their taps to the listener, and shows the error
 * layout at once when the network is unavailable. finishLoading ends either the refresh or the
 * load-more animation of a SmartRefreshLayout.
 */
package cn.raldatro.goodearn.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.network.NetworkErrorHandler;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public abstract class GenericFragment extends BaseFragment {

  public interface StatusClickListener {
    void onRetryClick();

    void onEmptyClick();
  }

  /**
   * Null until initStatusLayout runs.
   */
  public StatusLayoutManager statusLayoutManager;

  public void initStatusLayout(View view, StatusClickListener statusClickListener) {
    statusLayoutManager =
        new StatusLayoutManager.Builder(view)
            .setErrorLayout(inflateView(R.layout.no_network))
            .setEmptyLayout(inflateView(R.layout.no_messagetip))
            .setEmptyClickViewID(R.id.noMessageView)
            .setOnStatusChildClickListener(
                new DefaultOnStatusChildClickListener() {
                  @Override
                  public void onErrorChildClick(View view) {
                    statusClickListener.onRetryClick();
                  }

                  @Override
                  public void onEmptyChildClick(View view) {
                    statusClickListener.onEmptyClick();
                  }
                })
            .build();
    if (!NetworkErrorHandler.isNetworkAvailable()) {
      statusLayoutManager.showErrorLayout();
    }
  }

  /**
   * isRefresh selects finishRefresh. Otherwise noMoreData true ends load-more in the no-more-data
   * state and false ends it normally. A null layout is ignored.
   */
  public void finishLoading(
      boolean isRefresh, SmartRefreshLayout smartRefreshLayout, boolean noMoreData) {
    if (smartRefreshLayout != null) {
      if (isRefresh) {
        smartRefreshLayout.finishRefresh();
      } else {
        if (noMoreData) {
          smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
          smartRefreshLayout.finishLoadMore();
        }
      }
    }
  }

  /**
   * Both lifecycle overrides only call the base class and add no behaviour.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
