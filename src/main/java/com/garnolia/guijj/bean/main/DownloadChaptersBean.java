package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chapter of a downloaded chapter bundle: seq its number (text), txt its encoded text.
 */
public class DownloadChaptersBean {

    /**
     * seq is text, so sorting on it puts "10" before "9". Parse it to an int first to get chapter
     * order.
     */
    private String seq;
    private String txt;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static DownloadChaptersBean getEntity(JSONObject jsonObject) {
        DownloadChaptersBean bean = new DownloadChaptersBean();
        bean.setSeq(jsonObject.optString("seq"));
        bean.setTxt(jsonObject.optString("txt"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<DownloadChaptersBean> getList(JSONArray jsonArray) {
        ArrayList<DownloadChaptersBean> data = new ArrayList<>();
        // jsonArray must not be null here: length() would throw NullPointerException, and there is
        // no null guard as in Chapters.getList.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
