/*
 * Maps recommendation entries from a JSON array onto beans of ten string fields. getList loops
 * over the array, and getEntity copies each of the ten keys by the same name through optString.
 * The bean holds two titles and two pictures, tit/btit and pic/bpic, side by side, and nothing
 * here links them. It declares no constructors, so only the implicit no-argument one exists.
 */
package com.garnolia.guijj.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookRecommendBean {

    /**
     * Ten fields in one declaration, each matching a JSON key with the same spelling; renaming a
     * field also means changing its key string in getEntity.
     */
    private String bid,aid,pic,tit,des,aid_read,btit,end,bpic,contact;
    /**
     * optString keeps each value non-null, returning an empty string for a missing or JSON-null
     * key.
     */
    public static BookRecommendBean getEntity(JSONObject jsonObject) {
        BookRecommendBean bookRecommendBean = new BookRecommendBean();
        bookRecommendBean.setBid(jsonObject.optString("bid"));
        bookRecommendBean.setAid(jsonObject.optString("aid"));
        bookRecommendBean.setPic(jsonObject.optString("pic"));
        bookRecommendBean.setTit(jsonObject.optString("tit"));
        bookRecommendBean.setDes(jsonObject.optString("des"));
        bookRecommendBean.setAid_read(jsonObject.optString("aid_read"));
        bookRecommendBean.setBtit(jsonObject.optString("btit"));
        bookRecommendBean.setEnd(jsonObject.optString("end"));
        bookRecommendBean.setBpic(jsonObject.optString("bpic"));
        bookRecommendBean.setContact(jsonObject.optString("contact"));
        return bookRecommendBean;
    }

    /**
     * Each bad element is printed and skipped, so the returned list can be shorter than the array
     * but never holds a null entry.
     */
    public static ArrayList<BookRecommendBean> getList(JSONArray jsonObject) {
        ArrayList<BookRecommendBean> data = new ArrayList<>();
        for (int i = 0; i < jsonObject.length(); i++) {
            try {
                data.add(getEntity(jsonObject.getJSONObject(i)));
            } catch (JSONException e) {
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

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAid_read() {
        return aid_read;
    }

    public void setAid_read(String aid_read) {
        this.aid_read = aid_read;
    }

    public String getBtit() {
        return btit;
    }

    public void setBtit(String btit) {
        this.btit = btit;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getBpic() {
        return bpic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
