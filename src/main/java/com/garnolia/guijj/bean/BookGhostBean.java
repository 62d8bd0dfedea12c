package com.garnolia.guijj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ghost story in the story list: pic is a comma-separated list of image URLs, mpic the
 * author's avatar, ctime unix seconds kept as text.
 */
public class BookGhostBean {

    private String id;
    private String title;
    private String contact;
    private String pic;
    private String mpic;
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookGhostBean getEntity(JSONObject jsonObject) {
        BookGhostBean bean = new BookGhostBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setContact(jsonObject.optString("contact"));
        // pic is kept unsplit. In Java "".split(",") yields one empty string, not an empty array.
        bean.setPic(jsonObject.optString("pic"));
        bean.setMpic(jsonObject.optString("mpic"));
        // A numeric ctime arrives as its digits. It is in seconds, so "1500000000" needs
        // multiplying by 1000 (1500000000000L) before use as a Date.
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookGhostBean> getList(JSONArray jsonArray) {
        ArrayList<BookGhostBean> data = new ArrayList<>();
        // A skipped element shortens the list, so positions need not match array indexes.
        for (int i = 0; i < jsonArray.length(); i++) {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
