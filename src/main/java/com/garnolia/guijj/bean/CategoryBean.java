package com.garnolia.guijj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category tile of a channel page; kw is the search keyword the tile opens.
 */
public class CategoryBean {

    private String name;
    private String intro;
    private String pic;
    /**
     * An absent kw leaves "" rather than null, so an isEmpty check tells a tile without a keyword.
     */
    private String kw;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static CategoryBean getEntity(JSONObject jsonObject) {
        CategoryBean bean = new CategoryBean();
        bean.setName(jsonObject.optString("name"));
        bean.setIntro(jsonObject.optString("intro"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setKw(jsonObject.optString("kw"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<CategoryBean> getList(JSONArray jsonArray) {
        ArrayList<CategoryBean> data = new ArrayList<>();
        // An empty array gives an empty list. A skipped element shortens it. A null array throws
        // at length().
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }
}
