/*
 * Shows short toasts with the application context, either plain or with a custom layout, on the
 * main thread whatever thread calls it.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldatro.goodearn.ui.MyApplication;

public class ToastUtil {

    public static void showToast(String message) {
        runOnMainThread(() -> Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show());
    }

    private static void runOnMainThread(Runnable show) {
        // Equal loopers mean the caller is already on the main thread, so the toast shows at once;
        // any other thread posts it to the main looper, since a toast needs a looper thread to be
        // created on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Inflates layoutRes as the toast's view and puts the message into its first TextView.
     */
    public static void showCustomToast(Context context, int layoutRes, String message) {
        runOnMainThread(() -> {
            // Inflation uses the caller's context, so its theme applies; with no parent, the
            // root's layout params are not applied.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            // Depth-first search in child order, root included; a layout without any TextView is
            // shown as inflated, without the message.
            TextView textView = findTextView(view);
            if (textView != null) {
                textView.setText(message);
            }
            // The toast itself gets the application context, not the caller's.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        });
    }

    private static TextView findTextView(View view) {
        // Subclasses such as Button also count as the first TextView.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        // Reached for a leaf that is not a TextView, or a group where no child holds one.
        return null;
    }
}
