/*
 * Rebuilds an OkHttp request with the device id appended as an IMEI query parameter, only when the
 * READ_PHONE_STATE permission is granted; RetrofitLogInterceptor calls it on each outgoing
 * request.
 */
package cn.raldatro.goodearn.network;

import android.Manifest;
import android.text.TextUtils;

import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.DeviceInfo;

import okhttp3.HttpUrl;
import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

public class DeviceParams {

    /**
     * Requests are immutable, so the change is made on builders and a new Request is returned;
     * without the permission, or with an empty id, the new request has the same URL as the
     * original.
     */
    public static Request addImeiQuery(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        boolean hasPermission = EasyPermissions.hasPermissions(MyApplication.getInstance(),
                Manifest.permission.READ_PHONE_STATE);
        if (hasPermission) {
            addParamIfPresent(urlBuilder, "IMEI", DeviceInfo.getDeviceId(MyApplication.getInstance()));
        }

        url = urlBuilder.build();
        requestBuilder.url(url);

        return requestBuilder.build();
    }

    /**
     * Skips the parameter when key or value is null or empty, so no blank IMEI value is sent.
     */
    private static void addParamIfPresent(HttpUrl.Builder urlBuilder, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            urlBuilder.addQueryParameter(key, value);
        }
    }
}
