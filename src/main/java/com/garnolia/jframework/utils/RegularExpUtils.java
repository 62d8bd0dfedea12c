/*
 * Validates mobile-number format with a precompiled regex.
 */
package com.garnolia.jframework.utils;

import java.util.regex.Pattern;

/**
 * 常用格式校验。
 */
public class RegularExpUtils {

    /**
     * The pattern means a leading 1, then a digit from 3 to 9, then 9 more digits, for 11 in
     * total. matches() requires the whole string to fit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 中国大陆 11 位手机号 */
    public static boolean checkMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
