/*
 * Binds OrderSearchActivity's search box and list with ButterKnife, and routes search-button
 * clicks to target.onClick. unbind clears the fields and the listener, and may run only once.
 */
package cn.raldatro.goodearn.ui.activity.main.me.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class OrderSearchActivity_ViewBinding<T extends OrderSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener set here.
   */
  private View viewSearch;

  @UiThread
  public OrderSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.xrv, "field 'mList'", XRecyclerView.class);
    // The search button must be in the layout; a missing id throws here at bind time.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    viewSearch = view;
    // The debouncing listener drops a click that comes too soon after another, so a double tap
    // starts only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.mList = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
