package cn.raldatro.goodearn.network;

/**
 * Common response envelope: code 0 means success, data holds the payload and error the server's
 * message otherwise. Gson fills the fields by name.
 */
public class HttpResult<T> {
    private int code;
    private T data;
    private String error;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
