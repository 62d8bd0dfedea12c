package com.garnolia.guijj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book-list card: three cover URLs, a comma-separated tag text, and click count and creation
 * time (numeric text) that the book-list page sorts by. The home page and book detail use it for
 * their book-list cards too.
 */
public class BookListSelectionBookBean {

    private String id;
    private String title;
    private String intro;
    private String pic1;
    private String pic2;
    private String pic3;
    private String tag;
    /**
     * click and ctime are text, so sorting must parse them as numbers. Compared as strings, "9"
     * sorts after "10".
     */
    private String click;
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookListSelectionBookBean getEntity(JSONObject jsonObject) {
        BookListSelectionBookBean bean = new BookListSelectionBookBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setIntro(jsonObject.optString("intro"));
        // Each cover has its own key. A missing one gives "", so a card can carry fewer than three
        // images.
        bean.setPic1(jsonObject.optString("pic1"));
        bean.setPic2(jsonObject.optString("pic2"));
        bean.setPic3(jsonObject.optString("pic3"));
        // tag stays unsplit. In Java "".split(",") yields one empty string, not an empty array.
        bean.setTag(jsonObject.optString("tag"));
        bean.setClick(jsonObject.optString("click"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookListSelectionBookBean> getList(JSONArray jsonArray) {
        ArrayList<BookListSelectionBookBean> data = new ArrayList<>();
        // A skipped element shortens the list, so positions need not match array indexes. A null
        // array throws at length().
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
