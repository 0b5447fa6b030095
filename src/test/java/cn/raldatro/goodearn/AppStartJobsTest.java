package cn.raldatro.goodearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.upgrade.DownloadController;
import cn.raldatro.goodearn.util.SpHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** App start: what MyApplication.onCreate sets up when a new user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {
    @BeforeClass
    public static void backend() {
        // Runs in the sandbox before the application is created, so onCreate's activation upload reaches the stand-in.
        TestBackend.start();
    }

    @Test
    public void startRegistersServicesAndReportsActivation() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Keeps the last WeChat register broadcast the application sent while starting.
        Intent wx = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())) {
                wx = i;
            }
        }
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", wx.getStringExtra("_mmessage_content"));
        assertNotNull(app.getWxApi());
        String token = SpHelper.getString(ApiConfig.umengTokenKey, null);
        assertTrue("push device token kept", token != null && token.matches("[0-9a-f]{32}"));
        assertEquals("初始化成功", ShadowLog.getLogsForTag("initAlibc").get(0).msg);
        assertNotNull(DownloadController.getInstance());

        // This start's activation row (an earlier test's app may still upload in the background).
        JsonObject row = null;
        for (JsonObject log : TestBackend.start().receivedLogs()) {
            for (JsonElement e : log.getAsJsonArray("data")) {
                JsonObject r = e.getAsJsonObject();
                // Rows are matched by this install's uuid; the last match wins, and a row without
                // a uuid never matches since equals gets null.
                if (new JsonPrimitive(UuidStore.getUuid()).equals(r.get("uuid"))) {
                    row = r;
                }
            }
        }
        assertEquals("app_activation_uuid", row.get("event_name").getAsString());
        assertTrue(UuidStore.getUuid().startsWith("client_"));
        // Same value as the default channel checked in the second test.
        assertEquals("suqian", row.get("promotion_id").getAsString());
        assertEquals("1", row.get("app_id").getAsString());
        assertTrue(SpHelper.getBoolean("AppIsActivation", false));
    }

    @Test
    public void manifestWithoutChannelKeyFallsBackToTheDefaultChannel() {
        ApplicationInfo info = new ApplicationInfo();
        info.metaData = new Bundle();
        info.metaData.putInt("app_id", 1);
        // Only app_id is present, so the expected channel is the same suqian value the activation
        // row carries.
        ChannelReader.loadChannel(info, RuntimeEnvironment.getApplication());
        assertEquals("suqian", ChannelReader.getChannel());
    }
}
