package cn.raldatro.goodearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.splash.GuideActivity;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's start program, not a test (its name keeps it out of `mvn test`): starts the backend stand-in, launches
 * the manifest's launcher activity through MyApplication and follows the app as a new user would (splash, the guide
 * on the first run, the main screen with its first tab). Each screen reached is printed (activity and visible texts)
 * and saved as target/start-N-Activity.png. Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * It runs in any graphics mode; the PNGs have real pixels in Robolectric's native mode, which the setting
 * -Drobolectric.graphicsMode=NATIVE chooses where its native library loads (x86_64 Linux).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + TestBackend.start().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> previous = null;
        while (intent != null) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            if (previous != null) {
                previous.pause().stop().destroy();
            }
            previous = c;
            Activity a = c.get();
            idle();
            intent = null;
            if (a instanceof SplashActivity) {
                // The splash image arrives through Glide off the main thread: wait (at most 5 s) for the skip label.
                View skip = a.findViewById(R.id.tv_skip);
                for (long end = System.currentTimeMillis() + 5000; skip.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
                    Thread.sleep(20);
                    idle();
                }
                shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
                show(a);
                shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            } else if (a instanceof GuideActivity) {
                ViewPager pager = a.findViewById(R.id.vp_guide);
                show(a);
                for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                    swipeLeft(pager);
                    show(a);
                }
                current(pager).performClick();
                idle();
            } else {
                show(a);
                if (a instanceof MainActivity) {
                    System.out.println("end: the main screen shows its first tab");
                    return;
                }
            }
            intent = shadowOf(a).getNextStartedActivity();
        }
        throw new AssertionError("the app stopped before its main screen");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag from right to left across the pager, as a user turns the page. */
    private static void swipeLeft(ViewPager pager) {
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The pager's page now on screen. */
    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Prints the screen's activity and visible texts and writes its PNG. */
    private void show(Activity a) throws Exception {
        idle();
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String name = a.getClass().getSimpleName();
        File dir = new File("target");
        dir.mkdirs();
        File png = new File(dir, "start-" + (++shot) + "-" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shot + ": " + a.getClass().getName() + " texts " + texts + " -> " + png.getPath());
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
