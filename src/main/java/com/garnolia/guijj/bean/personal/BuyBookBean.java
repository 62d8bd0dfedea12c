package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bought book in the purchase record: num chapters bought, ctime unix seconds as text.
 */
public class BuyBookBean {

    private String id;
    /**
     * Both id and bid are read, and neither is derived from the other; either can be "" on its own
     * when its key is missing.
     */
    private String bid;
    private String title;
    private String pic;
    /**
     * num is text. Parse it before any arithmetic, and check for "" first, since an absent key
     * makes Integer.parseInt throw.
     */
    private String num;
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BuyBookBean getEntity(JSONObject jsonObject) {
        BuyBookBean bean = new BuyBookBean();
        bean.setId(jsonObject.optString("id"));
        bean.setBid(jsonObject.optString("bid"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setPic(jsonObject.optString("pic"));
        bean.setNum(jsonObject.optString("num"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BuyBookBean> getList(JSONArray jsonArray) {
        ArrayList<BuyBookBean> data = new ArrayList<>();
        // A skipped element shifts the later ones down, and nothing here sorts or removes
        // duplicate books.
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
