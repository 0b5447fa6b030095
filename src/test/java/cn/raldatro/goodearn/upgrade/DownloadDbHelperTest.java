package cn.raldatro.goodearn.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download rows DownloadController stores (addDownload), reads back (resume, getState) and updates (status changes, cancel). */
@RunWith(RobolectricTestRunner.class)
public class DownloadDbHelperTest {

    @Test
    public void downloadRowRoundTrip() {
        DownloadDbHelper db = new DownloadDbHelper(RuntimeEnvironment.getApplication());
        DownloadInfo added = db.insert("GoodEarn", "1.1.0", "http://127.0.0.1/pkg.apk", "/sdcard/pkg.apk", "abc123", 3);
        assertNotNull(added);
        assertNull(db.insert("GoodEarn", "1.1.0", null, "/sdcard/x.apk", null, 0));

        DownloadInfo read = db.queryById(added.id);
        assertEquals("GoodEarn", read.tag);
        assertEquals("1.1.0", read.group);
        assertEquals("http://127.0.0.1/pkg.apk", read.url);
        assertEquals("/sdcard/pkg.apk", read.localPath);
        assertEquals("abc123", read.md5);
        assertEquals(3, read.retryCount);
        assertEquals(added.createTime, read.createTime);
        assertEquals(0, read.completeTime);
        assertEquals(DownloadInfo.State.CREATED, read.state);

        read.bytesLoaded = 2048;
        read.bytesTotal = 4096;
        read.completeTime = 1700000000000L;
        read.state = DownloadInfo.State.COMPLETE;
        assertTrue(db.update(read));
        DownloadInfo done = db.queryById(added.id);
        assertEquals(2048, done.bytesLoaded);
        assertEquals(4096, done.bytesTotal);
        assertEquals(1700000000000L, done.completeTime);
        assertEquals(DownloadInfo.State.COMPLETE, done.state);

        DownloadInfo missing = done.copy();
        missing.id = added.id + 1000;
        assertFalse(db.update(missing));
        assertNull(db.queryById(added.id + 1000));
    }
}
