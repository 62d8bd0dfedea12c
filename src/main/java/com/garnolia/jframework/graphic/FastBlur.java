/*
 * Blurs a bitmap by running a horizontal and a vertical box blur twice, which gives
 * triangle-shaped weights. doBlur reads the pixels into an array and ping-pongs between two arrays
 * through blurRowsTransposed, then writes the result back.
 */
package com.garnolia.jframework.graphic;

import android.graphics.Bitmap;

/**
 * 位图模糊：两遍盒式模糊叠成三角形（stack）权重，横竖两个方向各做一次。
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // With reuse allowed and a mutable input, the input bitmap itself is blurred in place.
        // Otherwise a mutable ARGB_8888 copy is returned.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The box radius is half the requested radius, at least 1. For example, radius 5 gives
        // half 2, a 5-pixel window, and div 5.
        int half = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            // 每次按行模糊并转置写出，两次调用后横竖都模糊过、方向也复原
            blurRowsTransposed(pixels, temp, w, h, half);
            blurRowsTransposed(temp, pixels, h, w, half);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** src 为 w×h，按行做半径 r 的滑动平均，结果转置写入 dst（h×w） */
    private static void blurRowsTransposed(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The first window for x = 0 is seeded with clamped indices, so the edge pixel counts
            // once for each position past the border.
            for (int i = -r; i <= r; i++) {
                int p = src[row + clamp(i, w)];
                // An unsigned shift is used so that alpha, in the sign bit, comes out as 0..255.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writing at x * h + y transposes the image, so the next call's rows are this
                // image's columns.
                dst[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // The window slides by adding the pixel entering on the right and dropping the one
                // leaving on the left. Each step costs O(1) whatever the radius.
                int in = src[row + clamp(x + r + 1, w)];
                int out = src[row + clamp(x - r, w)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
