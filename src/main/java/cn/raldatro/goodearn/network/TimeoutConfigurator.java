/*
 * Sets an existing OkHttpClient's connect, read and write timeout fields to 10000 by reflection,
 * then records 10 in RetrofitClient.timeoutSeconds.
 */
package cn.raldatro.goodearn.network;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

public class TimeoutConfigurator {
    /**
     * A null client is ignored. getDeclaredField looks only at the runtime class's own fields, and
     * setAccessible lets the writes reach them whatever their modifier. If a field is missing, the
     * exception is printed, the fields after it keep their values, and timeoutSeconds is not
     * updated because it is set last.
     */
    public static void applyTimeouts(OkHttpClient client) {
        if (client == null) {
            return;
        }
        try {
            Field connectTimeout = client.getClass().getDeclaredField("connectTimeout");
            connectTimeout.setAccessible(true);
            connectTimeout.setInt(client, 10000);

            Field readTimeout = client.getClass().getDeclaredField("readTimeout");
            readTimeout.setAccessible(true);
            readTimeout.setInt(client, 10000);

            Field writeTimeout = client.getClass().getDeclaredField("writeTimeout");
            writeTimeout.setAccessible(true);
            writeTimeout.setInt(client, 10000);

            RetrofitClient.timeoutSeconds = 10;
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
