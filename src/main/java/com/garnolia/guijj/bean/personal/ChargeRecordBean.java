package com.garnolia.guijj.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recharge order: status 0/1/2, tid the payment channel, rmb paid, money coins credited, all
 * as text.
 */
public class ChargeRecordBean {

    private String ctime;
    /**
     * status stays text, so compare it with "0", "1" and "2" as strings, not as numbers.
     */
    private String status;
    private String tid;
    /**
     * rmb and money are text as well; parse them before any sum or arithmetic.
     */
    private String rmb;
    private String money;

    /**
     * Fills every field from the key of the same name; an absent key gives "".
     */
    public static ChargeRecordBean getEntity(JSONObject jsonObject) {
        ChargeRecordBean bean = new ChargeRecordBean();
        bean.setCtime(jsonObject.optString("ctime"));
        bean.setStatus(jsonObject.optString("status"));
        bean.setTid(jsonObject.optString("tid"));
        bean.setRmb(jsonObject.optString("rmb"));
        bean.setMoney(jsonObject.optString("money"));
        return bean;
    }

    /**
     * Keeps array order; a non-object element is printed and skipped. Never returns null.
     */
    public static ArrayList<ChargeRecordBean> getList(JSONArray jsonArray) {
        // An empty array gives an empty list.
        ArrayList<ChargeRecordBean> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws for a non-object element; catching inside the loop lets later
            // elements still load.
            try {
                data.add(getEntity(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
