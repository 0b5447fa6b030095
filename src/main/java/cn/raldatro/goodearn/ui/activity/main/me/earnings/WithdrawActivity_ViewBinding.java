/*
 * Connects WithdrawActivity's layout to the activity. The constructor looks up each view by id and
 * stores the ones the activity declares as fields. It gives six clickable views a listener that
 * forwards to the activity's single onClick, which switches on the view id. Views that have
 * listeners are also kept here so unbind can detach them. unbind undoes all of this once and marks
 * the binding spent by clearing target.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Views that carry click listeners, held only so unbind can remove those listeners.
   */
  private View viewModifyName;

  private View viewTotal;

  private View viewModifyZfb;

  private View viewConfirm;

  private View viewDetail;

  private View viewDes;

  @UiThread
  public WithdrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the layout lacks the id. The quoted text names the field
    // or method in that error message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_name, "field 'tvModifyName' and method 'onClick'");
    target.tvModifyName = Utils.castView(view, R.id.tv_modify_name, "field 'tvModifyName'", TextView.class);
    viewModifyName = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one before
    // calling doClick. All six listeners forward to the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etZFB = Utils.findRequiredViewAsType(source, R.id.et_zfb, "field 'etZFB'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_zfb, "field 'tvModifyZFB' and method 'onClick'");
    target.tvModifyZFB = Utils.castView(view, R.id.tv_modify_zfb, "field 'tvModifyZFB'", TextView.class);
    viewModifyZfb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    // tv_total and the views after it have no field in the activity, so only a listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.tv_total, "method 'onClick'");
    viewTotal = view;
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
    view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onClick'");
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_des, "method 'onClick'");
    viewDes = view;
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
    // A second call stops here instead of reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.tvModifyName = null;
    target.etZFB = null;
    target.tvModifyZFB = null;
    target.etMoney = null;

    // Removing the listeners means the views no longer point back at the activity through them.
    viewModifyName.setOnClickListener(null);
    viewModifyName = null;
    viewModifyZfb.setOnClickListener(null);
    viewModifyZfb = null;
    viewTotal.setOnClickListener(null);
    viewTotal = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewDes.setOnClickListener(null);
    viewDes = null;

    this.target = null;
  }
}
