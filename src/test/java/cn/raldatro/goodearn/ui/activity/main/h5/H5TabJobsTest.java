/*
 * Checks that each main-screen tab type produces its own fragment, and that the H5 tab loads its
 * configured page with JavaScript on. visibleTab clicks a tab by its title and returns the first
 * visible fragment in the activity's fragment manager. It therefore depends on only the chosen
 * tab's fragment being visible at the top level.
 */
package cn.raldatro.goodearn.ui.activity.main.h5;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.commonlistfragment.Commonlistfragment;
import cn.raldatro.goodearn.ui.activity.main.home.HomeFragment;
import cn.raldatro.goodearn.ui.activity.main.hot.HotFragment;
import cn.raldatro.goodearn.ui.activity.main.me.MeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5TabJobsTest {

    /**
     * Returns null when no fragment is visible after the click.
     */
    private static Fragment visibleTab(MainActivity main, String tab) {
        clickTab(main, tab);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Job 16: the H5 tab loads its tab bar config in its web view. */
    @Test
    public void h5TabLoadsItsPage() {
        MainActivity main = startApp();
        Fragment h5 = visibleTab(main, "活动");
        assertTrue(h5 instanceof H5Fragment);
        WebView web = find(h5.getView(), WebView.class);
        // The tab's config is a relative page path, loaded against the test backend's base URL.
        assertEquals(TestBackend.start().baseUrl() + "page/activity", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    /** The tab type picks the screen: 0 home, 2 hot, 5 common list, 1 me, any other type with a config H5. */
    @Test
    public void tabTypesPickTheirScreens() {
        MainActivity main = startApp();
        assertTrue(visibleTab(main, "爆款") instanceof HotFragment);
        assertTrue(visibleTab(main, "9块9") instanceof Commonlistfragment);
        assertTrue(visibleTab(main, "我的") instanceof MeFragment);
        assertTrue(visibleTab(main, "活动") instanceof H5Fragment);
        // Coming back to Home last checks that a fragment shown earlier is made visible again.
        assertTrue(visibleTab(main, "首页") instanceof HomeFragment);
    }
}
