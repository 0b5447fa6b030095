package cn.raldatro.goodearn.ui.activity.gooddetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.splash.GuideActivity;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import io.reactivex.plugins.RxJavaPlugins;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the goods and sharing jobs as a user does: the app's start, a session kept as the login screens keep it, lists. */
public final class GoodsJobsDriver {
    private static int phones;
    private static ActivityController<? extends Activity> last;

    private GoodsJobsDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (Glide and pool threads post back to it). */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A first start: splash (api/load), the guide's last page, then the main screen. */
    public static MainActivity startApp() {
        TestBackend.start();
        forgetFileProviderRoots();
        SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Intent next = next(splash);
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = open(GuideActivity.class, next);
            ViewPager pager = guide.findViewById(R.id.vp_guide);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            idle();
            pager.getChildAt(pager.getChildCount() - 1).performClick();
            next = next(guide);
        }
        MainActivity main = open(MainActivity.class, next);
        while (next(main) != null) {
            // the main screen's own permission request is not part of these jobs
        }
        return main;
    }

    /** Starts the screen another screen asked for, checking it is the expected one. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but got " + intent);
        }
        last = Robolectric.buildActivity(type, intent).setup();
        idle();
        return type.cast(last.get());
    }

    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen opened last goes to the background and comes back. */
    public static void leaveAndComeBack() {
        last.pause().resume();
        idle();
    }

    public static void closeLast() {
        last.pause().stop().destroy();
        idle();
    }

    /** The app's io and new-thread work on background threads, as on a device (Glide's blocking downloads refuse the main thread). */
    public static void backgroundThreads() {
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxJavaPlugins.setNewThreadSchedulerHandler(null);
    }

    /** Signs in by SMS code (and the inviter's code for a new user) and keeps the session as the login screens do. */
    public static User signIn(String phone) {
        TestBackend.start();
        ApiService api = RetrofitClient.createService(ApiService.class);
        api.sendLoginCode(phone).blockingFirst();
        User user = api.login(phone, TestBackend.start().issuedCode(phone), "test", null).blockingFirst().getData();
        if (!user.isInvited()) {
            user = api.loginByInvite(phone, "GE10001").blockingFirst().getData();
        }
        UserSession.setLoggedIn(true);
        UserSession.saveUser(user);
        return user;
    }

    /** A phone number no one has used yet, for a new user. */
    public static String newPhone() {
        return String.format("1390660%04d", ++phones);
    }

    /** The first product a list shows for this search word on this platform (what a tap hands to the detail page). */
    public static ProductBean listed(String word, int platform) {
        return RetrofitClient.createService(ApiService.class).searchGoods(1, platform, new String[]{""}, word, false)
                .blockingFirst().getData().getRecords().get(0);
    }

    /** Lays a list out tall enough that every row is bound. */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The clipboard's "search this?" prompt shown last (the main screen may show its upgrade dialog too), or null. */
    public static Dialog clipboardPrompt() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.search_content) != null) found = d;
        }
        return found;
    }

    /**
     * FileProvider keeps the roots it read first in a static cache, but each Robolectric test has its own external
     * storage folder: the cache is emptied so that the app's share URIs point into this test's folder.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The file a share URI of the app's FileProvider names (its "external" root is the external storage folder). */
    public static File sharedFile(Uri uri) {
        if (!"cn.raldatro.goodearn.FileProvider".equals(uri.getAuthority()) || !uri.getPath().startsWith("/external/")) {
            throw new AssertionError("not a share URI of the app: " + uri);
        }
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    /** "width x height" of an image file. */
    public static String size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return o.outWidth + "x" + o.outHeight;
    }
}
