/*
 * App file storage rooted in the external files directory, or in the internal one when external
 * storage is not mounted. getInstance(Context) must run once (MyApplication does it) before
 * peekInstance is used.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileManager {

    private static FileManager instance;

    private final Context context;

    private FileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager(context);
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context), or null before that.
     */
    public static FileManager peekInstance() {
        return instance;
    }

    private File getRootDir() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * Creates, if missing, the directory or empty file name under parent (a path relative to the
     * root; null means the root itself). Returns it, or null when it cannot be created.
     */
    public File createFile(String parent, String name, boolean isDir) {
        File dir = TextUtils.isEmpty(parent) ? getRootDir() : new File(getRootDir(), parent);
        File file = new File(dir, name);
        if (isDir) {
            return file.isDirectory() || file.mkdirs() ? file : null;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            return file.isFile() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
