package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hot-push book tile (book city "s6", free page "x5", special page "t2"/"t5").
 */
public class BookCityHotPushBean {

    /**
     * Only id, title and pic are read and other keys are ignored, which lets one parser serve
     * every hot-push section.
     */
    private String id;
    private String title;
    private String pic;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookCityHotPushBean getEntity(JSONObject jsonObject) {
        BookCityHotPushBean bean = new BookCityHotPushBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookCityHotPushBean> getList(JSONArray jsonArray) {
        ArrayList<BookCityHotPushBean> data = new ArrayList<>();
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
}
