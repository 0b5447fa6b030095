/*
 * Attaches a debouncing click listener to InviteNoNumberDialog's confirm button that forwards to
 * its onClick, and removes it on unbind. No view fields are bound, because the dialog declares
 * none.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class InviteNoNumberDialog_ViewBinding<T extends InviteNoNumberDialog> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public InviteNoNumberDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the layout lacks btn_confirm, and the quoted text names onClick in
    // that error.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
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
    // target is cleared at the end of unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
