/*
 * Logging wrappers that can be switched off process-wide through one static flag.
 */
package com.garnolia.jframework.utils;

import android.util.Log;

/**
 * 日志工具，可整体关闭。
 */
public class LogUtils {

    /**
     * The flag is static, so setEnable affects every caller in the process.
     */
    private static boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sEnable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
