package com.garnolia.guijj.bean;

/**
 * The logged-in user, kept in SharedPreferences by UserSharePreference. Every property is text with
 * the field named as its JSON key (id, utype, bi coins, vouchers, votes, name, qq, wx, wb, contact the
 * pen name shown, pic avatar, phone, login, ltime, token, v VIP level "0".."9"), so Gson can fill it
 * from the login result.
 */
public class UserInfo {

    /**
     * Every field is a String, so Gson takes numeric JSON as text: bi 150 becomes "150", and
     * amounts must be parsed before arithmetic. Unlike the optString beans, an absent key leaves
     * null here, not "".
     */
    private String id;
    private String utype;
    private String bi;
    private String vouchers;
    private String votes;
    private String name;
    private String qq;
    private String wx;
    private String wb;
    private String contact;
    private String pic;
    private String phone;
    private String login;
    private String ltime;
    private String token;
    /**
     * v holds one digit, "0" to "9", so string comparison orders levels correctly within that
     * range. Parse it to use it as a number.
     */
    private String v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getBi() {
        return bi;
    }

    public void setBi(String bi) {
        this.bi = bi;
    }

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLtime() {
        return ltime;
    }

    public void setLtime(String ltime) {
        this.ltime = ltime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
