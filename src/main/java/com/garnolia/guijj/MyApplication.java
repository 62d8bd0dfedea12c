/*
 * Sets up the process-wide application object. On creation it loads shared preferences, applies
 * the saved night-mode setting, configures the share and analytics SDKs and registers Umeng push
 * handling. Callers then reach it as a static singleton through getInstance. It caches login
 * state, token, uid and user info, and reloads token, uid and user info lazily from the preference
 * stores when they are empty. Push taps are routed by the message extras: a foreground app opens
 * the book, list, reader or pay screen directly, and otherwise the app is relaunched with a
 * parameter map.
 */
package com.garnolia.guijj;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.bean.SignEntity;
import com.garnolia.guijj.bean.SystemNotifyEntity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.utils.AppUtils;
import com.garnolia.guijj.utils.MapUtils;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.base.CommonApplication;
import com.garnolia.jframework.utils.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyApplication extends CommonApplication {
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application has
     * been created.
     */
    private static MyApplication INSTANCE;
    private static final String TAG = "MyApplication";
    /**
     * Broadcast once push registration finishes, whether it succeeded or failed.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * installApp resets this to false as soon as the system installer has been launched.
     */
    private boolean isUpdating = false; // 判断当前系统是否正在下载新版本
    private boolean isGatherDownloadChapters = false; // 判断当前加入下载队列
    /**
     * Chooses which pay screen a "pay" push tap opens: true opens GhostPaySelectActivity and false
     * opens GhostPayActivity.
     */
    private boolean onEvent = false;
    private Context mContext;
    private UserInfo userInfo;
    private UserSharePreference userSp;
    private AppSharePreference appSp;
    /**
     * Holds only what setBaseParams or setIsLogin stored. Unlike token and uid, it is never
     * reloaded from the preference stores.
     */
    private boolean isLogin;
    private String appToken, uid;
    /**
     * Created on the main looper in initPush. Custom push messages post their tracking onto it, so
     * it must exist before the message handler is registered.
     */
    private Handler handler;
    public static final String DEBUGTAG = "ghost";
    private SystemNotifyEntity.ResultBean.BookshelfBean bookshelfBean = null;
    private long TimeDifference = 0;
    public SignEntity mSignEntity;
    {
        // Instance initializer that runs at construction, before onCreate. It registers app keys
        // for three share platforms and sets the redirect URL used by the share SDK.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    }
    /**
     * When true, isAppLive reports false even for a foreground process, so push taps go through a
     * fresh launch instead of opening a screen directly.
     */
    public boolean isExit=false;

    public SystemNotifyEntity.ResultBean.BookshelfBean getBookshelfBean() {
        return bookshelfBean;
    }

    public void setBookshelfBean(SystemNotifyEntity.ResultBean.BookshelfBean bookshelfBean) {
        this.bookshelfBean = bookshelfBean;
    }

    public long getTimeDifference() {
        return TimeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        TimeDifference = timeDifference;
    }

    public boolean isOnEvent() {
        return onEvent;
    }

    public void setOnEvent(boolean onEvent) {
        this.onEvent = onEvent;
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * 获取应用全局Application实例
     */
    public static MyApplication getInstance() {
        // Returns null until onCreate has assigned INSTANCE.
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext and INSTANCE are set first, so code run by the SDK initialisation below can
        // already reach the application.
        mContext = this;
        INSTANCE = this;
        LogUtils.setEnable(false);
        AppUtils.init(this);
        // Preferences must be initialised before initNightMode, which reads the isNight flag
        // through SharedPreferencesUtil.getInstance().
        initPrefs();
        initNightMode();
        initNightMode();
        // The getters also create these stores lazily, so they still work if they are called
        // before this point.
        appSp = new AppSharePreference(this);
        userSp = new UserSharePreference(this);
        /** 友盟 */
        Config.DEBUG = true;
        UMShareAPI.get(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_APP_KEY");
        // Push setup runs last, after UMConfigure.init has been given the app key.
        initPush();
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        // The result is cached on the first call. Once it is non-null it is never re-read from
        // preferences, so later stored changes appear only after setUserInfo replaces it.
        if (userInfo == null) {
            if (userSp == null) {
                userSp = new UserSharePreference(this);
            }
            userInfo = userSp.getUserInfo();
        }
        return userInfo;
    }

    public SignEntity getSignEntity() {
        return mSignEntity;
    }


    public void setSignEntity(SignEntity mSignEntity) {
        this.mSignEntity = mSignEntity;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 设置 appToken 和 uid
     */
    public void setBaseParams(String appToken, String uid, Boolean isLogin) {
        // Only the in-memory fields change here; nothing is written to the preference stores.
        this.appToken = appToken;
        this.uid = uid;
        this.isLogin = isLogin;
    }

    /**
     * 保存 appToken
     */
    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    /**
     * 获取 appToken
     */
    public String getAppToken() {
        // A null or empty token triggers a reload from AppSharePreference, while a non-empty value
        // from setAppToken takes priority. For example, after setAppToken(""), the next call reads
        // the stored token again.
        if (TextUtils.isEmpty(appToken)) {
            if (appSp == null) {
                appSp = new AppSharePreference(this);
            }
            appToken = appSp.getAppToken();
        }
        return appToken;
    }

    /**
     * 保存 uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获取 uid
     */
    public String getUid() {
        // Follows the same rule as getAppToken: a null or empty uid is reloaded from
        // UserSharePreference and then kept in memory.
        if (TextUtils.isEmpty(uid)) {
            if (userSp == null) {
                userSp = new UserSharePreference(this);
            }
            uid = userSp.getUid();
        }
        return uid;
    }

    /**
     * 安装新的应用
     */
    public void installApp(String filePath) {
        // Opens the system package installer on the APK at filePath.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The flag is cleared once the installer is launched, not when installation ends.
        setIsUpdating(false);
    }

    public boolean isGatherDownloadChapters() {
        return isGatherDownloadChapters;
    }

    public void setGatherDownloadChapters(boolean isGatherDownloadChapters) {
        this.isGatherDownloadChapters = isGatherDownloadChapters;
    }

    public boolean isDownloadingUpdate() {
        return isUpdating;
    }

    public void setIsUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    protected void initPrefs() {
        // Uses one preference file named after the package plus "_preference", opened in
        // multi-process mode so each process of the app reads the same file.
        SharedPreferencesUtil.init(getApplicationContext(),
                getPackageName() + "_preference",
                Context.MODE_MULTI_PROCESS);
    }

    protected void initNightMode() {
        // A missing key defaults to false, which means day mode. The chosen mode becomes the
        // app-wide default for AppCompat.
        boolean isNight = SharedPreferencesUtil.getInstance().getBoolean(
                "isNight", false);
        LogUtils.d(TAG, "isNight=" + isNight);
        if (isNight) {
            AppCompatDelegate
                    .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate
                    .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    protected String yourPackageName() {
        return "com.garnolia.guijj";
    }

    /**
     * 初始化推送服务
     */
    private void initPush() {
        // The handler is built before the message handler below is registered, because that
        // handler posts to it.
        PushAgent mPushAgent = PushAgent.getInstance(getBaseContext());
        handler = new Handler(getMainLooper());

        // 通知声音设置
        mPushAgent.setNotificationPlaySound(1);

        // 自定义消息
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            // Calling super keeps the default behaviour of showing the notification.
            @Override
            public void dealWithNotificationMessage(Context context,
                                                    UMessage uMessage) {
                // 调用super,会弹出通知信息,不调用不会弹出
                super.dealWithNotificationMessage(context, uMessage);
            }

            /**
             * 所有的自定义消息都调用一次
             */
            @Override
            public void dealWithCustomMessage(final Context context,
                                              final UMessage msg) {
                // Tracking runs on the main thread through the handler. Every custom message is
                // reported as clicked, and none is ignored.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        UTrack.getInstance(MyApplication.this).trackMsgClick(
                                msg);
                    }
                });
            }

            /**
             * 构建通知
             */
            @Override
            public Notification getNotification(Context context, UMessage message) {
                // 自定义通知样式的配置
                if (message.builder_id == 1) {
				/*
				 * 自定义通知布局：通过RemoteViews加载自定义的布局文件 参数：1.包名，2.layout的id
				 * R.layout.notification_view是我们自定义的xml的布局
				 */
                    Notification.Builder builder = new Notification.Builder(
                            context);
                    // Only messages with builder_id 1 use the custom RemoteViews layout, which
                    // shows the title, the text and two app icons. Any other id falls back to the
                    // SDK's default notification.
                    RemoteViews myNotificationView = new RemoteViews(
                            context.getPackageName(), R.layout.notification_view);
                    myNotificationView.setTextViewText(R.id.notification_title,
                            message.title);
                    myNotificationView.setTextViewText(R.id.notification_text,
                            message.text);
                    myNotificationView.setImageViewResource(
                            R.id.notification_large_icon, R.mipmap.guijj_64);
                    myNotificationView.setImageViewResource(
                            R.id.notification_small_icon, R.mipmap.guijj_48);
                    // Auto-cancel removes the notification once it is tapped. The small icon comes
                    // from the SDK helper for this message.
                    builder.setContent(myNotificationView)
                            .setSmallIcon(getSmallIconId(context, message))
                            .setTicker(message.ticker)
                            .setAutoCancel(true);

                    return builder.getNotification();
                } else {
                    return super.getNotification(context, message);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            // Launch and URL actions keep the SDK's default handling.
            @Override
            public void launchApp(Context context, UMessage message) {
                super.launchApp(context, message);
            }

            @Override
            public void openUrl(Context context, UMessage message) {
                super.openUrl(context, message);
            }

            @Override
            public void openActivity(Context context, UMessage message) {
                // Routing reads message.extra, and a non-empty "bid" always wins over "type". For
                // example, extras {bid: 7, type: bl} open the book detail screen. When isAppLive
                // is true, each target opens directly. Otherwise the target is written into the
                // shared MapUtils map and the app is started through its launcher with that map.
                LogUtils.e(TAG, "openActivity");
                if (!TextUtils.isEmpty(message.extra.get("bid"))) {
                    if (isAppLive(context)) {
                        // The intent is started from mContext, the application, so
                        // FLAG_ACTIVITY_NEW_TASK is required.
                        Intent intent = new Intent(mContext,
                                BookDetailActivity.class);
                        intent.putExtra("bid", message.extra.get("bid"));
                        // 从 Application 启动 Activity 需要新任务栈
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        // The shared map is cleared first so keys from an earlier push do not
                        // carry over. For example, an earlier "bl" launch would otherwise leave
                        // type=bl beside the new bid.
                        MapUtils.clean();
                        MapUtils.getMap().put("bid", message.extra.get("bid"));
                        startApp(context, MapUtils.getMap());
                    }
                } else if (!TextUtils.isEmpty(message.extra.get("type"))) {
                    // An unknown type does nothing. "bl", "zt" and "read" also need a non-empty
                    // "id", or the tap is dropped.
                    switch (message.extra.get("type")) {
                        // "bl" and "zt" open the same list screen and differ only in the type
                        // extra passed on.
                        case "bl":
                            if (!TextUtils.isEmpty(message.extra.get("id"))) {
                                if (isAppLive(context)) {
                                    Intent intent = new Intent(context,
                                            BookListContentActivity.class);
                                    intent.putExtra("id", message.extra.get("id"));
                                    intent.putExtra("type", "bl");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    MapUtils.clean();
                                    MapUtils.getMap().put("id", message.extra.get("id"));
                                    MapUtils.getMap().put("type", "bl");
                                    startApp(context, MapUtils.getMap());
                                }
                            }
                            break;
                        case "zt":
                            if (!TextUtils.isEmpty(message.extra.get("id"))) {
                                if (isAppLive(context)) {
                                    Intent intent = new Intent(context,
                                            BookListContentActivity.class);
                                    intent.putExtra("id", message.extra.get("id"));
                                    intent.putExtra("type", "zt");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    MapUtils.clean();
                                    MapUtils.getMap().put("type", "zt");
                                    MapUtils.getMap().put("id", message.extra.get("id"));
                                    startApp(context, MapUtils.getMap());
                                }
                            }
                            break;
                        case "read":
                            if (!TextUtils.isEmpty(message.extra.get("id"))) {
                                if (isAppLive(context)) {
                                    // The reader is opened through its own static starter, with
                                    // the book id and two empty strings.
                                    ReadActivity.startActivity(context, message.extra.get("id"), "", "");
                                } else {
                                    MapUtils.clean();
                                    MapUtils.getMap().put("id", message.extra.get("id"));
                                    MapUtils.getMap().put("type", "read");
                                    startApp(context, MapUtils.getMap());
                                }
                            }
                            break;
                        case "pay":
                            // When the app is live, nothing opens unless the user is logged in.
                            // When it is not live, only type=pay is passed to the launch and no
                            // login check is made here.
                            if (isAppLive(context)) {
                                if (AuthLogin.getInstance().isLogin(mContext)) {
                                    if (MyApplication.getInstance().isOnEvent()) {
                                        context.startActivity(new Intent(mContext, GhostPaySelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    } else {
                                        context.startActivity(new Intent(mContext, GhostPayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                }
                            } else {
                                MapUtils.clean();
                                MapUtils.getMap().put("type", "pay");
                                startApp(context, MapUtils.getMap());
                            }
                            break;
                    }
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Both outcomes broadcast UPDATE_STATUS_ACTION so listeners refresh either way; only
        // success logs the device token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device token
                LogUtils.e(TAG, "deviceToken:" + deviceToken);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }

    /**
     * Relaunches the app through the launcher intent for its own package. NEW_TASK with
     * RESET_TASK_IF_NEEDED lets it start or bring forward the task from outside an activity. The
     * map travels as the "intent" extra for the launch activity to read back, and callers clean
     * the shared map before filling it.
     */
    private void startApp(Context context, Map<String, String> map) {
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.putExtra("intent", (Serializable) map);
        context.startActivity(launchIntent);
    }

    /**
     * Looks for the running process whose name equals the package name. The first match returns
     * true only if its importance is IMPORTANCE_FOREGROUND and isExit is false. A background
     * process, a missing or null process list, or isExit set all give false, for example a visible
     * app after isExit=true.
     */
    public boolean isAppLive(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.processName.equals(context.getPackageName())&&!isExit) {
                    boolean isAppRunning = false;
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppRunning = true;
                    }
                    return isAppRunning;
                }
            }
        }
        return false;
    }

}
