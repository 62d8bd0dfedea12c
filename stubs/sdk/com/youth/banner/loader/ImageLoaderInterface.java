/*
 * Stand-in for youth Banner 1.4 (com.youth.banner), which can't be had here: 1.4 is not served
 * and 2.x is a different API. What the banner shows its images through: it makes
 * the page view and loads one image (a URL or any other path the loader knows) into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
