package com.garnolia.guijj.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book row of the channel sections and the common book lists (id, title, pic, author contact,
 * blurb daodu, end "1" = finished, num = word count). Serializable because a whole list travels
 * in an Intent extra ("list_book_detail").
 */
public class BookDetailBean implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String contact;
    private String daodu;
    private String end;
    /**
     * num is the one int field, read with optInt: numeric text such as "3500" becomes 3500, and a
     * missing or non-numeric value becomes 0. BookClassesBean keeps num as text instead.
     */
    private int num;

    /**
     * Fills every field from the key of the same name; an absent key gives "" (or 0).
     */
    public static BookDetailBean getEntity(JSONObject jsonObject) {
        BookDetailBean bean = new BookDetailBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setContact(jsonObject.optString("contact"));
        bean.setDaodu(jsonObject.optString("daodu"));
        // end stays text, so a numeric 1 in the JSON also arrives as "1"; compare it as a string.
        bean.setEnd(jsonObject.optString("end"));
        bean.setNum(jsonObject.optInt("num"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookDetailBean> getList(JSONArray jsonArray) {
        ArrayList<BookDetailBean> data = new ArrayList<>();
        // A skipped element shortens the list, so list positions need not match array indexes. A
        // null array throws at length().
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

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
