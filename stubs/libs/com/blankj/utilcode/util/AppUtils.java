/* Stand-in for AndroidUtilCode (com.blankj:utilcode): app information. Not the real library. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /** The label of this app, or null when it cannot be read. */
    public static String getAppName() {
        Context context = Utils.getApp();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = info.loadLabel(pm);
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
