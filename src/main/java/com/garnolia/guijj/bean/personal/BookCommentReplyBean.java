/*
 * Parses one reply under a comment, or an array of replies, from JSON into beans. getEntity reads
 * the string fields with optString and the two numeric ones with optLong and optInt, so missing
 * keys turn into "" or 0 rather than exceptions. getList runs getEntity over the array in order,
 * skipping elements that are not objects.
 */
package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply under a comment: ruid/rname/rpic the replier, buid/bname the user replied to, ctime unix
 * seconds, laud the like count as numeric text, is_laud 1 when the reader liked it.
 */
public class BookCommentReplyBean {

    private String id;
    private String cont;
    /**
     * Parsed as a number, unlike the ctime strings of the other beans; optLong also accepts
     * numeric text, so "1500" and 1500 both give 1500, while a missing or non-numeric value gives
     * 0.
     */
    private long ctime;
    private String ruid;
    private String rname;
    private String rpic;
    private String buid;
    private String bname;
    /**
     * Stays text while is_laud is an int, so a like count must be parsed before it can be
     * incremented.
     */
    private String laud;
    /**
     * optInt yields 0 when the key is missing, so an absent flag cannot be told apart from an
     * explicit 0.
     */
    private int is_laud;

    /**
     * Fills every field from the key of the same name; an absent key gives "" (or 0).
     */
    public static BookCommentReplyBean getEntity(JSONObject jsonObject) {
        BookCommentReplyBean bean = new BookCommentReplyBean();
        bean.setId(jsonObject.optString("id"));
        bean.setCont(jsonObject.optString("cont"));
        bean.setCtime(jsonObject.optLong("ctime"));
        bean.setRuid(jsonObject.optString("ruid"));
        bean.setRname(jsonObject.optString("rname"));
        bean.setRpic(jsonObject.optString("rpic"));
        bean.setBuid(jsonObject.optString("buid"));
        bean.setBname(jsonObject.optString("bname"));
        bean.setLaud(jsonObject.optString("laud"));
        bean.setIs_laud(jsonObject.optInt("is_laud"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookCommentReplyBean> getList(JSONArray jsonArray) {
        ArrayList<BookCommentReplyBean> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each element is parsed on its own: one bad entry is printed by printStackTrace
                // and the remaining replies still reach the list.
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRpic() {
        return rpic;
    }

    public void setRpic(String rpic) {
        this.rpic = rpic;
    }

    public String getBuid() {
        return buid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getLaud() {
        return laud;
    }

    public void setLaud(String laud) {
        this.laud = laud;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }
}
