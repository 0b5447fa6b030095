/*
 * Reads the app's own package data once through init and caches it in static fields for the
 * getters. init also hands the same ApplicationInfo to ChannelReader to resolve the channel. Until
 * init runs, the getters return null or 0.
 */
package cn.raldatro.goodearn;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static int serverVersionCode = 0;

    private static String packageName;

    private static String versionName;
    private static int versionCode;

    private static int appId;

    private static boolean debuggable;

    private static String productCode;

    private static boolean upgradeEnabled;

    /**
     * If a lookup throws NameNotFoundException, fields set before the failure keep their new
     * values and the rest keep their defaults.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            // Bundle.getInt gives 0 when app_id is missing, the same as when there is no
            // meta-data.
            AppInfo.appId = (appInfo.metaData != null ? appInfo.metaData.getInt("app_id") : 0);

            debuggable = isDebuggable(appInfo);

            // The prefix is always two zeros: 5 gives "005", 12 gives "0012", and a missing key
            // gives "000". Only absent meta-data gives "001".
            productCode = (appInfo.metaData != null ? String.format("00%d", appInfo.metaData.getInt("product_code"))
                    : "001");

            upgradeEnabled = (appInfo.metaData != null && appInfo.metaData.getBoolean("upgrade_enabled", false));

            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;

            ChannelReader.loadChannel(appInfo, context);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    private static boolean isDebuggable(ApplicationInfo appInfo) {
        // A null info counts as not debuggable.
        return (appInfo != null ? ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) : false);
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static int getAppId() {
        return appId;
    }
}
