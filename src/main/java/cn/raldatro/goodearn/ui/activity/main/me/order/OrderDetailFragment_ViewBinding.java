/*
 * Binds OrderDetailFragment's list and empty-tip views with ButterKnife, and fails at once if the
 * layout lacks either id. unbind clears both fields and throws if it runs twice.
 */
package cn.raldatro.goodearn.ui.activity.main.me.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class OrderDetailFragment_ViewBinding<T extends OrderDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The list must be an XRecyclerView; findRequiredViewAsType checks the view's type as well as
    // its presence.
    target.mList = Utils.findRequiredViewAsType(source, R.id.xrv, "field 'mList'", XRecyclerView.class);
    target.emptyTip = Utils.findRequiredView(source, R.id.empty_tip, "field 'emptyTip'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;
    target.emptyTip = null;

    this.target = null;
  }
}
