/*
 * Turns a request failure into feedback for the user. It first checks connectivity through the
 * system ConnectivityManager, then picks a toast message by exception type. An ApiException is
 * handed to its own apiExceptionCode method instead of showing a toast here.
 */
package cn.raldatro.goodearn.network;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.ToastUtil;

import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkErrorHandler {

    //判断网络是否可用
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network yields false.
        if (connectivity.getActiveNetworkInfo() != null) {
            return connectivity.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public static void handleError(Throwable e) {
        // This check comes first, so while offline every error shows only the no-network toast,
        // whatever its type.
        if (!isNetworkAvailable()) {
            ToastUtil.showToast("无网络");
            return;
        }
        if (e instanceof UnknownHostException) {
            ToastUtil.showToast("网络异常");
        } else if (e instanceof JsonSyntaxException) {
            ToastUtil.showToast("数据异常");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.showToast("连接超时");
        } else if (e instanceof ConnectException) {
            ToastUtil.showToast("连接服务器失败");
        } else if (e instanceof HttpException) {
            ToastUtil.showToast("数据异常");
        } else if (e instanceof ApiException) {
            ((ApiException) e).apiExceptionCode(((ApiException) e).getCode(), ((ApiException) e).getMsg());
        } else {
            // The fallback shows the exception's own message as is.
            ToastUtil.showToast(e.getMessage());
        }
    }

}
