/*
 * Keeps a client identifier in the "uuid" preferences file and caches it in memory after init.
 * generateUuid creates a random UUID prefixed "client_" and stores it.
 */
package cn.raldatro.goodearn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class UuidStore {

    private static Context appContext;
    private static String uuid;

    /**
     * init must run first, because getUuid and saveUuid read appContext, which is null until then.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        uuid = getUuid();
    }

    public static String getUuid() {
        // A null cache falls through to preferences, which give null when nothing is stored.
        if (uuid != null) {
            return uuid;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        return prefs.getString("uuid", null);
    }

    public static void saveUuid(String newUuid) {
        // Null or empty values are ignored, so they never overwrite a stored id. apply writes
        // asynchronously.
        if (!TextUtils.isEmpty(newUuid)) {
            SharedPreferences prefs = appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            prefs.edit().putString("uuid", newUuid).apply();
        }
    }

    public static String generateUuid() {
        String newUuid = "client_" + UUID.randomUUID().toString();
        saveUuid(newUuid);
        return newUuid;
    }

}
