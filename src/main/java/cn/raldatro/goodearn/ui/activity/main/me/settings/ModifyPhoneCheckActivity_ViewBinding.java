/*
 * Connects ModifyPhoneCheckActivity to its layout: the constructor fills tvPhone, etVC and btnVC
 * from the given view and sends clicks on the code link and the next button to the activity's
 * single onClick, which tells them apart by view id. unbind clears the fields, detaches both
 * listeners and may run only once.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class ModifyPhoneCheckActivity_ViewBinding<T extends ModifyPhoneCheckActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the code-link view (tv_get_vc), kept so unbind can detach its listener.
   */
  private View targetView;

  private View nextView;

  @UiThread
  public ModifyPhoneCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etVC = Utils.findRequiredViewAsType(source, R.id.et_vc, "field 'etVC'", EditText.class);
    View view;
    // The same looked-up view serves as both the btnVC field and a click source, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_get_vc, "field 'btnVC' and method 'onClick'");
    target.btnVC = Utils.castView(view, R.id.tv_get_vc, "field 'btnVC'", TextView.class);
    targetView = view;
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

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.etVC = null;
    target.btnVC = null;

    targetView.setOnClickListener(null);
    targetView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
