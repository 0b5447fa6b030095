/*
 * Connects WithdrawBindZFBActivity's layout to the activity. The four input fields and the code
 * button are stored into the activity's fields. The code and confirm buttons get listeners that
 * forward to the activity's shared onClick. unbind clears those fields and listeners once, and a
 * second call throws.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class WithdrawBindZFBActivity_ViewBinding<T extends WithdrawBindZFBActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners.
   */
  private View viewGetVc;

  private View viewConfirm;

  @UiThread
  public WithdrawBindZFBActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etZFB = Utils.findRequiredViewAsType(source, R.id.et_zfb, "field 'etZFB'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etVC = Utils.findRequiredViewAsType(source, R.id.et_vc, "field 'etVC'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_vc, "field 'btnVC' and method 'onClick'");
    // The code button is both a field, so the countdown can change its text, background and
    // enabled state, and a click source that reaches onClick.
    target.btnVC = Utils.castView(view, R.id.btn_get_vc, "field 'btnVC'", Button.class);
    viewGetVc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.etZFB = null;
    target.etPhone = null;
    target.etVC = null;
    target.btnVC = null;

    viewGetVc.setOnClickListener(null);
    viewGetVc = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    this.target = null;
  }
}
