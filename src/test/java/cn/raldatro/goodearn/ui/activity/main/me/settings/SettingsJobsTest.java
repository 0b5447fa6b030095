/*
 * Robolectric tests of the account settings screen against a test backend that is started before
 * each test, with each test signing in its own phone number. Each change made on screen is checked
 * in three places: the view, the user stored by UserSession, and the user the server returns
 * through ApiService. AccountSteps drives clicks, typing and the next started activity. Results
 * from opened screens are delivered to settings by hand through shadowOf(...).receiveResult.
 * AccountSteps.finish runs after every test.
 */
package cn.raldatro.goodearn.ui.activity.main.me.settings;

import static cn.raldatro.goodearn.AccountSteps.app;
import static cn.raldatro.goodearn.AccountSteps.click;
import static cn.raldatro.goodearn.AccountSteps.enterCode;
import static cn.raldatro.goodearn.AccountSteps.idle;
import static cn.raldatro.goodearn.AccountSteps.installWeChat;
import static cn.raldatro.goodearn.AccountSteps.next;
import static cn.raldatro.goodearn.AccountSteps.open;
import static cn.raldatro.goodearn.AccountSteps.text;
import static cn.raldatro.goodearn.AccountSteps.toast;
import static cn.raldatro.goodearn.AccountSteps.type;
import static cn.raldatro.goodearn.AccountSteps.weChatAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import backend.BackendServer;
import cn.raldatro.goodearn.AccountSteps;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodsJobsDriver;
import cn.raldatro.goodearn.ui.activity.login.LoginCaptchaActivity;
import cn.raldatro.goodearn.ui.activity.login.LoginMobileActivity;
import cn.raldatro.goodearn.wxapi.WXEntryActivity;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account settings: nickname, avatar, WeChat unbind, cache, log out, phone change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The current test's backend; issuedCode gives the verification code it sent to a number, and
     * failApi switches its API between failing and working.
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

    /** A signed-in user's settings, opened as the me tab opens them. */
    private SettingsActivity openSettings(String phone, String openid) {
        // Signing in comes first so that UserSession holds the user that createIntent hands to the
        // screen.
        AccountSteps.signIn(server, phone, openid);
        return open(SettingsActivity.createIntent(app(), UserSession.loadUser()), SettingsActivity.class);
    }

    private static UserBean onServer() {
        // Reads the user back from the backend with a blocking call, so assertions see what the
        // server stored rather than the local copy.
        return RetrofitClient.createService(ApiService.class).getUserInfo().blockingFirst().getData();
    }

    private static void chooseImageSource(SettingsActivity s, int id) {
        click(s, R.id.ll_face);
        // The avatar row offers its sources in a DialogFragment tagged ChangeImageDialog; idle
        // runs the main-looper work posted by the option's click, so the gallery or camera intent
        // has been started when this returns.
        Dialog d = ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("ChangeImageDialog")).getDialog();
        d.findViewById(id).performClick();
        idle();
    }

    /** A 1600 x 1200 picture, bigger than the 800 px and 100 KB the avatar is compressed to. */
    private static void writePicture(OutputStream out) throws Exception {
        // Each pixel gets a colour computed from its coordinates and masked to 24 bits of RGB, so
        // neighbouring pixels differ and the PNG stays large.
        BufferedImage img = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1600; x++) {
            for (int y = 0; y < 1200; y++) {
                img.setRGB(x, y, (x * 7919 + y * 104729) * 31 & 0xffffff);
            }
        }
        ImageIO.write(img, "png", out);
        // The stream is closed here, so each caller passes a fresh stream.
        out.close();
    }

    /** Waits for TakePhoto's compression thread, then checks the upload reached the user on the server. */
    private static String awaitNewAvatar(String before) throws Exception {
        // Polls at most 200 times with 50 ms sleeps, about ten seconds, idling the main looper
        // each time so the upload's callbacks can run; the loop stops early once the stored avatar
        // URL differs from the old one.
        for (int i = 0; i < 200 && before.equals(UserSession.loadUser().getUser().getAvatar()); i++) {
            Thread.sleep(50);
            idle();
        }
        String url = UserSession.loadUser().getUser().getAvatar();
        assertNotEquals(before, url);
        assertEquals(url, onServer().getAvatar());
        assertEquals("更改成功", toast());
        byte[] bytes;
        // Downloads the image from the new URL to check what the server actually received.
        try (InputStream in = new URL(url).openStream()) {
            bytes = in.readAllBytes();
        }
        BufferedImage uploaded = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        // The limits are 100 * 1024 = 102400 bytes and 800 px on the longer side, so the 1600 px
        // wide source must have been scaled down to half or less.
        assertTrue(bytes.length <= 100 * 1024 && Math.max(uploaded.getWidth(), uploaded.getHeight()) <= 800);
        return url;
    }

    @Test
    public void settingsShowTheUserUnbindWeChatClearCacheAndLogOut() throws Exception {
        String phone = "13909470011";
        SettingsActivity s = openSettings(phone, "wx-open-" + phone);
        // The default nickname is a fixed prefix plus the phone's last four digits, and the phone
        // shows its first three and last four digits with four stars between them.
        assertEquals("用户0011", text(s, R.id.tv_name));
        assertEquals("139****0011", text(s, R.id.tv_phone));
        // Signing in with an openid makes WeChat show as authorized.
        assertEquals("已授权", text(s, R.id.tv_wx_status));

        click(s, R.id.ll_wx);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("解除绑定？", ((android.widget.TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.dialog_btn_confirm).performClick();
        idle();
        assertEquals("未授权", text(s, R.id.tv_wx_status));
        assertEquals("解绑成功", toast());
        // After unbinding, the server holds no openid while the stored user holds an empty string,
        // so the two sides differ in form.
        assertNull(onServer().getWxOpenid());
        assertEquals("", UserSession.loadUser().getUser().getWxOpenid());

        // The cache: a file of Glide's disk cache under getCacheDir() and a bitmap in its memory pool.
        File cached = new File(s.getCacheDir(), "image_manager_disk_cache/picture.0");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        Bitmap pooled = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Glide.get(s).getBitmapPool().put(pooled);
        GoodsJobsDriver.backgroundThreads(); // an io thread, as on a device: Glide clears its disk cache off the main thread
        click(s, R.id.ll_clean);
        // The cleared toast only appears after the background clear finishes, so the test polls
        // for it instead of idling once.
        GoodsJobsDriver.waitFor("the cleared toast", () -> "清除成功".equals(toast()));
        TestBackend.start();
        assertEquals("清除成功", toast());
        assertFalse(cached.exists());
        // Once the pool is cleared, getDirty cannot return the pooled bitmap and hands back a
        // different one.
        assertNotSame(pooled, Glide.get(s).getBitmapPool().getDirty(8, 8, Bitmap.Config.ARGB_8888));
        click(s, R.id.tv_logout);
        assertEquals("注销成功", toast());
        // Logging out removes the stored user and closes settings.
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.loadUser());
        assertTrue(s.isFinishing());
    }

    @Test
    public void weChatBindingFromSettingsConfirmsThePhoneByCode() throws Exception {
        String phone = "13909470020", openId = "wx-open-13909470020";
        // A null openid signs the user in without WeChat, so the row starts unauthorized.
        SettingsActivity s = openSettings(phone, null);
        assertEquals("未授权", text(s, R.id.tv_wx_status));
        installWeChat();
        click(s, R.id.ll_wx);
        // With WeChat installed, the WeChat row sends its intent to the WeChat package.
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());
        // weChatAnswer builds WeChat's reply with a success code, an auth code and the openid, and
        // WXEntryActivity then leads on to the phone screen.
        open(weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-20", openId), WXEntryActivity.class);
        LoginMobileActivity mobile = open(next(), LoginMobileActivity.class);
        // The phone screen is filled with the signed-in number, and binding completes only after
        // the code the server issued to it is entered.
        assertEquals(phone, text(mobile, R.id.et_phone_number));
        click(mobile, R.id.btn_next);
        enterCode(open(next(), LoginCaptchaActivity.class), server.issuedCode(phone));

        // The settings screen shows the binding without being reopened.
        assertEquals("已授权", text(s, R.id.tv_wx_status));
        assertEquals("授权成功", toast());
        assertEquals(openId, UserSession.loadUser().getUser().getWxOpenid());
        assertEquals(openId, onServer().getWxOpenid());
    }

    @Test
    public void nicknameChangeIsShownSavedAndSent() {
        SettingsActivity s = openSettings("13909470012", null);
        click(s, R.id.ll_name);
        Intent toName = next();
        ModifyNameActivity name = open(toName, ModifyNameActivity.class);
        assertEquals("用户0012", text(name, R.id.et_name));
        // An empty nickname is refused with a toast and the editor stays open.
        type(name, R.id.et_name, "");
        click(name, R.id.btn_save);
        assertEquals("请先修改昵称", toast());
        assertFalse(name.isFinishing());
        type(name, R.id.et_name, "七七");
        click(name, R.id.btn_save);
        assertTrue(name.isFinishing());

        // Settings gets the editor's own result code and intent, and from that result it updates
        // the view, the stored user and the server.
        shadowOf(s).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        idle();
        assertEquals("七七", text(s, R.id.tv_name));
        assertEquals("更改成功", toast());
        assertEquals("七七", UserSession.loadUser().getUser().getNickname());
        assertEquals("七七", onServer().getNickname());
    }

    @Test
    public void avatarFromTheGalleryIsCompressedUploadedAndSaved() throws Exception {
        SettingsActivity s = openSettings("13909470013", null);
        String before = UserSession.loadUser().getUser().getAvatar();
        chooseImageSource(s, R.id.tv_get_contents);
        Intent pick = next();
        // The gallery option asks with ACTION_PICK, and its result carries a file URI to the
        // written picture.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app().getCacheDir(), "gallery.png");
        writePicture(new FileOutputStream(picture));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        awaitNewAvatar(before);
    }

    @Test
    public void avatarFromTheCameraIsCompressedUploadedAndSaved() throws Exception {
        SettingsActivity s = openSettings("13909470014", null);
        String before = UserSession.loadUser().getUser().getAvatar();
        // The camera option needs the CAMERA permission granted before it is chosen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        chooseImageSource(s, R.id.tv_take_photo);
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the file that Settings made under external storage's temp/ (handed over by FileProvider).
        writePicture(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp/" + output.getLastPathSegment())));
        // The camera result carries no data: settings reads the file it named in EXTRA_OUTPUT.
        shadowOf(s).receiveResult(capture, Activity.RESULT_OK, null);
        awaitNewAvatar(before);
    }

    @Test
    public void phoneChangeChecksTheOldNumberThenBindsTheNewOne() {
        String phone = "13909470015", newPhone = "13909470016";
        SettingsActivity s = openSettings(phone, null);
        click(s, R.id.ll_phone);
        ModifyPhoneCurActivity cur = open(next(), ModifyPhoneCurActivity.class);
        assertEquals("139****0015", text(cur, R.id.tv_phone));
        // The current-number screen shows the masked number and finishes on next, handing over to
        // the code check.
        click(cur, R.id.btn_next);
        assertTrue(cur.isFinishing());
        ModifyPhoneCheckActivity check = open(next(), ModifyPhoneCheckActivity.class);
        click(check, R.id.tv_get_vc);
        // Requesting a code disables the get-code button.
        assertFalse(check.findViewById(R.id.tv_get_vc).isEnabled());
        type(check, R.id.et_vc, server.issuedCode(phone));
        click(check, R.id.btn_next);
        assertTrue(check.isFinishing());

        ModifyPhoneNewActivity change = open(next(), ModifyPhoneNewActivity.class);
        type(change, R.id.et_phone, newPhone);
        click(change, R.id.tv_get_vc);
        assertFalse(change.findViewById(R.id.tv_get_vc).isEnabled());
        type(change, R.id.et_vc, server.issuedCode(newPhone));
        click(change, R.id.btn_next);
        assertEquals("更改成功", toast());
        assertTrue(change.isFinishing());

        // Settings shows the new number, masked, without being reopened.
        assertEquals("139****0016", text(s, R.id.tv_phone));
        assertEquals(newPhone, UserSession.loadUser().getUser().getMobile());
        assertEquals(newPhone, onServer().getMobile());
    }

    @Test
    public void phoneChangeRefusesEmptyOrWrongCodesAndBadNumbers() {
        String phone = "13909470017";
        AccountSteps.signIn(server, phone, null);
        // Opens the check step directly from its createIntent with the phone, without going
        // through settings.
        ModifyPhoneCheckActivity check = open(ModifyPhoneCheckActivity.createIntent(app(), phone), ModifyPhoneCheckActivity.class);
        click(check, R.id.btn_next);
        assertEquals("请输入验证码", toast());
        click(check, R.id.tv_get_vc);
        String code = server.issuedCode(phone);
        // Types a code that cannot match the issued one: 0000, or 1111 when the server issued
        // 0000.
        type(check, R.id.et_vc, code.equals("0000") ? "1111" : "0000");
        click(check, R.id.btn_next);
        assertEquals("验证码错误或已过期", toast());
        assertFalse(check.isFinishing());
        // A refused code starts no further activity.
        assertNull(next());

        // The new-number step is opened on its own, so the old number has not been verified in
        // this flow.
        ModifyPhoneNewActivity change = open(ModifyPhoneNewActivity.createIntent(app(), phone), ModifyPhoneNewActivity.class);
        click(change, R.id.tv_get_vc);
        assertEquals("请输入新手机号", toast());
        // Seven digits are not a valid phone number; the get-code button stays enabled because no
        // code was requested.
        type(change, R.id.et_phone, "1390947");
        click(change, R.id.tv_get_vc);
        assertEquals("请输入正确的手机号", toast());
        assertTrue(change.findViewById(R.id.tv_get_vc).isEnabled());
        type(change, R.id.et_phone, "13909470018");
        click(change, R.id.btn_next);
        assertEquals("请输入验证码", toast());
        type(change, R.id.et_vc, "1234");
        click(change, R.id.btn_next);
        // Even with a valid number and a code typed, this step refuses because the old number was
        // never checked.
        assertEquals("请先验证原手机号", toast());
        assertFalse(change.isFinishing());
    }

    /** While the service fails, the phone-change steps and a nickname change show the error and stay usable. */
    @Test
    public void failedRequestsInThePhoneChangeAndNicknameShowTheError() {
        String phone = "13909470019";
        SettingsActivity s = openSettings(phone, null);
        ModifyPhoneCheckActivity check = open(ModifyPhoneCheckActivity.createIntent(app(), phone), ModifyPhoneCheckActivity.class);
        ModifyPhoneNewActivity change = open(ModifyPhoneNewActivity.createIntent(app(), phone), ModifyPhoneNewActivity.class);
        type(check, R.id.et_vc, "1234");
        type(change, R.id.et_phone, "13909470020");
        type(change, R.id.et_vc, "1234");
        // From here every API request fails; the finally block turns failure off again even if an
        // assertion throws.
        server.failApi(true);
        try {
            // Four steps run in turn: the check's next, the new step's get code, its next, and a
            // nickname returned to settings; each must show the data error toast.
            for (Runnable step : new Runnable[]{() -> click(check, R.id.btn_next), () -> click(change, R.id.tv_get_vc),
                    () -> click(change, R.id.btn_next), () -> {
                click(s, R.id.ll_name);
                // The nickname result is handed straight to settings with the new name in the name
                // extra, so no editor needs opening.
                shadowOf(s).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("name", "八八"));
            }}) {
                // Resetting toasts before each step makes the assertion see only that step's
                // toast.
                ShadowToast.reset();
                step.run();
                idle();
                assertEquals("数据异常", toast());
            }
        } finally {
            server.failApi(false);
        }
        // The failures leave both steps open and the get-code button enabled again.
        assertFalse(check.isFinishing() || change.isFinishing());
        assertTrue(change.findViewById(R.id.tv_get_vc).isEnabled());
    }
}
