package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reward (tip): the author contact, book title btitle, coins, ctime unix seconds as text.
 * Used for both the rewards given and the rewards received.
 */
public class ExceptionalBean {

    private String contact;
    private String btitle;
    /**
     * money is the coin count as text; parse it before summing.
     */
    private String money;
    /**
     * ctime is seconds as text; convert it to a number and multiply by 1000 before a millisecond
     * formatter such as TimeUtils.getDateTimeFromMillisecond.
     */
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static ExceptionalBean getEntity(JSONObject jsonObject) {
        ExceptionalBean bean = new ExceptionalBean();
        bean.setContact(jsonObject.optString("contact"));
        bean.setBtitle(jsonObject.optString("btitle"));
        bean.setMoney(jsonObject.optString("money"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<ExceptionalBean> getList(JSONArray jsonArray) {
        ArrayList<ExceptionalBean> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws for a non-object element; catching inside the loop lets later
            // elements still load.
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
