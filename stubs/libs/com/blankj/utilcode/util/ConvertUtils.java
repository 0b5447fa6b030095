/* Stand-in for AndroidUtilCode (com.blankj:utilcode): unit conversions. Not the real library. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.res.Resources;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** dp to px with the system display density. */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** dp to px with the density of the given context. */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
