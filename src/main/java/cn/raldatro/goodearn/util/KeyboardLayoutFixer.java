/*
 * Resizes an activity's root content view to the window's visible area after each global layout,
 * so content stays above the soft keyboard. attach builds an instance that is kept alive only by
 * the layout listener it registers on the view tree.
 */
package cn.raldatro.goodearn.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {

    /**
     * The instance is not returned; the registered listener keeps it reachable for as long as the
     * view tree exists.
     */
    public static void attach(Activity activity) {
        new KeyboardLayoutFixer(activity);
    }

    private View contentView;

    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardLayoutFixer(Activity activity) {
        // Assumes android.R.id.content is a FrameLayout with at least one child; the cast in the
        // later line also needs that child's params to be FrameLayout.LayoutParams.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();

        // lastVisibleHeight starts at 0, so the first pass always adjusts; later passes skip an
        // unchanged height, which keeps requestLayout from retriggering this listener without end.
        if (visibleHeight != lastVisibleHeight) {
            int originalHeight = contentView.getRootView().getHeight();
            int hiddenHeight = originalHeight - visibleHeight;

            // More than a quarter of the root height hidden counts as keyboard open; for example,
            // root 2000 and visible 1200 hides 800, which is above 500. Both branches end up with
            // visibleHeight, because originalHeight minus hiddenHeight equals it.
            if (hiddenHeight > originalHeight / 4) {
                // 软键盘打开的情况，减掉软键盘的高度
                contentLayoutParams.height = originalHeight - hiddenHeight;
            } else {
                // 软键盘收起的情况
                contentLayoutParams.height = visibleHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        // The visible display frame shrinks when the keyboard covers part of the window, so its
        // height is what the content should fit.
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
