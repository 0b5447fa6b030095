/*
 * Attaches SplashActivity's ivSplash and tvSkip fields to their views. Clicks on tv_skip reach the
 * activity's onClick through a DebouncingOnClickListener. unbind reverses all of this and then
 * refuses to run a second time.
 */
package cn.raldatro.goodearn.ui.activity.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View viewSkip;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'ivSplash'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    // The skip view is kept so that unbind can remove its click listener. Clearing only the
    // activity's field would leave that listener still holding the target.
    viewSkip = view;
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
    // target serves as the bound flag, so calling unbind after it is cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivSplash = null;
    target.tvSkip = null;

    viewSkip.setOnClickListener(null);
    viewSkip = null;

    this.target = null;
  }
}
