/*
 * Connects a ShareDialog to its inflated content view. The constructor looks up the four buttons
 * by id and attaches click listeners that forward to the dialog's onClick, and unbind detaches
 * them. The four view fields exist so that unbind can reach the same views again, and an instance
 * can be unbound only once.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
    protected T target;

    private View viewShareToWxFriend;

    private View viewShareToWxCircle;

    private View viewSaveToPhone;

    private View viewMoreFunction;

    @UiThread
    public ShareDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id; the string is the description used
        // in that failure.
        view = Utils.findRequiredView(source, R.id.shareToWxFriend, "method 'onClick'");
        viewShareToWxFriend = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap runs onClick, and its dismiss, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareToWxCircle, "method 'onClick'");
        viewShareToWxCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.saveToPhone, "method 'onClick'");
        viewSaveToPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.moreFucntion, "method 'onClick'");
        viewMoreFunction = view;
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
        // A null target means unbind already ran, so a second call throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing each listener releases the anonymous class's hold on the dialog, and nulling
        // the field releases the view.
        viewShareToWxFriend.setOnClickListener(null);
        viewShareToWxFriend = null;
        viewShareToWxCircle.setOnClickListener(null);
        viewShareToWxCircle = null;
        viewSaveToPhone.setOnClickListener(null);
        viewSaveToPhone = null;
        viewMoreFunction.setOnClickListener(null);
        viewMoreFunction = null;

        this.target = null;
    }
}
