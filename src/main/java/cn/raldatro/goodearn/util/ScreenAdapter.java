/*
 * Screen adaptation by density: the display density is set so that the screen's width (or height)
 * is exactly the design size in dp, for the application and the given activity alike.
 */
package cn.raldatro.goodearn.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenAdapter {

    /**
     * The system's own density and scaled density, taken before the first adaptation.
     */
    private static float systemDensity;
    private static float systemScaledDensity;

    public static void initWidth(Activity activity, Application application, int designWidth) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        adapt(activity, application, metrics.widthPixels / (float) designWidth);
    }

    public static void initHeight(Activity activity, Application application, int designHeight) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        adapt(activity, application, metrics.heightPixels / (float) designHeight);
    }

    private static void adapt(Activity activity, final Application application, float density) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        if (systemDensity == 0) {
            systemDensity = appMetrics.density;
            systemScaledDensity = appMetrics.scaledDensity;
            // A font size change in the system settings changes the scaled density to keep.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        systemScaledDensity = newConfig.fontScale * systemDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        // Text keeps the user's font scale on top of the new density.
        float scaledDensity = density * (systemScaledDensity / systemDensity);
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
        apply(appMetrics, density, scaledDensity, densityDpi);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
