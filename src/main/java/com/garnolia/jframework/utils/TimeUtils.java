/*
 * Formats epoch milliseconds with a caller pattern.
 */
package com.garnolia.jframework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。
 */
public class TimeUtils {

    public static String parseTimeMillis(long timeMillis, String pattern) {
        // A new formatter per call uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
