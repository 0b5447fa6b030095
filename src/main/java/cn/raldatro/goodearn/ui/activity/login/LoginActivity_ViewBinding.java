/*
 * Wires LoginActivity's three clickable views to its onClick method and undoes that wiring on
 * unbind. The constructor looks up each view in the source view and keeps it in a field so that
 * unbind can later remove its listener. unbind can run only once.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    private View phoneLoginView;
    private View agreementView;
    private View wxLoginView;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the layout lacks this id; the quoted text names the bound
        // method in that error.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        phoneLoginView = view;
        // Butterknife's DebouncingOnClickListener drops a tap that arrives right after another
        // click. Otherwise it forwards the view to onClick, which branches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_login_wx, "method 'onClick'");
        wxLoginView = view;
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
        // A second unbind finds target null and throws, so each binding must be released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        phoneLoginView.setOnClickListener(null);
        phoneLoginView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
        // target is cleared last so that the null check above detects a repeat call.
        target = null;
    }
}
