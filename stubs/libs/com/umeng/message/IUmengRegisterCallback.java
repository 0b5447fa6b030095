/* Stand-in for Umeng push (com.umeng.umsdk:push). Not the real library. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
