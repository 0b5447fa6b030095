/*
 * These tests drive the hot tab of MainActivity against the test backend through the TabJobsDriver
 * helpers, and check the list after each tap or pull. The first test covers ranking, paging,
 * switching boards, opening a product and opening a banner. The second test makes the backend
 * return a failing code and then takes the network away, and checks that loading stops each time.
 * The third test captures the work on the IO scheduler in a list, then runs the answers in a
 * chosen order to show that a stale or repeated answer leaves the list unchanged.
 */
package cn.raldatro.goodearn.ui.activity.main.hot;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotJobsTest {

    /** Job 14, with sortType sent by board: the hot tab ranks goods, pages to the end, opens a product and its banner. */
    @Test
    public void hotTabRanksByBoardPagesAndOpensProduct() {
        MainActivity main = startApp();
        clickTab(main, "爆款");
        RecyclerView list = find(hotRoot(main), RecyclerView.class);
        // The hot fragment's root has exactly one banner.
        assertEquals(1, bannerCount(hotRoot(main)));
        // 爆款 (sortType 1): by sales
        List<String> names = texts(list, R.id.prodDesc);
        // The first page holds 10 goods, and the top three are checked by name.
        assertEquals(10, names.size());
        assertEquals(Arrays.asList("辣条大礼包零食组合", "每日坚果混合装30包", "充电宝20000毫安快充"), names.subList(0, 3));
        assertEquals("¥7.90", texts(list, R.id.prodPrice).get(0));
        // Only attached children are checked, so this counts the visible gold medal views among
        // rows that are on screen.
        int medals = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View medal = list.getChildAt(i).findViewById(R.id.goldNo);
            medals += medal != null && medal.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, medals);

        SmartRefreshLayout refresh = find(hotRoot(main), SmartRefreshLayout.class);
        // A negative pull loads more: the second page adds 6 rows, for 16 in all.
        assertTrue(pull(refresh, -300));
        assertEquals(16, texts(list, R.id.prodDesc).size());
        // A second load-more adds no rows, and after it pull returns false.
        assertTrue(pull(refresh, -300));
        assertEquals(16, texts(list, R.id.prodDesc).size());
        assertFalse(pull(refresh, -300));

        // 分享 (sortType 2): by price after coupon x promotion rate, from page 1 again
        main.findViewById(R.id.shareBoardParent).performClick();
        idle();
        names = texts(list, R.id.prodDesc);
        assertEquals(10, names.size());
        assertEquals(Arrays.asList("蓝牙耳机真无线降噪", "全棉四件套床上用品", "充电宝20000毫安快充"), names.subList(0, 3));

        // Clears the intents started so far, so that nextStarted returns the detail intent from
        // this tap.
        clearStarted();
        clickText(list, "蓝牙耳机真无线降噪");
        Intent detail = nextStarted();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000001", ((ProductBean) detail.getSerializableExtra("productBean")).getGoodsId());

        // its banner (target type 3) opens the Taobao activity link the backend makes for the user
        login();
        clickBanner(hotRoot(main), 0);
        assertEquals(TestBackend.start().baseUrl() + "page/tmall-market?scene=A&relationId=2100001", nextStarted().getDataString());
    }

    /**
     * Finds HotFragment by the tag of its class name.
     */
    private static View hotRoot(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(HotFragment.class.getName()).getView();
    }

    /** A failed code or no network ends the refresh and the load-more, and a product of another platform is listed. */
    @Test
    public void hotTabEndsLoadingOnFailedCodeOrOffline() {
        MainActivity main = startApp();
        clickTab(main, "爆款");
        RecyclerView list = find(hotRoot(main), RecyclerView.class);
        SmartRefreshLayout refresh = find(hotRoot(main), SmartRefreshLayout.class);
        BackendServer server = TestBackend.start();
        // Every request now gets a failing code, and the finally block clears it even if the
        // assertion fails.
        server.maintenance("系统维护中");
        try {
            assertTrue(pull(refresh, 400));
        } finally {
            server.maintenance(null);
        }
        // With the code cleared, a refresh lists the 10 goods again.
        assertTrue(pull(refresh, 400));
        assertEquals(10, texts(list, R.id.prodDesc).size());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network means offline; the saved network is put back in the finally block.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertTrue(pull(refresh, -300));
            // The load-more has ended rather than being left spinning.
            assertFalse(spinning(refresh));
            assertTrue(pull(refresh, 400));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        assertTrue(pull(refresh, 400));
        assertEquals(10, texts(list, R.id.prodDesc).size());

        // Builds a HomeAdapter directly with one product of platform 2, then creates and binds a
        // row of view type 9 to check that its name is shown.
        HomeAdapter adapter = new HomeAdapter(Arrays.<HomeBaseBean>asList(product("京东好物", 2)), main);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 9);
        adapter.bindViewHolder(row, 0);
        assertEquals("京东好物", ((TextView) row.itemView.findViewById(R.id.prodDesc)).getText().toString().trim());
    }

    /** An answer for the board left behind, or a second answer for this one, does not change the list. */
    @Test
    public void hotTabListsOnlyTheChosenBoardOnce() {
        MainActivity main = startApp();
        clickTab(main, "爆款");
        RecyclerView list = find(hotRoot(main), RecyclerView.class);
        List<Runnable> requests = new ArrayList<>();
        // Every task sent to the IO scheduler is added to requests instead of being run, so the
        // test chooses when each answer arrives.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(requests::add));
        try {
            main.findViewById(R.id.shareBoardParent).performClick();
            requests.remove(0).run(); // 分享's banners; its goods are asked for
            // Tapping 爆款 twice queues its banners and goods twice.
            main.findViewById(R.id.hotBoardParent).performClick();
            main.findViewById(R.id.hotBoardParent).performClick();
            // Runs every entry except index 0, which keeps 分享's goods back for last.
            while (requests.size() > 1) {
                requests.remove(1).run(); // 爆款's banners and goods, twice
            }
            requests.remove(0).run(); // 分享's goods come last
        } finally {
            // Calls TestBackend.start() in the finally block so that later steps are not left with
            // the capturing IO scheduler handler.
            TestBackend.start();
        }
        idle();
        // The late answer for 分享 did not replace the list of 爆款.
        assertEquals("辣条大礼包零食组合", texts(list, R.id.prodDesc).get(0));
        // Counts rows of view type 6, the banner rows; exactly one shows the repeated answer was
        // not added twice.
        int banners = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            banners += list.getAdapter().getItemViewType(i) == 6 ? 1 : 0;
        }
        assertEquals(1, banners);
    }

    /**
     * The view type is set to 9 to match the type passed to createViewHolder.
     */
    private static ProductBean product(String name, int platform) {
        ProductBean p = new ProductBean();
        p.setGoodsName(name);
        p.setPlatform(platform);
        p.setViewType(9);
        return p;
    }
}
