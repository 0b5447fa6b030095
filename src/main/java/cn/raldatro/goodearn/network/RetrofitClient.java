/*
 * Builds and caches the app's single Retrofit instance on top of one shared OkHttpClient. Static
 * initializers configure that client once, when the class loads, with timeouts, a logging
 * interceptor and the token interceptor. createService then hands out API proxies from the cached
 * Retrofit, which parses bodies with the Gson converter and wraps calls with the RxJava 2 call
 * adapter. Loading the class needs MyApplication.getInstance() to be ready, because cacheDir is
 * computed from it.
 */
package cn.raldatro.goodearn.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.TextHelper;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class RetrofitClient {

    /**
     * Resolves to <app cache dir>/data/NetCache.
     */
    private static final File cacheDir = new File(MyApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data" + File.separator + "NetCache");
    private static Retrofit retrofit;
    private static boolean debugEnabled;
    /**
     * Read once, when clientBuilder is built, so changing it later does not alter the client's
     * timeouts; getRetrofit still checks its current value.
     */
    public static int timeoutSeconds = 10;

    private static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // When offline, the request is switched to cache-only and accepts entries up to
            // 60*60*24*28 = 2,419,200 seconds (28 days) stale.
            if (!NetworkErrorHandler.isNetworkAvailable()) {
                // 无网络时，设置超时为4周
                CacheControl cacheControl = new CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(60 * 60 * 24 * 28, TimeUnit.SECONDS)
                        .build();
                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();
            }

            return chain.proceed(request);
        }
    };

    /**
     * 设置缓存的Interceptor
     */
    private static final Interceptor networkCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            int maxAge = 60;
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .addHeader("TOKEN", "guest")
                    .build();
        }
    };

    /**
     * Must stay declared above the static block, which adds it to the builder during class
     * initialization.
     */
    private static Interceptor authInterceptor = new TokenInterceptor();
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
    static {
        // Interceptors run in the order they are added, so the logging interceptor sits ahead of
        // the token interceptor in the chain.
        clientBuilder.addInterceptor(new RetrofitLogInterceptor())
                .addInterceptor(authInterceptor);
    }
    private static final OkHttpClient okHttpClient = clientBuilder.build();
    private static final CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    private static Retrofit getRetrofit(String baseUrl) {

        // Only the first call builds the instance. Its baseUrl, or ApiConfig.apiBaseUrl when
        // blank, sticks, so later calls with a different baseUrl still get the first one.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(TextHelper.isNotBlank(baseUrl) ? baseUrl : ApiConfig.apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
        } else if (timeoutSeconds == 1) {
            // On later calls, while timeoutSeconds is still 1, the shared client is passed to
            // TimeoutConfigurator.applyTimeouts.
            TimeoutConfigurator.applyTimeouts(okHttpClient);
        }

        return retrofit;
    }

    public static <T> T createService(Class<T> service) {
        return createService(service, null);
    }

    public static <T> T createService(Class<T> cls, String baseUrl) {
        return getRetrofit(baseUrl).create(cls);
    }

    public static boolean isAppDebuggable(Context context) {
        boolean debuggable = false;

        try {
            String pkgName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // The app is debuggable when the FLAG_DEBUGGABLE bit is set in its application
                // flags; any lookup failure leaves false.
                debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return debuggable;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
