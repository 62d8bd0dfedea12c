/*
 * Collects Intent extra keys, int codes and one broadcast action string as static constants, so
 * senders and receivers share one spelling of each. The ints fall into channel values,
 * suggest-mode values and a block of start codes from 20001 to 20014. The strings are extra names;
 * some reuse the same text as keys in NetParams.
 */
package com.garnolia.guijj.constants;

public class IntentParams {
    /**
     * These two are the values named in CHANNEL_TYPE's inline note, so adding a third channel
     * means updating both places.
     */
    public static final int CHANNEL_BOY = 0;
    public static final int CHANNEL_GIRL = 1;

    public static final int SUGGEST_LIST = 0;
    public static final int SUGGEST_SUBMIT = 1;

    /**
     * Every start code here has its own value; a new one must take an unused number, or code
     * comparing these codes could not tell the two apart.
     */
    public static final int START_REGISTER = 20001;
    public static final int START_SET_PASSWORD = 20002;
    public static final int START_MODIFY_PEN_NAME = 20003;
    public static final int START_GHOST_PAY = 20004;
    public static final int START_BOOK_MANAGE = 20005;
    public static final int START_RecommendVotes = 20007;
    public static final int START_PersonalBuyBookRecordActivity = 20008;
    public static final int START_LOGIN_ACTIVITY = 20010;
    public static final int START_SETTING_ACTIVITY = 20011;
    public static final int START_COMPOSE_ACTIVITY = 20012;
    public static final int START_COMMENT_ACTIVITY = 20013;
    public static final int READ_TO_CHARGE = 20014;

    //KEY
    //Image Url
    public static final String IMG_URL = "img_url";

    //Chapter
    public static final String CHAPTER_AID = "aid";

    //Channel
    public static final String CHANNEL_TYPE = "channel_type";//0男生 1女生

    //Book Info
    public static final String BOOK_ID = "bid";
    public static final String BOOK_INFO_BEAN = "bookInfoBean";
    /**
     * BOOK_TITLE and TITLE both resolve to "title", so in one Intent they address the same extra
     * and the later put replaces the earlier value.
     */
    public static final String BOOK_TITLE = "title";
    public static final String BOOK_AUTHOR = "book_author";
    public static final String BOOK_REPLY = "book_reply";

    //ChapterBean
    public static final String FILE_LENGTH = "filelength";
    public static final String DOWNLOAD_LENGTH = "downloadLength";
    public static final String DOWNLOAD_RESULT = "download_result";

    //Book List
    public static final String LIST_BOOK_DETAIL = "list_book_detail";

    //Who Pay
    public static final String TYPE = "type";

    public static final String TITLE = "title";

    //Broadcast
    public static final String INTENT_DOWNLOAD_CHAPTER_COMPLETE = "com.guijj.downloadChapterComplete";

    //pay
    public static final String RECHARGE_MONEY = "recharge_money";
    public static final String BACK_ORIGIN_ACTIVITY = "back_to_origin_activity";
    /**
     * This is "tid", the same string that NetParams uses for PAY_TYPE and PLAY_GHOST_MONEY_TYPE.
     */
    public static final String PAY_TYPE = "tid";

    //Comment
    public static final String COMMENT_DATA = "comment_data";
    public static final String QUESTION = "question";
    public static final String ANSWER = "answer";
    public static final String CHAPTER_ECCOURAGE = "is_chapter";

    //setting
    public static final String SET = "set";

    //URL_PREFIX
    public static final String URL_PREFIX = "urlPrefix";

    //Best chapters
    public static final String SPECIFY_CHAPTER = "specify_of_chapters";
    public static final String OPEN_MENU = "open_menu";
    public static final String OPEN_BEST_NEW_CHAPTER = "best_new_chapter";

    /**
     * This is "name", while NetParams.USER_NAME is "username", so the two constants are not
     * interchangeable.
     */
    public static final String USER_NAME = "name";

    //Rank
    public static final String RANK_TYPE = "rank_type";

    public static final String TYPE_SUGGEST = "type_suggest";

    //My Book Shelf List
    public static final String MY_BOOKSHELF_BOOK_LIST = "list_bookshelf";
}
