/*
 * Turns a JSON array of recently read books into beans of eight string fields. getList loops over
 * the array, and the private getEntity copies each key verbatim through optString. Missing keys
 * therefore become empty strings, and values such as the chapter or percentage stay as text for
 * callers to parse.
 */
package com.garnolia.guijj.bean.bookcase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentReadingBookBean {
    /**bid (string, optional): bid,
     * mctime (string, optional): 最后一次阅读mctime,
     * title (string, optional): 书名,
     * pic (string, optional): 图片,
     * end (string, optional),
     * zhang (string, optional): 阅读至第几张,
     * aid (string, optional): aid,
     * percent (string, optional): 阅读百分比
     */
    private String bid,mctime,title,pic,end,zhang,aid,percent;

    /**
     * Private, so parsing happens only a whole array at a time through getList; after that the
     * setters are the only way to change a bean.
     */
    private static RecentReadingBookBean getEntity(JSONObject jsonObject) {
        RecentReadingBookBean bookCityFreeOnTimeBean = new RecentReadingBookBean();
        bookCityFreeOnTimeBean.setBid(jsonObject.optString("bid"));
        bookCityFreeOnTimeBean.setMctime(jsonObject.optString("mctime"));
        bookCityFreeOnTimeBean.setTitle(jsonObject.optString("title"));
        bookCityFreeOnTimeBean.setPic(jsonObject.optString("pic"));
        bookCityFreeOnTimeBean.setEnd(jsonObject.optString("end"));
        bookCityFreeOnTimeBean.setZhang(jsonObject.optString("zhang"));
        bookCityFreeOnTimeBean.setAid(jsonObject.optString("aid"));
        bookCityFreeOnTimeBean.setPercent(jsonObject.optString("percent"));
        return bookCityFreeOnTimeBean;
    }

    public static ArrayList<RecentReadingBookBean> getList(JSONArray jsonObject) {
        ArrayList<RecentReadingBookBean> data = new ArrayList<>();
        // Each index is handled in its own try block, so one malformed element is printed and
        // dropped while the rest still parse; the array must not be null.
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

    /**
     * Returned exactly as received; no conversion to a date or number happens here.
     */
    public String getMctime() {
        return mctime;
    }

    public void setMctime(String mctime) {
        this.mctime = mctime;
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

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getZhang() {
        return zhang;
    }

    public void setZhang(String zhang) {
        this.zhang = zhang;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
