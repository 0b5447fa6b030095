/*
 * Tests the network layer's error path. HttpResultFunction unwraps an HttpResult when the code is
 * zero and otherwise throws ApiException with the server's code and message. NetworkErrorHandler
 * picks its toast text from the kind of exception, and when there is no active network it shows
 * the offline text instead. The tests also check that the converter factory rejects truncated
 * JSON, and that MyLogInterceptor lets a real call through to the test backend.
 */
package cn.raldatro.goodearn.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import backend.BackendServer;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.User;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Converter;

/** The envelope check every request goes through, and the feedback a failed request gives. */
@RunWith(RobolectricTestRunner.class)
public class HttpResultFunctionTest {
    private static final String PHONE = "13800000001";

    @Test
    public void codeZeroGivesDataAndOtherCodesThrowWithTheServersMessage() {
        BackendServer server = TestBackend.start();
        ApiService api = RetrofitClient.createService(ApiService.class);
        // Asks the backend to issue a login code for the phone. issuedCode then reads that code
        // back, so the test can send both the right code and a wrong one.
        api.sendLoginCode(PHONE).blockingFirst();
        String code = server.issuedCode(PHONE);
        // Only the first digit changes, and the new one always differs: "4821" becomes "9821",
        // while "9821" becomes "0821".
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        try {
            api.login(PHONE, wrong, null, null).map(new HttpResultFunction<User>()).blockingFirst();
            fail("a wrong code must not give a user");
        } catch (ApiException e) {
            assertEquals(BackendServer.E_CODE, e.getCode());
            assertEquals("验证码错误或已过期", e.getMsg());
        }
        User user = api.login(PHONE, code, null, null).map(new HttpResultFunction<User>()).blockingFirst();
        assertEquals(PHONE, user.getUser().getMobile());
        assertNotNull(user.getToken());
    }

    @Test
    public void errorHandlerToastsByKindOfFailure() {
        NetworkErrorHandler.handleError(new ApiException(BackendServer.E_AUTH, "请先登录"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Each transport or parsing failure maps to its own fixed text, whatever message the
        // exception carries.
        NetworkErrorHandler.handleError(new SocketTimeoutException());
        assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
        NetworkErrorHandler.handleError(new ConnectException());
        assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
        NetworkErrorHandler.handleError(new UnknownHostException());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        NetworkErrorHandler.handleError(new JsonSyntaxException("bad"));
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        // An HTTP 500 gets the same text as a JSON syntax error.
        NetworkErrorHandler.handleError(new HttpException(retrofit2.Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "down"))));
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        // For any other exception, the toast shows the exception's own message.
        NetworkErrorHandler.handleError(new IllegalStateException("出错了"));
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
        // offline, every failure says so
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the offline text takes priority, even over an ApiException that
        // has its own message.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkErrorHandler.handleError(new ApiException(BackendServer.E_AUTH, "请先登录"));
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void truncatedBodyIsAnErrorNotANullResult() throws Exception {
        // GsonConverterFactory is not imported, so this is the network package's own factory. The
        // body below stops partway through the data object, and converting it must throw
        // IOException rather than return null.
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create().responseBodyConverter(
                new TypeToken<HttpResult<User>>() {}.getType(), new Annotation[0], null);
        try {
            converter.convert(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0,\"data\":{\"token\":\"t\""));
            fail("a truncated body must not parse");
        } catch (IOException expected) {
        }
    }

    @Test
    public void requestPassesThroughTheLoggingInterceptor() throws Exception {
        // A client holding only MyLogInterceptor must pass the backend's 200 through unchanged.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new MyLogInterceptor()).build();
        Response response = client.newCall(new Request.Builder().url(TestBackend.start().baseUrl() + "api/load").build()).execute();
        assertEquals(200, response.code());
        response.close();
    }
}
