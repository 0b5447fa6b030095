/*
 * Tests how statistics events flow from DataStatistics.collectParams into the MyLoggerMoDaoOpe
 * table and from there to the backend's api/log. Each test reads what the backend received through
 * server.receivedLogs(). The upload count is taken before acting, so only the change is asserted.
 * Rows are expected to leave the table only when an upload succeeds. The DbManager session and the
 * RxJava scheduler hooks are process-wide, so they are reset after each test. The upload triggers
 * covered are the first start, a batch of ten rows, a one-minute service tick, leaving
 * MainActivity and an upload already in flight.
 */
package cn.raldatro.goodearn.datastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import backend.BackendServer;
import cn.raldatro.goodearn.ChannelReader;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UuidStore;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.util.DateUtil;
import cn.raldatro.goodearn.util.SpHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Events captured into the local greenDAO database and uploaded to api/log. */
@RunWith(RobolectricTestRunner.class)
public class DataStatisticsJobsTest {
    private BackendServer server;
    private Application app;

    @BeforeClass
    public static void startBackendBeforeTheApp() throws Exception {
        // Running before the application starts lets its activation upload reach the stand-in in place.
        TestBackend.start();
        // Clears any event database session left in the process by an earlier test class, so the
        // application that starts for the first test opens its own.
        setStatic(DbManager.class, "daoSession", null);
    }

    @Before
    public void setUp() {
        // The first test reads the activation upload from the server returned here, so it depends
        // on start handing back the backend that was already running when the application started.
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.refuseLogs(false);
        // Only the computation hook is reset here; the one-minute test installs a TestScheduler
        // through it.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // The event database session is process-wide: let the next test's application open its own.
        setStatic(DbManager.class, "daoSession", null);
    }

    @Test
    public void activationAtFirstStartIsUploadedAtOnce() {
        JsonObject upload = last(server.receivedLogs());
        long sent = Long.parseLong(upload.get("uploadTime").getAsString());
        // The upload time is epoch milliseconds sent as a string, and it must fall within one
        // minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60000);
        JsonArray rows = upload.getAsJsonArray("data");
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals("app_activation_uuid", row.get("event_name").getAsString());
        assertEquals(UuidStore.getUuid(), row.get("uuid").getAsString());
        // No user is signed in at first start, so user_id is sent as a JSON null rather than being
        // left out.
        assertTrue(row.get("user_id").isJsonNull());
        assertEquals("tbl_log_client", row.get("logCategory").getAsString());
        assertEquals(ChannelReader.getChannel(), row.get("promotion_id").getAsString());
        assertEquals("1.0.0", row.get("app_version").getAsString());
        assertEquals("0", row.get("os").getAsString());
        assertEquals(Build.MANUFACTURER, row.get("os_vendor").getAsString());
        assertEquals(Build.VERSION.RELEASE, row.get("os_version").getAsString());
        assertEquals(DateUtil.formatDate(System.currentTimeMillis()), row.get("add_time").getAsString());
        // Sent rows are gone from the database, and the start knows the app is activated.
        assertTrue(MyLoggerMoDaoOpe.queryAll(app).isEmpty());
        assertTrue(SpHelper.getBoolean("AppIsActivation", false));
    }

    @Test
    public void accessCapturedWhenTheAppGoesToTheBackground() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int uploads = server.receivedLogs().size();
        // The process list is replaced before stop, so that when the activity stops, the app's own
        // process reads as cached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // home pressed
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        main.pause().stop();

        List<MyLoggerMo> stored = MyLoggerMoDaoOpe.queryAll(app);
        assertEquals(1, stored.size());
        MyLoggerMo access = stored.get(0);
        assertEquals("app_access", access.event_name);
        String today = DateUtil.formatDate(System.currentTimeMillis());
        assertEquals(today, access.app_access_start_time);
        assertEquals(today, access.app_access_end_time);
        assertEquals(UuidStore.getUuid(), access.uuid);
        assertEquals("1.0.0", access.app_version);
        assertEquals(today, access.add_time);
        // One event is below the upload threshold: it waits in the database.
        assertEquals(uploads, server.receivedLogs().size());
    }

    @Test
    public void uploadAtTenRowsKeepsRowsOnFailureAndSignsWhatItSends() {
        int uploads = server.receivedLogs().size();
        // Nine rows stay under the ten-row threshold, so nothing is sent and the upload count is
        // unchanged.
        for (long id = 1; id <= 9; id++) clickChannel(id);
        assertEquals(9, MyLoggerMoDaoOpe.queryAll(app).size());
        assertEquals(uploads, server.receivedLogs().size());

        // The tenth event sends all ten; the server takes them only if the sign matches the data.
        clickChannel(10);
        assertEquals(uploads + 1, server.receivedLogs().size());
        JsonArray rows = last(server.receivedLogs()).getAsJsonArray("data");
        assertEquals(10, rows.size());
        for (int i = 0; i < 10; i++) {
            assertEquals("click_channel", rows.get(i).getAsJsonObject().get("event_name").getAsString());
            assertEquals(i + 1, rows.get(i).getAsJsonObject().get("channel_id").getAsLong());
        }
        assertTrue(MyLoggerMoDaoOpe.queryAll(app).isEmpty());

        // A failed upload keeps every row for the next one.
        server.refuseLogs(true);
        // The tenth of these rows tries an upload that is refused. The count of received logs does
        // not move, and all ten rows stay stored.
        for (long id = 11; id <= 20; id++) clickChannel(id);
        assertEquals(10, MyLoggerMoDaoOpe.queryAll(app).size());
        assertEquals(uploads + 1, server.receivedLogs().size());
        server.refuseLogs(false);
        // The ten kept rows plus this one make the eleven rows of the next successful upload.
        clickChannel(21);
        assertEquals(11, last(server.receivedLogs()).getAsJsonArray("data").size());
        assertTrue(MyLoggerMoDaoOpe.queryAll(app).isEmpty());
    }

    @Test
    public void loggerServiceUploadsEveryMinuteWhileMainActivityLives() {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler RxJava asks for becomes this TestScheduler, so the service's
        // timer only moves when the test advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdLoggerService.class.getName(), started.getComponent().getClassName());
        // The service is built from the exact intent MainActivity started, then created and given
        // its first start command, so its timer runs on the test clock.
        ServiceController<AdLoggerService> service = Robolectric.buildService(AdLoggerService.class, started).create().startCommand(0, 1);
        int uploads = server.receivedLogs().size();

        clickChannel(1);
        // At 59 seconds the minute is not yet up. One more second reaches 60 and sends the stored
        // row.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertEquals(uploads, server.receivedLogs().size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(uploads + 1, server.receivedLogs().size());
        assertTrue(MyLoggerMoDaoOpe.queryAll(app).isEmpty());

        // Leaving MainActivity uploads once more and stops the service; then the minutes pass quietly.
        clickChannel(2);
        // Destroying MainActivity sends row 2 at once, without waiting for the clock.
        main.destroy();
        assertEquals(uploads + 2, server.receivedLogs().size());
        assertEquals(AdLoggerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop request. Destroying the controller's service is what
        // ends it before the clock runs five more minutes.
        service.destroy();
        clickChannel(3);
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        assertEquals(uploads + 2, server.receivedLogs().size());
        // Row 3 stays stored because nothing uploads after the service is gone.
        assertFalse(MyLoggerMoDaoOpe.queryAll(app).isEmpty());
    }

    @Test
    public void eventsWhileAnUploadIsInFlightDoNotSendItsRowsAgain() {
        TestScheduler io = new TestScheduler();
        // The io scheduler now holds upload work until triggerActions. Setting sDelayed to false
        // lets each event ask for an upload directly.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        DataStatistics.sDelayed = false;
        try {
            int uploads = server.receivedLogs().size();
            clickChannel(1);
            clickChannel(2);
            // Row 2 was stored while row 1's upload was still held. After the held work runs,
            // exactly one upload has arrived and it carries one row.
            io.triggerActions();
            assertEquals(uploads + 1, server.receivedLogs().size());
            assertEquals(1, last(server.receivedLogs()).getAsJsonArray("data").size());
            // The row stored meanwhile goes with the next upload.
            clickChannel(3);
            // Rows 2 and 3 go together here, so the second upload has two rows and the table ends
            // empty.
            io.triggerActions();
            assertEquals(uploads + 2, server.receivedLogs().size());
            assertEquals(2, last(server.receivedLogs()).getAsJsonArray("data").size());
            assertTrue(MyLoggerMoDaoOpe.queryAll(app).isEmpty());
        } finally {
            DataStatistics.sDelayed = true;
            TestBackend.start();
        }
    }

    /**
     * Each call stores one click_channel row carrying the given id; the batch test counts on this,
     * one row per call.
     */
    private static void clickChannel(long channelId) {
        MyLoggerMo mo = new MyLoggerMo();
        mo.channel_id = channelId;
        DataStatistics.getInstance().collectParams(LogType.CLICK_CHANNEL, mo);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so the tests call it only after an upload
     * has been seen.
     */
    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Writes a static field through reflection, with a null receiver. setAccessible allows private
     * fields such as DbManager.daoSession.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
