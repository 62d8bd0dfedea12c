/*
 * Represents a book in a timed-free listing, parsed from JSON. getList iterates a JSONArray, and
 * getEntity builds each bean with the no-argument constructor and nine setters, one per key of the
 * same name. The all-argument constructor builds the same bean directly from values. Prices and
 * the free_start and free_end window are kept as the server's strings; nothing here compares them
 * or checks that start precedes end.
 */
package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityFreeOnTimeBean {

    private String id;
    private String title;
    private String pic;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;
    private String free_start;
    private String free_end;

    /**
     * Public, so a single object can be parsed without wrapping it in an array; optString means a
     * missing key yields an empty string and never throws.
     */
    public static BookCityFreeOnTimeBean getEntity(JSONObject jsonObject) {
        BookCityFreeOnTimeBean bookCityFreeOnTimeBean = new BookCityFreeOnTimeBean();
        bookCityFreeOnTimeBean.setId(jsonObject.optString("id"));
        bookCityFreeOnTimeBean.setTitle(jsonObject.optString("title"));
        bookCityFreeOnTimeBean.setPic(jsonObject.optString("pic"));
        bookCityFreeOnTimeBean.setPrice_yj(jsonObject.optString("price_yj"));
        bookCityFreeOnTimeBean.setPrice_yhj(jsonObject.optString("price_yhj"));
        bookCityFreeOnTimeBean.setUnit_price(jsonObject.optString("unit_price"));
        bookCityFreeOnTimeBean.setUnit_price_pre(jsonObject.optString("unit_price_pre"));
        bookCityFreeOnTimeBean.setFree_start(jsonObject.optString("free_start"));
        bookCityFreeOnTimeBean.setFree_end(jsonObject.optString("free_end"));

        return bookCityFreeOnTimeBean;
    }

    /**
     * For a three-element array whose second item is a bare string, getJSONObject(1) throws, the
     * trace is printed, and the returned list holds two beans.
     */
    public static ArrayList<BookCityFreeOnTimeBean> getList(JSONArray jsonObject) {
        ArrayList<BookCityFreeOnTimeBean> data = new ArrayList<>();
        for (int i = 0; i < jsonObject.length(); i++) {
            try {
                data.add(getEntity(jsonObject.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Parameter order matches field order; swapping two adjacent String arguments such as price_yj
     * and price_yhj still compiles and silently mixes the values.
     */
    public BookCityFreeOnTimeBean(String id, String title, String pic, String price_yj, String price_yhj, String unit_price, String unit_price_pre, String free_start, String free_end) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.free_start = free_start;
        this.free_end = free_end;
    }

    /**
     * Needed by getEntity, which fills the fields by setter after construction; all fields stay
     * null until set.
     */
    public BookCityFreeOnTimeBean() {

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

    public String getFree_start() {
        return free_start;
    }

    public void setFree_start(String free_start) {
        this.free_start = free_start;
    }

    public String getFree_end() {
        return free_end;
    }

    public void setFree_end(String free_end) {
        this.free_end = free_end;
    }
}
