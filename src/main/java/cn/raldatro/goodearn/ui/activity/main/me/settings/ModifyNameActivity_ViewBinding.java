/*
 * Wires ModifyNameActivity to its layout: the constructor looks up the name field and the save
 * button in the given view and routes save clicks to the activity's onClick, and unbind undoes
 * both. Bindings must exist before the activity touches etName, and unbind may run only once.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class ModifyNameActivity_ViewBinding<T extends ModifyNameActivity> implements Unbinder {
  protected T target;

  private View saveView;

  @UiThread
  public ModifyNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    saveView = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;

    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
