package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book with auto-buy of chapters turned on; ctime unix seconds as text.
 */
public class AutoBookPayBean {

    /**
     * The book here comes from the "bid" key; no "id" key is read, unlike BuyBookBean, which keeps
     * both.
     */
    private String bid;
    private String title;
    private String pic;
    /**
     * ctime is text. Long.parseLong("") throws NumberFormatException, so check isEmpty() first
     * when the key may be absent.
     */
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static AutoBookPayBean getEntity(JSONObject jsonObject) {
        AutoBookPayBean bean = new AutoBookPayBean();
        bean.setBid(jsonObject.optString("bid"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<AutoBookPayBean> getList(JSONArray jsonArray) {
        ArrayList<AutoBookPayBean> data = new ArrayList<>();
        // jsonArray must not be null; length() would throw NullPointerException.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
