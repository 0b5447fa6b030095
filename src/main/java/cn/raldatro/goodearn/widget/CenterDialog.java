/*
 * Dialog that shows a caller-supplied view as a fixed-width box in the middle of the screen, with
 * its height following the content.
 */
package cn.raldatro.goodearn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;

public class CenterDialog extends Dialog {

    public CenterDialog(Context context, View content, int themeId) {
        super(context, themeId);
        setContentView(content);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 297dp is converted to pixels for the current screen density, so the box keeps the same
        // physical width on every screen.
        wl.width = ConvertUtils.dp2px(context, 297f);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }
}
