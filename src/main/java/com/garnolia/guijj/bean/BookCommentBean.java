package com.garnolia.guijj.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book comment: uid/name/pic the commenter, cont the text (with emoticon codes), ctime unix
 * seconds, laud likes, is_laud 1 when the reader liked it, reply_num replies, money the coins
 * rewarded ("0" = none), votes the votes given, top 1 when pinned. isTitle/title are a
 * client-side section header of the reward list, not from JSON. Serializable because it travels
 * in an Intent extra ("comment_data").
 */
public class BookCommentBean implements Serializable {

    private String id;
    private String uid;
    private String name;
    private String pic;
    private String cont;
    /**
     * Unix seconds per the class note. Multiply by 1000 for a millisecond API: 1500000000 becomes
     * 1500000000000.
     */
    private long ctime;
    private int laud;
    /**
     * 1 when the reader liked the comment. Any other value, including a missing key, reads as not
     * liked.
     */
    private int is_laud;
    private int reply_num;
    /**
     * An absent key gives "", which is not "0", so a check for no reward has to allow for both.
     */
    private String money;
    private int votes;
    private int top;
    /**
     * getEntity never sets isTitle or title. A header row must set them by hand, and its other
     * fields stay null or 0.
     */
    private boolean isTitle;
    private String title;

    /**
     * Fills every field from the key of the same name; an absent key gives "" (or 0).
     */
    public static BookCommentBean getEntity(JSONObject jsonObject) {
        BookCommentBean bean = new BookCommentBean();
        bean.setId(jsonObject.optString("id"));
        bean.setUid(jsonObject.optString("uid"));
        bean.setName(jsonObject.optString("name"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setCont(jsonObject.optString("cont"));
        // optLong and optInt give 0 for an absent or non-numeric value, so a real 0 cannot be told
        // apart from a missing one.
        bean.setCtime(jsonObject.optLong("ctime"));
        bean.setLaud(jsonObject.optInt("laud"));
        bean.setIs_laud(jsonObject.optInt("is_laud"));
        bean.setReply_num(jsonObject.optInt("reply_num"));
        bean.setMoney(jsonObject.optString("money"));
        bean.setVotes(jsonObject.optInt("votes"));
        bean.setTop(jsonObject.optInt("top"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookCommentBean> getList(JSONArray jsonArray) {
        ArrayList<BookCommentBean> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getJSONObject throws for a non-object element. Catching inside the loop keeps
                // the elements that follow it.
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public int getLaud() {
        return laud;
    }

    public void setLaud(int laud) {
        this.laud = laud;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Named setisTitle rather than setTitle because setTitle already sets the header text.
     */
    public void setisTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
