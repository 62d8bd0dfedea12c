/*
 * Parses a special-free book listing from JSON into beans of seven strings: id, title, cover, the
 * price_yj and price_yhj pair, and the unit_price and unit_price_pre pair. getList drives the
 * loop, getEntity copies each key by name, and the two constructors cover an empty bean and a
 * fully specified one. It has the same price fields as the timed-free bean but no free_start or
 * free_end.
 */
package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCitySpecialFreeBean {

    private String id;
    private String title;
    private String pic;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;

    /**
     * A missing price key gives an empty string, so callers that parse prices as numbers must
     * handle that case before converting.
     */
    public static BookCitySpecialFreeBean getEntity(JSONObject jsonObject) {
        BookCitySpecialFreeBean bookCityFreeOnTimeBean = new BookCitySpecialFreeBean();
        bookCityFreeOnTimeBean.setId(jsonObject.optString("id"));
        bookCityFreeOnTimeBean.setTitle(jsonObject.optString("title"));
        bookCityFreeOnTimeBean.setPic(jsonObject.optString("pic"));
        bookCityFreeOnTimeBean.setPrice_yj(jsonObject.optString("price_yj"));
        bookCityFreeOnTimeBean.setPrice_yhj(jsonObject.optString("price_yhj"));
        bookCityFreeOnTimeBean.setUnit_price(jsonObject.optString("unit_price"));
        bookCityFreeOnTimeBean.setUnit_price_pre(jsonObject.optString("unit_price_pre"));
        return bookCityFreeOnTimeBean;
    }

    /**
     * Malformed elements are printed and dropped without stopping the loop; each call returns a
     * new list that the caller owns.
     */
    public static ArrayList<BookCitySpecialFreeBean> getList(JSONArray jsonObject) {
        ArrayList<BookCitySpecialFreeBean> data = new ArrayList<>();
        for (int i = 0; i < jsonObject.length(); i++) {
            try {
                data.add(getEntity(jsonObject.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public BookCitySpecialFreeBean() {

    }

    /**
     * Stores its seven arguments as given, in declaration order, with no check for null or empty
     * values.
     */
    public BookCitySpecialFreeBean(String id, String title, String pic, String price_yj, String price_yhj, String unit_price, String unit_price_pre) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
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

    public String getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(String price_yj) {
        this.price_yj = price_yj;
    }

    public String getPrice_yhj() {
        return price_yhj;
    }

    public void setPrice_yhj(String price_yhj) {
        this.price_yhj = price_yhj;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getUnit_price_pre() {
        return unit_price_pre;
    }

    public void setUnit_price_pre(String unit_price_pre) {
        this.unit_price_pre = unit_price_pre;
    }
}
