/*
 * Wraps a Dialog that shows a loading animation and a message from the loading_dialog_view layout.
 * show() rebuilds the dialog if dismiss() cleared it, reusing the context and message saved at
 * construction, and starts the animation after showing it; dismiss() stops the animation, closes
 * the dialog and drops the reference. Whenever the dialog is dismissed, including a cancel by the
 * user, the listener sets the owning window's alpha back to 1.
 */
package cn.raldatro.goodearn.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;

public class LoadingDialog {
    Dialog dialog;
    LoadingView loadingView;
    private Context context;
    private String message;

    public LoadingDialog(Context context, String message) {
        initDialog(context, message);
    }

    private void initDialog(Context context, String message) {
        this.context = context;
        this.message = message;

        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        loadingView = (LoadingView) v.findViewById(R.id.lv_circularring);
        TextView tipTextView = (TextView) v.findViewById(R.id.loading_text);
        tipTextView.setText(message);

        dialog = new Dialog(context, R.style.loading_dialog);

        //设置可以关闭
        dialog.setCancelable(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        //让Dialog消失后恢复背景透明度
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreWindowAlpha();
            }
        });
    }

    /**
     * loadingView.start runs after show so the animation starts once the view is attached.
     */
    public void show() {
        // After dismiss() nulls the dialog, this rebuilds it with the saved message, which also
        // swaps loadingView for the new layout's view.
        if (dialog == null) {
            initDialog(context, message);
        }
        dialog.show();
        loadingView.start();
    }

    /**
     * The null check turns repeated calls into no-ops; a cancel by the user does not null the
     * field, so a later show() reuses the same dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            loadingView.stop();
            dialog.dismiss();
            dialog = null;
        }
    }

    //让Dialog消失后恢复背景透明度
    private void restoreWindowAlpha() {
        // The cast requires the constructor's context to be an Activity, or a ClassCastException
        // is thrown when the dialog is dismissed.
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }
}
