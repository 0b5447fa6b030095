/*
 * Fills LoginCaptchaActivity's view fields from the source view and sends taps on the resend link
 * to resend. unbind nulls those fields and removes the listener.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class LoginCaptchaActivity_ViewBinding<T extends LoginCaptchaActivity> implements Unbinder {
    protected T target;

    private View resendView;

    @UiThread
    public LoginCaptchaActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.tv_send_phone, "field 'mPhone'", TextView.class);
        target.mCode1 = Utils.findRequiredViewAsType(source, R.id.et_code1, "field 'mCode1'", EditText.class);
        target.mCode2 = Utils.findRequiredViewAsType(source, R.id.et_code2, "field 'mCode2'", EditText.class);
        target.mCode3 = Utils.findRequiredViewAsType(source, R.id.et_code3, "field 'mCode3'", EditText.class);
        target.mCode4 = Utils.findRequiredViewAsType(source, R.id.et_code4, "field 'mCode4'", EditText.class);
        // One lookup serves both the btnVC field and the click binding, so the listener is set on
        // the same view that the countdown updates.
        view = Utils.findRequiredView(source, R.id.tv_captcha, "field 'btnVC' and method 'resend'");
        // castView checks that the found view is a TextView and fails otherwise.
        target.btnVC = Utils.castView(view, R.id.tv_captcha, "field 'btnVC'", TextView.class);
        resendView = view;
        // The debouncing listener drops a tap that follows right after another click, so a quick
        // double tap calls resend once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resend();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to these views once the bindings are
        // released.
        target.mPhone = null;
        target.mCode1 = null;
        target.mCode2 = null;
        target.mCode3 = null;
        target.mCode4 = null;
        target.btnVC = null;

        resendView.setOnClickListener(null);
        resendView = null;

        this.target = null;
    }
}
