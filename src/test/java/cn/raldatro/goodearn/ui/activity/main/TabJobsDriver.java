package cn.raldatro.goodearn.ui.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.activity.login.LoginCaptchaActivity;
import cn.raldatro.goodearn.ui.activity.splash.GuideActivity;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import cn.raldatro.goodearn.widget.CustomToolbar;
import cn.raldatro.goodearn.widget.CustomizeTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app the way a user does (splash, guide on a first start, main screen) for the tab and web-page job tests. */
public final class TabJobsDriver {
    private static ActivityController<? extends Activity> current;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A first start: splash (api/load), the guide and its last page, then the main screen. */
    public static MainActivity startApp() {
        TestBackend.start();
        current = null;
        Intent next = runSplash(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = open(GuideActivity.class, next);
            ViewPager pager = guide.findViewById(R.id.vp_guide);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    pager.getChildAt(i).performClick();
                }
            }
            next = shadowOf(guide).getNextStartedActivity();
        }
        return open(MainActivity.class, next);
    }

    /** Splash with the given intent; returns the screen it goes on to after its countdown. */
    public static Intent runSplash(Intent intent) {
        SplashActivity splash = open(SplashActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts an activity with the intent another screen sent; the screen before it stops, as it does on a device. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but got " + intent);
        }
        ActivityController<? extends Activity> previous = current;
        if (previous != null) {
            previous.pause();
        }
        current = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        idle();
        return (T) current.get();
    }

    /** The current screen is left for another one and comes back (pause, stop, restart, resume; restart starts it). */
    public static void revisit() {
        current.pause().stop().restart().resume();
        idle();
    }

    /** The next screen started since the last call (from any context), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the screens started so far. */
    public static void clearStarted() {
        while (nextStarted() != null) {
        }
    }

    /** Sends the app to the background (the current screen stops), as pressing home does. */
    public static void sendToBackground() {
        current.pause().stop();
        current = null;
    }

    /** Logs the seeded demo user in through the code screen, as LoginMobileActivity hands on to it. */
    public static void login() {
        login("13800000001");
    }

    /** Logs a seeded user in through the code screen, as LoginMobileActivity hands on to it. */
    public static void login(String phone) {
        RetrofitClient.createService(ApiService.class).sendLoginCode(phone).blockingFirst();
        String code = TestBackend.start().issuedCode(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCaptchaActivity.class).putExtra("phone", phone);
        ActivityController<LoginCaptchaActivity> c = Robolectric.buildActivity(LoginCaptchaActivity.class, intent).setup();
        int[] boxes = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4};
        for (int i = 0; i < 4; i++) {
            ((EditText) c.get().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        idle();
        c.pause().stop().destroy();
    }

    /** Clicks the main screen's bottom tab with this name. */
    public static void clickTab(MainActivity main, String name) {
        ViewGroup tabs = (ViewGroup) find(main.getWindow().getDecorView(), CustomizeTabLayout.class).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = tabs.getChildAt(i).findViewById(R.id.tv_tab_title);
            if (name.contentEquals(title.getText())) {
                tabs.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The view of the home pager's page at this position (0 is 精选, then one page per category). */
    public static View homePage(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The first view of this type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the list by dy px and lets go: down (dy > 0) at the top refreshes, up at the end loads more. Returns whether the layout followed. */
    public static boolean pull(SmartRefreshLayout layout, int dy) {
        RecyclerView list = find(layout, RecyclerView.class);
        list.scrollToPosition(dy < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        float y = 200;
        int step = dy > 0 ? 40 : -40;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + step + dy, 0));
        boolean moved = spinning(layout);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + step + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return moved;
    }

    /**
     * Pulls down and up while the stand-in refuses (a non-zero code), then offline: each pull ends its spinner, so the
     * list pulls again, and an offline load-more keeps the screen's page field at one. afterRefusal checks the list once it answers.
     */
    public static void assertFailedPullsEnd(SmartRefreshLayout refresh, Object screen, String pageField, Runnable afterRefusal) throws Exception {
        backend.BackendServer server = TestBackend.start();
        server.maintenance("系统维护中");
        try {
            org.junit.Assert.assertTrue(pull(refresh, -300));
            org.junit.Assert.assertFalse(spinning(refresh));
            org.junit.Assert.assertTrue(pull(refresh, 300));
            org.junit.Assert.assertFalse(spinning(refresh));
        } finally {
            server.maintenance(null);
        }
        org.junit.Assert.assertTrue(pull(refresh, 300));
        afterRefusal.run();

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            org.junit.Assert.assertTrue(pull(refresh, -300));
            org.junit.Assert.assertFalse(spinning(refresh));
            java.lang.reflect.Field page = screen.getClass().getDeclaredField(pageField);
            page.setAccessible(true);
            org.junit.Assert.assertEquals(1, page.getInt(screen));
            org.junit.Assert.assertTrue(pull(refresh, 300));
            org.junit.Assert.assertFalse(spinning(refresh));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        org.junit.Assert.assertTrue(pull(refresh, 300));
    }

    /** Whether the list still stands moved aside for a refresh or load-more spinner. */
    public static boolean spinning(SmartRefreshLayout layout) {
        View content = find(layout, RecyclerView.class);
        while (content.getParent() != layout) content = (View) content.getParent();
        return content.getTranslationY() != 0;
    }

    /** Whether a shown TextView under root has exactly this text (leading spaces aside). */
    public static boolean shown(View root, String text) {
        return findText(root, text) != null;
    }

    /** Clicks the row or item that holds the TextView with this text (its nearest clickable ancestor). */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows every row of the first list under root, and clicks the view with this id (a sort button). */
    public static void tap(View root, int id) {
        texts(find(root, RecyclerView.class), id);
        root.findViewById(id).performClick();
        idle();
    }

    /** Swipes the first banner carousel under root to this page and taps it. */
    public static void clickBanner(View root, int position) {
        ViewPager pager = find(find(root, Banner.class), ViewPager.class);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("banner page " + position + " not shown");
    }

    /** The number of pages of the first banner carousel under root. */
    public static int bannerCount(View root) {
        return find(find(root, Banner.class), ViewPager.class).getAdapter().getCount();
    }

    /** Lays the list out tall enough that every row is bound, and returns the texts of the views with this id, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 100000);
        List<String> out = new ArrayList<>();
        collect(list, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The title of the screen's toolbar and the colour it is drawn on (the first opaque colour behind it), as "#text on #background". */
    public static String titleColours(View root) {
        CustomToolbar bar = find(root, CustomToolbar.class);
        View v = bar;
        while (!(v.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) v.getBackground()).getColor()) < 255) {
            v = (View) v.getParent();
        }
        return String.format("#%06x on #%06x", find(bar, TextView.class).getCurrentTextColor() & 0xffffff,
                ((ColorDrawable) v.getBackground()).getColor() & 0xffffff);
    }
}
