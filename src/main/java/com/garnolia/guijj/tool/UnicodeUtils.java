/*
 * Scans the string once, replacing each backslash-u escape followed by exactly four hex digits
 * with the char it encodes, and copying every other char unchanged.
 */
package com.garnolia.guijj.tool;

/**
 * 把接口返回里的 \\uXXXX 转成文字，方便看日志
 */
public class UnicodeUtils {

    public static String decodeUnicode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // The length test runs before any charAt beyond i, so a backslash-u with fewer than
            // four chars left is copied literally. A valid escape of 0041 followed by b yields
            // "Ab", with i advancing by six.
            if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int start) {
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
