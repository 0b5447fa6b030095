/*
 * Holds app-wide endpoint addresses and preference key names. The goodearn.apiBaseUrl system
 * property can override the API base URL, and every page URL is built from the h5 base.
 */
package cn.raldatro.goodearn;

import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;

public class ApiConfig {
    /**
     * This runs during class initialization, so MyApplication's instance must exist before
     * ApiConfig is first touched.
     */
    private static boolean debuggable = RetrofitClient.isAppDebuggable(MyApplication.getInstance());
    public static String apiBaseUrl = System.getProperty("goodearn.apiBaseUrl", debuggable ? "http://api.host.example/" : "http://api.host.example/");
    public static final String h5BaseUrl = debuggable ? "http://h5.host.example/common/" : "http://h5.host.example/common/";
    public static final String indexUrl = h5BaseUrl + "/index.html#/";
    public static final String privacyUrl = h5BaseUrl + "/index.html#/privacy";
    public static final String agreementUrl = h5BaseUrl + "/index.html#/agreement";
    public static final String ruleUrl = h5BaseUrl + "/index.html#/rule";
    public static final String helpUrl = h5BaseUrl + "/index.html#/help";
    public static final String fansPageUrl = h5BaseUrl + "/index.html#/fans";
    /**
     * Starts empty and is not final, so it can be reassigned at run time.
     */
    public static String currentUrl = "";

    public static String umengTokenKey ="umengDeviceToken";
    public static String firstOpenKey = "firstOpen";
}
