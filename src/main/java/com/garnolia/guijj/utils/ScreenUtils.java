/*
 * Computes cover sizes once, in a static initializer, from the system display metrics.
 */
package com.garnolia.guijj.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 书架封面尺寸：一行三本，封面宽高比 3:4，间距 16dp
 */
public class ScreenUtils {

    public static int GridSpacing;
    public static int CoverWidth;
    public static int CoverHeight;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        GridSpacing = (int) (16 * dm.density);
        // There are four gaps across three covers. For example, 1080 px at density 3 gives spacing
        // 48, width (1080-192)/3=296 and height 394.
        CoverWidth = (dm.widthPixels - GridSpacing * 4) / 3;
        CoverHeight = CoverWidth * 4 / 3;
    }
}
