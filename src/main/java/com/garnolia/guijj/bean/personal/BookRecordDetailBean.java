package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chapter purchase of a book: chapter title, coins spent, ctime unix seconds as text.
 */
public class BookRecordDetailBean {

    private String title;
    /**
     * money is text, so totals need parsing: "3" + "4" as strings is "34", not 7.
     */
    private String money;
    /**
     * ctime stays text here, unlike BookCommentReplyBean, which reads it as a long. Callers parse
     * it themselves, and "" from an absent key makes parsing throw.
     */
    private String ctime;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static BookRecordDetailBean getEntity(JSONObject jsonObject) {
        BookRecordDetailBean bean = new BookRecordDetailBean();
        bean.setTitle(jsonObject.optString("title"));
        bean.setMoney(jsonObject.optString("money"));
        bean.setCtime(jsonObject.optString("ctime"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<BookRecordDetailBean> getList(JSONArray jsonArray) {
        ArrayList<BookRecordDetailBean> data = new ArrayList<>();
        // jsonArray must not be null; length() would throw NullPointerException.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
