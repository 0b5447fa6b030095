/*
 * Checks the fans screen, FriendActivity, opened from the Me tab: tabs per fan type, sorting by
 * fan count, nickname search, the fan and inviter dialogs, and paging. Tab fragments are found by
 * the "android:switcher" tag FragmentPagerAdapter assigns. dialogText reads from whichever dialog
 * ShadowDialog saw last. Two tests replace RxJava's new-thread scheduler through RxJavaPlugins:
 * one counts page requests, the other holds answers until the dialogs are dismissed.
 */
package cn.raldatro.goodearn.ui.activity.main.me.friend;

import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.click;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.scrollToEnd;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.text;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.texts;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.toast;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.activity.main.me.MeTab;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private static Fragment tab(FriendActivity a, int position) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static RecyclerView list(FriendActivity a, int position) {
        return tab(a, position).getView().findViewById(R.id.xrv);
    }

    private static void selectTab(FriendActivity a, int position) {
        // The TabLayout's child 0 is its tab strip, and clicking the strip's child at position
        // selects that tab.
        click(((ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(position));
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void fansByTypeSortAndNicknameWithTheFanAndInviterDialogs() {
        MeTab.signIn();
        FriendActivity a = MeTab.open(R.id.me_friends, FriendActivity.class);
        // The first tab's default order; only the first three rows are checked.
        assertEquals(Arrays.asList("小美", "大明", "阿花"), texts(list(a, 0), R.id.tv_name).subList(0, 3));
        assertEquals("粉丝数：1", texts(list(a, 0), R.id.tv_count).get(0));

        // Fan count, tapped twice: descending; ties stay in id order.
        click(a.findViewById(R.id.ll_fansCount));
        click(a.findViewById(R.id.ll_fansCount));
        assertEquals(Arrays.asList("阿花", "小美"), texts(list(a, 0), R.id.tv_name).subList(0, 2));

        EditText search = a.findViewById(R.id.et_search);
        search.setText("小");
        click(a.findViewById(R.id.tv_search));
        // Search matches part of a nickname: "小" finds only 小美.
        assertEquals(Arrays.asList("小美"), texts(list(a, 0), R.id.tv_name));

        // A fan's row opens the expected income of its orders: 阿花's order of today brings 0.25.
        search.setText("阿花");
        click(a.findViewById(R.id.tv_search));
        RecyclerView fans = list(a, 0);
        // Position 0 is the XRecyclerView header, so position 1 is the only match, 阿花.
        click(fans.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_item));
        assertEquals("阿花", dialogText(R.id.person_name));
        assertEquals("GE10002", dialogText(R.id.person_invitation_code));
        assertEquals("￥0.25", dialogText(R.id.tv_day_earnings));
        ((DialogFragment) tab(a, 0).getChildFragmentManager().findFragmentByTag("LookFansDialog")).dismiss();
        // A name that no fan has: no fans listed, not the previous match.
        search.setText("没有这个人");
        click(a.findViewById(R.id.tv_search));
        // The previous match is cleared rather than kept when nothing matches.
        assertEquals(Arrays.asList(), texts(list(a, 0), R.id.tv_name));

        click(a.findViewById(R.id.ll_look_inviter));
        assertEquals("老王", dialogText(R.id.person_name));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_code));
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the inviter's code in the clipboard as the first item of the primary clip.
        assertEquals("GE10000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tabsChooseTheFanTypeAndEmptySearchIsRefused() {
        MeTab.signIn();
        FriendActivity a = MeTab.open(R.id.me_friends, FriendActivity.class);
        click(a.findViewById(R.id.tv_search));
        // A search with an empty box is refused with a toast.
        assertEquals("请输入搜索内容", toast());

        selectTab(a, 1);
        // The second tab shows its own count line and list. Switching back restores the first
        // tab's order.
        assertEquals("普通粉丝：2", text(a, R.id.tv_fans_count));
        assertEquals(Arrays.asList("阿强", "莉莉"), texts(list(a, 1), R.id.tv_name));
        selectTab(a, 0);
        assertEquals(Arrays.asList("小美", "大明", "阿花"), texts(list(a, 0), R.id.tv_name).subList(0, 3));
    }

    @Test
    public void pagingLoadsTheNextTenAndStopsAtTheLastPage() {
        MeTab.save(MeTab.inviterOfEleven());
        FriendActivity a = MeTab.open(R.id.me_friends, FriendActivity.class);
        RecyclerView fans = list(a, 0);
        // The user has eleven fans, so the first page shows ten.
        assertEquals(10, fans.getAdapter().getItemCount());

        // Each page request of the list runs on Schedulers.newThread(); count them.
        AtomicInteger requests = new AtomicInteger();
        // Every newThread scheduler becomes trampoline, so each page request runs inline and is
        // counted once.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> {
            requests.incrementAndGet();
            return Schedulers.trampoline();
        });
        scrollToEnd(fans);
        assertEquals(11, fans.getAdapter().getItemCount());
        // One request brings the eleventh fan.
        assertEquals(1, requests.get());
        scrollToEnd(fans);
        // At the last page, scrolling to the end makes no further request.
        assertEquals(1, requests.get());
        assertEquals(11, fans.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        cn.raldatro.goodearn.TestBackend.start();
        MeTab.save(MeTab.inviterOfEleven());
        RecyclerView fans = list(MeTab.open(R.id.me_friends, FriendActivity.class), 0);
        MeTab.scrollToEndFailedThenRefused(fans);
        // As in the earnings history, a failed load leaves the first page alone, and the next
        // scroll asks for the same page again.
        assertEquals(10, fans.getAdapter().getItemCount());
        scrollToEnd(fans);
        assertEquals(11, fans.getAdapter().getItemCount());
    }

    /** A fan's or the inviter's dialog closed before its answer comes drops the answer without an error. */
    @Test
    public void fanAndInviterDialogsClosedBeforeTheirAnswerDropIt() {
        MeTab.signIn();
        FriendActivity a = MeTab.open(R.id.me_friends, FriendActivity.class);
        io.reactivex.schedulers.TestScheduler held = new io.reactivex.schedulers.TestScheduler();
        // A TestScheduler runs nothing until triggerActions, so both dialogs' requests stay
        // pending while the dialogs are dismissed.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> held);
        click(list(a, 0).getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_item));
        ((DialogFragment) tab(a, 0).getChildFragmentManager().findFragmentByTag("LookFansDialog")).dismiss();
        click(a.findViewById(R.id.ll_look_inviter));
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("LookInviterDialog")).dismiss();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The main looper is idled first so the dismissals complete. Toasts are then reset so that
        // only a toast caused by the late answers would show.
        org.robolectric.shadows.ShadowToast.reset();
        held.triggerActions();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // No toast means both late answers were dropped without an error message.
        assertEquals(null, toast());
    }
}
