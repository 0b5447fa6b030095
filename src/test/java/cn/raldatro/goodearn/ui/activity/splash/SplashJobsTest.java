/*
 * Drives the splash and guide activities under Robolectric against the test backend, checking what
 * the splash shows, which screen it starts next and what it leaves in MyApplication's statics.
 * Time moves only when a test idles or advances the main looper, so countdown ticks land exactly
 * at each advance call; skipShown is the one wait in real time, while Glide delivers the image.
 * Each launch reads the package's launch intent, as a device start would. In
 * guideShowsOnTheFirstRunOnly the second launch is expected to skip the guide only after the first
 * launch's guide was finished, so its steps must keep that order.
 */
package cn.raldatro.goodearn.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the launch screen (api/load, advert or default background, countdown, skip) and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {
    /**
     * shown() compares against this colour whenever the window background is not an advert bitmap.
     */
    private static final int DEFAULT_BACKGROUND = 0xFFE2533E; // drawable/ic_splash
    private BackendServer server;

    @Before
    public void freshProcess() {
        server = TestBackend.start(); // also puts back the in-place main scheduler the cached-advert test lifts
        // Process-wide statics that a new start begins without.
        MyApplication.pendingUrl = null;
        // Cleared so that the failure cases' assertNull checks see only what the current launch
        // stored.
        MyApplication.loadVo = null;
    }

    @Test
    public void splashShowsAdvertCountsDownAndSkips() throws Exception {
        SplashActivity splash = launch();
        TextView skip = skipShown(splash);
        assertEquals(5, MyApplication.loadVo.getTabbars().size());
        assertEquals(server.baseUrl() + "img/splash.png", MyApplication.pendingUrl);
        assertEquals(color(server.baseUrl() + "img/splash.png"), shown(splash));
        // Whole seconds left: about 3 s shows 2 (the first tick comes a little after the start), then 1.
        assertEquals("跳过2", skip.getText().toString());
        advance(1);
        assertEquals("跳过1", skip.getText().toString());
        advance(1);
        // Two of the three seconds have passed, so the countdown has not ended and nothing has
        // been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(1);
        // getNextStartedActivity consumes the intent it returns, so each later check sees only
        // newer starts.
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A tap on the skip label moves on at once, and the countdown's end does not move on a second time.
        splash = launch();
        skipShown(splash).performClick();
        assertEquals("跳转中", skipShown(splash).getText().toString());
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Four seconds runs well past where the countdown would end; the null below shows its end
        // started no second screen after the skip.
        advance(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void guideShowsOnTheFirstRunOnly() throws Exception {
        // countDown advances the same three seconds the first test needed for the countdown to
        // end.
        Intent next = countDown(launch());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // A tap on the first page must not leave the guide.
        pager.getChildAt(0).performClick();
        assertNull("only the last page moves on", shadowOf(guide).getNextStartedActivity());
        // Jumping without smooth scrolling and then idling lets the pager lay the last page out at
        // its scroll offset, which currentPage relies on.
        pager.setCurrentItem(2, false);
        idle();
        currentPage(pager).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        assertEquals(MainActivity.class.getName(), countDown(launch()).getComponent().getClassName());
    }

    @Test
    public void splashFallsBackToTheDefaultBackground() throws Exception {
        // No network: no request, the default background and the skip label at once.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network info the splash treats the device as offline; the saved info is
        // put back before the next launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(DEFAULT_BACKGROUND, shown(splash));
        assertNull(MyApplication.loadVo);
        shadowOf(cm).setActiveNetworkInfo(network);

        // An error code (the service is down for maintenance) and null data (no launch config published).
        server.maintenance("系统维护中");
        // The finally returns the backend to service even if the launch throws, so the later
        // launches get a normal api/load answer.
        try {
            splash = launch();
        } finally {
            server.maintenance(null);
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(DEFAULT_BACKGROUND, shown(splash));
        assertNull(MyApplication.loadVo);
        server.publishLaunch(false);
        // publishLaunch(false) makes api/load answer with null data instead of a config.
        try {
            splash = launch();
        } finally {
            server.publishLaunch(true);
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(DEFAULT_BACKGROUND, shown(splash));
        assertNull(MyApplication.loadVo);
    }

    @Test
    public void cachedAdvertShowsAtOnceAndTheFetchRefreshesIt() throws Exception {
        String cached = server.baseUrl() + "img/old-advert.png";
        MyApplication.pendingUrl = cached;
        // The answer comes back through the main looper, after onCreate, as on a device.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        // The cached url is shown first; after skipShown the fetch has replaced pendingUrl, yet
        // the window still shows the cached image's colour.
        SplashActivity splash = launch();
        skipShown(splash);
        assertEquals(color(cached), shown(splash));
        assertEquals(server.baseUrl() + "img/splash.png", MyApplication.pendingUrl);
        assertEquals(5, MyApplication.loadVo.getTabbars().size());
    }

    @Test
    public void launchDataComingBackAfterASkipShowsNoError() {
        // The answer arrives only after the skip has closed the screen.
        TestScheduler io = new TestScheduler();
        // Every io-scheduled task waits in the TestScheduler until triggerActions, so the request
        // cannot answer before the screen is closed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(
                SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        splash.get().findViewById(R.id.tv_skip).performClick();
        // The skip and the full teardown happen while the api/load request is still held back.
        splash.pause().stop().destroy();
        io.triggerActions();
        // triggerActions runs the request on the test thread; idling then delivers its result on
        // the main looper, after the activity is gone.
        idle();
        assertEquals(server.baseUrl() + "img/splash.png", MyApplication.pendingUrl);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Runs work that onCreate posted to the main looper before the test inspects the screen.
        idle();
        return splash;
    }

    /** Waits (at most 5 s of real time) for Glide to hand over the advert, which shows the skip label. */
    private static TextView skipShown(Activity a) throws InterruptedException {
        TextView skip = a.findViewById(R.id.tv_skip);
        // At most 500 tries of 10 ms each, so 5 s in all; each try idles the looper so Glide's
        // main-thread callback can show the label.
        for (int i = 0; i < 500 && skip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        return skip;
    }

    private static Intent countDown(SplashActivity splash) {
        // The three-second countdown ends here, so the splash has started its next screen.
        advance(3);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's scroll offset; with page
            // width w and no margin, item 2 sits at left 2w, the scroll x after setCurrentItem(2).
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The colour of the window's background: the advert image or the default drawable. */
    private static int shown(Activity a) {
        idle();
        Drawable bg = a.getWindow().getDecorView().getBackground();
        // An advert arrives as a bitmap, read at its top-left pixel; otherwise the window keeps
        // the default drawable, a GradientDrawable with one colour.
        if (bg instanceof BitmapDrawable) {
            return ((BitmapDrawable) bg).getBitmap().getPixel(0, 0);
        }
        return ((GradientDrawable) bg).getColor().getDefaultColor();
    }

    /** The colour of the stand-in's image at this url. */
    private static int color(String url) throws Exception {
        // Fetches the same image straight from the backend and reads the same top-left pixel that
        // shown() reads, so the two can be compared.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private static void advance(int seconds) {
        // idleFor moves the looper's clock forward and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
