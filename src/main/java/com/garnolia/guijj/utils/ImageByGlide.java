/*
 * Starts a Glide load of the url into the view, with the request tied to the given context.
 */
package com.garnolia.guijj.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把网络图片设置到 ImageView 上
 */
public class ImageByGlide {

    public static void setImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
