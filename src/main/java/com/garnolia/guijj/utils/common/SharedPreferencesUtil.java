/*
 * Wraps one SharedPreferences file chosen at init and serves it through a static instance.
 * getInstance returns null until init runs, and a later init replaces the instance. Writes use
 * apply, which updates memory at once and writes to disk in the background. Objects are stored as
 * Gson JSON strings under their key.
 */
package com.garnolia.guijj.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 全局的 SharedPreferences 工具，在 Application 里 init 一次后用 getInstance() 取
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil prefsUtil;
    private SharedPreferences prefs;
    private Gson gson = new Gson();

    private SharedPreferencesUtil(Context context, String prefsName, int mode) {
        prefs = context.getSharedPreferences(prefsName, mode);
    }

    public static void init(Context context, String prefsName, int mode) {
        prefsUtil = new SharedPreferencesUtil(context, prefsName, mode);
    }

    public static SharedPreferencesUtil getInstance() {
        return prefsUtil;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 读取用 putObject 存的对象（Gson 转成的 json），没有时返回 null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        // The class passed in must match what putObject stored. An int array saved as [3,120]
        // reads back as int[]{3,120} when int[].class is given.
        return gson.fromJson(json, clazz);
    }

    public void putObject(String key, Object object) {
        prefs.edit().putString(key, gson.toJson(object)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeAll() {
        prefs.edit().clear().apply();
    }
}
