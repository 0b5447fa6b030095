/*
 * Binds LoginInviteActivity's code field and routes taps on the paste, no-code and next views to
 * its single onClick. Each clickable view is kept in its own field so that unbind can detach the
 * listener and drop the reference.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class LoginInviteActivity_ViewBinding<T extends LoginInviteActivity> implements Unbinder {
    protected T target;

    private View pasteView;
    private View noCodeView;
    private View nextView;

    @UiThread
    public LoginInviteActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fails at bind time if the layout has no et_invite_number or if that view is not an
        // EditText.
        target.mNumber = Utils.findRequiredViewAsType(source, R.id.et_invite_number, "field 'mNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onClick'");
        pasteView = view;
        // All three listeners forward to onClick, which branches on the view id. Debouncing drops
        // a tap that comes right after another click, so a quick double tap on next sends one
        // check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no, "method 'onClick'");
        noCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNumber = null;

        pasteView.setOnClickListener(null);
        pasteView = null;
        noCodeView.setOnClickListener(null);
        noCodeView = null;
        nextView.setOnClickListener(null);
        nextView = null;

        // target is cleared last so that the null check above catches a later call.
        this.target = null;
    }
}
