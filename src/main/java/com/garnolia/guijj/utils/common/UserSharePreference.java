/*
 * Stores the signed-in user's profile as strings in a private SharedPreferences file, with one key
 * per UserInfo field. setUserInfo writes all the fields, the single-field setters each update one
 * key, and the getters read the fields back. Every setter commits synchronously through the one
 * Editor created in the constructor and returns this for chaining. loginOut wipes the whole file.
 */
package com.garnolia.guijj.utils.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garnolia.guijj.bean.UserInfo;

public class UserSharePreference {
    public String spName = "UserSharePreference";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    @SuppressLint("CommitPrefEdits")
    public UserSharePreference(Context context) {
        sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Writes sixteen keys and commits them together. If a UserInfo getter returns null, putString
     * removes that key, so a later read falls back to its default.
     */
    public UserSharePreference setUserInfo(UserInfo userInfo) {
        editor.putString("id", userInfo.getId());
        editor.putString("utype", userInfo.getUtype());
        editor.putString("bi", userInfo.getBi());
        editor.putString("vouchers", userInfo.getVouchers());
        editor.putString("votes", userInfo.getVotes());
        editor.putString("name", userInfo.getName());
        editor.putString("qq", userInfo.getQq());
        editor.putString("wx", userInfo.getWx());
        editor.putString("wb", userInfo.getWb());
        editor.putString("contact", userInfo.getContact());
        editor.putString("pic", userInfo.getPic());
        editor.putString("phone", userInfo.getPhone());
        editor.putString("login", userInfo.getLogin());
        editor.putString("ltime", userInfo.getLtime());
        // This token lives in this file, separate from the "token" key in the AppSharePreference
        // file.
        editor.putString("token", userInfo.getToken());
        editor.putString("v", userInfo.getV());
        // commit() blocks until the write to disk finishes, unlike the apply() used in loginOut.
        editor.commit();
        return this;
    }


    /**
     * Builds a new UserInfo on each call, with "" for any missing key. getUserBi, getUserVouchers
     * and getUserVotes default to "0" instead, so before any write getUserInfo().getBi() gives ""
     * while getUserBi() gives "0".
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setId(sp.getString("id", ""));
        userInfo.setUtype(sp.getString("utype", ""));
        userInfo.setBi(sp.getString("bi", ""));
        userInfo.setVouchers(sp.getString("vouchers", ""));
        userInfo.setVotes(sp.getString("votes", ""));
        userInfo.setName(sp.getString("name", ""));
        userInfo.setQq(sp.getString("qq", ""));
        userInfo.setWx(sp.getString("wx", ""));
        userInfo.setWb(sp.getString("wb", ""));
        userInfo.setContact(sp.getString("contact", ""));
        userInfo.setPic(sp.getString("pic", ""));
        userInfo.setPhone(sp.getString("phone", ""));
        userInfo.setLogin(sp.getString("login", ""));
        userInfo.setLtime(sp.getString("ltime", ""));
        userInfo.setToken(sp.getString("token", ""));
        userInfo.setV(sp.getString("v", ""));
        return userInfo;
    }

    public UserSharePreference setUserVip(String vip) {
        // Shares the key "v" with setUserInfo, so whichever commits last sets the stored value.
        editor.putString("v", vip);
        editor.commit();
        return this;
    }

    public String getUserVip() {
        return sp.getString("v", "");
    }

    public UserSharePreference setUserBi(String bi) {
        editor.putString("bi", bi);
        editor.commit();
        return this;
    }

    public String getUserBi() {
        return sp.getString("bi", "0");
    }

    public UserSharePreference setUserVouchers(String vouchers) {
        editor.putString("vouchers", vouchers);
        editor.commit();
        return this;
    }

    public String getUserVouchers() {
        return sp.getString("vouchers", "0");
    }

    public UserSharePreference setUserVotes(String votes) {
        editor.putString("votes", votes);
        editor.commit();
        return this;
    }

    public String getUserVotes() {
        return sp.getString("votes", "0");
    }

    public UserSharePreference setUserPic(String pic) {
        editor.putString("pic", pic);
        editor.commit();
        return this;
    }

    public UserSharePreference setUserContact(String contact) {
        editor.putString("contact", contact);
        editor.commit();
        return this;
    }


    public String getUserPhone() {
        return sp.getString("phone", "");
    }

    public String getUserContact() {
        return sp.getString("contact", "");
    }

    public String getUserPic() {
        return sp.getString("pic", "");
    }

    public String getUid() {
        return sp.getString("id", "");
    }

    public void loginOut() {//退出登录
        // Removes every stored field. apply() updates memory at once, so getters see the empty
        // state immediately, but the disk write may finish later.
        editor.clear();
        editor.apply();
    }


}
