/*
 * Connects the take-photo, gallery and cancel views in the dialog's content view to
 * ChangeImageDialog.onClick, and undoes this on unbind. No fields of the dialog are set here. Each
 * view is held only so that its listener can be removed later.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.raldatro.goodearn.R;

public class ChangeImageDialog_ViewBinding<T extends ChangeImageDialog> implements Unbinder {
  protected T target;

  private View viewTakePhoto;

  private View viewGetContents;

  private View viewCancel;

  @UiThread
  public ChangeImageDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onClick'");
    viewTakePhoto = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_contents, "method 'onClick'");
    viewGetContents = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewCancel = view;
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
    // A second unbind throws, because target is cleared only at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Removing the listeners means the views no longer keep a reference to the dialog.
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewGetContents.setOnClickListener(null);
    viewGetContents = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    this.target = null;
  }
}
