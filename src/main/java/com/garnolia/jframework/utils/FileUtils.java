/*
 * Returns absolute paths of the app's external and internal cache directories.
 */
package com.garnolia.jframework.utils;

import android.content.Context;

/**
 * 应用缓存目录。
 */
public class FileUtils {

    public static String getExternalCacheDir(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getInternalCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
