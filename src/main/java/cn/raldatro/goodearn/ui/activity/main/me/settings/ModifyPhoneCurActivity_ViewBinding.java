/*
 * Connects ModifyPhoneCurActivity to its layout: the constructor looks up tvPhone and the next
 * button in the given view, routing next clicks through a debouncing listener to the activity's
 * onClick. unbind clears the field and the listener and throws if called again.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class ModifyPhoneCurActivity_ViewBinding<T extends ModifyPhoneCurActivity> implements Unbinder {
  protected T target;

  private View nextView;

  @UiThread
  public ModifyPhoneCurActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    nextView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread has finished
    // handling the previous one, so a quick double tap starts the check screen once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;

    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
