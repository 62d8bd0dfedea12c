/*
 * Keeps reading settings in SharedPreferencesUtil under fixed keys: per-book progress as a
 * Gson-serialized two-int array, and the chosen gender as a string. SharedPreferencesUtil.init
 * must have run before any call here, because every method goes through its getInstance, which
 * returns null until then.
 */
package com.garnolia.guijj.manager;

import com.garnolia.guijj.constants.StaticData;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;

/**
 * 阅读相关的设置，存放在 SharedPreferencesUtil 里
 */
public class SettingManager {

    private static SettingManager manager;

    public static synchronized SettingManager getInstance() {
        if (manager == null) {
            manager = new SettingManager();
        }
        return manager;
    }

    /**
     * 保存某本书的阅读进度：章节序号（从 1 起）和章内位置
     */
    public void saveReadProgress(String bookId, int chapter, int position) {
        SharedPreferencesUtil.getInstance().putObject(getReadProgressKey(bookId), new int[]{chapter, position});
    }

    /**
     * 读取某本书的阅读进度 {章节序号, 章内位置}，没读过时为 null
     */
    public int[] getReadProgress(String bookId) {
        return SharedPreferencesUtil.getInstance().getObject(getReadProgressKey(bookId), int[].class);
    }

    /**
     * 删除某本书的阅读进度
     */
    public void removeReadProgress(String bookId) {
        SharedPreferencesUtil.getInstance().remove(getReadProgressKey(bookId));
    }

    /**
     * 用户选择的性别，没选过时为男
     */
    public String getUserChooseSex() {
        return SharedPreferencesUtil.getInstance().getString("userChooseSex", StaticData.Gender.MALE);
    }

    public void saveUserChooseSex(String sex) {
        SharedPreferencesUtil.getInstance().putString("userChooseSex", sex);
    }

    private String getReadProgressKey(String bookId) {
        // Book id 1024 gives the key "1024-readProgress". Save, get and remove all build their key
        // here, so they always address the same entry.
        return bookId + "-readProgress";
    }
}
