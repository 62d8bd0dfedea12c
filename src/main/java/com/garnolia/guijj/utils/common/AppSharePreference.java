/*
 * Keeps app-level flags in a private SharedPreferences file: a token, a login mode and several
 * booleans. The constructor creates one Editor that every put method reuses. Puts only stage
 * values and return this for chaining, and nothing is written until apply() or loginOut() runs.
 */
package com.garnolia.guijj.utils.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppSharePreference {

    public String spName = "AppSharePreference";
    private SharedPreferences sp;
    private SharedPreferences.Editor mEditor;


    @SuppressLint("CommitPrefEdits")
    public AppSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        mEditor = sp.edit();
    }


    public AppSharePreference putAppToken(String token) {
        mEditor.putString("token", token);
        return this;
    }

    public String getAppToken() {
        return sp.getString("token", "");
    }

    public AppSharePreference putLoginMode(int login_mode) {
        mEditor.putInt("login_mode", login_mode);
        return this;
    }

    public int getLoginMode() {
        // Returns 4 when no login mode has been stored.
        return sp.getInt("login_mode", 4);
    }


    /**
     * 是否第一次进入阅读界面
     */
    public AppSharePreference putIsFirstReadBook(boolean isStart) {
        mEditor.putBoolean("is_first_read_book", isStart);
        return this;
    }


    public boolean getIsFirstReadBookStart() {
        // Defaults to true, so a fresh install reports a first visit until false is stored and
        // applied.
        return sp.getBoolean("is_first_read_book", true);
    }

    public AppSharePreference putIsFirstStart(boolean isStart) {
        mEditor.putBoolean("is_first_login", isStart);
        return this;
    }

    public AppSharePreference putLoginState(boolean login_state) {
        mEditor.putBoolean("login_state", login_state);
        return this;
    }

    public boolean getLoginState() {
        return sp.getBoolean("login_state", false);
    }

    public void apply() {
        mEditor.apply();
    }

    /**
     * 登出
     */
    public void loginOut() {
        // The Editor runs clear() before the staged puts when it applies, so the false flag from
        // putIsFirstStart survives the wipe. Values staged earlier but not yet applied also
        // survive.
        mEditor.clear();
        putIsFirstStart(false);
        mEditor.apply();
    }

}
