/*
 * Holds one static Context set by init; getAppContext returns null until init has been called.
 */
package com.garnolia.guijj.utils;

import android.content.Context;

/**
 * 保存全局 Context，Application 启动时 init
 */
public class AppUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getAppContext() {
        return mContext;
    }
}
