/*
 * Drives the splash into the main screen under Robolectric and checks the bottom tab bar built
 * from the loaded tab bars: the titles, the colours, the fragment each tab type produces, and that
 * switching still works after the screen is recreated. Each test goes through start(), which
 * clears MyApplication.loadVo and marks the first open as done, so the splash goes straight to
 * MainActivity. The helpers tabs, title, contained and shown read the activity's tab strip and the
 * fragments in R.id.contentContainer. idle() runs queued main-looper work after every click so
 * fragment transactions have committed before a check reads them.
 */
package cn.raldatro.goodearn.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.activity.main.commonlistfragment.Commonlistfragment;
import cn.raldatro.goodearn.ui.activity.main.h5.H5Fragment;
import cn.raldatro.goodearn.ui.activity.main.home.HomeFragment;
import cn.raldatro.goodearn.ui.activity.main.hot.HotFragment;
import cn.raldatro.goodearn.ui.activity.main.me.MeFragment;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import cn.raldatro.goodearn.util.SpHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the main screen's tab bar, built from api/load's tab bars, and the fragment each tab type gets. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Test
    public void tabBarFromLoadSwitchesTabs() {
        // start() returns the main screen after the splash countdown, and the first tab is already
        // shown without a click.
        MainActivity main = start();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(main).getChildCount(); i++) {
            titles.add(title(main, i).getText().toString());
        }
        // The titles follow the seeded api/load tab bars in order, so the strip holds five
        // children.
        assertEquals("[首页, 爆款, 9块9, 我的, 活动]", titles.toString());
        assertTrue(shown(main) instanceof HomeFragment);

        // Clicking the second tab must hide Home and show Hot. It also recolours the titles: the
        // selected one takes the selected colour and the others the unselected one.
        tabs(main).getChildAt(1).performClick();
        idle();
        assertTrue(shown(main) instanceof HotFragment);
        assertEquals(Color.parseColor("#E2533E"), title(main, 1).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), title(main, 0).getCurrentTextColor());

        tabs(main).getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
        // After Home, then Hot, then Home, the container holds exactly two fragments, so returning
        // to a tab reuses its fragment instead of adding a new one.
        assertEquals("each fragment is added once", 2, contained(main).size());
    }

    @Test
    public void tabTypeChoosesTheFragment() {
        // The seeded tab bars: types 0, 2, 5, 1 and 3 with a page as its config.
        MainActivity main = start();
        String[] expected = {HomeFragment.class.getName(), HotFragment.class.getName(), Commonlistfragment.class.getName(),
                MeFragment.class.getName(), H5Fragment.class.getName()};
        // Index i of expected matches the i-th seeded tab bar, so the loop checks the
        // type-to-fragment mapping one tab at a time.
        for (int i = 0; i < expected.length; i++) {
            tabs(main).getChildAt(i).performClick();
            idle();
            assertEquals(expected[i], shown(main).getClass().getName());
        }
        // The last tab clicked is the H5 one; its web view must have loaded the tab's config page,
        // resolved against the test backend's base URL.
        WebView page = shown(main).getView().findViewById(R.id.web_view);
        assertEquals(TestBackend.start().baseUrl() + "page/activity", shadowOf(page).getLastLoadedUrl());

        // Type 4 is a common list too; another type without a config gets no fragment.
        ApiConfig.currentUrl = "";
        // Replaces the loaded data directly without going through the splash: one type-4 tab and
        // one type-3 tab that has no config.
        MyApplication.loadVo = new Gson().fromJson("{\"tabbars\": [{\"name\": \"特价\", \"type\": 4, \"mSelectColor\": \"#E2533E\","
                + " \"mUnSelectColor\": \"#999999\"}, {\"name\": \"空\", \"type\": 3, \"mSelectColor\": \"#E2533E\","
                + " \"mUnSelectColor\": \"#999999\"}]}", LoadVo.class);
        // Builds a fresh MainActivity from this loadVo; only the type-4 tab yields a fragment, so
        // the container holds one.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        assertTrue(shown(main) instanceof Commonlistfragment);
        assertEquals(1, contained(main).size());
        assertEquals("", ApiConfig.currentUrl);
    }

    /** A later start (the guide already seen): the splash fetches api/load and moves on to the main screen. */
    private static MainActivity start() {
        TestBackend.start();
        MyApplication.loadVo = null;
        // Marking the first open as done makes the splash go on to the main screen rather than the
        // guide.
        SpHelper.putValue(ApiConfig.firstOpenKey, 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper three seconds so the splash's countdown and api/load fetch
        // finish before the next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Uses the intent the splash started, so MainActivity receives whatever extras the splash
        // put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    private static ViewGroup tabs(MainActivity main) {
        // The activity's own tab bar: the home tab holds another view with the id tabLayout.
        return (ViewGroup) main.mTabLayout.getChildAt(0);
    }

    private static TextView title(MainActivity main, int i) {
        return tabs(main).getChildAt(i).findViewById(R.id.tv_tab_title);
    }

    /** The tab fragments added to the content container. */
    private static List<Fragment> contained(MainActivity main) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the content container count; fragments added anywhere else
            // are filtered out.
            if (f.getId() == R.id.contentContainer) {
                out.add(f);
            }
        }
        return out;
    }

    /** The one fragment now visible in the content container. */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : contained(main)) {
            if (f.isVisible()) {
                // Fails if a second visible fragment turns up, so shown() also asserts that a tab
                // switch hides the previous fragment.
                assertEquals("one fragment visible", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsStillSwitchAfterTheScreenIsRecreated() {
        // Builds a second main screen from the intent of the one start() returned, keeping its
        // controller so it can be recreated.
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, start().getIntent()).setup();
        idle();
        // recreate() tears down and rebuilds the activity as a configuration change does,
        // restoring its fragments; clicks made afterwards must still switch between Hot and Home.
        screen.recreate();
        idle();
        MainActivity main = screen.get();
        tabs(main).getChildAt(1).performClick();
        idle();
        assertTrue(shown(main) instanceof HotFragment);
        tabs(main).getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
