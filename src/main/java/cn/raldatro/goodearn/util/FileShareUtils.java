/*
 * Turns a file into a Uri that other apps may read: a content Uri of the app's FileProvider from
 * Android 7 on, where file Uris may not leave the app, and a file Uri before.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.raldatro.goodearn.ui.MyApplication;

import java.io.File;

public class FileShareUtils {

    public static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,
                    MyApplication.getInstance().getPackageName() + ".FileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
