/*
 * Connects a CategoryGood to its layout. The constructor finds the toolbar, refresh layout,
 * recycler view and selector container by id and stores them in the activity's fields; a missing
 * view or one of the wrong type fails with a message naming the field. unbind clears those fields
 * and the held activity, and may be called only once.
 */
package cn.raldatro.goodearn.ui.activity.categorygood;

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

public class CategoryGood_ViewBinding<T extends CategoryGood> implements Unbinder {
  protected T target;

  @UiThread
  public CategoryGood_ViewBinding(T target, View source) {
    this.target = target;

    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", CustomToolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.selectContainer = Utils.findRequiredViewAsType(source, R.id.selectContainer, "field 'selectContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customToolbar = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.selectContainer = null;

    this.target = null;
  }
}
