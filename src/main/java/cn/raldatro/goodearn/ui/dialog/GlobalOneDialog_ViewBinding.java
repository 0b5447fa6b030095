/*
 * Sets GlobalOneDialog's title, message and confirm-button fields from views under the given root.
 * It fails at bind time if any view is missing or is of the wrong type. unbind sets all three back
 * to null.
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

public class GlobalOneDialog_ViewBinding<T extends GlobalOneDialog> implements Unbinder {
  protected T target;

  @UiThread
  public GlobalOneDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'tvMessage'", TextView.class);
    target.butOk = Utils.findRequiredViewAsType(source, R.id.dialog_btn_confirm, "field 'butOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target is cleared, a second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTitle = null;
    target.tvMessage = null;
    target.butOk = null;

    this.target = null;
  }
}
