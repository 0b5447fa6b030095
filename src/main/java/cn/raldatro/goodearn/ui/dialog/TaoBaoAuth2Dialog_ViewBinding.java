/*
 * Fills TaoBaoAuth2Dialog's three bound fields from the given view and clears them again on
 * unbind. It sets no listeners, because the dialog attaches its own click handler in onCreate.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class TaoBaoAuth2Dialog_ViewBinding<T extends TaoBaoAuth2Dialog> implements Unbinder {
    protected T target;

    @UiThread
    public TaoBaoAuth2Dialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or if the view is not of the given class.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvContent = null;
        target.btnConfirm = null;

        this.target = null;
    }
}
