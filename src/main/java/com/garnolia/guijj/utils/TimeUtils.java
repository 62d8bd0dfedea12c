package com.garnolia.guijj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 毫秒时间戳按 pattern 格式化，如 "MM-dd HH:mm"
     */
    public static String getDateTimeFromMillisecond(Long millisecond, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(millisecond));
    }
}
