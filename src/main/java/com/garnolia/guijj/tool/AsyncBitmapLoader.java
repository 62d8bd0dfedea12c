/*
 * Loads a bitmap for an image URL from three places in turn: a memory map of soft references, then
 * a folder on external storage, then a download on a new thread. A memory or disk hit is returned
 * at once. Otherwise loadBitmap returns null, and the downloaded bitmap reaches the ImageCallBack
 * later through a Handler; it is then cached in memory and saved to the folder as PNG.
 */
package com.garnolia.guijj.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncBitmapLoader {
    /*
     * 图像缓存技术，缓存的是Java对象，主要作用防止应用程序重新访问网络
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = null;

    /**
     * 默认构造函数
     */
    public AsyncBitmapLoader() {
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * @param imageView  需要加载图像的ImageView
     * @param imageURL   指定图像的URL地址
     * @param imageCallBack 图像加载完成后的回调
     */
    public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
                             final ImageCallBack imageCallBack) {

        // When the key is present but its bitmap has been reclaimed by the garbage collector,
        // control skips the disk branch and goes straight to a fresh download.
        if (imageCache.containsKey(imageURL)) {
            //取出缓存图像的SoftReference
            SoftReference<Bitmap> reference = imageCache.get(imageURL);
            //通过SoftReference的get()方法得到Java对象
            Bitmap bitmap = reference.get();
            if (bitmap != null) {
                //返回Bitmap对象
                return bitmap;
            }
        }else {
            //从磁盘中抽出图片
            String chapterImageName = imageURL.substring(imageURL.lastIndexOf("/")+1);
            // chapterImageName is the text after the last slash, so a URL ending in /img/cover.jpg
            // looks for cover.jpg; a URL with no slash uses the whole string.
            File file = new File("/mnt/sdcard/test/");
            File listFiles[] = file.listFiles();
            int i = 0;
            if(listFiles != null) {
                while(i < listFiles.length && !chapterImageName.equals(listFiles[i].getName())) {
                    i++;
                }
                // i stays below the length only when a name matched; the disk bitmap is returned
                // without being added to imageCache.
                if(i < listFiles.length) {
                    return  BitmapFactory.decodeFile("/mnt/sdcard/test/"+chapterImageName);
                }
            }
        }
        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must be
        // called from a thread that has one, normally the UI thread, where handleMessage then
        // runs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (imageCallBack != null) {
                    imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                //加载图像
                Bitmap bitmap = BitmapFactory
                        .decodeStream(HttpUtils.getStreamFromURL(imageURL));
                // decodeStream yields null for a null or undecodable stream, so a failed download
                // ends here and the callback is never called.
                if (bitmap == null) {
                    return;
                }
                imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
                Message msg = handler.obtainMessage(0, bitmap);
                handler.sendMessage(msg);
                //保存图片到磁盘
                    File file = new File("/mnt/sdcard/test/");
                    //路径是否存在
                    if(!file.exists())
                        file.mkdirs();

                    //文件是否存在
                    file = new File("/mnt/sdcard/test/"+imageURL.substring(imageURL.lastIndexOf("/")+1));
                    if(!file.exists())
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    // PNG is lossless and ignores the quality value; a failed create or write is
                    // only logged and does not undo the memory cache or the callback.
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

            }
        }.start();
        return null;
    }

    //回调接口
    public interface ImageCallBack {
        public void imageLoad(ImageView imageView, Bitmap bitmap);
    }

}
