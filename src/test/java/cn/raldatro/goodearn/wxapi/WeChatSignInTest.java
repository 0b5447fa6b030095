/*
 * Drives WeChat sign-in through the real activities against a test backend started before each
 * test. LoginActivity sends a SendAuth request intent, a simulated WeChat answer is opened as
 * WXEntryActivity, and the test follows each started intent with the AccountSteps helpers. next
 * yields the intent started since the last check, or null when none was started. The binding test
 * depends on order: a phone account is created and then signed out, so the unbound openId has to
 * go through phone binding before a repeated answer can sign that same user straight in.
 */
package cn.raldatro.goodearn.wxapi;

import static cn.raldatro.goodearn.AccountSteps.app;
import static cn.raldatro.goodearn.AccountSteps.click;
import static cn.raldatro.goodearn.AccountSteps.enterCode;
import static cn.raldatro.goodearn.AccountSteps.installWeChat;
import static cn.raldatro.goodearn.AccountSteps.next;
import static cn.raldatro.goodearn.AccountSteps.open;
import static cn.raldatro.goodearn.AccountSteps.toast;
import static cn.raldatro.goodearn.AccountSteps.type;
import static cn.raldatro.goodearn.AccountSteps.weChatAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.BackendServer;
import cn.raldatro.goodearn.AccountSteps;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.login.LoginCaptchaActivity;
import cn.raldatro.goodearn.ui.activity.login.LoginMobileActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat sign-in: LoginActivity's SendAuth.Req, WeChat's answer to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatSignInTest {
    /**
     * A fresh backend for each test. Its issued verification codes are read back when a captcha is
     * needed.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        AccountSteps.finish();
    }

    /**
     * Opens the login screen through Navigator, follows the started intent into LoginActivity, and
     * taps the WeChat button.
     */
    private LoginActivity tapWeChatLogin() {
        Navigator.openLogin(app());
        LoginActivity login = open(next(), LoginActivity.class);
        click(login, R.id.ll_login_wx);
        return login;
    }

    @Test
    public void newWeChatAccountBindsAPhoneThenSignsIn() throws Exception {
        String phone = "13909470005", openId = "wx-open-13909470005";
        // Creates the phone's account through the normal sign-in. The two calls after it clear the
        // session, so only the WeChat path can sign in again.
        AccountSteps.signIn(server, phone, null);
        UserSession.setLoggedIn(false);
        UserSession.saveUser(null);
        installWeChat();
        LoginActivity login = tapWeChatLogin();
        // With WeChat installed, the tap starts an intent into WeChat's package.
        Intent toWeChat = next();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // SendAuth.Req is rebuilt from the intent extras to read the scope that was requested.
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);

        // A successful answer whose openId has no account yet. The entry activity finishes itself
        // and sends the user to phone entry.
        WXEntryActivity entry = open(weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-5", openId), WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        LoginMobileActivity mobile = open(next(), LoginMobileActivity.class);
        type(mobile, R.id.et_phone_number, phone);
        click(mobile, R.id.btn_next);
        Intent toCaptcha = next();
        // The openId travels with the captcha screen's intent, so confirming the code binds WeChat
        // to this phone.
        assertEquals(openId, toCaptcha.getStringExtra("openId"));
        LoginCaptchaActivity captcha = open(toCaptcha, LoginCaptchaActivity.class);
        // The code the backend issued for this phone completes sign-in and binding.
        enterCode(captcha, server.issuedCode(phone));
        assertTrue(UserSession.isLoggedIn());
        assertEquals(openId, UserSession.loadUser().getUser().getWxOpenid());
        assertTrue(login.isFinishing() && mobile.isFinishing());

        // Bound now: the next WeChat answer signs the same user straight in.
        UserSession.setLoggedIn(false);
        UserSession.saveUser(null);
        open(weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-6", openId), WXEntryActivity.class);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(phone, UserSession.loadUser().getUser().getMobile());
        // Signing in directly opens no further screen.
        assertNull(next());
    }

    @Test
    public void withoutWeChatOrWithADeniedAnswerNothingIsSignedIn() throws Exception {
        // WeChat is not installed in this test, so the tap only shows a toast and starts nothing.
        LoginActivity login = tapWeChatLogin();
        assertEquals("请安装微信客户端之后再进行登录", toast());
        assertNull(next());
        // A denied answer closes the entry activity without signing in, and the login screen stays
        // open.
        WXEntryActivity entry = open(weChatAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "wx-open-10001"), WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(next());
    }
}
