/*
 * A base DialogFragment whose dialog window is placed and styled by seven settings. onCreateDialog
 * reads them all from a DialogOptions annotation on the concrete class when one is present, and
 * otherwise from the overridable getters. It wraps the subclass's createContentView result in a
 * GravityDialog, which applies the settings to its window. Key events on that dialog are passed to
 * the optional keyListener.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 按gravity定位显示的DialogFragment
 */
public abstract class GravityDialogFragment extends DialogFragment {

  /** Requests of the dialog, disposed when it is destroyed so no answer reaches a closed dialog. */
  protected final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  public void onDestroy() {
    super.onDestroy();
    disposables.clear();
  }

  @Nullable
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // getClass() is the concrete subclass, so the annotation must sit on that class. When it is
    // found, none of the getter overrides are used.
    DialogOptions options = getClass().getAnnotation(DialogOptions.class);
    return options != null ?
        new GravityDialog(getActivity(), createContentView(savedInstanceState), options
        .gravity(), options.animStyle(), options.dimAmount(), options.layoutWidth(),
        options.layoutHeight(), options.cancelOnTouchOutside(), options.canceled()) :
        new GravityDialog(getActivity(), createContentView(savedInstanceState), getGravity(),
        getAnimStyle(), getDimAmount(), getLayoutWidth(), getLayoutHeight(),
        isCancelOnTouchOutside(), isCanceled());
  }

  protected int getGravity() {
    return Gravity.CENTER;
  }

  protected int getAnimStyle() {
    return 0;
  }

  protected float getDimAmount() {
    return 0.6f;
  }

  protected int getLayoutWidth() {
    // Integer.MIN_VALUE marks "leave the window's size unchanged", and getLayoutHeight uses it the
    // same way.
    return Integer.MIN_VALUE;
  }

  protected int getLayoutHeight() {
    return Integer.MIN_VALUE;
  }

  protected boolean isCancelOnTouchOutside() {
    return true;
  }

  protected boolean isCanceled(){
    return true;
  }

  protected abstract View createContentView(Bundle savedInstanceState);

  /**
   * Optional. When it is null, keys go to the dialog's default handling.
   */
  public GravityDialogFragment.OnKeyEventListener keyListener;

  public interface OnKeyEventListener {
    boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
  }


  private class GravityDialog extends Dialog {

    public GravityDialog(Context context,
                         View contentView,
                         int gravity,
                         int animStyle,
                         float dimAmount,
                         int layoutWidth,
                         int layoutHeight,
                         boolean cancelOnTouchOutside,
                         boolean canceled) {
      super(context);
      final Window window = getWindow();
      // The title feature has to be requested before setContentView, which is why this step comes
      // first.
      window.requestFeature(Window.FEATURE_NO_TITLE);
      setContentView(contentView);

      WindowManager.LayoutParams layoutParams = window.getAttributes();
      if (layoutWidth != Integer.MIN_VALUE) {
        layoutParams.width = layoutWidth;
      }
      if (layoutHeight != Integer.MIN_VALUE) {
        layoutParams.height = layoutHeight;
      }
      layoutParams.gravity = gravity;
      // Only a positive style id replaces the window animation. The default 0 keeps the theme's
      // own animation.
      if (animStyle > 0) {
        layoutParams.windowAnimations = animStyle;
      }
      // A negative dimAmount clears FLAG_DIM_BEHIND. Any other value, including 0, sets the flag
      // with that amount, for example the default 0.6.
      if (dimAmount < 0) {
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      } else {
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = dimAmount;
      }
      window.setAttributes(layoutParams);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      setCanceledOnTouchOutside(cancelOnTouchOutside);
      setCancelable(canceled);

      setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Returning false, when no listener is set or when the listener declines the key, lets
          // the dialog handle the key as usual. For example, Back then cancels the dialog if it is
          // cancelable.
          boolean flag = false;
          if (keyListener != null) {
            flag = keyListener.onKey(dialog, keyCode, event);
          }
          return flag;
        }
      });
    }
  }

}
