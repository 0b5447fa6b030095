/*
 * Robolectric tests of the order list screen, opened from the signed-in me tab. A helper finds
 * each ViewPager page's fragment by the tag FragmentPagerAdapter gives it and reads that page's
 * list. MeTab's helpers collect the text of one view id across a list's rows. The tests check the
 * first page's order of orders and their status texts, copying an order number to the clipboard,
 * the filter each tab applies, and search from the list into OrderSearchActivity.
 */
package cn.raldatro.goodearn.ui.activity.main.me.order;

import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.click;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.texts;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.activity.main.me.MeTab;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The page at that position must already exist, which is why the tabs test clicks a tab before
     * reading its list.
     */
    private static RecyclerView list(OrderDetailActivity a, int position) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .getView().findViewById(R.id.xrv);
    }

    @Test
    public void ordersAreListedNewestFirstWithTheirStatus() {
        MeTab.signIn();
        OrderDetailActivity a = MeTab.open(R.id.me_orders, OrderDetailActivity.class);
        RecyclerView all = list(a, 0);
        assertEquals(Arrays.asList("充电宝20000毫安快充", "辣条大礼包零食组合", "纯棉短袖T恤女宽松百搭", "桌面收纳盒抽屉式",
                "每日坚果混合装30包", "蓝牙耳机真无线降噪"), texts(all, R.id.tv_order_name));
        // The statuses follow the names above, so the first two orders are paid, the third
        // received, the fourth expired and the last two settled.
        assertEquals(Arrays.asList("已付款", "已付款", "已收货", "已失效", "已结算", "已结算"), texts(all, R.id.tv_status));
        List<String> notes = texts(all, R.id.tv_status_des);
        assertEquals("收货后次月25号结算", notes.get(0));
        // A received order shows an expected payout on the 25th of some month, with any year and
        // month allowed; a settled one, checked next, has the same date without the expected
        // prefix.
        assertTrue(notes.get(2), notes.get(2).matches("预计\\d{4}-\\d{2}-25到账"));
        assertTrue(notes.get(4), notes.get(4).matches("\\d{4}-\\d{2}-25到账"));
        // The third order paid 33.80 and shows a refund of 3.38, which is ten percent of the
        // payment.
        assertEquals("付款 33.80元", texts(all, R.id.tv_pay_money).get(2));
        assertEquals("返3.38", texts(all, R.id.tv_refund).get(2));

        String orderNo = texts(all, R.id.tv_order_no).get(0);
        click(all.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_question));
        assertEquals("订单编号复制成功", toast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The row shows the number behind a label prefix, while the clipboard holds the bare
        // number, so the prefix is added back before comparing.
        assertEquals(orderNo, "订单编号：" + clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void eachTabAsksForItsOrderType() {
        MeTab.signIn();
        OrderDetailActivity a = MeTab.open(R.id.me_orders, OrderDetailActivity.class);
        // The TabLayout's first child is the strip holding one view per tab, so children 1 and 2
        // are the second and third tabs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0);
        click(strip.getChildAt(1));
        // The second tab holds only the paid and received orders and the third only the settled
        // ones; the expired order is on neither.
        assertEquals(Arrays.asList("已付款", "已付款", "已收货"), texts(list(a, 1), R.id.tv_status));
        click(strip.getChildAt(2));
        assertEquals(Arrays.asList("已结算", "已结算"), texts(list(a, 2), R.id.tv_status));
    }

    @Test
    public void searchFindsTheOrdersOfTheWordsTyped() {
        MeTab.signIn();
        OrderDetailActivity a = MeTab.open(R.id.me_orders, OrderDetailActivity.class);
        click(a.findViewById(R.id.tv_search));
        // Searching with an empty box only shows the enter-content toast.
        assertEquals("请输入搜索内容", toast());

        ((EditText) a.findViewById(R.id.et_search)).setText("坚果");
        click(a.findViewById(R.id.tv_search));
        // A search from the list opens OrderSearchActivity; later searches there refill the same
        // RecyclerView, and a word with no match leaves it empty.
        OrderSearchActivity s = MeTab.start(a, OrderSearchActivity.class);
        RecyclerView found = s.findViewById(R.id.xrv);
        assertEquals(Arrays.asList("每日坚果混合装30包"), texts(found, R.id.tv_order_name));

        ((EditText) s.findViewById(R.id.et_search)).setText("耳机");
        click(s.findViewById(R.id.tv_search));
        assertEquals(Arrays.asList("蓝牙耳机真无线降噪"), texts(found, R.id.tv_order_name));
        ((EditText) s.findViewById(R.id.et_search)).setText("洗衣机");
        click(s.findViewById(R.id.tv_search));
        assertEquals(Arrays.asList(), texts(found, R.id.tv_order_name));
    }
}
