package cn.raldatro.goodearn;

import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void splash() { TestBackend.start(); Robolectric.buildActivity(SplashActivity.class).setup(); ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS); }
    @Test public void main() { TestBackend.start(); Robolectric.buildActivity(MainActivity.class).setup(); }
}
