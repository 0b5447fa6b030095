/*
 * Binds the fragment's three annotated views. The constructor looks each one up by id in the given
 * view and stores it in the matching field, failing if a view is absent or of another type. unbind
 * clears those fields and the target, so a second call throws IllegalStateException.
 */
package cn.raldatro.goodearn.ui.activity.main.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OtherNavFragment_ViewBinding<T extends OtherNavFragment> implements Unbinder {
    protected T target;

    @UiThread
    public OtherNavFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.selectContainer = Utils.findRequiredViewAsType(source, R.id.selectContainer, "field 'selectContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.selectContainer = null;
        this.target = null;
    }
}
