/*
 * Drop-down popup: shows a content view below an anchor view, and reports when it closes.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {

    private final PopupWindow popupWindow;
    private final View anchor;
    private DismissCallback dismissCallback;

    /**
     * The content fills the space below the anchor; a touch outside it or the back key closes it.
     */
    public PopupHelper(Context context, View contentView, View anchor) {
        this.anchor = anchor;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    public void setDismissListener(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
