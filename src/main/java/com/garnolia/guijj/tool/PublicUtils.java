/*
 * Groups unrelated static helpers: a clock shifted by the application's stored time difference,
 * list paging with wraparound, and a word-count label. It also converts bitmaps and bytes to
 * Base64 or hex, decodes Base64 chapter text with a repeating XOR key, and provides two color
 * conversions.
 */
package com.garnolia.guijj.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.garnolia.guijj.MyApplication;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PublicUtils {

    public static final String keyWord = "KEY_WORD_PLACEHOLDER";
    private static final String TAG = "PublicUtils";
    /**
     * Current time in whole seconds plus the application's time difference, so that difference is
     * applied in seconds.
     */
    public static long getProofReadingTime(){
        long timeDifference = MyApplication.getInstance().getTimeDifference();
        long lt = System.currentTimeMillis();
        lt = lt / 1000;
        return (lt + timeDifference);
    }

    /**
     * Returns page currentPage of ROW items and wraps to the start past the end: with 5 items, ROW
     * 3 and page 1, the indices are 3, 4 and 5→0. A list of ROW items or fewer is returned
     * unchanged; null or empty input gives a new empty list.
     */
    public static List changeListMethod(List infos, int ROW, int currentPage) {
        List changeList;
        changeList = new ArrayList();
        if (infos != null && infos.size() > 0) {
            if (infos.size() <= ROW) {
                return infos;
            } else {
                for (int i = 0; i < ROW; i++) {
                    int sub = (ROW * currentPage) + i;
                    if (sub >= infos.size()) {
                        sub = sub % infos.size();
                    }
                    changeList.add(infos.get(sub));
                }
            }
        }
        return changeList;
    }

    public static String getArticleWordsNum(int wordNum) {
        String result;
        // The test is strictly greater than 10000: 12345 becomes 1.2万字, while 10000 stays 10000字.
        if (wordNum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            result = decimalFormat.format((double) wordNum / 10000) + "万字";
        } else {
            result = wordNum + "字";
        }
        return result;
    }

    /**
     * bitmap转字符串
     *
     * @param bitmap
     * @return String
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示最高质量
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 将图片转换为十六进制字符串
     *
     * @param bitmap
     * @return 十六进制的字符串
     */
    public static String BitmapToHexString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        String data = byte2hex(bitmapBytes);
        return data;
    }

    /**
     * 二进制转换为十六进制字符串
     *
     * @param b 待转换的字节数组
     * @return 转换后得到的十六进制的字符串
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp;
        for (int i = 0; i < b.length; i++) {
            // 将字节数组中的每个字节转换为单个的16进制的整数
            // 再将整数转换为相应的字符串
            // 如：一个字节为xac(1010 1100)
            // 转换为一个单个的整数时为0xff &0xac(获取xac的低8位)
            // 实现对其的提升为1111 (int) 1111 1111(byte)1010 1100(byte)
            // 提升后int值为1111 1111 1111 1111 1111 1111 1010 1100
            // 为得出正确的结果再将其与1111 1111做一次按位与运算(这才是之前整个运算的关键)
            // 运算后的结果是1010 1100
            // 最后用Integer的toHexString方法将此二进制数以16进制字符串的形式表现
            tmp = Integer.toHexString(0xFF & b[i]);
            // Single digits are zero-padded, so 0x0A gives 0a and every byte yields exactly two
            // lowercase characters.
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    /**
     * 使用base64算法编码
     */
    public static String encode(byte[] data) {

        // Base64.DEFAULT wraps the output into lines, so the result may contain line breaks.
        return new String(Base64.encodeToString(data, Base64.DEFAULT));
    }

    /**
     * base64解码并返回byte数组
     */
    public static byte[] decode(String data) {

        // Stays null when the input is not valid Base64; the failure is only logged.
        byte[] b = null;
        try {
            b = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.d(TAG, "解密失败");
            e.printStackTrace();
        }
        return b;
    }


    /**
     * 解析章节内容
     */
    public static String decode_chapter(String chapterContent, String key) {

        byte[] b = decode(chapterContent);
        key = MD5Utils.get32bitsMD5(MD5Utils.get32bitsMD5(key,1),1);
        byte[] keys = key.getBytes();
        byte[] array = new byte[b.length];
        int k = 0;
        // First pass: each decoded byte is XORed with the hashed key bytes in a cycle, so byte i
        // uses keys[i mod key.length()].
        for (int i = 0; i < b.length; i++) {
            array[i] = (byte) (b[i] ^ keys[k]);
            k++;
            if (k == key.length()) {
                k = 0;
            }
        }
        // Second pass: the body increments i again, so each step XORs a pair and stores it at half
        // the index: bytes 0 and 1 go to 0, bytes 2 and 3 go to 1, and so on.
        for (int i = 0; i < b.length; i++) {
            array[i / 2] = (byte) (array[i] ^ array[++i]);
        }

        String aStrign = "";
        // Only the first half of array holds the paired results; that half is copied out and read
        // as UTF-8.
        byte[] bs = new byte[array.length / 2];
        for (int i = 0; i < array.length / 2; i++) {
            bs[i] = array[i];
        }

        try {
            aStrign = new String(bs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return aStrign;
    }

    /**
     * 使color变暗
     * @param RGBValues
     * @return int
     */
    public static int colorBurn(int RGBValues) {
        int red = RGBValues >> 16 & 0xff;
        // Shift binds tighter than &, so each channel is one 8-bit value, and alpha is dropped.
        // Each channel is scaled by 0.9 and floored: 255 becomes 229 and 128 becomes 115;
        // Color.rgb returns an opaque color.
        red = (int) Math.floor(red * 0.9);
        int green = RGBValues >> 8 & 0xff;
        green = (int) Math.floor(green * 0.9);
        int blue = RGBValues & 0xff;
        blue = (int) Math.floor(blue * 0.9);
        return (Color.rgb(red, green, blue));
    }

    /**
     * 把color转成rgb
     * @param RGBValues
     * @return
     */
    public static int color(int RGBValues) {
        int red = RGBValues >> 16 & 0xff;
        int green = RGBValues >> 8 & 0xff;
        int blue = RGBValues & 0xff;
        // Same channel extraction without scaling, so the input comes back with alpha forced to
        // 255.
        return (Color.rgb(red, green, blue));
    }
}
