package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A story recommended under a short story ("story_rec"); bid is the story id.
 */
public class StoryRectBean {

    /**
     * Read from the "bid" key, not "id". An object carrying only "id" leaves bid as "".
     */
    private String bid;
    private String title;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static StoryRectBean getEntity(JSONObject jsonObject) {
        StoryRectBean bean = new StoryRectBean();
        bean.setBid(jsonObject.optString("bid"));
        bean.setTitle(jsonObject.optString("title"));
        return bean;
    }

    /**
     * Keeps array order; a null array (from optJSONArray) gives an empty list. A non-object
     * element is printed and skipped. Never returns null.
     */
    public static ArrayList<StoryRectBean> getList(JSONArray jsonArray) {
        ArrayList<StoryRectBean> data = new ArrayList<>();
        if (jsonArray == null) {
            return data;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                // Only printed; the remaining recommendations are still parsed.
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
}
