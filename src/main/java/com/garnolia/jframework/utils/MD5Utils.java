/*
 * Computes an MD5 hex digest of a string's UTF-8 bytes.
 */
package com.garnolia.jframework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5Utils {

    /**
     * 32 位十六进制 MD5（源串按 UTF-8 编码）。mode 为 1 时输出小写，否则大写。
     */
    public static String get32bitsMD5(String source, int mode) {
        byte[] digest;
        try {
            // The checked exception is wrapped, because MD5 is a required MessageDigest algorithm
            // on Java platforms.
            digest = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking with 0xff gives each byte two hex digits, so 16 bytes make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        String hex = sb.toString();
        return mode == 1 ? hex : hex.toUpperCase();
    }
}
