/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here: it ships
 * Android-only native libraries and needs the device's push service. Message tracking: there is
 * no push service to report a click to, so trackMsgClick records nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage message) {
    }
}
