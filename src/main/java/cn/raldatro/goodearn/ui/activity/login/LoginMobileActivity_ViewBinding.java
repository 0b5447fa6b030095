/*
 * Connects LoginMobileActivity's views to an inflated layout. The constructor finds the phone
 * field and the next button by id and stores them on the target. Clicks on the button go to
 * clickNext through a debouncing listener. unbind undoes each step and can run only once.
 */
package cn.raldatro.goodearn.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class LoginMobileActivity_ViewBinding<T extends LoginMobileActivity> implements Unbinder {
    protected T target;
    private View btnNextView;

    @UiThread
    public LoginMobileActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mPhone'", EditText.class);
        // The button is also kept in btnNextView so that unbind can still detach its listener
        // after the target's field has been cleared.
        View btnNext = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'clickNext'");
        target.btnNext = Utils.castView(btnNext, R.id.btn_next, "field 'btnNext'", Button.class);
        this.btnNextView = btnNext;
        // The debouncing listener ignores clicks that arrive right after one it has just handled,
        // so a quick double tap calls clickNext once.
        btnNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickNext();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhone = null;
        target.btnNext = null;

        // Removing the listener drops the anonymous class's hold on target.
        btnNextView.setOnClickListener(null);
        btnNextView = null;

        this.target = null;
    }
}
