/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk), which can't be had here: the served
 * artifact fails bytecode verification under Robolectric. Only what the app calls. init starts no
 * statistics, as there is no Umeng service to report to.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String appKey) {
    }
}
