package com.garnolia.guijj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One submitted feedback entry: its text and ctime (unix seconds as text).
 */
public class SuggestBean {

    private String txt;
    /**
     * Seconds as text. Multiply by 1000 for Date, so "1500000000" becomes 1500000000000L.
     */
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static SuggestBean getEntity(JSONObject jsonObject) {
        SuggestBean bean = new SuggestBean();
        bean.setTxt(jsonObject.optString("txt"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<SuggestBean> getList(JSONArray jsonArray) {
        ArrayList<SuggestBean> data = new ArrayList<>();
        // A skipped element shortens the list. An empty array gives an empty list, and a null one
        // throws at length().
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
