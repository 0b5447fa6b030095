/*
 * Links each HotFragment field marked with BindView to the view that has its id inside the
 * inflated root view. unbind sets all eight fields back to null and then drops the target.
 */
package cn.raldatro.goodearn.ui.activity.main.hot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HotFragment_ViewBinding<T extends HotFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HotFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHotBoardParent = Utils.findRequiredViewAsType(source, R.id.hotBoardParent, "field 'mHotBoardParent'", LinearLayout.class);
    target.mHotBoard = Utils.findRequiredViewAsType(source, R.id.hotBoard, "field 'mHotBoard'", TextView.class);
    target.mShareBoardParent = Utils.findRequiredViewAsType(source, R.id.shareBoardParent, "field 'mShareBoardParent'", LinearLayout.class);
    target.mShareBoard = Utils.findRequiredViewAsType(source, R.id.shareBoard, "field 'mShareBoard'", TextView.class);
    target.mHotBoardLine = Utils.findRequiredViewAsType(source, R.id.hotBoardLine, "field 'mHotBoardLine'", LinearLayout.class);
    target.mShareBoardLine = Utils.findRequiredViewAsType(source, R.id.shareBoardLine, "field 'mShareBoardLine'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call cleared the target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, HotFragment's view fields are null, which the fragment's checks on
    // mRefreshLayout allow for.
    target.mHotBoardParent = null;
    target.mHotBoard = null;
    target.mShareBoardParent = null;
    target.mShareBoard = null;
    target.mHotBoardLine = null;
    target.mShareBoardLine = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
