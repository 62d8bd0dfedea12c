package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subject (topic) card: the subject list page and the book-city "s9" section.
 */
public class BookSubjectListBean {

    private String id;
    private String title;
    private String intro;
    private String pic;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookSubjectListBean getEntity(JSONObject jsonObject) {
        // One bean serves both the subject list page and the "s9" section. A key that one response
        // leaves out reads as "" here.
        BookSubjectListBean bean = new BookSubjectListBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setIntro(jsonObject.optString("intro"));
        bean.setPic(jsonObject.optString("pic"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookSubjectListBean> getList(JSONArray jsonArray) {
        ArrayList<BookSubjectListBean> data = new ArrayList<>();
        // Order is the server's. Nothing here sorts or drops duplicates, so the same id can appear
        // twice.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                // One bad element does not stop the loop; the rest of the array is still parsed.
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
