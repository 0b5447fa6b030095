/*
 * Binds a FriendFragment's list and empty-tip views from its inflated view, and clears them on
 * unbind, which throws if called a second time.
 */
package cn.raldatro.goodearn.ui.activity.main.me.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class FriendFragment_ViewBinding<T extends FriendFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FriendFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.mList = Utils.findRequiredViewAsType(view, R.id.xrv, "field 'mList'", XRecyclerView.class);
        // emptyTip is kept as a plain View, so only its presence is checked.
        target.emptyTip = Utils.findRequiredView(view, R.id.empty_tip,"field 'emptyTip'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the fields stops the fragment from holding views after the binding ends.
        target.mList = null;
        target.emptyTip = null;

        this.target = null;
    }
}
