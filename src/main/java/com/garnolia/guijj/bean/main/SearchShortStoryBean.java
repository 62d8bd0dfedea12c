package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A short-story search result; ctime is unix seconds as text.
 */
public class SearchShortStoryBean {

    private String id;
    private String title;
    private String contact;
    /**
     * ctime is seconds as text. Multiply the Long.parseLong result by 1000 for milliseconds, e.g.
     * "60" gives 60000. An absent key gives "", which parseLong rejects.
     */
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static SearchShortStoryBean getEntity(JSONObject jsonObject) {
        SearchShortStoryBean bean = new SearchShortStoryBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setContact(jsonObject.optString("contact"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<SearchShortStoryBean> getList(JSONArray jsonArray) {
        ArrayList<SearchShortStoryBean> data = new ArrayList<>();
        // jsonArray must not be null; length() would throw NullPointerException.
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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
