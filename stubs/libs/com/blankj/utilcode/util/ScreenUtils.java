/* Stand-in for AndroidUtilCode (com.blankj:utilcode): screen size. Not the real library. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    private static Point getScreenSize() {
        Point point = new Point();
        WindowManager wm = null;
        try {
            wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        } catch (RuntimeException ignored) {
        }
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            point.x = Resources.getSystem().getDisplayMetrics().widthPixels;
            point.y = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return point;
    }
}
