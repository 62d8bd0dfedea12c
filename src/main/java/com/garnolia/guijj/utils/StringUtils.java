/*
 * Normalizes chapter text line by line into indented paragraphs.
 */
package com.garnolia.guijj.utils;

/**
 * 文本处理
 */
public class StringUtils {

    /**
     * 整理章节正文：去掉空行，每段去掉首尾空白后用两个全角空格缩进
     */
    public static String formatContent(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Line endings are unified first, so "a\r\n\r\nb" splits into a, an empty line and b. The
        // empty line is dropped, and each kept line gets two full-width spaces in front.
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            // 连同全角空格一起去掉，再统一缩进
            String paragraph = line.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (paragraph.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("\u3000\u3000").append(paragraph);
        }
        return sb.toString();
    }
}
