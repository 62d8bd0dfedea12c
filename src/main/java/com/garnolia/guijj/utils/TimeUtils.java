package com.garnolia.guijj.utils;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 毫秒时间戳按 pattern 格式化，如 "MM-dd HH:mm"
     */
    public static String getDateTimeFromMillisecond(Long millisecond, String pattern) {
        // Expects milliseconds; multiply a seconds value by 1000 first.
        return com.garnolia.jframework.utils.TimeUtils.parseTimeMillis(millisecond, pattern);
    }
}
