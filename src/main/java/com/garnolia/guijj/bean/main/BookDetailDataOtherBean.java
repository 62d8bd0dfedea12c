package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another book of the same author on the book detail page ("data_other"); end "1" = finished.
 */
public class BookDetailDataOtherBean {

    private String id;
    private String title;
    private String pic;
    private String end;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookDetailDataOtherBean getEntity(JSONObject jsonObject) {
        // jsonObject must not be null; the first optString call would throw NullPointerException.
        BookDetailDataOtherBean bean = new BookDetailDataOtherBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        // optString also turns a numeric end of 1 into "1", so one equals("1") test covers both a
        // number and a string in the JSON.
        bean.setEnd(jsonObject.optString("end"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookDetailDataOtherBean> getList(JSONArray jsonArray) {
        ArrayList<BookDetailDataOtherBean> data = new ArrayList<>();
        // A skipped element shifts the later ones down, so a list index may differ from the array
        // index.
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

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
