/*
 * Collects the server endpoints the app calls as string constants, grouped by feature: search,
 * book library, comments, chapters, login, payment, bookshelf and member records. Each address is
 * the base URL joined with a relative script path. Callers read the fields directly, and the class
 * holds no state beyond these values. The base URL is read from a system property when the class
 * is initialized, so every derived address is fixed the first time Urls is used. The app identity
 * values sit beside them as literal constants.
 */
package com.garnolia.guijj.constants;

/**
 * Holds only public static final fields and no methods, so it acts as a namespace and nothing here
 * needs an instance.
 */
public class Urls {
    /**
     * This is a compile-time constant because it is a final String set from a literal. The
     * compiler copies its value into each class that reads it, so changing it means recompiling
     * those readers. Unlike URL, no system property can override it.
     */
    public static final String APP_UID = "YOUR_APP_UID";

    /**
     * Inlined into the classes that read it in the same way as APP_UID. It does not come from URL
     * or from any property.
     */
    public static final String SECRET_KTY = "YOUR_SECRET_KEY";

    /**
     * 接口根地址 (the system property guijj.api.url points the app at another server)
     */
    public static final String URL = System.getProperty("guijj.api.url", "https://api.reader-service.example/app/");
    /**
     * Each derived address is built by plain string concatenation with no separator added, so a
     * value given through guijj.api.url should end in a slash, as the default does. For example, a
     * base ending in app/ gives app/p/member_notify.php here. URL is not a compile-time constant,
     * so these fields are computed once when Urls is initialized, and a property set after that
     * has no effect.
     */
    public static final String MESSAGE_NOTIFY = URL+"p/member_notify.php";
    /**
     * Paired with MESSAGE_NOTIFY. Both sit under the same p/ path as the member_ scripts listed
     * below.
     */
    public static final String MESSAGE_NOTIFY_UPDATE = URL+"p/member_notify_update.php";
    //搜索推荐词
    public static final String BOOK_SEARCH_TAG = URL + "search_rec.php";
    //搜索接口
    public static final String BOOK_SEARCH = URL + "search.php ";
    //运营推荐
    public static final String MAIN_RECOMMEND = URL + "/recommend.php";
    //全部书库头部的分类内容
    public static final String BOOK_CLASS = URL + "class.php";
    //分类标签
    public static final String BOOK_CLASS_TAG_SUB = URL + "tag.php";
    //书库的分类内容
    public static final String BOOK_CLASS_SUB = URL + "class_sub.php";
    //频道列表接口
    public static final String BOOK_CHANNEL = URL + "channel.php";
    //书城首页接口
    public static final String BOOK_CITY = URL + "home.php";
    //榜单接口地址
    public static final String RANK_INFO = URL + "leaderboard.php";
    //书单/专题列表接口
    public static final String BOOK_LIST_OR_SPECIAL = URL + "booklist.php";
    //书单标签地址
    public static final String BOOK_LIST_TAG = URL + "booklist_tag.php";
    //专题推荐列表地址
    public static final String BOOK_SPECIFIC = URL + "special.php";
    //书籍详情地址
    public static final String BOOK_DETAIL = URL + "book.php";
    //书单内容
    public static final String BOOK_LIST_CONTENT = URL + "booklist_cont.php";
    //段评接口地址
    public static final String BOOK_COMMENT = URL + "comment.php";
    //单独段评内容
    public static final String BOOK_COMMENT_DETAIL = URL + "comment_reply.php";
    //热门书评
    public static final String BOOK_COMMENT_HOT = URL + "comment_hot.php";
    //赏段评接口
    public static final String BOOK_COMMENT_REEARD = URL + "comment_reward.php";
    //点赞段评
    public static final String BOOK_COMMENT_LIKE = URL + "p/laud.php";
    //故事内容地址
    public static final String BOOK_STORY_CONTENT = URL + "story.php";
    //目录章节接口
    public static final String CHAPTER_LIST = URL + "chapter_list.php";
    //具体阅读章节
    public static final String CHAPTER_CONTENT = URL + "chapter.php";
    //启动接口
    public static final String SPLASH_START = URL + "start.php";
    //手机登录
    public static final String MOBILE_LOGIN = URL + "p/member_login.php";
    //注册
    public static final String MOBILE_REGISTER = URL + "p/member_register.php";
    //短信验证
    public static final String MOBILE_MESSAGE_CONFIRM = URL + "p/member_sms_verify.php";
    //找回密码
    public static final String MOBILE_MODIFICATION_PASSWORD = URL + "p/member_findpsw.php";
    //充值
    public static final String PAY = URL + "p/member_recharge.php";
    //会员投票
    public static final String CAST_MEMBER_VOTES = URL + "p/member_votes.php";
    //获取代金券
    public static final String GET_VOCHERS = URL + "p/member_vouchers.php";
    //修改密码
    public static final String MODIFY_PASSWORD = URL + "p/member_password.php";
    //修改笔名
    public static final String MODIFY_PEN_NAME = URL + "p/member_penname.php";
    //修改头像
    public static final String MODIFY_THE_PICTURE = URL + "p/member_avatar.php";
    //我的评论
    public static final String MY_BOOK_COMMENT_LIST = URL + "p/member_comment.php";
    //添加书籍到书架
    public static final String ADD_BOOK_TO_BOOKCASE = URL + "p/member_bookshelf_add.php";
    //我的书架
    public static final String MY_BOOKSHELF = URL + "p/member_bookshelf.php";
    //书架删除书籍
    public static final String DELETE_BOOKCASE_BOOK = URL + "p/member_bookshelf_del.php";
    //服务器时间接口
    public static final String GET_SERVER_TIME = URL + "get_time.php";
    //会员单章解锁
    public static final String BOOK_SINGLE_PURCHASE = URL + "p/member_purchase_book.php";
    //会员自动订阅列表
    public static final String AUTO_BOOK_SUBSCRIBE_LIST = URL + "/p/member_subscribe_list.php";
    //会员订阅书籍
    public static final String BOOK_SUBSCRIBE = URL + "/p/member_subscribe.php";
    //书架推荐
    public static final String BOOKSHELF_RECOMMEND = URL + "p/member_bookshelf_recommend.php";
    //会员打赏
    public static final String PLAY_GHOST_MONEY = URL + "p/member_reward.php";
    //刷新赠出鬼点信息
    public static final String REFRESH_GHOST_MONEY = URL + "p/member_money_refresh.php";
    //充值鬼点接口
    public static final String GET_PAY_DATA = URL + "recharge_amt.php";
    //我收到打赏列表
    public static final String THE_ECCEPTIONAL_REVCEIVED = URL + "p/member_reward_in.php";
    //我对外打赏列表
    public static final String THE_EXCEPTIONAL = URL + "p/member_reward_out.php";
    //充值记录
    public static final String CHARGE_RECOED = URL + "p/member_recharge_record.php";
    //支付宝
    public static final String ALiPay = URL + "alipay/rsa_sign.php";
    //微信支付接口
    public static final String OriginalWeChatPay = URL + "wxpay/native_wxpay.php";
    //获取评论主题
    public static final String GET_COMMENT_SUBJECT = URL + "p/member_comment_info.php";
    //提交评论
    public static final String DO_COMMENT = URL + "p/member_comment_in.php";
    //我的回復
    public static final String MY_COMMENT_REPLY = URL + "p/member_comment_reply.php";
    //段评回复评论
    public static final String DO_REPLY_IN = URL + "p/member_reply_in.php";
    //我的购买记录
    public static final String MY_BUY_BOOK_RECORD = URL + "/p/member_buy_book.php";
    //章节批量购买
    public static final String MEMBER_CHAPTER_BATCH = URL + "p/member_chapter_batch.php";
    //检查版本升级
    public static final String CHECK_VERSION_UPDATE = URL + "/upgrade.php";
    //下载权限
    public static final String DOWNLOAD_BOOK_PAY = URL + "p/member_download_pay.php";
    /**
     * Belongs with DOWNLOAD_BOOK_PAY under the download comment above. Both resolve under p/
     * relative to the same base URL.
     */
    public static final String DOWNLOAD_BOOK_LIST = URL + "p/member_download_list.php";
    //我买书的详情
    public static final String MY_BUY_BOOK_RECORD_DETAIL = URL + "p/member_buy_bookinfo.php";

    //我的足迹
    public static final String MY_BROWSE_RECORD = URL + "p/member_recent_history.php";
    //意见反馈
    public static final String SUGGEST_SUBMIT = URL + "p/member_suggest.php";
    //退出登录
    public static final String LOGIN_OUT = URL + "p/member_login_out.php";
    //意见反馈列表
    public static final String SUGGEST_LIST = URL + "p/member_suggest_list.php";
    //签到接口
    public static final String USER_CHECKIN = URL + "p/member_checkin.php";
    //更多免费书籍
    public static final String MORE_FREE_BOOK = URL + "free_book_list.php";
    //微信登录
    public static final String MOBILE_LOGIN_WX = URL + "p/member_login_wx.php";
    //QQ登录
    public static final String MOBILE_LOGIN_QQ = URL + "p/member_login_qq.php";
    //微博登录
    public static final String MOBILE_LOGIN_WB = URL + "p/member_login_wb.php";
    //最近在读接口
    public static final String RECENT_READING = URL + "p/member_recent_read.php";

}
