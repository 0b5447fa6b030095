/*
 * Connects the confirm button of a TaoBaoAuthDialog's content view to the dialog's onClick, and
 * keeps the button so unbind can remove the listener.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class TaoBaoAuthDialog_ViewBinding<T extends TaoBaoAuthDialog> implements Unbinder {
    protected T target;

    private View viewBtnConfirm;

    @UiThread
    public TaoBaoAuthDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the inflated layout has no btn_confirm.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        viewBtnConfirm = view;
        // Debounced, so a rapid double tap launches and dismisses once.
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
        // A second unbind call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;

        this.target = null;
    }
}
