package cn.raldatro.goodearn.network;

import cn.raldatro.goodearn.util.ToastUtil;

/**
 * Thrown by HttpResultFunction when a response carries a nonzero code. Unchecked, so it can leave
 * RxJava functions without a throws clause.
 */
public class ApiException extends RuntimeException {
    private int code;
    private String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Called by NetworkErrorHandler: shows the server's message for the failed request.
     */
    public void apiExceptionCode(int code, String msg) {
        ToastUtil.showToast(msg);
    }
}
