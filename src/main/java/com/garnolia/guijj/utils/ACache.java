/*
 * Stores byte payloads as files in an ACache folder under the app cache dir, each key mapping to a
 * file named by its hashCode, with an expiry header written in front. Both put overloads turn the
 * value into bytes, as JSON text or Java serialization, and write through putBytes. The getAs
 * methods read through getBytes, which enforces the expiry, and then parse the bytes back. get
 * hands out one instance per directory path, so the synchronized putBytes and getBytes serialize
 * access to that folder.
 */
package com.garnolia.guijj.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的磁盘缓存：每个 key 存成缓存目录下的一个文件，可设保存时间，过期后读到的是 null 并删掉文件。
 * 文件内容的开头是 "到期时间(毫秒) "，后面是数据本身。
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";
    /**
     * Keyed by absolute path, so repeated get calls with any Context of the app return the same
     * object and share its lock.
     */
    private static Map<String, ACache> mInstanceMap = new HashMap<>();

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), CACHE_DIR_NAME);
        ACache cache = mInstanceMap.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            mInstanceMap.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 保存 JSONArray，saveTime 秒后过期
     */
    public void put(String key, JSONArray value, int saveTime) {
        // getBytes with no charset uses the platform default, which matches new String(data) in
        // getAsJSONArray on the same device.
        putBytes(key, value.toString().getBytes(), saveTime);
    }

    /**
     * 保存可序列化的对象，saveTime 秒后过期
     */
    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // Closing before toByteArray flushes all buffered object data into baos. An
            // unserializable value throws IOException here, and nothing is written.
            oos.close();
            putBytes(key, baos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getAsJSONArray(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        try {
            return new JSONArray(new String(data));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return newFile(key).delete();
    }

    /**
     * 清空所有缓存
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File newFile(String key) {
        // Two keys with equal hashCode map to the same file, so the later put overwrites the
        // earlier entry.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void putBytes(String key, byte[] data, int saveTime) {
        cacheDir.mkdirs();
        // The long literal keeps the product 64-bit, so a large saveTime cannot overflow int. For
        // example, saveTime 60 at now=1000 gives a deadline of 61000.
        long deadline = System.currentTimeMillis() + saveTime * 1000L;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            // The header is the decimal deadline plus one space, and getBytes uses that first
            // space as the delimiter.
            out.write((deadline + " ").getBytes());
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读出数据，没有或已过期时返回 null（过期的同时删掉文件）
     */
    private synchronized byte[] getBytes(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        byte[] all = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < all.length) {
                // read may return fewer bytes than requested, so the loop repeats until the array
                // is full or the stream ends.
                int n = in.read(all, read, all.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int space = 0;
        // Only the first space ends the header, so the payload itself may contain spaces.
        while (space < all.length && all[space] != ' ') {
            space++;
        }
        long deadline;
        try {
            deadline = Long.parseLong(new String(all, 0, space));
        } catch (NumberFormatException e) {
            file.delete();
            return null;
        }
        if (System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        // For example, the file content "61000 abc" has its space at index 5, giving a payload of
        // 9-5-1=3 bytes: abc.
        byte[] data = new byte[all.length - space - 1];
        System.arraycopy(all, space + 1, data, 0, data.length);
        return data;
    }
}
