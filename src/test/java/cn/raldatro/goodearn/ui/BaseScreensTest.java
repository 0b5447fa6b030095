/*
 * Opens one screen from each base family through the real manifest, theme and layouts. Setup fills
 * MyApplication.loadVo from api/load before any screen opens. Screens are opened only from the
 * intent that Navigator actually started, and the open helper checks that intent's target class.
 * The shows helper searches visible views only, so text under a hidden parent counts as absent.
 * Teardown clears loadVo because it is a static field and would otherwise carry into other tests.
 */
package cn.raldatro.goodearn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.activity.goodsearch.GoodSearchResult;
import cn.raldatro.goodearn.ui.activity.main.me.InviteShareActivity;
import cn.raldatro.goodearn.ui.dialog.ShareDialog;
import cn.raldatro.goodearn.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One screen of each base family opened through the manifest, theme and layouts as the app starts it:
 * a Base2Activity screen, a GenericActivity screen and a GravityDialogFragment shown from an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // kept as SplashActivity keeps api/load's answer
        MyApplication.loadVo = RetrofitClient.createService(ApiService.class).loadLaunchData().blockingFirst().getData();
    }

    @After
    public void tearDown() {
        MyApplication.loadVo = null;
    }

    /**
     * Runs the tasks queued on the main looper, such as view posts and fragment commits, so their
     * results can be asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the intent the application most recently started and asserts its target class. It then
     * creates, starts and resumes the activity from that intent. If nothing was started, the
     * intent is null and the call fails.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Searches depth first. A view that is not VISIBLE returns false before its children are
     * checked. contentEquals compares the text even when it is a spanned CharSequence.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Base2Activity: layout, bound views and the title bar its theme type styles; back finishes. */
    @Test
    public void base2ActivityScreenOpensWithItsTitleBar() {
        Navigator.toInvite(app, "GE10001");
        InviteShareActivity invite = open(InviteShareActivity.class);
        TitleBar bar = invite.findViewById(R.id.title_bar);
        // Both names must point to the same view, which shows the field was bound from the layout.
        assertTrue(bar == invite.titleBar);
        // In the title bar, child 0 is the back control clicked below, and child 1 is the title
        // text.
        TextView title = (TextView) bar.getChildAt(1);
        assertEquals("邀请分享", title.getText().toString());
        // theme type 1: red bar, white title
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(invite.getResources().getColor(R.color.color_E2533E), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("GE10001", ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
        bar.getChildAt(0).performClick();
        assertTrue(invite.isFinishing());
    }

    /** GravityDialogFragment: the share sheet opens from the invite screen at the bottom, full width, with its buttons. */
    @Test
    public void gravityDialogOpensFromAnActivity() {
        Navigator.toInvite(app, "GE10001");
        InviteShareActivity invite = open(InviteShareActivity.class);
        invite.findViewById(R.id.tv_share_bill).performClick();
        idle();
        // The tag ShareDialog is how the invite screen's click is expected to add the fragment.
        DialogFragment share = (DialogFragment) invite.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertTrue(share instanceof ShareDialog);
        assertTrue(share.getDialog().isShowing());
        WindowManager.LayoutParams window = share.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(R.style.AppStyle_Animation_Vertical, window.windowAnimations);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // The allowed difference of 0.001 covers float rounding of the dim amount.
        assertEquals(0.6f, window.dimAmount, 0.001f);
        for (int id : new int[]{R.id.shareToWxFriend, R.id.shareToWxCircle, R.id.saveToPhone, R.id.moreFucntion}) {
            assertNotNull(share.getDialog().findViewById(id));
        }
    }

    /** GlobalOneDialog: built for a screen, it shows its texts and reports its one button. */
    @Test
    public void oneButtonDialogShowsItsTextsAndReportsTheButton() {
        Navigator.toInvite(app, "GE10001");
        InviteShareActivity invite = open(InviteShareActivity.class);
        List<Integer> pressed = new ArrayList<>();
        cn.raldatro.goodearn.ui.dialog.GlobalOneDialog dialog = new cn.raldatro.goodearn.ui.dialog.GlobalOneDialog(
                invite, "", "已复制", "知道了", (d, which) -> pressed.add(which));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title).getVisibility());
        assertEquals("已复制", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("知道了", ((TextView) dialog.findViewById(R.id.dialog_btn_confirm)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        // BUTTON_POSITIVE is -1, so the list must read "[-1]", which means exactly one press,
        // reported as the positive button.
        assertEquals("[" + android.content.DialogInterface.BUTTON_POSITIVE + "]", pressed.toString());
    }

    /** GenericActivity: offline the status layout shows its error page; online the results list prices and rebates. */
    @Test
    public void genericActivityScreenShowsOfflinePageOrResults() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept here so it can be restored for the online half of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Navigator.openGoodSearchResult(app, "充电宝", 1);
        GoodSearchResult offline = open(GoodSearchResult.class);
        assertTrue(shows(offline.getWindow().getDecorView(), "网络不可用，请检查网络设置"));

        shadowOf(cm).setActiveNetworkInfo(online);
        Navigator.openGoodSearchResult(app, "充电宝", 1);
        GoodSearchResult search = open(GoodSearchResult.class);
        assertEquals("充电宝", ((TextView) search.findViewById(R.id.searchEdit)).getText().toString());
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // A 20000-pixel height makes the RecyclerView lay out every result row, not only those
        // that fit on one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a price view, such as headers, are skipped.
            if (row.findViewById(R.id.prodPrice) == null) continue;
            rows.add(((TextView) row.findViewById(R.id.prodPrice)).getText() + " "
                    + ((TextView) row.findViewById(R.id.cashBack)).getText() + " "
                    + ((TextView) row.findViewById(R.id.couponPrice)).getText());
        }
        // 79.00 less a 20.00 coupon, rebate 0.8 x 0.5 x 0.2 x 5900 fen; 49.00 with no coupon, 0.8 x 0.5 x 0.18 x 4900 cut to 352 fen
        assertTrue(rows.toString(), rows.contains("¥59.00 返4.72 20元券"));
        // With no coupon, the coupon text is empty, so the row ends in the space the loop adds
        // after the rebate.
        assertTrue(rows.toString(), rows.contains("¥49.00 返3.52 "));
    }
}
