/*
 * Checks the 我的收藏 screen, MyCollectionActivity, against the backend. collection() registers a
 * fresh user, collects four goods through ApiService and opens the screen from the Me tab. Each
 * view-pager tab holds an XRecyclerView, found through the fragment tag that FragmentPagerAdapter
 * gives its pages. names and texts read the rows' text views in screen order. Touches are built by
 * hand as MotionEvents so a swipe-to-delete row can be dragged. A CountHolder posted on EventBus
 * makes a tab refresh, as a change on a product page does.
 */
package cn.raldatro.goodearn.ui.activity.main.me.collection;

import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.click;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.texts;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.holder.CountHolder;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.me.MeTab;
import cn.velnonex.library.MiniSlideRightLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    /** A new user who collected two Taobao goods (耳机, then 充电宝) and two Pinduoduo goods (坚果, then one with no coupon), opened on 我的收藏. */
    private static MyCollectionActivity collection() {
        // The second argument of collectGoods picks the platform: goods sent with 1 appear on tab
        // 0 and those sent with 0 on tab 1, as the first test asserts. blockingFirst makes each
        // collection finish before the screen loads.
        MeTab.save(MeTab.newUser(null));
        ApiService api = RetrofitClient.createService(ApiService.class);
        api.collectGoods(600000000001L, 1).blockingFirst();
        api.collectGoods(600000000003L, 1).blockingFirst();
        api.collectGoods(100005L, 0).blockingFirst();
        api.collectGoods(100004L, 0).blockingFirst();
        return MeTab.open(R.id.me_collection, MyCollectionActivity.class);
    }

    private static RecyclerView list(MyCollectionActivity a, int position) {
        // "android:switcher:<viewId>:<position>" is the tag FragmentPagerAdapter gives each page's
        // fragment, so a tab's list is found without going through the adapter.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .getView().findViewById(R.id.xrv);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Descriptions are trimmed so comparisons ignore spaces around the prodDesc text.
        for (String s : texts(list, R.id.prodDesc)) names.add(s.trim());
        return names;
    }

    private static void touch(View view, int action, float x) {
        // A single-pointer event at height 10 with no meta state, and with the same down time and
        // event time. It is recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tabsListTheirPlatformAndARowOpensItsProduct() {
        MyCollectionActivity a = collection();
        RecyclerView taobao = list(a, 0);
        // Newest first: 充电宝 was collected after 耳机, so it heads the list.
        assertEquals(Arrays.asList("充电宝20000毫安快充", "蓝牙耳机真无线降噪"), names(taobao));

        // The TabLayout's child 0 is its strip of tab views, and child 1 of that strip is the
        // second tab.
        click(((ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1));
        assertEquals(Arrays.asList("冰丝打底衫女圆领", "每日坚果混合装30包"), names(list(a, 1)));
        // The good without a coupon shows an empty couponPrice.
        assertEquals(Arrays.asList("", "20元券"), texts(list(a, 1), R.id.couponPrice));

        // Position 0 of the XRecyclerView is its refresh header, so position 1 is 充电宝 and position
        // 2 is 耳机, whose id 600000000001 the detail intent carries.
        click(taobao.getLayoutManager().findViewByPosition(2).findViewById(R.id.item));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000001", ((ProductBean) detail.getSerializableExtra("productBean")).getGoodsId());
    }

    @Test
    public void slidingARowLeftShowsDeleteWhichCancelsTheCollection() {
        MyCollectionActivity a = collection();
        RecyclerView taobao = list(a, 0);
        MiniSlideRightLayout row = (MiniSlideRightLayout) taobao.getLayoutManager().findViewByPosition(1);
        View delete = row.findViewById(R.id.delete);

        // A short drag snaps back; a drag past half the delete button's width leaves it open.
        touch(row, MotionEvent.ACTION_DOWN, 200);
        // Moving a quarter of the delete button's width is under the half-width threshold, so the
        // row springs back. idleFor and computeScroll let the scroller finish before state 0,
        // closed, is read.
        touch(row, MotionEvent.ACTION_MOVE, 200 - delete.getWidth() / 4);
        touch(row, MotionEvent.ACTION_UP, 200 - delete.getWidth() / 4);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.computeScroll();
        assertEquals(0, row.getSlideState());

        touch(row, MotionEvent.ACTION_DOWN, 200);
        // A 100 px drag leaves the row in state 2, scrolled by exactly the delete button's width,
        // so the button stays fully shown.
        touch(row, MotionEvent.ACTION_MOVE, 100);
        touch(row, MotionEvent.ACTION_UP, 100);
        assertEquals(2, row.getSlideState());
        assertEquals(delete.getWidth(), row.getScrollX());

        click(delete);
        assertEquals("删除成功", toast());
        // Deleting 充电宝 removes it on screen, and the backend's collected list for platform 1 drops
        // to one record.
        assertEquals(Arrays.asList("蓝牙耳机真无线降噪"), names(taobao));
        assertEquals(1, RetrofitClient.createService(ApiService.class).getCollectedGoods(1, 10, null, 1)
                .blockingFirst().getData().getRecords().size());
    }

    /** The status line of a list's pull-to-refresh header: 正在刷新... while it spins, 下拉刷新 once closed. */
    private static String headerStatus(RecyclerView list) {
        // The header's first child is a row. The first TextView inside that row's second child is
        // the status line.
        ViewGroup row = (ViewGroup) ((XRecyclerView) list).getDefaultRefreshHeaderView().getChildAt(0);
        return ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aRefreshOfflineStopsItsSpinnerAndAnEmptyFirstPageEmptiesTheList() {
        MyCollectionActivity a = collection();
        RecyclerView taobao = list(a, 0);
        // A collection changed on a product page refreshes the tab of its platform.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active NetworkInfo takes the app offline. The finally block restores it so
        // the rest of the test runs online even if the post throws.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            EventBus.getDefault().post(new CountHolder(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // The offline refresh ends with the header back at 下拉刷新 and both rows kept.
        assertEquals("下拉刷新", headerStatus(taobao));
        assertEquals(2, names(taobao).size());

        // Both taken out of the collection elsewhere: the refresh's empty first page empties the list.
        ApiService api = RetrofitClient.createService(ApiService.class);
        // Cancelled straight through the API, so the screen learns of it only through the refresh
        // that the next CountHolder post starts.
        api.cancelCollect(600000000001L, 1).blockingFirst();
        api.cancelCollect(600000000003L, 1).blockingFirst();
        EventBus.getDefault().post(new CountHolder(1));
        assertEquals(Arrays.asList(), names(taobao));
    }
}
