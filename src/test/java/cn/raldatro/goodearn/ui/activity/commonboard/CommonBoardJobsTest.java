/*
 * Drives the board screen the way a user reaches it. The driver starts the app. A channel is then
 * tapped on the home feed, or fetched from the backend and handed to Navigator.openChannel. The
 * intent that start recorded is opened as a CommonBoard. Assertions read the rendered rows by view
 * id, so each expected list is the backend's data in display order. Each test clears the recorded
 * starts before the step whose intent it reads, so nextStarted returns that step's intent and not
 * an earlier one.
 */
package cn.raldatro.goodearn.ui.activity.commonboard;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonBoardJobsTest {

    /** Jobs 12 and 18: a channel of the home operation area opens its board, which lists, sorts and ends its goods. */
    @Test
    public void channelOpensBoardThatSortsAndEnds() {
        MainActivity main = startApp();
        login();
        View feed = homePage(main, 0);
        texts(find(feed, RecyclerView.class), R.id.navOneDesc);
        clearStarted();
        clickText(feed, "拼多多精选");
        Intent intent = nextStarted();
        // The extra defaults to false, so a tap that starts the board without it fails here.
        assertTrue(intent.getBooleanExtra("hasSelectOption", false));

        CommonBoard board = open(CommonBoard.class, intent);
        View root = board.getWindow().getDecorView();
        RecyclerView list = find(root, RecyclerView.class);
        assertTrue(shown(root, "拼多多精选"));
        assertEquals(1, bannerCount(root));
        assertEquals(Arrays.asList("法式碎花连衣裙女夏季新款", "V领收腰显瘦雪纺连衣裙", "纯棉短袖T恤女宽松百搭", "每日坚果混合装30包",
                "海南贵妃芒果5斤装"), texts(list, R.id.prodDesc));
        // the demo user's level-1 rate: 0.8 x 0.5 x 0.2 x 4990 fen
        assertEquals("返3.99", texts(list, R.id.cashBack).get(0));

        SmartRefreshLayout refresh = find(root, SmartRefreshLayout.class);
        // The first pull is expected to report true, yet the list stays at five rows; the second
        // pull reports false, so paging has ended.
        assertTrue(pull(refresh, -300));
        assertEquals(5, texts(list, R.id.prodDesc).size());
        assertFalse(pull(refresh, -300));

        // Tapping the price header reorders the same five goods.
        tap(board.getWindow().getDecorView(), R.id.priceSelect);
        assertEquals(Arrays.asList("纯棉短袖T恤女宽松百搭", "海南贵妃芒果5斤装", "V领收腰显瘦雪纺连衣裙", "法式碎花连衣裙女夏季新款",
                "每日坚果混合装30包"), texts(list, R.id.prodDesc));
    }

    /** The board gives each good its channel's platform: every good of the mixed-looking channels opens its detail. */
    @Test
    public void eachGoodOfAChannelOpensItsDetail() {
        MainActivity main = startApp();
        login();
        // Each channel is opened directly from its backend info, and every good it lists must open
        // a detail page with the same title.
        for (int channel : new int[]{6, 7, 8}) {
            clearStarted();
            Navigator.openChannel(main, RetrofitClient.createService(ApiService.class).getChannelInfo(channel).blockingFirst().getData(), false);
            RecyclerView list = find(open(CommonBoard.class, nextStarted()).getWindow().getDecorView(), RecyclerView.class);
            for (String name : texts(list, R.id.prodDesc)) {
                // Titles are trimmed on both sides because the detail page shows its title with
                // leading spaces.
                clickText(list, name.trim());
                GoodDetailActivity detail = open(GoodDetailActivity.class, nextStarted());
                assertEquals(name.trim(), ((TextView) detail.findViewById(R.id.prodDesc)).getText().toString().trim());
            }
        }
    }

    /** A refused or offline pull ends its spinner, so the board pulls again; an offline load-more keeps the page. */
    @Test
    public void refusedOrOfflinePullsEnd() throws Exception {
        MainActivity main = startApp();
        clearStarted();
        Navigator.openChannel(main, RetrofitClient.createService(ApiService.class).getChannelInfo(6).blockingFirst().getData(), false);
        CommonBoard board = open(CommonBoard.class, nextStarted());
        View root = board.getWindow().getDecorView();
        SmartRefreshLayout refresh = find(root, SmartRefreshLayout.class);

        // The field name is handed over so the check can read the board's page counter; four rows
        // must remain after the failed pulls.
        assertFailedPullsEnd(refresh, board, "pageIndex",
                () -> assertEquals(4, texts(find(root, RecyclerView.class), R.id.prodDesc).size()));
    }
}
