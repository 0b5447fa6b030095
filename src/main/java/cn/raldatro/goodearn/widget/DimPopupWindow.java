/*
 * Popup window created through a Builder that inflates a layout, applies touch, focus, size and
 * background options, shows the popup at a position and fades the host activity's window between
 * full and half alpha. show() calls build(), shows the popup, then starts the dim fade; the
 * dismiss listener installed by build() runs the reverse fade and then the dismiss callback if it
 * is non-null. Both fades depend on the same animateOnDismiss flag, so dimming and restoring
 * happen together or not at all. The Builder keeps the built popup in a field that the dismiss
 * listener reads.
 */
package cn.raldatro.goodearn.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DimPopupWindow extends PopupWindow {

    public DimPopupWindow(View contentView, int width, int height) {
        // The true argument makes the popup focusable from the start; build() then replaces this
        // with the Builder's focusable flag.
        super(contentView, width, height, true);
    }

    /**
     * Animates the activity window alpha from 1 to 0.5 over 500ms, writing each frame's value back
     * through setAttributes so the window redraws with it.
     */
    public void dimBackground(final Activity activity) {
        final ValueAnimator alpha = ValueAnimator.ofFloat(1, 0.5f);
        alpha.setDuration(500);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaVaule = (Float) animation.getAnimatedValue();
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = alphaVaule;
                activity.getWindow().setAttributes(lp);
            }
        });
        alpha.start();
    }

    /**
     * Mirror of dimBackground that fades from 0.5 back to 1 over 500ms; it starts at 0.5 whatever
     * the window's current alpha is.
     */
    public void restoreBackground(final Activity activity) {
        final ValueAnimator alpha = ValueAnimator.ofFloat(0.5f, 1);
        alpha.setDuration(500);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaVaule = (Float) animation.getAnimatedValue();
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = alphaVaule;
                activity.getWindow().setAttributes(lp);
            }
        });
        alpha.start();
    }

    /**
     * Collects options before the popup exists; touchable, focusable and animateOnDismiss start as
     * true, and a width or height left at 0 later becomes WRAP_CONTENT.
     */
    public static class Builder {
        private View contentView;
        private int width;
        private int height;
        private boolean touchable = true;
        private boolean outsideTouchable;
        private boolean focusable = true;
        private boolean animateOnDismiss = true;
        private Drawable background;
        private boolean useBackground;
        private boolean shouldDim;
        private OnDismissCallback dismissCallback;
        private DimPopupWindow popupWindow;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The layout is inflated with no parent, then the initializer binds data to it before the
         * popup is built, so initializer must be non-null whenever inflation yields a view.
         */
        public Builder setContentView(int layoutResId, ViewInitializer initializer, boolean shouldDim) {
            this.shouldDim = shouldDim;
            contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
            if (contentView != null) {
                //约定为view绑定数据
                initializer.onViewInflated(contentView);
                contentView.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
            }
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setUseBackground(boolean useBackground) {
            this.useBackground = useBackground;
            return this;
        }

        /**
         * Sizes are in pixels and go straight to the PopupWindow constructor; passing 0 for either
         * one leaves it to be replaced by WRAP_CONTENT in build().
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimateOnDismiss(boolean animateOnDismiss) {
            this.animateOnDismiss = animateOnDismiss;
            return this;
        }

        /**
         * Each call creates a new popup and stores it in the field that the dismiss listener uses
         * to run the restore fade.
         */
        private DimPopupWindow build() {
            // 0 counts as unset, so setSize(600, 0) gives a popup 600px wide and as tall as its
            // content.
            if (width == 0) {
                width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (height == 0) {
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            popupWindow = new DimPopupWindow(contentView, width, height);
            popupWindow.setTouchable(touchable);
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);
            // The default is translucent black with its alpha set to 0, so it paints nothing
            // visible; any background is only applied when useBackground is true.
            if (background == null) {
                background = new ColorDrawable(0xb0000000);
                background.setAlpha(0);
            }
            if (useBackground) {
                popupWindow.setBackgroundDrawable(background);
            }
            if (shouldDim) {
            }
            // The restore fade runs only when animateOnDismiss is set, matching the dim fade that
            // show() started, and the callback fires after the fade has started, not after it
            // ends.
            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (animateOnDismiss) {
                        popupWindow.restoreBackground(activity);
                    }
                    if (dismissCallback != null)
                        dismissCallback.onDismiss();
                }
            });
            return popupWindow;
        }

        //显示悬浮窗
        public DimPopupWindow show(View parent, int gravity, int x, int y) {
            // The dim fade begins only after showAtLocation, so the window darkens while the popup
            // is already on screen; parent only supplies the window to attach to, and x and y
            // offset from the gravity anchor.
            DimPopupWindow popupWindow = build();
            popupWindow.showAtLocation(parent, gravity, x, y);
            if (animateOnDismiss) {
                popupWindow.dimBackground(activity);
            }
            return popupWindow;
        }
    }

    /**
     * Called from the dismiss listener after any restore fade has been started.
     */
    public interface OnDismissCallback {
        void onDismiss();
    }
}
