/*
 * One static HashMap shared by every caller; getMap returns it directly, so entries stay visible
 * to all callers until clean empties it.
 */
package com.garnolia.guijj.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送跳转参数用的共享 Map（HashMap 可序列化，可以直接放进 Intent）
 */
public class MapUtils {

    private static HashMap<String, String> map = new HashMap<>();

    public static Map<String, String> getMap() {
        return map;
    }

    public static void clean() {
        map.clear();
    }
}
