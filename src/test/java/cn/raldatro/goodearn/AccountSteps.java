package cn.raldatro.goodearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;
import cn.raldatro.goodearn.datastatistics.MyLoggerMo;
import cn.raldatro.goodearn.datastatistics.MyLoggerMoDaoOpe;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the sign-in and account-settings tests; each test uses its own phone numbers. */
public final class AccountSteps {
    public static final String INVITER = "GE10001";
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AccountSteps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the activity that the intent names up to resumed; finish() closes them all again. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but the app started " + intent.getComponent());
        }
        TestBackend.start();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }


    /** Destroys the activities a test opened, so that they leave the EventBus. */
    public static void finish() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the latest toast, plain or with a custom layout. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View v = t.getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Signs a phone in (binding openid unless null) through the app's own API calls and saves the session. */
    public static User signIn(BackendServer server, String phone, String openid) {
        ApiService api = RetrofitClient.createService(ApiService.class);
        api.sendLoginCode(phone).blockingFirst();
        HttpResult<User> r = api.login(phone, server.issuedCode(phone), "test", openid).blockingFirst();
        if (!r.getData().isInvited()) {
            r = api.loginByInvite(phone, INVITER).blockingFirst();
        }
        UserSession.setLoggedIn(true);
        UserSession.saveUser(r.getData());
        return r.getData();
    }

    /** Types a code into the four boxes of the captcha screen; the screen submits it on the fourth. */
    public static void enterCode(Activity captcha, String code) {
        int[] boxes = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4};
        for (int i = 0; i < 4; i++) {
            type(captcha, boxes[i], code.substring(i, i + 1));
        }
    }

    /** Makes the WeChat app present on the device (the SDK checks that before it sends a request). */
    public static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    /** WeChat's SendAuth answer as the SDK's own channel delivers it: to the app's exported wxapi.WXEntryActivity. */
    public static Intent weChatAnswer(int errCode, String code, String openId) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "carjob_wx_login";
        resp.openId = openId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        if (!MMessageActV2.send(app(), args)) {
            throw new AssertionError("the SDK did not send the answer");
        }
        Intent answer = next();
        if (!app().getPackageManager().getActivityInfo(answer.getComponent(), 0).exported) {
            throw new AssertionError(answer.getComponent() + " is not exported");
        }
        return answer;
    }

    /** How often an event was logged: rows waiting in the local store plus rows the backend received. */
    public static int events(BackendServer server, String name) {
        int n = 0;
        for (MyLoggerMo mo : MyLoggerMoDaoOpe.queryAll(app())) {
            if (name.equals(mo.event_name)) n++;
        }
        for (JsonObject upload : server.receivedLogs()) {
            for (JsonElement row : upload.getAsJsonArray("data")) {
                if (name.equals(row.getAsJsonObject().get("event_name").getAsString())) n++;
            }
        }
        return n;
    }
}
