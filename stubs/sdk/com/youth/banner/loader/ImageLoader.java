/*
 * Stand-in for youth Banner 1.4 (com.youth.banner), which can't be had here: 1.4 is not served
 * and 2.x is a different API. What the banner shows its images through: its pages are ImageViews
 * filling the banner, and the subclass loads one image (a URL or any other path it knows) into one.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
