/*
 * One static last-click time is shared by all callers and reset on every call, so calls 600 ms and
 * then 700 ms apart both return true.
 */
package com.garnolia.guijj.utils;

/**
 * 防止连续点击
 */
public class NoDoubleClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * 距上次点击不到 1 秒时返回 true
     */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDoubleClick = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return isDoubleClick;
    }
}
