package cn.raldatro.goodearn.ui.activity.main.me;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.widget.CustomizeTabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test support: the demo user signed in as LoginCaptchaActivity does, and the app's main screen with its tabs. */
public final class MeTab {
    public static final String PHONE = "13800000001";

    private MeTab() {
    }

    /** Logs the demo user in with an SMS code and saves the session. */
    public static BackendServer signIn() {
        BackendServer server = TestBackend.start();
        ApiService api = RetrofitClient.createService(ApiService.class);
        api.sendLoginCode(PHONE).blockingFirst();
        User user = api.login(PHONE, server.issuedCode(PHONE), null, null).blockingFirst().getData();
        save(user);
        return server;
    }

    private static long nextPhone = 19948000000L + System.nanoTime() % 1000000;

    /** Logs a new phone in; with an invite code it also finishes the invite step. Returns its session (not saved). */
    public static User newUser(String inviteBy) {
        BackendServer server = TestBackend.start();
        ApiService api = RetrofitClient.createService(ApiService.class);
        String phone = String.valueOf(nextPhone++);
        api.sendLoginCode(phone).blockingFirst();
        User user = api.login(phone, server.issuedCode(phone), null, null).blockingFirst().getData();
        return inviteBy == null ? user : api.loginByInvite(phone, inviteBy).blockingFirst().getData();
    }

    /** Saves a session as the login screen does, with api/load's answer kept as the splash keeps it. */
    public static void save(User user) {
        TestBackend.start();
        UserSession.setLoggedIn(true);
        UserSession.saveUser(user);
        MyApplication.loadVo = RetrofitClient.createService(ApiService.class).loadLaunchData().blockingFirst().getData();
    }

    /** Taps a view and lets the main looper run what the tap posted (ButterKnife re-enables its clicks by a post). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The text of the last toast, also of one with its own view (ToastUtil.showCustomToast); null if none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** The texts of the view {@code id} in the rows of a list, in list order (rows without it are left out). */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < rows(list); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(p);
            TextView text = row == null ? null : (TextView) row.findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /** The rows of a list; an XRecyclerView's getAdapter leaves out its refresh header and load-more footer. */
    public static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() + (list instanceof XRecyclerView ? 2 : 0);
    }

    /** Scrolls the list to its end once while every request fails outright, then once while the stand-in answers a non-zero code. */
    public static void scrollToEndFailedThenRefused(RecyclerView list) {
        BackendServer server = TestBackend.start();
        server.failApi(true);
        try {
            scrollToEnd(list);
        } finally {
            server.failApi(false);
        }
        server.maintenance("系统维护中");
        try {
            scrollToEnd(list);
        } finally {
            server.maintenance(null);
        }
    }

    /** Scrolls a list to its end as a finger would, which is when XRecyclerView asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static User inviter;

    /** A user with 11 exclusive fans (one more than a page), made once. */
    public static User inviterOfEleven() {
        if (inviter == null) {
            User user = newUser(null);
            for (int i = 0; i < 11; i++) newUser(user.getUser().getInviteCode());
            inviter = user;
        }
        return inviter;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** MainActivity set up, with the tab titled {@code title} tapped. */
    public static MainActivity main(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar; HomeFragment's category strip has the same id and comes first in the tree.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.contentContainer).getParent();
        ViewGroup tabs = (ViewGroup) ((CustomizeTabLayout) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (title.equals(((TextView) tab.findViewById(R.id.tv_tab_title)).getText().toString())) click(tab);
        }
        return main;
    }

    /** Taps an entry of the me tab and starts the screen it asks for. */
    public static <T extends Activity> T open(int entry, Class<T> screen) {
        MainActivity main = main("我的");
        click(main.findViewById(entry));
        return start(main, screen);
    }

    /** Starts the next activity of class {@code screen} that was asked for (other starts, such as MainActivity's permission request, are passed over). */
    public static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(screen.getName() + " was not started", next);
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
