/*
 * Holds one ranked book, parsed from JSON by getEntity and collected from an array by getList. All
 * fields are Strings, ints or longs, so the class can be passed through Java serialization, for
 * example in an Intent extra.
 */
package com.garnolia.guijj.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * members makes earlier serialized forms fail to deserialize.
 */
public class BookRankBean implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String daodu;
    private String tag;
    private int end;
    private String contact;
    private long ctime;
    /**
     * mpic is the last constructor parameter and is read from the JSON key of the same name.
     */
    private String mpic;

    public BookRankBean(String id, String title, String pic, String daodu, String tag, int end, String contact, long ctime, String mpic) {
        super();
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.daodu = daodu;
        this.tag = tag;
        this.end = end;
        this.contact = contact;
        this.ctime = ctime;
        this.mpic = mpic;
    }

    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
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

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    /**
     * Absent keys give an empty string for text, and 0 for end and ctime. The argument order must
     * match the constructor.
     */
    public static BookRankBean getEntity(JSONObject jo) {
        return new BookRankBean(jo.optString("id"), jo.optString("title"), jo.optString("pic"),
                jo.optString("daodu"), jo.optString("tag"), jo.optInt("end"), jo.optString("contact"),
                jo.optLong("ctime"), jo.optString("mpic"));
    }

    /**
     * Builds one bean per array element. An element that is not a JSON object makes getJSONObject
     * throw, and that element is skipped after the stack trace is printed. For example,
     * [{"id":"1"}, 5, {"id":"2"}] yields two beans. An empty array gives an empty list.
     */
    public static ArrayList<BookRankBean> getList(JSONArray ja) {
        ArrayList<BookRankBean> list = new ArrayList<BookRankBean>();
        for (int i = 0; i < ja.length(); i++) {
            try {
                list.add(getEntity(ja.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
