/*
 * Builds bookshelf entries from a JSON array. getList is the only public way in: it passes each
 * element to the private getEntity, which copies eight string keys and sets last to false. write
 * and last are not read from JSON, so callers set them afterwards through their setters. The bean
 * is Serializable and all its fields are Strings or a Boolean, so a whole entry can be serialized.
 */
package com.garnolia.guijj.bean.bookcase;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookShelfBookBean implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String end;
    private String zhang;
    private String aid;
    private String percent,daodu;
    /**
     * Filled only by setWrite; getEntity never reads a write key, so a parsed entry keeps this
     * null.
     */
    private String write;

    public Boolean getLast() {
        return last;
    }

    public void setLast(Boolean last) {
        this.last = last;
    }

    /**
     * Boxed Boolean, so it is null on a bean built with new and not passed through getEntity;
     * unboxing getLast into a boolean would then throw NullPointerException.
     */
    private Boolean last;

    public String getWrite() {
        return write;
    }

    public void setWrite(String write) {
        this.write = write;
    }


    private static MyBookShelfBookBean getEntity(JSONObject jsonObject) {
        MyBookShelfBookBean bookCityFreeOnTimeBean = new MyBookShelfBookBean();
        bookCityFreeOnTimeBean.setId(jsonObject.optString("id"));
        bookCityFreeOnTimeBean.setTitle(jsonObject.optString("title"));
        bookCityFreeOnTimeBean.setPic(jsonObject.optString("pic"));
        bookCityFreeOnTimeBean.setEnd(jsonObject.optString("end"));
        bookCityFreeOnTimeBean.setZhang(jsonObject.optString("zhang"));
        bookCityFreeOnTimeBean.setAid(jsonObject.optString("aid"));
        bookCityFreeOnTimeBean.setPercent(jsonObject.optString("percent"));
        bookCityFreeOnTimeBean.setDaodu(jsonObject.optString("daodu"));
        // Every parsed entry starts with last false; marking one entry as last has to happen after
        // getList returns.
        bookCityFreeOnTimeBean.setLast(false);
        return bookCityFreeOnTimeBean;
    }

    public static ArrayList<MyBookShelfBookBean> getList(JSONArray jsonObject) {
        ArrayList<MyBookShelfBookBean> data = new ArrayList<>();
        // A failing element, one that is not a JSON object, is printed and skipped, so positions
        // in the result can drift from those in the array; empty input gives an empty list.
        for (int i = 0; i < jsonObject.length(); i++) {
            try {
                data.add(getEntity(jsonObject.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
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

    public String getZhang() {
        return zhang;
    }

    public void setZhang(String zhang) {
        this.zhang = zhang;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
