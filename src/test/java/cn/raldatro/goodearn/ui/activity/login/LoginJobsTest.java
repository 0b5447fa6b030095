/*
 * Tests phone-code sign-in, from the login screen through to the saved user. toPhoneScreen and
 * toCaptcha walk LoginActivity, LoginMobileActivity and LoginCaptchaActivity by opening each next
 * started intent, and keep the first two screens in fields so tests can check that they finish. A
 * known number signs in at the code step; a new number is sent to LoginInviteActivity, whose code
 * check and confirm dialog finish the sign-up. Server event counts are read before a flow and
 * compared after it, so each flow must add exactly one event. setUp starts the backend and
 * tearDown calls AccountSteps.finish.
 */
package cn.raldatro.goodearn.ui.activity.login;

import static cn.raldatro.goodearn.AccountSteps.INVITER;
import static cn.raldatro.goodearn.AccountSteps.app;
import static cn.raldatro.goodearn.AccountSteps.click;
import static cn.raldatro.goodearn.AccountSteps.enterCode;
import static cn.raldatro.goodearn.AccountSteps.events;
import static cn.raldatro.goodearn.AccountSteps.next;
import static cn.raldatro.goodearn.AccountSteps.open;
import static cn.raldatro.goodearn.AccountSteps.text;
import static cn.raldatro.goodearn.AccountSteps.toast;
import static cn.raldatro.goodearn.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.raldatro.goodearn.AccountSteps;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.ClipboardUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Phone-code sign-in and a new user's invite code. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * A number the backend already knows, so its code signs in without the invite step.
     */
    private static final String DEMO = "13800000001";
    private BackendServer server;
    /**
     * Set by toPhoneScreen; it stays null in tests that open a later screen directly.
     */
    private LoginActivity login;
    private LoginMobileActivity mobile;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        AccountSteps.finish();
    }

    /** The login screen as the app opens it, then 手机号登录. */
    private LoginMobileActivity toPhoneScreen() {
        Navigator.openLogin(app());
        login = open(next(), LoginActivity.class);
        click(login, R.id.btn_login);
        // The field is assigned and returned in one step, so later clicks can use mobile after
        // toCaptcha.
        return mobile = open(next(), LoginMobileActivity.class);
    }

    private LoginCaptchaActivity toCaptcha(String phone) {
        type(toPhoneScreen(), R.id.et_phone_number, phone);
        click(mobile, R.id.btn_next);
        return open(next(), LoginCaptchaActivity.class);
    }

    private static Dialog dialog(LoginInviteActivity a, String tag) {
        // Gives null when no fragment has the tag, which tests use to check that a dialog was
        // dismissed.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog();
    }

    @Test
    public void phoneCodeSignInSavesTheUserAndClosesTheLoginScreens() {
        // Read before the flow, so the check holds whatever earlier tests recorded on the same
        // server.
        int logins = events(server, "app_login");
        LoginCaptchaActivity captcha = toCaptcha(DEMO);
        assertEquals("短信验证码发送至 +86 " + DEMO, text(captcha, R.id.tv_send_phone));

        // The code is the one the server issued for this number, so the flow is tested with a
        // valid code.
        enterCode(captcha, server.issuedCode(DEMO));

        assertTrue(UserSession.isLoggedIn());
        assertEquals(DEMO, UserSession.loadUser().getUser().getMobile());
        assertNotNull(UserSession.loadUser().getToken());
        // A successful sign-in finishes all three login screens.
        assertTrue(login.isFinishing() && mobile.isFinishing() && captcha.isFinishing());
        assertEquals(logins + 1, events(server, "app_login"));
    }

    @Test
    public void newUserSignsUpWithAPastedInviteCode() {
        String phone = "13909470002";
        int registers = events(server, "app_register"), activations = events(server, "app_activation_userid");
        LoginCaptchaActivity captcha = toCaptcha(phone);
        enterCode(captcha, server.issuedCode(phone));
        // A new number is not signed in after its code; it is registered and passed to the invite
        // screen with its phone as an extra.
        assertFalse(UserSession.isLoggedIn());
        assertTrue(captcha.isFinishing());
        Intent toInvite = next();
        assertEquals(phone, toInvite.getStringExtra("phone"));
        LoginInviteActivity invite = open(toInvite, LoginInviteActivity.class);
        assertEquals(registers + 1, events(server, "app_register"));

        click(invite, R.id.tv_no);
        View understood = dialog(invite, "InviteNoNumberDialog").findViewById(R.id.btn_confirm);
        // The dialog's message is read as the first child of the confirm button's parent.
        assertEquals("注册需要邀请人的邀请码，请向邀请您的人索取", ((TextView) ((ViewGroup) understood.getParent()).getChildAt(0)).getText().toString());
        understood.performClick();
        AccountSteps.idle();
        // Pressing the button removes the dialog's fragment.
        assertNull(dialog(invite, "InviteNoNumberDialog"));

        // The inviter's code is put on the clipboard, so paste fills the field with it.
        ClipboardUtils.copyText(app(), INVITER);
        click(invite, R.id.tv_paste);
        assertEquals(INVITER, text(invite, R.id.et_invite_number));
        click(invite, R.id.btn_next);
        Dialog confirm = dialog(invite, "InviteConfirmDialog");
        // The confirm dialog shows the inviter's name before the sign-up is sent.
        assertEquals("小赚", ((TextView) confirm.findViewById(R.id.tv_invite_name)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        AccountSteps.idle();

        assertTrue(UserSession.isLoggedIn());
        assertEquals(phone, UserSession.loadUser().getUser().getMobile());
        assertEquals(INVITER, UserSession.loadUser().getUser().getInviteBy());
        assertTrue(login.isFinishing() && mobile.isFinishing() && invite.isFinishing());
        // Confirming activates the account, signs it in with the inviter recorded and finishes
        // every login screen.
        assertEquals(activations + 1, events(server, "app_activation_userid"));
    }

    @Test
    public void phoneScreenRefusesAnEmptyOrBadNumber() {
        toPhoneScreen();
        // Disabled while the field is empty; any text enables it, and the seven-digit number is
        // refused only on click.
        assertFalse(mobile.findViewById(R.id.btn_next).isEnabled());
        type(mobile, R.id.et_phone_number, "1390947");
        assertTrue(mobile.findViewById(R.id.btn_next).isEnabled());
        click(mobile, R.id.btn_next);
        assertEquals("请输入正确的手机号码", toast());
        // No next screen opens and no code is issued for the refused number.
        assertNull(next());
        assertNull(server.issuedCode("1390947"));
    }

    @Test
    public void captchaCountsDownForResendAndKeepsAWrongCodeOut() {
        String phone = "13909470003";
        LoginCaptchaActivity captcha = toCaptcha(phone);
        TextView resend = captcha.findViewById(R.id.tv_captcha);
        assertFalse(resend.isEnabled());
        // The countdown is read from the label: if it starts at 60, 30 seconds later it must read
        // 30, and after 61 seconds in all it has run out and the button is enabled.
        int left = Integer.parseInt(resend.getText().toString().replace("s后可重新获取", ""));
        assertTrue(left > 55 && left <= 60);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals((left - 30) + "s后可重新获取", resend.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals("重新获取验证码", resend.getText().toString());

        // Resending disables the button again and issues a new code, which is read after the
        // click.
        click(captcha, R.id.tv_captcha);
        assertFalse(resend.isEnabled());
        String code = server.issuedCode(phone);

        // The entered code is chosen to differ from the issued one.
        enterCode(captcha, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误或已过期", toast());
        assertFalse(UserSession.isLoggedIn());
        assertFalse(captcha.isFinishing());
        assertNull(next());
    }

    @Test
    public void inviteScreenChecksTheCodeBeforeAsking() {
        String phone = "13909470004";
        LoginInviteActivity invite = open(new Intent(app(), LoginInviteActivity.class).putExtra("phone", phone),
                LoginInviteActivity.class);
        // The checks run in order: an empty field, then the user's own phone as the code, then a
        // code the server does not know.
        click(invite, R.id.btn_next);
        assertEquals("请输入邀请码", toast());
        type(invite, R.id.et_invite_number, phone);
        click(invite, R.id.btn_next);
        assertEquals("自己不能邀请自己，请填写正确的邀请码", toast());
        type(invite, R.id.et_invite_number, "GE99999");
        click(invite, R.id.btn_next);
        assertEquals("邀请码不存在", toast());
        // An unknown code opens no confirm dialog.
        assertNull(dialog(invite, "InviteConfirmDialog"));
        click(invite, R.id.tv_paste);
        assertEquals("未获取到，请手动输入", toast());
    }

    /** One press of delete with three boxes filled clears only the third box (key down and key up are one press). */
    @Test
    public void oneDeletePressClearsOneBox() {
        LoginCaptchaActivity captcha = toCaptcha("13909470005");
        type(captcha, R.id.et_code1, "1");
        type(captcha, R.id.et_code2, "2");
        type(captcha, R.id.et_code3, "3");
        // Down and up are sent as one press; only the last filled box is cleared.
        captcha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        captcha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        AccountSteps.idle();
        assertEquals("", text(captcha, R.id.et_code3));
        assertEquals("2", text(captcha, R.id.et_code2));
        assertEquals("1", text(captcha, R.id.et_code1));
    }

    /** An answer that comes after its screen or dialog is gone is dropped, and the recreated dialog still signs up. */
    @Test
    public void invitingAnswersAfterTheScreenOrDialogIsGoneAreDropped() {
        String phone = "13909470006";
        // The number is sent a code and signed in through the API directly, so the invite screen
        // can be opened without the earlier screens.
        RetrofitClient.createService(ApiService.class).sendLoginCode(phone).blockingFirst();
        RetrofitClient.createService(ApiService.class).login(phone, server.issuedCode(phone), "test", null).blockingFirst();
        Intent intent = new Intent(app(), LoginInviteActivity.class).putExtra("phone", phone);
        // held queues scheduled work until triggerActions, so an answer can be delivered after its
        // screen is gone.
        TestScheduler held = new TestScheduler();
        try {
            // the code check answers after the user has left the screen
            RxJavaPlugins.setIoSchedulerHandler(s -> held);
            ActivityController<LoginInviteActivity> left = Robolectric.buildActivity(LoginInviteActivity.class, intent).setup();
            type(left.get(), R.id.et_invite_number, INVITER);
            click(left.get(), R.id.btn_next);
            // The screen is destroyed before the answer arrives.
            left.pause().stop().destroy();
            // Toasts are reset, so any toast seen after this comes from the late answer.
            ShadowToast.reset();
            held.triggerActions();
            AccountSteps.idle();
            assertNull(toast());

            // the sign-up answers after the confirm dialog was recreated with its screen
            TestBackend.start();
            ActivityController<LoginInviteActivity> c = Robolectric.buildActivity(LoginInviteActivity.class, intent).setup();
            type(c.get(), R.id.et_invite_number, INVITER);
            click(c.get(), R.id.btn_next);
            // The new-thread handler is set only after the code check, so that check has already
            // answered and only the sign-up is held.
            RxJavaPlugins.setNewThreadSchedulerHandler(s -> held);
            dialog(c.get(), "InviteConfirmDialog").findViewById(R.id.btn_confirm).performClick();
            // Recreating the screen also recreates the confirm dialog, so the held answer belongs
            // to a dialog that is gone.
            c.recreate();
            held.triggerActions();
            AccountSteps.idle();
            assertNull(toast());
            TestBackend.start();
            // Confirming on the recreated dialog after a fresh start completes the sign-up and
            // finishes the screen.
            dialog(c.get(), "InviteConfirmDialog").findViewById(R.id.btn_confirm).performClick();
            AccountSteps.idle();
            assertTrue(UserSession.isLoggedIn());
            assertTrue(c.get().isFinishing());
            c.pause().stop().destroy();
        } finally {
            // Reached even when an assertion fails, so TestBackend.start always runs after the
            // scheduler handlers set here.
            TestBackend.start();
        }
    }
}
