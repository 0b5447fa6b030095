/*
 * Starts the app as a first-time user, opens the 9块9 tab and checks the common list fragment. The
 * checks cover its title, toolbar colours, banner and goods, sorting by price and by sales, the
 * end of paging, and its spinner ending when the backend refuses or the network is gone. The
 * fragment is looked up by a tag equal to Commonlistfragment's class name.
 */
package cn.raldatro.goodearn.ui.activity.main.commonlistfragment;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonListJobsTest {

    /** Job 15: the type-5 tab lists its goods under its name and banner, sorts them and ends paging. */
    @Test
    public void tabListShowsSortsAndEnds() {
        MainActivity main = startApp();
        clickTab(main, "9块9");
        // The tab's fragment is found by the tag that equals its class name, and its root view is
        // searched from there.
        View tab = main.getSupportFragmentManager().findFragmentByTag(Commonlistfragment.class.getName()).getView();
        RecyclerView list = find(tab, RecyclerView.class);
        assertTrue(shown(tab, "9块9"));
        assertEquals("#ffffff on #e2533e", titleColours(tab));
        assertEquals(1, bannerCount(tab));
        assertEquals(Arrays.asList("纯棉短袖T恤女宽松百搭", "冰丝打底衫女圆领", "辣条大礼包零食组合", "海南贵妃芒果5斤装",
                "有线耳机入耳式typec", "桌面收纳盒抽屉式", "夏凉被空调被"), texts(list, R.id.prodDesc));

        SmartRefreshLayout refresh = find(tab, SmartRefreshLayout.class);
        // The first load-more is followed but adds nothing, so the count stays at seven. The
        // second pull no longer moves the layout because the list has stopped loading.
        assertTrue(pull(refresh, -300));
        assertEquals(7, texts(list, R.id.prodDesc).size());
        assertFalse(pull(refresh, -300));

        // tap binds every row before clicking the price sort, so the whole sorted list can be read
        // with the cheapest goods first.
        tap(tab, R.id.priceSelect);
        assertEquals(Arrays.asList("辣条大礼包零食组合", "冰丝打底衫女圆领", "桌面收纳盒抽屉式", "纯棉短袖T恤女宽松百搭",
                "有线耳机入耳式typec", "海南贵妃芒果5斤装", "夏凉被空调被"), texts(list, R.id.prodDesc));
        assertEquals(Arrays.asList("¥7.90", "¥9.90"), texts(list, R.id.prodPrice).subList(0, 2));
        tap(tab, R.id.salesVolume);
        assertEquals("辣条大礼包零食组合", texts(list, R.id.prodDesc).get(0));
        assertEquals("冰丝打底衫女圆领", texts(list, R.id.prodDesc).get(5));
    }

    /** A refused or offline pull ends its spinner, so the list pulls again; an offline load-more keeps the page. */
    @Test
    public void refusedOrOfflinePullsEnd() throws Exception {
        MainActivity main = startApp();
        clickTab(main, "9块9");
        Commonlistfragment list = (Commonlistfragment) main.getSupportFragmentManager().findFragmentByTag(Commonlistfragment.class.getName());
        SmartRefreshLayout refresh = find(list.getView(), SmartRefreshLayout.class);

        // "page" is the fragment field read by reflection, and it must stay at 1 after an offline
        // load-more; the lambda runs once the backend answers again.
        assertFailedPullsEnd(refresh, list, "page",
                () -> assertEquals(7, texts(find(list.getView(), RecyclerView.class), R.id.prodDesc).size()));
    }
}
