/*
 * Converts dp to pixels.
 */
package com.garnolia.jframework.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class SizeUtils {

    public static int convertDp2Px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
