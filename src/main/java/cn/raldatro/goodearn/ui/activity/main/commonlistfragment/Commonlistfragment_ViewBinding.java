/*
 * Assigns four views, found by id in the source view, to a Commonlistfragment's fields, and clears
 * them again in unbind. The constructor must run first. Unbind works once per binding: after it,
 * target is null and a second call throws IllegalStateException.
 */
package cn.raldatro.goodearn.ui.activity.main.commonlistfragment;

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

public class Commonlistfragment_ViewBinding<T extends Commonlistfragment> implements Unbinder {
  protected T target;

  @UiThread
  public Commonlistfragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent from the
    // source view or its view is of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.selectContainer = Utils.findRequiredViewAsType(source, R.id.selectContainer, "field 'selectContainer'", LinearLayout.class);
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.customToolbar, "field 'customToolbar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.selectContainer = null;
    target.customToolbar = null;

    // Dropping target is what makes a repeated unbind throw.
    this.target = null;
  }
}
