/* Stand-in for ImmersionBar (com.gyf.barlibrary:barlibrary): status and navigation bar colour and flags on an activity's window. Not the real library. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    /** One configuration per activity, as with() is called again on each change. */
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private final Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    private boolean navigationBarColorSet;
    private boolean layoutUnderStatusBar;
    private boolean statusBarDarkFont;
    private float statusBarAlpha;
    private boolean navigationBarDarkIcon;
    private float navigationBarAlpha;
    private boolean fits;
    private boolean fitsSet;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    /** Transparent status bar with the content laid out under it. */
    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        layoutUnderStatusBar = true;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = ContextCompat.getColor(activity, statusBarColor);
        return this;
    }

    /** The same colour for the status and the navigation bar. */
    public ImmersionBar barColor(@ColorRes int barColor) {
        int color = ContextCompat.getColor(activity, barColor);
        this.statusBarColor = color;
        this.navigationBarColor = color;
        this.navigationBarColorSet = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Dark status bar icons; where the system cannot draw them the bar is darkened by statusAlpha. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.statusBarDarkFont = isDarkFont;
        this.statusBarAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    /** Dark navigation bar icons; where the system cannot draw them the bar is darkened by navigationAlpha. */
    public ImmersionBar navigationBarDarkIcon(boolean navigationDarkIcon, float navigationAlpha) {
        this.navigationBarDarkIcon = navigationDarkIcon;
        this.navigationBarAlpha = navigationDarkIcon ? navigationAlpha : 0f;
        return this;
    }

    /** Whether the content keeps clear of the system bars. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        this.fitsSet = true;
        return this;
    }

    /** Applies the configuration to the window. */
    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            applyFits();
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (layoutUnderStatusBar || fits) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        boolean darkFontSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (statusBarDarkFont && darkFontSupported) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        boolean darkNavSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (navigationBarDarkIcon && darkNavSupported) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(uiFlags);

        window.setStatusBarColor(darkFontSupported ? statusBarColor : darken(statusBarColor, statusBarAlpha));
        if (navigationBarColorSet) {
            window.setNavigationBarColor(darkNavSupported
                    ? navigationBarColor : darken(navigationBarColor, navigationBarAlpha));
        }
        applyFits();
    }

    /** Forgets the configuration of the activity. */
    public void destroy() {
        BARS.remove(activity);
    }

    private void applyFits() {
        if (!fitsSet) {
            return;
        }
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View root = content.getChildAt(0);
        View target = root != null ? root : content;
        target.setFitsSystemWindows(fits);
        ViewCompat.requestApplyInsets(target);
    }

    /** Blends the colour toward black by alpha (0 keeps it, 1 gives black). */
    private static int darken(int color, float alpha) {
        if (alpha <= 0f) {
            return color;
        }
        float keep = 1f - Math.min(alpha, 1f);
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        if (a == 0) {
            return Color.argb((int) (255 * alpha), 0, 0, 0);
        }
        return Color.argb(a, r, g, b);
    }
}
