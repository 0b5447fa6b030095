package cn.raldatro.goodearn.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.network.NetworkErrorHandler;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.bakumon.statuslayoutmanager.library.c;

public abstract class GenericFragment extends BaseFragment {

  public interface StatusClickListener {
    void onRetryClick();

    void onEmptyClick();
  }

  public c statusLayoutManager;

  public void initStatusLayout(View view, StatusClickListener statusClickListener) {
    statusLayoutManager =
        new c.a_2(view)
            .b(inflateView(R.layout.no_network))
            .a(inflateView(R.layout.no_messagetip))
            .a(R.id.noMessageView)
            .a(
                new me.bakumon.statuslayoutmanager.library.a_2() {
                  @Override
                  public void a(View view) {
                    statusClickListener.onRetryClick();
                  }

                  @Override
                  public void b(View view) {
                    statusClickListener.onEmptyClick();
                  }
                })
            .a();
    if (!NetworkErrorHandler.isNetworkAvailable()) {
      statusLayoutManager.c();
    }
  }

  public void finishLoading(
      boolean isRefresh, SmartRefreshLayout smartRefreshLayout, boolean hasNext) {
    if (smartRefreshLayout != null) {
      if (isRefresh) {
        smartRefreshLayout.g();
      } else {
        if (hasNext) {
          smartRefreshLayout.i();
        } else {
          smartRefreshLayout.h();
        }
      }
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
