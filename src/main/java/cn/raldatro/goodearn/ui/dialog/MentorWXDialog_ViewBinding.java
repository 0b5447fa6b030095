/*
 * Connects MentorWXDialog's id text and QR image fields and its copy and cancel views to the
 * inflated layout, and undoes that on unbind. The constructor does required, typed lookups and
 * gives both clickable views a debouncing listener that forwards to the dialog's onClick. unbind
 * nulls the fields, removes the listeners and drops the target.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class MentorWXDialog_ViewBinding<T extends MentorWXDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View copyView;

  @UiThread
  public MentorWXDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookup throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.tvWX = Utils.findRequiredViewAsType(source, R.id.tv_mentor_wx, "field 'tvWX'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_mentor_qrcode, "field 'ivQrcode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onClick'");
    copyView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so one tap copies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
    cancelView = view;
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
    // target is nulled at the end of unbind, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWX = null;
    target.ivQrcode = null;

    copyView.setOnClickListener(null);
    copyView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
