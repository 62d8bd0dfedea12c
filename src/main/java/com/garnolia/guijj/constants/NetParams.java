/*
 * Names the request parameter keys and a few short fixed strings used when building network calls.
 * getKey derives a signature from a string by chaining two calls to MD5Utils.get32bitsMD5 around
 * two string literals. Several constants share one string ("type", "tid", "p", "o", "kw",
 * "username", "password", "cont"), so different names address the same parameter.
 */
package com.garnolia.guijj.constants;

import com.garnolia.jframework.utils.MD5Utils;

public class NetParams {

    // api
    public static final String ACT = "act";
    public static final String SET = "set";
    // 用户相关
    public static final String VERSION_NO = "ver";
    public static final String ANDROID = "2";
    public static final String OPEN_ID = "usid";
    public static final String SERVER_LOGIN_FROM = "source";
    public static final String USER_IMG_URL = "iconurl";
    public static final String TEL = "tel";
    public static final String SID = "sid";
    public static final String KEY = "key";
    public static final String VERIFY = "verify";
    /**
     * "username" is also the value of LOGIN_USER_NAME further down, so both names put the same
     * parameter.
     */
    public static final String USER_NAME = "username";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String PHONE = "phone";
    /**
     * "password" matches LOGIN_USER_PASSWORD, while SET_NEW_PASSWORD uses "pass" and OLD_PASSWORD
     * uses "opassword"; choose the constant by its string, not by its name.
     */
    public static final String NEW_PASSWORD = "password";
    // 搜索
    public static final String PAGE_TYPE_FINISH = "w";
    public static final String PAGE_TYPE_FREE = "m";
    public static final String PAGE_TYPE_FREE_ON_TIME = "x";
    public static final String PAGE_TYPE_SPECIAL_PREFERENCE = "t";
    public static final String PAGE_TYPE_BOOKLIST = "bl";
    public static final String PAGE_KEY_WORD = "kw";
    /**
     * PAGE, PAGE_SORT and PAGE_KEY_WORD have the same strings as PAGE_SEARCH_INDEX,
     * PAGE_SEARCH_SORT and PAGE_SEARCH_KEY_WORD below.
     */
    public static final String PAGE = "p";
    public static final String PAGE_SORT = "o";
    // 消费
    public static final String MONEY = "money";
    public static final String OUT_TRADE_NO = "out_trade_no";
    public static final String DAY = "day";
    // 反馈
    public static final String CONTENT = "cont";
    public static final String USER_CONTACT = "contact";
    // 分享
    public static final String USER_ID = "uid";//用户id
    public static final String BUILD_VERSION_CODE = "bvc";
    public static final String BOOK_ID = "bid";
    public static final String BOOK_CHAPTER_ID = "cpid";
    /**
     * "type" is shared with TYPE above and PAGE_SEARCH_TYPE below.
     */
    public static final String BOOK_SUBSCRIBE_TYPE = "type";
    public static final String CLASS_ID = "cid";
    public static final String COMMENT_LIMIT = "cmt_limit";
    public static final String COMMENT_ID = "cmid";
    public static final String REPLAY_ID = "reid";
    public static final String AVATAR_DATA = "file";
    public static final String CHAPTER_AID = "aid";
    public static final String TOKEN = "token";
    public static final String VERSION_CODE = "vcode";
    public static final String BOOK_IDS = "bids";
    public static final String COMMENT_CONTENT = "cont";
    public static final String PLAY_GHOST_MONEY_TYPE = "tid";
    public static final String PAY_TYPE = "tid";
    public static final String CAST_MEMBER_VOTES = "votes";
    public static final String OLD_PASSWORD = "opassword";
    public static final String SET_NEW_PASSWORD = "pass";
    public static final String LOGIN_USER_NAME = "username";
    public static final String LOGIN_USER_PASSWORD = "password";
    public static final String PAGE_SEARCH_INDEX = "p";
    public static final String PAGE_SEARCH_SORT = "o";
    public static final String PAGE_SEARCH_KEY_WORD = "kw";
    public static final String PAGE_SEARCH_TYPE = "type";
    public static final String PAGE_SEARCH_SHORT_STORY = "2";
    public static final String PAGE_SEARCH_BOOK = "1";
    public static final String AUTO_READ_PAY = "pay";
    public static final String TRADE_NO = "trade_no";
    public static final String RANK_WJ = "wj";
    public static final String RANK_GGS = "ggs";
    public static final String RANK_DJ = "dj";
    public static final String RANK_LF = "lf";
    public static final String RANK_RX = "rx";
    public static final String RANK_UZA = "uza";
    public static final String RANK_NZA = "nza";
    public static final String UNION_ID = "unionid";

    // double MD5 signature over the value with the salts
    public static String getKey(String url) {
        // The first digest covers the input on both sides of the salt literal: input "a" yields
        // "a" + salt + "a". A null url is concatenated as the text "null", so the concatenation
        // itself does not throw.
        String result = MD5Utils.get32bitsMD5(url + "YOUR_KEY_SALT" + url, 1);
        // The second call digests the prefix literal followed by the first result, so the output
        // depends on the input only through that first digest. Both calls pass the same second
        // argument, 1.
        return MD5Utils.get32bitsMD5("YOUR_KEY_PREFIX" + result, 1);
    }

}
