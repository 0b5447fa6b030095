/* Stand-in for Alibaba account SDK core (com.ali.auth.third.core, Taobao sign-in): a coded message with its arguments. Not the real library. */
package com.ali.auth.third.core.message;

import java.util.Arrays;

public class Message {
    public int code;
    public String message;

    /** A message with the given code; its text lists the arguments. */
    public static Message create(int code, Object... args) {
        Message m = new Message();
        m.code = code;
        m.message = args == null ? "" : Arrays.toString(args);
        return m;
    }

    @Override
    public String toString() {
        return "Message [code=" + code + ", message=" + message + "]";
    }
}
