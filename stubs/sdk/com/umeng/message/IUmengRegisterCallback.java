/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: it ships
 * Android-only native libraries and needs the device's push service. The answer to
 * PushAgent.register.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
