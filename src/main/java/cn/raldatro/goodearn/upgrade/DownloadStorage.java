/*
 * Chooses where upgrade downloads are stored and names new download files. It prefers a
 * "downloads" folder in the external cache and falls back to one in the internal cache.
 * DownloadTask asks for a new file when a download has no local path yet.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;

/**
 * 负责存储管理.
 */
public class DownloadStorage {

    private Context context;

    DownloadStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null only when neither folder exists or can be made. mkdir creates just the last
     * path level, so the cache directory itself must already exist.
     */
    public File getDownloadDir() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(context.getExternalCacheDir(), "downloads");
            if ((dir.exists() && dir.isDirectory()) || dir.mkdir()) {
                return dir;
            }
        }

        dir = new File(context.getCacheDir(), "downloads");
        if (!dir.exists() || !dir.isDirectory()) {
            if (!dir.mkdir()) {
                dir = null;
            }
        }
        return dir;
    }

    /**
     * Builds a path only and creates nothing on disk. The name is the current time, with the hour
     * written as 1 to 24, followed by random digits from 0 to 999. The result is null when there
     * is no directory.
     */
    public File createDownloadFile() {
        File file = null;
        if (getDownloadDir() != null) {
            String format = "yyyyMMdd_kkmmss" + (int) (1000 * Math.random());
            String nowTime = DateFormat.format(format, System.currentTimeMillis()).toString();
            file = new File(getDownloadDir(), nowTime);
        }
        return file;
    }
}
