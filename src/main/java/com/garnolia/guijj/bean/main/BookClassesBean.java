package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book of a class/tag list; end and num (word count) stay text and are parsed by the adapter.
 */
public class BookClassesBean {

    private String id;
    private String title;
    private String pic;
    private String contact;
    private String daodu;
    /**
     * end stays text, so a numeric 1 in the JSON also arrives as "1".
     */
    private String end;
    /**
     * num stays text here, unlike BookDetailBean where it is an int. Integer.parseInt throws
     * NumberFormatException on "" or non-numeric text, so any parse needs a guard.
     */
    private String num;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookClassesBean getEntity(JSONObject jsonObject) {
        BookClassesBean bean = new BookClassesBean();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setContact(jsonObject.optString("contact"));
        bean.setDaodu(jsonObject.optString("daodu"));
        bean.setEnd(jsonObject.optString("end"));
        bean.setNum(jsonObject.optString("num"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookClassesBean> getList(JSONArray jsonArray) {
        ArrayList<BookClassesBean> data = new ArrayList<>();
        // An empty array gives an empty list. A skipped element shortens it, so positions need not
        // match array indexes. A null array throws at length().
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
