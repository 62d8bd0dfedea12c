/*
 * Fires three system intents from a caller's activity or context: picking a gallery image,
 * capturing a camera photo into a given file, and viewing a URL. The first two return through the
 * caller's onActivityResult, so the caller must match the request code: always 0 for the gallery,
 * and the passed code for the camera.
 */
package com.garnolia.jframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 常用的跳转：选图、拍照、打开网页。
 */
public class IntentHelper {

    /** 从图库选一张图片，结果以请求码 0 返回 */
    public static void pickPhotoFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 0);
    }

    /** 拍照，照片存到 dir/fileName；dir 须在 res/xml/file_paths.xml 所列的缓存目录下 */
    public static void takePhoto(Activity activity, String dir, String fileName, int requestCode) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 交给相机的是 FileProvider 的 content:// 地址（Android 7 起不许把 file:// 交给别的应用）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", new File(folder, fileName)));
        // Lets the camera app write through the content URI; without this grant it could not save
        // the photo into the provider's file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openWebPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
