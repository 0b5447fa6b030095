/*
 * Connects the four view fields of a CommonBoard to views found by id inside the given source
 * view, and clears those fields again on unbind.
 */
package cn.raldatro.goodearn.ui.activity.commonboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.CustomToolbar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonBoard_ViewBinding<T extends CommonBoard> implements Unbinder {
  /**
   * Kept until unbind; null afterward marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public CommonBoard_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing or wrongly typed view makes the call fail, naming the
    // field in its message.
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", CustomToolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.selectContainer = Utils.findRequiredViewAsType(source, R.id.selectContainer, "field 'selectContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customToolbar = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.selectContainer = null;

    this.target = null;
  }
}
