/*
 * Holds the widest book record among these listing beans: fourteen string fields that combine the
 * card data (end, tag, daodu, contact) with both price pairs and the free window. getList iterates
 * a JSONArray, and getEntity fills a new bean from fourteen keys of matching names by setter. The
 * fourteen-argument constructor builds the same bean from values given in the same order. No field
 * is converted, so amounts and times reach callers as strings.
 */
package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityGridGoodConvergeBean {

    private String id;
    private String title;
    private String end;
    private String pic;
    private String tag;
    private String daodu;
    private String attr3;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;
    private String free_start;
    private String free_end;
    private String contact;
    /**
     * Each optString call reads its key on its own, so keys may appear in any order in the object
     * and extra keys are ignored; missing ones give empty strings.
     */
    public static BookCityGridGoodConvergeBean getEntity(JSONObject jsonObject) {
        BookCityGridGoodConvergeBean bookCityGridGoodConvergeBean = new BookCityGridGoodConvergeBean();
        bookCityGridGoodConvergeBean.setId(jsonObject.optString("id"));
        bookCityGridGoodConvergeBean.setTitle(jsonObject.optString("title"));
        bookCityGridGoodConvergeBean.setEnd(jsonObject.optString("end"));
        bookCityGridGoodConvergeBean.setPic(jsonObject.optString("pic"));
        bookCityGridGoodConvergeBean.setTag(jsonObject.optString("tag"));
        bookCityGridGoodConvergeBean.setDaodu(jsonObject.optString("daodu"));
        bookCityGridGoodConvergeBean.setAttr3(jsonObject.optString("attr3"));
        bookCityGridGoodConvergeBean.setPrice_yj(jsonObject.optString("price_yj"));
        bookCityGridGoodConvergeBean.setPrice_yhj(jsonObject.optString("price_yhj"));
        bookCityGridGoodConvergeBean.setUnit_price(jsonObject.optString("unit_price"));
        bookCityGridGoodConvergeBean.setUnit_price_pre(jsonObject.optString("unit_price_pre"));
        bookCityGridGoodConvergeBean.setFree_start(jsonObject.optString("free_start"));
        bookCityGridGoodConvergeBean.setFree_end(jsonObject.optString("free_end"));
        bookCityGridGoodConvergeBean.setContact(jsonObject.optString("contact"));


        return bookCityGridGoodConvergeBean;
    }

    /**
     * For example, an array holding an object, the number 5 and another object yields two beans,
     * since getJSONObject(1) throws a JSONException that is printed and skipped; an empty array
     * returns an empty, non-null list.
     */
    public static ArrayList<BookCityGridGoodConvergeBean> getList(JSONArray jsonObject) {
        ArrayList<BookCityGridGoodConvergeBean> data = new ArrayList<>();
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
     * Used by getEntity; leaves all fourteen fields null until their setters run.
     */
    public BookCityGridGoodConvergeBean() {

    }

    /**
     * Positional String parameters: a call with one argument out of step still compiles, so keep
     * the exact order id, title, end, pic, tag, daodu, attr3, price_yj, price_yhj, unit_price,
     * unit_price_pre, free_start, free_end, contact.
     */
    public BookCityGridGoodConvergeBean(String id, String title, String end, String pic, String tag, String daodu, String attr3, String price_yj, String price_yhj, String unit_price, String unit_price_pre, String free_start, String free_end, String contact) {
        this.id = id;
        this.title = title;
        this.end = end;
        this.pic = pic;
        this.tag = tag;
        this.daodu = daodu;
        this.attr3 = attr3;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.free_start = free_start;
        this.free_end = free_end;
        this.contact = contact;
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

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    /**
     * Returned as the raw string from the attr3 key; this class gives it no further meaning.
     */
    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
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

    /**
     * Kept as text; nothing here checks that it precedes free_end or that either parses as a time.
     */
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }


}
