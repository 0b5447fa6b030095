/*
 * Robolectric tests of the message pages opened from the home tab: unread dots, fan notices,
 * commission notices by tab, loading further pages by pull-up, and how failed or late answers
 * affect a list. pullUp imitates a drag on the SmartRefreshLayout with hand-made touch events and
 * then lets the main looper run for two seconds. pullUpFailing repeats that drag under three kinds
 * of failure. Users are signed in or saved through MeTab before each screen opens.
 */
package cn.raldatro.goodearn.ui.activity.messagepage;

import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.click;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.texts;
import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.titleColours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.ViewGroup;

import backend.BackendServer;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.me.MeTab;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private static void touch(View view, int action, float y) {
        // Down time and event time are both the current uptime; x stays at 100 and only y changes
        // between events, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Scrolls the list to its end and pulls it up, which asks SmartRefreshLayout for more; then lets the footer close. */
    private static void pullUp(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scrolling to the last item first puts the list at its end, so the upward drag asks for
        // more instead of scrolling the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.refreshLayout);
        // The finger moves from y 400 to 150, 250 px upward, in two moves and then lifts; the
        // two-second idle lets the footer finish and close.
        touch(layout, MotionEvent.ACTION_DOWN, 400);
        touch(layout, MotionEvent.ACTION_MOVE, 370);
        touch(layout, MotionEvent.ACTION_MOVE, 150);
        touch(layout, MotionEvent.ACTION_UP, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static List<String> notices(Activity a) {
        return texts((RecyclerView) a.findViewById(R.id.recyclerView), R.id.noticeContent);
    }

    @Test
    public void homeMessageEntryShowsTheUnreadDotsAndOpensFanNotices() {
        User user = MeTab.newUser(null);
        // A second user who joins with the first user's invite code gives the first user one fan
        // notice.
        User fan = MeTab.newUser(user.getUser().getInviteCode());
        MeTab.save(user);
        MainActivity main = MeTab.main("首页");
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_unread_dot).getVisibility());
        click(main.findViewById(R.id.home_message));
        MessagePage page = MeTab.start(main, MessagePage.class);
        // Only the fans entry shows an unread dot; the commission one is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.unReadCommission).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.unReadFans).getVisibility());

        click(page.findViewById(R.id.fansNotice));
        // The started intent is kept so that the same request can be answered when the detail page
        // returns.
        Intent next = shadowOf(page).peekNextStartedActivityForResult().intent;
        FansNoticeDetail notices = MeTab.start(page, FansNoticeDetail.class);
        assertEquals("#ffffff on #e2533e", titleColours(notices.getWindow().getDecorView()));
        assertEquals(1, notices(notices).size());
        assertTrue(notices(notices).get(0).startsWith("恭喜您成功邀请到" + fan.getUser().getNickname() + "加入["));
        // Answering the request, even with a cancelled result, hides the fans dot.
        shadowOf(page).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, page.findViewById(R.id.unReadFans).getVisibility());
    }

    @Test
    public void commissionNoticesByTab() {
        MeTab.signIn();
        MainActivity main = MeTab.main("首页");
        click(main.findViewById(R.id.home_message));
        MessagePage page = MeTab.start(main, MessagePage.class);
        click(page.findViewById(R.id.commissionNotice));
        CommissionDetail c = MeTab.start(page, CommissionDetail.class);
        assertEquals("#ffffff on #e2533e", titleColours(c.getWindow().getDecorView()));
        List<String> earned = notices(c);
        assertEquals(8, earned.size());
        // The first commission notice names the order's product and its commission.
        assertEquals("您的订单商品「充电宝20000毫安快充」佣金¥4.72", earned.get(0));

        TabLayout tabs = c.findViewById(R.id.tabLayout);
        // The second tab narrows the list to a single notice.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(java.util.Arrays.asList("您的订单商品「桌面收纳盒抽屉式」佣金¥1.22"), notices(c));
    }

    @Test
    public void fanNoticesLoadTheNextPageOnPullUp() {
        MeTab.save(MeTab.inviterOfEleven());
        MainActivity main = MeTab.main("首页");
        click(main.findViewById(R.id.home_message));
        MessagePage page = MeTab.start(main, MessagePage.class);
        click(page.findViewById(R.id.fansNotice));
        FansNoticeDetail f = MeTab.start(page, FansNoticeDetail.class);
        // The first page holds ten notices; one pull-up brings the eleventh, and a further pull-up
        // adds nothing.
        assertEquals(10, notices(f).size());
        pullUp(f);
        assertEquals(11, notices(f).size());
        pullUp(f);
        assertEquals(11, notices(f).size());
    }

    /** Pulls up once while the service fails (an error code, then a failed request) and once offline. */
    private static void pullUpFailing(Activity a, BackendServer server, Runnable afterEach) {
        // The first failure is a maintenance answer with a message, the second a failing request,
        // and the third no active network; each is undone in a finally block before afterEach
        // checks the list.
        server.maintenance("系统维护中");
        try {
            pullUp(a);
        } finally {
            server.maintenance(null);
        }
        afterEach.run();
        server.failApi(true);
        try {
            pullUp(a);
        } finally {
            server.failApi(false);
        }
        afterEach.run();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the saved network info is
        // restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            pullUp(a);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        afterEach.run();
    }

    @Test
    public void aFailedCommissionPageClosesItsSpinner() {
        BackendServer server = MeTab.signIn();
        CommissionDetail c = Robolectric.buildActivity(CommissionDetail.class).setup().get();
        View list = c.findViewById(R.id.recyclerView);
        // After each failed pull-up the list is back at translation 0, so the loading footer has
        // closed, and the eight notices loaded first remain.
        pullUpFailing(c, server, () -> assertEquals(0f, list.getTranslationY(), 0f));
        assertEquals(8, notices(c).size());
    }

    @Test
    public void aTabSwitchedWhileItsAnswerIsOnTheWayShowsOnlyItsOwnNotices() {
        MeTab.signIn();
        CommissionDetail c = Robolectric.buildActivity(CommissionDetail.class).setup().get();
        RecyclerView list = c.findViewById(R.id.recyclerView);
        ViewGroup tabs = (ViewGroup) ((TabLayout) c.findViewById(R.id.tabLayout)).getChildAt(0);
        // The answers wait until the test lets them through.
        TestScheduler network = new TestScheduler();
        // The io scheduler is replaced with a TestScheduler, so neither tab's answer arrives until
        // triggerActions releases both together, after the switch back to the first tab.
        RxJavaPlugins.setIoSchedulerHandler(s -> network);
        try {
            click(tabs.getChildAt(1));
            list.scrollBy(0, 2000);
            click(tabs.getChildAt(0));
            network.triggerActions();
        } finally {
            // Restores io to trampoline, which runs work at once on the calling thread.
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        }
        // Only the first tab's eight notices show; the second tab's late answer neither replaces
        // nor adds to them.
        assertEquals(8, notices(c).size());
    }

    @Test
    public void aFailedFanPageIsAskedForAgain() {
        BackendServer server = TestBackend.start();
        MeTab.save(MeTab.inviterOfEleven());
        FansNoticeDetail f = Robolectric.buildActivity(FansNoticeDetail.class).setup().get();
        // Each failed pull-up leaves the first ten notices in place.
        pullUpFailing(f, server, () -> assertEquals(10, notices(f).size()));
        pullUp(f);
        // The next good pull-up still loads the eleventh notice, so the failed page is requested
        // again rather than skipped.
        assertEquals(11, notices(f).size());
    }
}
