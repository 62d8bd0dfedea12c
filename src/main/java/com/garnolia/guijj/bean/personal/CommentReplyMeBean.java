package com.garnolia.guijj.bean.personal;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to one of my comments: cmid the comment replied to, ctime unix seconds as text, laud
 * the like count as text, is_laud 1 when the reader liked it. Serializable because it travels in
 * an Intent extra ("book_reply").
 */
public class CommentReplyMeBean implements Serializable {

    /**
     * Every field is a String or an int, so the bean can go in the Intent extra; a new field must
     * be Serializable too.
     */
    private String id;
    private String cmid;
    private String name;
    private String pic;
    private String cont;
    private String ctime;
    /**
     * laud is text; parse it before adding or removing the reader's own like.
     */
    private String laud;
    private int is_laud;

    /**
     * Fills every field from the key of the same name; an absent key gives "" (or 0).
     */
    public static CommentReplyMeBean getEntity(JSONObject jsonObject) {
        CommentReplyMeBean bean = new CommentReplyMeBean();
        bean.setId(jsonObject.optString("id"));
        bean.setCmid(jsonObject.optString("cmid"));
        bean.setName(jsonObject.optString("name"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setCont(jsonObject.optString("cont"));
        bean.setCtime(jsonObject.optString("ctime"));
        bean.setLaud(jsonObject.optString("laud"));
        // optInt gives 0 for an absent or non-numeric value, which reads as not liked.
        bean.setIs_laud(jsonObject.optInt("is_laud"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<CommentReplyMeBean> getList(JSONArray jsonArray) {
        // An empty array gives an empty list.
        ArrayList<CommentReplyMeBean> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws for a non-object element; catching inside the loop lets later
            // elements still load.
            try {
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

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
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
