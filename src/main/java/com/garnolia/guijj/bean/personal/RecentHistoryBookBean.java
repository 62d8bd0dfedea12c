/*
 * Turns one JSON object, or each object of a JSON array, into a plain holder for one
 * reading-history book, with every field kept as text. getList walks the array by index and hands
 * each element to getEntity, which copies seven keys into the matching setters. The holder has no
 * other logic and shares no state.
 */
package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book of the reading footprint: mtime unix seconds as text, cname its class name.
 */
public class RecentHistoryBookBean {

    private String bid;
    private String title;
    private String pic;
    private String contact;
    private String daodu;
    private String mtime;
    private String cname;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static RecentHistoryBookBean getEntity(JSONObject jsonObject) {
        RecentHistoryBookBean bean = new RecentHistoryBookBean();
        bean.setBid(jsonObject.optString("bid"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setContact(jsonObject.optString("contact"));
        bean.setDaodu(jsonObject.optString("daodu"));
        // optString gives "" for an absent key, so mtime can be an empty string rather than a
        // number, and any later numeric parse has to allow for that.
        bean.setMtime(jsonObject.optString("mtime"));
        bean.setCname(jsonObject.optString("cname"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<RecentHistoryBookBean> getList(JSONArray jsonArray) {
        ArrayList<RecentHistoryBookBean> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getJSONObject throws JSONException when the element at i is not an object. The
                // catch sits inside the loop, so one bad element is dropped and the rest are still
                // read; for example, [{...}, 5, {...}] gives a list of two beans.
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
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

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
