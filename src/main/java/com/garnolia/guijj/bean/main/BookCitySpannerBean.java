package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner slide: banner is the image URL shown, type what a click opens ("1" book detail,
 * "2" book list, "3" subject, "4" recharge; empty on the channel pages, which always open the
 * book).
 */
public class BookCitySpannerBean {

    private String id;
    private String title;
    private String pic;
    private String banner;
    /**
     * type is compared as text, "1" to "4". A numeric 1 in the JSON also arrives as "1", and an
     * absent key gives "", which matches none of them.
     */
    private String type;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookCitySpannerBean getEntity(JSONObject jsonObject) {
        BookCitySpannerBean bean = new BookCitySpannerBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setBanner(jsonObject.optString("banner"));
        bean.setType(jsonObject.optString("type"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookCitySpannerBean> getList(JSONArray jsonArray) {
        ArrayList<BookCitySpannerBean> data = new ArrayList<>();
        // A skipped element shortens the list, so slide positions need not match array indexes.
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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
