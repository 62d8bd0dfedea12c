/*
 * Stand-in for youth Banner 1.4 (com.youth.banner), which can't be had here: 1.4 is not served
 * and 2.x is a different API. A loader whose pages are ImageViews filling the
 * banner; subclasses load the image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
