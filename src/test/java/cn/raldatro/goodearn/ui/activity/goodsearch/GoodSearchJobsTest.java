/*
 * Drives the search result screen through the shared goods driver. A screen is reached either from
 * the clipboard prompt that startApp brings up, or by search, which calls
 * Navigator.openGoodSearchResult on the application and opens the intent it started. names lays
 * the list out tall enough to bind every row and reads each row's title, so assertions compare
 * whole result lists in display order. Load-more is triggered by pullUp, a synthetic drag on the
 * refresh layout. spinning advances the clock past the spinner's time, and searchesSent counts
 * search requests in the retrofit log.
 */
package cn.raldatro.goodearn.ui.activity.goodsearch;

import static cn.raldatro.goodearn.ui.activity.gooddetail.GoodsJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.raldatro.goodearn.R;
import backend.BackendServer;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.goodsearch.holder.ProductViewHolder;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.util.ClipboardUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodSearchJobsTest {

    /** The product names the result list shows, top to bottom (none while the empty state replaces the list). */
    private static List<String> names(GoodSearchResult s) {
        RecyclerView list = s.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // Without the list view the result is an empty list, so an empty search compares as zero
        // names.
        if (list == null) return out;
        // Laying out first makes the recycler create a child for each row; without a layout it may
        // have no children yet.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.prodDesc)).getText().toString().trim());
        }
        return out;
    }

    private static GoodSearchResult search(String word, int platform) {
        TestBackend.start();
        Navigator.openGoodSearchResult(RuntimeEnvironment.getApplication(), word, platform);
        // The start is read from the application because Navigator was given the application
        // context.
        return open(GoodSearchResult.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void clipboardTextIsSearchedAndAResultOpensItsDetail() {
        // The text is put on the clipboard before the app starts, so the main screen finds it and
        // shows its prompt.
        ClipboardUtils.copyText(RuntimeEnvironment.getApplication(), "连衣裙");
        MainActivity main = startApp();
        Dialog prompt = clipboardPrompt();
        assertEquals("连衣裙", ((TextView) prompt.findViewById(R.id.search_content)).getText().toString());
        click(prompt.findViewById(R.id.text_confirm));
        GoodSearchResult results = open(GoodSearchResult.class, next(main));
        // A clipboard search opens with the second tab selected.
        assertEquals(1, ((TabLayout) results.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(Arrays.asList("法式碎花连衣裙女夏季新款", "V领收腰显瘦雪纺连衣裙"), names(results));
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // Clicking the second row must hand that good to the detail page, marked with pageFromType
        // 7.
        click(list.getChildAt(1));
        Intent detail = next(results);
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProductBean product = (ProductBean) detail.getSerializableExtra("productBean");
        assertEquals("100002", product.getGoodsId());
        assertEquals(7, product.pageFromType);
    }

    @Test
    public void sortAndCouponSwitchChooseWhatTheBackendReturns() {
        GoodSearchResult results = search("女", 0);
        List<String> byDefault = Arrays.asList("法式碎花连衣裙女夏季新款", "纯棉短袖T恤女宽松百搭", "冰丝打底衫女圆领");
        assertEquals(byDefault, names(results));
        // The first tap on price sorts ascending with the up arrow selected; the second tap flips
        // it to descending.
        click(results.findViewById(R.id.priceSelect));
        assertTrue(results.findViewById(R.id.priceArrowUp).isSelected());
        assertEquals(Arrays.asList("冰丝打底衫女圆领", "纯棉短袖T恤女宽松百搭", "法式碎花连衣裙女夏季新款"), names(results));
        click(results.findViewById(R.id.priceSelect));
        assertTrue(results.findViewById(R.id.priceArrowDown).isSelected());
        assertEquals(Arrays.asList("法式碎花连衣裙女夏季新款", "纯棉短袖T恤女宽松百搭", "冰丝打底衫女圆领"), names(results));
        click(results.findViewById(R.id.salesVolume));
        assertEquals(Arrays.asList("纯棉短袖T恤女宽松百搭", "法式碎花连衣裙女夏季新款", "冰丝打底衫女圆领"), names(results));
        ((Switch) results.findViewById(R.id.switchBtn)).setChecked(true);
        idle();
        assertEquals(Arrays.asList("纯棉短袖T恤女宽松百搭", "法式碎花连衣裙女夏季新款"), names(results));
        // Back on the default sort, the two remaining goods take their default order.
        click(results.findViewById(R.id.synthetical));
        assertEquals(Arrays.asList("法式碎花连衣裙女夏季新款", "纯棉短袖T恤女宽松百搭"), names(results));
    }

    @Test
    public void platformTabKeywordAndNextPage() {
        GoodSearchResult results = search("耳机", 0);
        // The platform-0 search for this word returns nothing; selecting the first tab searches
        // again and shows two goods.
        assertEquals(0, names(results).size());
        ((TabLayout) results.findViewById(R.id.tabLayout)).getTabAt(0).select();
        idle();
        assertEquals(Arrays.asList("蓝牙耳机真无线降噪", "有线耳机入耳式typec"), names(results));
        EditText edit = results.findViewById(R.id.searchEdit);
        // A keyword of only spaces is refused with a toast.
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        edit.setText("充电宝");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Arrays.asList("充电宝20000毫安快充", "迷你充电宝10000毫安"), names(results));
        // Pulling up asks for page 2, which the backend has empty: the list stays as it is.
        int sent = searchesSent();
        pullUp(results.findViewById(R.id.refreshLayout));
        assertEquals(sent + 1, searchesSent());
        assertEquals(Arrays.asList("充电宝20000毫安快充", "迷你充电宝10000毫安"), names(results));
    }

    /** An offline or refused load-more ends its spinner; offline the page stays, so the next pull asks for it. */
    @Test
    public void offlineOrRefusedLoadMoreEnds() throws Exception {
        GoodSearchResult results = search("女", 0);
        assertEquals(3, names(results).size());
        View refresh = results.findViewById(R.id.refreshLayout);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app see itself offline; the finally block restores
        // it so the later steps run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            pullUp(refresh);
            assertFalse(spinning(refresh));
            // The page counter is read by reflection and must still be 1, so the next pull asks
            // for the same page again.
            java.lang.reflect.Field page = GoodSearchResult.class.getDeclaredField("page");
            page.setAccessible(true);
            assertEquals(1, page.getInt(results));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        BackendServer server = TestBackend.start();
        // Maintenance mode makes the backend refuse requests with that message; it is switched off
        // in finally even if the check fails.
        server.maintenance("系统维护中");
        try {
            pullUp(refresh);
            assertFalse(spinning(refresh));
        } finally {
            server.maintenance(null);
        }
        // Neither failure changed the three rows already shown.
        assertEquals(3, names(results).size());
    }

    /** A recycled row bound to a good without a name shows that good's store and opens that good. */
    @Test
    public void recycledRowShowsAGoodWithoutAName() {
        GoodSearchResult results = search("女", 0);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // A row is created directly with view type 7 and bound twice, first to a named good, to
        // act as a recycled row.
        ProductViewHolder row = (ProductViewHolder) list.getAdapter().createViewHolder(list, 7);
        row.bind(listed("女", 0), 1);
        ProductBean nameless = listed("充电宝", 1);
        nameless.setGoodsName("");
        // Rebinding to a platform-1 good with an empty name must show that good's mall name and,
        // on click, open that good and not the first one.
        row.bind(nameless, 1);
        assertEquals(nameless.getMallName(), ((TextView) row.itemView.findViewById(R.id.storeName)).getText().toString());
        click(row.itemView);
        assertEquals(nameless.getGoodsId(), ((ProductBean) next(results).getSerializableExtra("productBean")).getGoodsId());
    }

    /** Whether the list still stands moved aside for a spinner once the spinner's time is up. */
    private static boolean spinning(View layout) {
        // Two seconds of looper time let a spinner that was going to close do so before the check.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.spinning((com.scwang.smartrefresh.layout.SmartRefreshLayout) layout);
    }

    /** Requests to api/search so far, as the app's request log shows them. */
    private static int searchesSent() {
        int n = 0;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("retrofit")) {
            // Each request logs a line starting with Send -> and ending with the path, so only
            // search calls are counted.
            if (item.msg.startsWith("Send -> ") && item.msg.endsWith("/api/search")) n++;
        }
        return n;
    }

    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 pixels above the bottom edge at the middle of the width, then drags up 100
        // pixels and on to the top before lifting, with each event 10 ms apart.
        int x = v.getWidth() / 2, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 0, 0));
        // Idling lets the load-more that the gesture triggered run and report.
        idle();
    }
}
