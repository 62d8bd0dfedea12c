package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chapter of the table of contents / download picker: bi is its price in coins, pay "1" when
 * already bought. checked is the picker's selection flag, not from JSON.
 */
public class Chapters {

    private String id;
    private String title;
    /**
     * bi is text, so totals need parsed values: "5" + "10" as strings gives "510", not 15.
     */
    private String bi;
    /**
     * pay is compared as text with "1". An absent key gives "", which counts as not bought.
     */
    private String pay;
    /**
     * getEntity never sets checked, so every freshly parsed chapter starts unselected. Parsing the
     * list again drops the picker's choices.
     */
    private boolean checked;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static Chapters getEntity(JSONObject jsonObject) {
        Chapters bean = new Chapters();
        bean.setId(jsonObject.optString("id"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setBi(jsonObject.optString("bi"));
        bean.setPay(jsonObject.optString("pay"));
        return bean;
    }

    /**
     * Keeps array order; a null array (from optJSONArray) gives an empty list. A non-object
     * element is printed and skipped. Never returns null.
     */
    public static ArrayList<Chapters> getList(JSONArray jsonArray) {
        ArrayList<Chapters> data = new ArrayList<>();
        if (jsonArray == null) {
            return data;
        }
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

    public String getBi() {
        return bi;
    }

    public void setBi(String bi) {
        this.bi = bi;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
