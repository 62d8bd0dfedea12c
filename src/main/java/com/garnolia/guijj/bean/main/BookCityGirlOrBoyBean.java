/*
 * Carries one book card for a listing, read from JSON through getList and getEntity, which copy
 * nine keys into string fields of the same names. Compared with the timed-free bean it adds end,
 * tag, daodu and contact, and it has no free window or price_yj/price_yhj pair. The two
 * constructors give either an empty bean for setter filling or a fully populated one.
 */
package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityGirlOrBoyBean {
    private String id;
    private String title;
    private String end;
    private String pic;
    private String tag;
    private String daodu;
    private String unit_price;
    private String unit_price_pre;
    private String contact;

    /**
     * Each field comes from optString, so keys absent from the object end up as empty strings, not
     * null, and a bean built here has no null field.
     */
    public static BookCityGirlOrBoyBean getEntity(JSONObject jsonObject) {
        BookCityGirlOrBoyBean bookCityFreeOnTimeBean = new BookCityGirlOrBoyBean();
        bookCityFreeOnTimeBean.setId(jsonObject.optString("id"));
        bookCityFreeOnTimeBean.setTitle(jsonObject.optString("title"));
        bookCityFreeOnTimeBean.setEnd(jsonObject.optString("end"));
        bookCityFreeOnTimeBean.setPic(jsonObject.optString("pic"));
        bookCityFreeOnTimeBean.setTag(jsonObject.optString("tag"));
        bookCityFreeOnTimeBean.setDaodu(jsonObject.optString("daodu"));
        bookCityFreeOnTimeBean.setUnit_price(jsonObject.optString("unit_price"));
        bookCityFreeOnTimeBean.setUnit_price_pre(jsonObject.optString("unit_price_pre"));
        bookCityFreeOnTimeBean.setContact(jsonObject.optString("contact"));
        return bookCityFreeOnTimeBean;
    }

    /**
     * The result keeps the array's order; elements that are not objects are printed and left out
     * rather than ending the loop.
     */
    public static ArrayList<BookCityGirlOrBoyBean> getList(JSONArray jsonObject) {
        ArrayList<BookCityGirlOrBoyBean> data = new ArrayList<>();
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
     * Fields start null here; only getEntity or the setters fill them.
     */
    public BookCityGirlOrBoyBean() {

    }

    /**
     * Arguments follow the same order in which getEntity sets the keys, and are stored unchecked,
     * null included.
     */
    public BookCityGirlOrBoyBean(String id, String title, String end, String pic, String tag, String daodu, String unit_price, String unit_price_pre, String contact) {
        this.id = id;
        this.title = title;
        this.end = end;
        this.pic = pic;
        this.tag = tag;
        this.daodu = daodu;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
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
     * Plain text from the contact key; no format is checked here.
     */
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
