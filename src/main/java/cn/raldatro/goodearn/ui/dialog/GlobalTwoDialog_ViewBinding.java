/*
 * Fills GlobalTwoDialog's title, message, cancel and confirm fields from the given root view. Each
 * lookup fails at bind time when its view is missing or is not of the expected type. unbind sets
 * all four back to null.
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

public class GlobalTwoDialog_ViewBinding<T extends GlobalTwoDialog> implements Unbinder {
  protected T target;

  @UiThread
  public GlobalTwoDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'tvMessage'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_btn_cancel, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.dialog_btn_confirm, "field 'btnOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag. It is null after the first unbind, so calling unbind again
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.tvMessage = null;
    target.btnCancel = null;
    target.btnOk = null;

    this.target = null;
  }
}
