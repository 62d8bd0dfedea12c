package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A line of the book-city news ticker: btit is the text shown, id the book it opens.
 */
public class BookCityMessageBean {

    private String id;
    /**
     * The ticker text comes from btit, not title. An element carrying only title gives btit "".
     */
    private String btit;
    private String pic;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookCityMessageBean getEntity(JSONObject jsonObject) {
        BookCityMessageBean bean = new BookCityMessageBean();
        bean.setId(jsonObject.optString("id"));
        bean.setBtit(jsonObject.optString("btit"));
        bean.setPic(jsonObject.optString("pic"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookCityMessageBean> getList(JSONArray jsonArray) {
        ArrayList<BookCityMessageBean> data = new ArrayList<>();
        // An empty array gives an empty list. A skipped element shortens it, so positions need not
        // match array indexes.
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

    public String getBtit() {
        return btit;
    }

    public void setBtit(String btit) {
        this.btit = btit;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
