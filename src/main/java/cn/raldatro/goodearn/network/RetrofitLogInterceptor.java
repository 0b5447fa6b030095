package cn.raldatro.goodearn.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Adds the IMEI before logging and proceeding, so the server receives the rewritten URL.
        request = DeviceParams.addImeiQuery(request);
        // Query parameters may carry device ids and verification codes, so they are left out of the log
        Log.i("retrofit", "Send -> " + request.url().newBuilder().query(null).build());
        // The rewritten request replaces the original for the rest of the chain.
        return chain.proceed(request);
    }
}
