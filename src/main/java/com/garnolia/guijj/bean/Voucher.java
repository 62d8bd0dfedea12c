/*
 * Maps voucher records from a JSON response onto beans of seven string fields. getList walks a
 * JSONArray and passes each element to getEntity, which copies each key into the field of the same
 * name. Amounts and times stay as the raw strings received, with no number or date parsing.
 */
package com.garnolia.guijj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voucher {
    /**
     * id (string, optional): 代金卷Id,
     * dam (string, optional): 代金卷面值,
     * bam (string, optional): 代金卷最低消费,
     * ctime (string, optional): 代金卷创建时间,
     * vtime (string, optional): 代金卷开始时间
     */
    private String id,dam,bam,acid,ctime,vtime,acname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDam() {
        return dam;
    }

    public void setDam(String dam) {
        this.dam = dam;
    }

    public String getBam() {
        return bam;
    }

    public void setBam(String bam) {
        this.bam = bam;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public String getAcname() {
        return acname;
    }

    public void setAcname(String acname) {
        this.acname = acname;
    }
    /**
     * Uses optString, so a missing key never throws and gives an empty string rather than null; a
     * non-string value such as a number is stored as its text form.
     */
    public static Voucher getEntity(JSONObject jsonObject) {
        Voucher bookCityFreeOnTimeBean = new Voucher();
        bookCityFreeOnTimeBean.setId(jsonObject.optString("id"));
        bookCityFreeOnTimeBean.setDam(jsonObject.optString("dam"));
        bookCityFreeOnTimeBean.setBam(jsonObject.optString("bam"));
        bookCityFreeOnTimeBean.setAcid(jsonObject.optString("acid"));
        bookCityFreeOnTimeBean.setCtime(jsonObject.optString("ctime"));
        bookCityFreeOnTimeBean.setVtime(jsonObject.optString("vtime"));
        bookCityFreeOnTimeBean.setAcname(jsonObject.optString("acname"));
        return bookCityFreeOnTimeBean;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw; the trace is printed and the
     * element skipped, so the result can be shorter than the array. An empty array gives an empty
     * list, and a null array fails on length().
     */
    public static ArrayList<Voucher> getList(JSONArray jsonObject) {
        ArrayList<Voucher> data = new ArrayList<>();
        for (int i = 0; i < jsonObject.length(); i++) {
            try {
                data.add(getEntity(jsonObject.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
