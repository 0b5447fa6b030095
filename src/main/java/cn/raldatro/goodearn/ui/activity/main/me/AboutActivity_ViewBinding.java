/*
 * Binds AboutActivity's views with Butter Knife. It sets the activity's version text and version
 * row fields, and puts a debouncing click listener on four rows, each of which calls the
 * activity's onClick. unbind nulls the fields, removes the listeners and drops the target, so a
 * second call throws.
 */
package cn.raldatro.goodearn.ui.activity.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * The bound views are kept here so that unbind can remove their listeners.
   */
  private View versionNextView;
  private View agreementView;
  private View privacyView;
  private View disclaimerView;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // The description string goes into Butter Knife's error message if the view is missing from
    // the layout.
    View view = Utils.findRequiredView(source, R.id.ll_version_next, "field 'llVersionNext' and method 'onClick'");
    target.llVersionNext = view;
    versionNextView = view;
    // The debouncing listener stops a quick second tap from reaching onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    agreementView = Utils.findRequiredView(source, R.id.ll_agreement_service, "method 'onClick'");
    agreementView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    privacyView = Utils.findRequiredView(source, R.id.ll_privacy_policy, "method 'onClick'");
    privacyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    disclaimerView = Utils.findRequiredView(source, R.id.ll_disclaimer, "method 'onClick'");
    disclaimerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so this check is what rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;
    target.llVersionNext = null;

    // The listeners are removed so the views no longer hold the activity after unbinding.
    versionNextView.setOnClickListener(null);
    versionNextView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    disclaimerView.setOnClickListener(null);
    disclaimerView = null;

    this.target = null;
  }
}
