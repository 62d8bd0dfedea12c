/*
 * Lists string keys for stored user, login, token, first-run and search values, plus int codes 0
 * to 4 for the last login method.
 */
package com.garnolia.guijj.constants;

public class PrefParams {

    public static final String LOGIN_STATE = "login_state";
    public static final String USER_LOGIN = "login";

    /**
     * USER_ID and USER_NAME here are "id" and "name", unlike NetParams' "uid" and "username".
     */
    public static final String USER_ID = "id";
    public static final String USER_PIC = "pic";
    public static final String USER_NAME = "name";
    public static final String USER_CONTACT = "contact";
    public static final String USER_PHONE = "phone";
    public static final String USER_VOTES = "votes";
    public static final String USER_BI = "bi";
    public static final String USER_VOUCHERS = "vouchers";
    public static final String USER_UTYPE = "utype";
    public static final String USER_VIP = "v";
    public static final String USER_BIND_WX = "wx";
    public static final String USER_BIND_QQ = "qq";
    public static final String USER_BIND_WB = "wb";
    public static final String USER_LAST_LOGIN_TIME = "ltime";
    //token
    public static final String APP_TOKEN = "token";
    //    上次登陆的方式
    public static final String LOGIN_MODE = "login_mode";
    /**
     * The mode codes are distinct ints 0 to 4, with MODEZ_LOGIN_WX at 3 despite its different
     * prefix; a new mode needs an unused value.
     */
    public static final int MODE_LOGIN_MOBILE = 0;
    public static final int MODE_LOGIN_QQ = 1;
    public static final int MODE_LOGIN_WEIBO = 2;
    public static final int MODEZ_LOGIN_WX = 3;
    public static final int MODE_LOGIN_NEVER = 4;
    //    是否第一次登录
    public static final String IS_FIRST_LOGIN = "is_first_login";
    public static final String IS_FIRST_READ_BOOK = "is_first_read_book";

    //Search
    public static final String SEARCH_RECORD = "search_record";

}
