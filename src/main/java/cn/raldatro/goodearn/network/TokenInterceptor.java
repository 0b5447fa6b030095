/*
 * OkHttp interceptor that attaches the logged-in user's token as a MODULETOKEN header. Requests
 * from guests, or with an empty token, pass through unchanged.
 */
package cn.raldatro.goodearn.network;

import android.text.TextUtils;

import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    public TokenInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String userToken = this.getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            return chain.proceed(originalRequest);
        } else {
           // header() replaces any MODULETOKEN value already on the request rather than adding a
           // second one.
           return chain.proceed(originalRequest.newBuilder().header("MODULETOKEN",userToken ).build());
        }
    }

    private String getUserToken() {
        User user = UserSession.loadUser();
        // Returns null when the user is not logged in or no user is stored.
        return UserSession.isLoggedIn() && user != null ? user.getToken() : null;
    }
}
