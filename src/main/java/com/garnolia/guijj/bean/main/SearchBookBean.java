/*
 * Converts book search results from JSON into beans holding eight text fields; getList feeds each
 * element of the results array to getEntity and collects them in array order. Because every key
 * goes through optString, the flags end and bookshelf and the word count num all remain strings,
 * and any absent key becomes "".
 */
package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book search result; end, num (word count) and bookshelf ("0" = not on the shelf) stay text.
 */
public class SearchBookBean {

    private String id;
    private String title;
    private String pic;
    private String contact;
    private String tag;
    private String end;
    /**
     * Word count as text: a JSON number such as 35000 is stored as "35000", so sorting or
     * arithmetic on it needs a parse first.
     */
    private String num;
    /**
     * Compared as a string: an absent key gives "", which is not equal to "0", so a check for "0"
     * alone treats a missing value as something other than "0".
     */
    private String bookshelf;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static SearchBookBean getEntity(JSONObject jsonObject) {
        SearchBookBean bean = new SearchBookBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setContact(jsonObject.optString("contact"));
        bean.setTag(jsonObject.optString("tag"));
        bean.setEnd(jsonObject.optString("end"));
        bean.setNum(jsonObject.optString("num"));
        bean.setBookshelf(jsonObject.optString("bookshelf"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<SearchBookBean> getList(JSONArray jsonArray) {
        ArrayList<SearchBookBean> data = new ArrayList<>();
        // The length is read on each pass; an empty array returns an empty list, never null.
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(String bookshelf) {
        this.bookshelf = bookshelf;
    }
}
