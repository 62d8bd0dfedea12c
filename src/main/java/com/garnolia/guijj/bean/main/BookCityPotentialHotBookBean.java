package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A potential-hot book tile (book city "s7", special page "t7"); contact is the author.
 */
public class BookCityPotentialHotBookBean {

    private String id;
    private String title;
    private String pic;
    /**
     * The author comes from contact; no separate author key is read.
     */
    private String contact;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookCityPotentialHotBookBean getEntity(JSONObject jsonObject) {
        // Every field is a String even when the JSON holds a number, so id 42 becomes "42".
        BookCityPotentialHotBookBean bean = new BookCityPotentialHotBookBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setContact(jsonObject.optString("contact"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookCityPotentialHotBookBean> getList(JSONArray jsonArray) {
        ArrayList<BookCityPotentialHotBookBean> data = new ArrayList<>();
        // An empty array gives an empty list. A skipped element shortens it. A null array throws
        // at length().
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
}
