/*
 * Static helpers for the book cache on disk: choosing a root cache path, building per-book and
 * per-chapter file paths, writing text, deleting trees, summing folder sizes and formatting byte
 * counts. The helpers share no state. getChapterFile builds on getBookDir, and getFolderSize on
 * the private recursive getSize.
 */
package com.garnolia.guijj.utils;

import android.content.Context;
import android.os.Environment;

import com.garnolia.guijj.constants.StaticData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 书籍缓存文件相关的工具
 */
public class FileUtils {

    /**
     * 缓存根目录：有 SD 卡时用外部缓存目录，否则用内部缓存目录
     */
    public static String createRootPath(Context context) {
        File dir = null;
        if (isSdCardAvailable()) {
            // getExternalCacheDir can return null even when storage reports mounted, so the
            // internal cache dir below serves as the fallback.
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * 某本书的章节目录
     */
    public static File getBookDir(String bookId) {
        return new File(StaticData.BASE_PATH + bookId);
    }

    /**
     * 某本书某一章的文件，不存在时先建好空文件
     */
    public static File getChapterFile(String bookId, int chapter) {
        // Chapter 3 of book 1024 maps to 3.txt inside StaticData.BASE_PATH with 1024 appended as
        // plain text. BASE_PATH therefore needs a trailing separator for the book folder to sit
        // inside it.
        File file = new File(getBookDir(bookId), chapter + ".txt");
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                // A failed create is only printed, so the returned File may still not exist.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 写文本文件
     *
     * @param append true 时接在原内容后面，false 时覆盖
     */
    public static void writeFile(String path, String content, boolean append) {
        FileWriter writer = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            writer = new FileWriter(file, append);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFileOrDirectory(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory. The
                    // first failed delete anywhere throws and stops the walk.
                    deleteFileOrDirectory(child);
                }
            }
        }
        if (!file.delete()) {
            throw new IOException("删除失败：" + file.getAbsolutePath());
        }
    }

    /**
     * 目录下所有文件的大小（字节）
     */
    public static long getFolderSize(String dirPath) {
        return getSize(new File(dirPath));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 把字节数转成 B、KB、MB、GB 表示
     */
    public static String formatFileSizeToString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.50KB and 1048576 bytes gives 1.00MB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
