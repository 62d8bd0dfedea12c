/*
 * Builds the book-city home screen: a fixed top grid of ten entry tiles, a rotating banner, a
 * scrolling message line and several book sections, each a grid or list backed by its own adapter.
 * initialization creates empty lists and adapters once, and bindEvent attaches the click routing.
 * getBookCityData posts a signed request, and on success parseBookCityData replaces the section
 * lists from the response keys s1 to s11 and message, trims each one to its display size and
 * pushes it into its adapter. The same request runs on lazy load, on pull-to-refresh and from the
 * retry button, and both failure paths switch on the shared empty view.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseZDFragment;
import com.garnolia.guijj.activity.bookcity.BookClassifyActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookGhostActivity;
import com.garnolia.guijj.activity.bookcity.BookListActivity;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.activity.bookcity.BookShowListActivity;
import com.garnolia.guijj.activity.bookcity.BookSubjectActivity;
import com.garnolia.guijj.activity.bookcity.BookSubjectContentActivity;
import com.garnolia.guijj.activity.bookcity.BoyOrGirlChannelActivity;
import com.garnolia.guijj.activity.bookcity.FreeAndFinishBookActivity;
import com.garnolia.guijj.activity.bookcity.FreeOnTimeActivity;
import com.garnolia.guijj.activity.bookcity.RankListActivity;
import com.garnolia.guijj.activity.bookcity.SpecialPreferenceMoreActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.activity.search.SearchActivity;
import com.garnolia.guijj.adapter.MainTabAdapter;
import com.garnolia.guijj.adapter.main.BookBoyOrGirLookAdapter;
import com.garnolia.guijj.adapter.main.BookEndHotPushAdapter;
import com.garnolia.guijj.adapter.main.BookFreeOnTimeAdapter;
import com.garnolia.guijj.adapter.main.BookGoodConvergeAdapter;
import com.garnolia.guijj.adapter.main.BookPotentialHotAdapter;
import com.garnolia.guijj.adapter.main.BookSelectionBookAdapter;
import com.garnolia.guijj.adapter.main.BookSpecialFreeAdapter;
import com.garnolia.guijj.bean.main.BookCityFreeOnTimeBean;
import com.garnolia.guijj.bean.main.BookCityGirlOrBoyBean;
import com.garnolia.guijj.bean.main.BookCityGridGoodConvergeBean;
import com.garnolia.guijj.bean.main.BookCityHotPushBean;
import com.garnolia.guijj.bean.main.BookCityMessageBean;
import com.garnolia.guijj.bean.main.BookCityPotentialHotBookBean;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
import com.garnolia.guijj.bean.main.BookCitySpannerBean;
import com.garnolia.guijj.bean.main.BookCitySpecialFreeBean;
import com.garnolia.guijj.bean.main.BookSubjectListBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.GlideImageLoader;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.view.AutoScrollTextView;
import com.garnolia.guijj.view.SelfGridView;
import com.garnolia.guijj.view.SelfListView;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.PackageUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书库页面
 */

public class BookCityFragment extends BaseZDFragment implements View.OnClickListener{

    /**
     * Log tag for this class; several log calls below spell the same string out directly instead
     * of using it.
     */
    private static final String TAG = "BookCityFragment";
    /* 分类、排行、封面故事等列表 */
    private MainTabAdapter firstTitleMainTabAdapter;
    /* 第一行标题列表，分类、排行、封面故事等 */
    private List<String> firstTitleNames;
    /* 第一行标题图标资源id列表 */
    private List<Integer> firstTitleIcons;
    /**
     * Pull-to-refresh container; its spinner is turned off in both the success and the error
     * callback of getBookCityData.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /* 搜索栏 */
    private LinearLayout searckLl;
    /* 第一行标题Grid */
    private SelfGridView mFirstTitleSelfGridView;
    /**
     * Top carousel; its images and click listener are set again on every successful parse, in the
     * order of bannerList.
     */
    private Banner banner;
    /* 加载失败时的占位view */
    private View listEmptyView;
    /* 重试按钮 */
    private Button mRetryButton;
    /* 书库所有子项布局 */
    private LinearLayout ll_book_city;
    /* 好文精选 */
    private SelfGridView mGoodConvergeGird;
    /* 限时免费 */
    private SelfGridView mFreeOnTimeGird;
    /* 专项特惠 */
    private SelfGridView mySpecialFreeGird;
    /* 女频大神 */
    private SelfListView myGirlLookList;
    /* 男频大神 */
    private SelfListView myBoyLookList;
    /* 完结热推 */
    private SelfGridView mHotPushGird;
    /* 潜力热书 */
    private SelfGridView mPotentialHotGird;
    /* 听书精选 */
    private SelfListView mySelectionList;
    /* 编辑精选 - 专题图片 */
    private ImageView specialSubjectIV;
    /* 编辑精选 - 专题名称 */
    private TextView specialTitleTV;
    /* 编辑精选 - 专题标语 */
    private TextView specialContentTV;
    /* 编辑精选 - 专题列表名称 */
    private TextView subjectListTV;
    /* 编辑精选 - 专题列表图标 */
    private ImageView subjectListIV;
    /* 编辑精选 - 更换精品推荐图标 */
    private ImageView goodConvergeChangeIV;
    /* 编辑精选 - 更换精品推荐名称 */
    private TextView goodConvergeChangeTV;
    /* 编辑精选 - 完本热推名称 */
    private TextView enDHotPushTV;
    /* 编辑精选 - 完本热推更多 */
    private TextView endHotPushMoreTV;
    /* 编辑精选 - 听书精选 */
    private TextView bookListMoreTV;
    /* 编辑精选 - 听书精选图标 */
    private ImageView bookListMoreIV;
    /* 编辑精选 - 限时免费图标 */
    private ImageView moreFreeIV;
    /* 编辑精选 - 限时免费名称 */
    private TextView moreFreeTV;
    /* 编辑精选 - 专项特惠名称 */
    private TextView specialPreferenceMoreTV;
    /* 编辑精选 - 专项特惠图标 */
    private ImageView specialPreferenceMoreIV;
    /* 编辑精选 - 信息滚动 */
    private AutoScrollTextView autoTextView;
    /* 编辑精选 - 限时免费- 时钟 */
    private CountdownView freeOnTimeCountdownView;
    /* 编辑精选 - 专题布局 */
    private LinearLayout subjectLL;
    /* 编辑精选 - 女生看 名称 */
    private TextView girlLookTV;
    /* 编辑精选 - 女生看 图标 */
    private ImageView girlLookIV;
    /* 编辑精选 - 男生看 名称 */
    private TextView boyLookTV;
    /* 编辑精选 - 男生看 图标 */
    private ImageView boyLookIV;
    /* 编辑精选 - 限时免费View */
    private View freeOnTimeView;


    /* 今日荐书多变List */
    private List<BookCityGridGoodConvergeBean> goodConvergeChangeListSix;
    /* 书城精选 -好文精选-列表 */
    private List<BookCityGridGoodConvergeBean> listGoodConverage;
    /* 限时免费-列表 */
    private List<BookCityFreeOnTimeBean> listFreeOnTime;
    /* 专项特惠-列表 */
    private List<BookCitySpecialFreeBean> listSpecialFree;
    /* 女生看-列表 */
    private List<BookCityGirlOrBoyBean> listGirlLook;
    /* 男生看-列表 */
    private List<BookCityGirlOrBoyBean> listBoyLook;
    /* 完结热推-列表 */
    private List<BookCityHotPushBean> listHostPush;
    /* 潜力热书-列表 */
    private List<BookCityPotentialHotBookBean> listPotentialHotBook;
    /* 听书精选-列表 */
    private List<BookListSelectionBookBean> listSelectionBook;
    /* 编辑精选-专题列表 */
    private List<BookSubjectListBean> listSpecialSubject;
    /* 消息列表 */
    private List<BookCityMessageBean> listMessage;
    /* 精品推荐列表 */
    private List<BookCityGridGoodConvergeBean> goodConvergeChangeList;
    /* 精品推荐换一批已点击次数 */
    private int bookStillClickTime = 0;
    /* 轮播列表 */
    private List<BookCitySpannerBean> bannerList;

    /* 女生看适配器 */
    private BookBoyOrGirLookAdapter girlAdapter;
    /* 男生看适配器 */
    private BookBoyOrGirLookAdapter boyAdapter;
    /* 完结热推适配器 */
    private BookEndHotPushAdapter endHotPushAdapter;
    /* 好文精选适配器 */
    private BookGoodConvergeAdapter goodConvergeAdapter;
    /* 潜力热书适配器 */
    private BookPotentialHotAdapter potentialHotAdapter;
    /* 限时免费适配器 */
    private BookFreeOnTimeAdapter freeOnTimeAdapter;
    /* 专项特惠适配器 */
    private BookSpecialFreeAdapter specialFreeAdapter;
    /* 听书精选适配器 */
    private BookSelectionBookAdapter bookSelectionBookAdapter;
    /* 好文精选index */
    int goodConvergeIndex = 0;
    /* 服务器时间 */
    private String serverTime;

    /**
     * Looks up every view from the inflated root. initialization and bindEvent dereference these
     * fields, so this must have run before either of them.
     */
    @Override
    protected void findViews(View rootView) {
        banner = rootView.findViewById(R.id.banner);
        searckLl = rootView.findViewById(R.id.search_ll);
        mFirstTitleSelfGridView = rootView.findViewById(R.id.grid_fist);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        // The retry button is looked up inside listEmptyView rather than the root, so the empty
        // view's layout must contain R.id.retry.
        mRetryButton = listEmptyView.findViewById(R.id.retry);
        ll_book_city = rootView.findViewById(R.id.ll_book_city);
        mGoodConvergeGird = rootView.findViewById(R.id.grid_goodConverge);
        mFreeOnTimeGird = rootView.findViewById(R.id.grid_freeOnTime);
        mySpecialFreeGird = rootView.findViewById(R.id.grid_specialPreference);
        myGirlLookList = rootView.findViewById(R.id.lv_girl_look);
        myBoyLookList = rootView.findViewById(R.id.lv_boy_look);
        mHotPushGird = rootView.findViewById(R.id.grid_overHotPush);
        mPotentialHotGird = rootView.findViewById(R.id.grid_potentialHotBook);
        mySelectionList = rootView.findViewById(R.id.lv_selectionBook);
        /*编辑精选专题*/
        specialSubjectIV = rootView.findViewById(R.id.iv_specialSubject);
        specialTitleTV = rootView.findViewById(R.id.tv_SpecialTitle);
        specialContentTV = rootView.findViewById(R.id.tv_SpecialContent);
        subjectListTV = rootView.findViewById(R.id.subjectList_tv);
        subjectListIV = rootView.findViewById(R.id.subjectList_iv);
        goodConvergeChangeIV = rootView.findViewById(R.id.iv_goodConvergeChange);
        goodConvergeChangeTV = rootView.findViewById(R.id.tv_goodConvergeChange);
        enDHotPushTV = rootView.findViewById(R.id.tv_endHotPush);
        endHotPushMoreTV = rootView.findViewById(R.id.tv_endHotPushMore);
        bookListMoreTV = rootView.findViewById(R.id.tv_bookList_more);
        bookListMoreIV = rootView.findViewById(R.id.iv_bookList_more);
        moreFreeIV = rootView.findViewById(R.id.iv_freeTimeMore);
        moreFreeTV = rootView.findViewById(R.id.tv_freeTimeMore);
        specialPreferenceMoreTV = rootView.findViewById(R.id.tv_specialPreference_more);
        specialPreferenceMoreIV = rootView.findViewById(R.id.iv_specialPreference_more);
        autoTextView = rootView.findViewById(R.id.text_switch);
        freeOnTimeCountdownView = rootView.findViewById(R.id.cv_countdownView);
        freeOnTimeView = rootView.findViewById(R.id.view_free_on_time);
        subjectLL = rootView.findViewById(R.id.subject_content);

        girlLookTV = rootView.findViewById(R.id.girlLook_tv);
        girlLookIV = rootView.findViewById(R.id.girlLook_iv);
        boyLookTV = rootView.findViewById(R.id.boyLook_tv);
        boyLookIV = rootView.findViewById(R.id.boyLook_iv);
    }

    /**
     * Shows the loading dialog and fires the home request; both response paths call hideDialog,
     * while pull-to-refresh and retry start the same request without calling showDialog.
     */
    @Override
    protected void lazyLoad() {
        showDialog();
        getBookCityData();
    }

    @Override
    protected void stopLazyLoad() {

    }

    /**
     * Creates every section list and binds it to a new adapter before any data arrives, so the
     * grids start empty and parseBookCityData only has to call setData on each adapter.
     */
    @Override
    protected void initialization() {

        // The content area stays hidden until a response comes back; both the success and the
        // error callback make it visible again.
        ll_book_city.setVisibility(View.INVISIBLE);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置轮播列表
        bannerList = new ArrayList<>();
        //设置更多的点击事件
        bookListMoreIV.setOnClickListener(this);
        bookListMoreTV.setOnClickListener(this);


        //设置刷新时动画的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        //精品推荐数据列表
        listGoodConverage = new ArrayList<>();
        //精品推荐适配器
        goodConvergeAdapter = new BookGoodConvergeAdapter(mContext, listGoodConverage);
        //设置精品推荐适配器
        mGoodConvergeGird.setAdapter(goodConvergeAdapter);


        //限时免费数据列表
        listFreeOnTime = new ArrayList<>();
        //限时免费适配器
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(mContext, listFreeOnTime);
        //设置限时免费适配器
        mFreeOnTimeGird.setAdapter(freeOnTimeAdapter);


        //专享特惠数据列表
        listSpecialFree = new ArrayList<>();
        //专享特惠适配器
        specialFreeAdapter = new BookSpecialFreeAdapter(mContext, listSpecialFree);
        //设置专享特惠适配器
        mySpecialFreeGird.setAdapter(specialFreeAdapter);

        //女生看数据列表
        listGirlLook = new ArrayList<>();
        //女生看适配器
        girlAdapter = new BookBoyOrGirLookAdapter(mContext, listGirlLook);
        //设置女生看适配器
        myGirlLookList.setAdapter(girlAdapter);


        //男生看数据列表
        listBoyLook = new ArrayList<>();
        //男生看适配器
        boyAdapter = new BookBoyOrGirLookAdapter(mContext, listBoyLook);
        //设置男生看适配器
        myBoyLookList.setAdapter(boyAdapter);

        //完结热推数据列表
        listHostPush = new ArrayList<>();
        //完结热推
        endHotPushAdapter = new BookEndHotPushAdapter(mContext, listHostPush);
        //设置完结热推
        mHotPushGird.setAdapter(endHotPushAdapter);


        //潜力热书数据列表
        listPotentialHotBook = new ArrayList<>();
        //潜力热书适配器
        potentialHotAdapter = new BookPotentialHotAdapter(mContext, listPotentialHotBook);
        //设置潜力热书适配器
        mPotentialHotGird.setAdapter(potentialHotAdapter);

        //听书精选数据列表
        listSelectionBook = new ArrayList<>();
        //听书精选适配器
        bookSelectionBookAdapter = new BookSelectionBookAdapter(mContext, listSelectionBook);
        //设置听书精选适配器
        mySelectionList.setAdapter(bookSelectionBookAdapter);
        //精品推荐六本数据集合
        goodConvergeChangeListSix = new ArrayList<>();
        //精品推荐数据列表
        goodConvergeChangeList = new ArrayList<>();

        //消息数据列表
        listMessage = new ArrayList<>();
        /*设置适配器，数据动态展示*/
        autoTextView.setTextList(listMessage);

        //第一行标题数据列表
        firstTitleNames = new ArrayList<>();
        //分类
        firstTitleNames.add("分类");
        //排行
        firstTitleNames.add("排行");
        //免费
        firstTitleNames.add("免费");
        //鬼故事
        firstTitleNames.add("鬼故事");
        //短篇
        firstTitleNames.add("短篇");
        //男频
        firstTitleNames.add("男频");
        //女频
        firstTitleNames.add("女频");
        //完结
        firstTitleNames.add("完结");
        //书单
        firstTitleNames.add("书单");
        //专题
        firstTitleNames.add("专题");
        //第一行标题图标数据列表
        firstTitleIcons = new ArrayList<>();
        //分类
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        //排行
        firstTitleIcons.add(R.drawable.ic_shop_function_02);
        //免费
        firstTitleIcons.add(R.drawable.ic_shop_function_03);
        //鬼故事
        firstTitleIcons.add(R.drawable.ic_shop_function_04);
        //短篇
        firstTitleIcons.add(R.drawable.short_book);
        //男频
        firstTitleIcons.add(R.drawable.ic_shop_function_05);
        //女频
        firstTitleIcons.add(R.drawable.ic_shop_function_06);
        //完结
        firstTitleIcons.add(R.drawable.ic_shop_function_07);
        //书单
        firstTitleIcons.add(R.drawable.ic_shop_function_08);
        //专题
        firstTitleIcons.add(R.drawable.topic);
        //第一行标题适配器
        firstTitleMainTabAdapter = new MainTabAdapter(mContext, firstTitleNames, firstTitleIcons);
        //设置第一行标题适配器
        mFirstTitleSelfGridView.setAdapter(firstTitleMainTabAdapter);

        /*限时免费倒计时样式：显示天、小时、分钟、秒，不显示毫秒*/
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        // Only the countdown's look is configured here; the duration is supplied later by start()
        // in parseBookCityData, using the end time of the first free book that is shown.
        dynamicConfigBuilder.setTimeTextSize(16)
                //设置时间字体大小
                .setTimeTextColor(Color.parseColor("#FF0000"))
                //设置时间字体颜色
                .setTimeTextBold(false)
                //设置时间字体是否为粗体
                .setSuffixTextColor(Color.BLACK)
                //设置时间运算符（: ）颜色
                .setSuffixTextSize(12)
                //设置时间运算符（: ）字体大小
                .setSuffixTextBold(false)
                //设置时间运算符（: ）是否为粗体
                .setSuffixDay("天")
                .setSuffixHour("小时")
                .setSuffixMinute("分钟")
                .setSuffixSecond("秒")
                .setSuffixGravity(2)
                .setSuffixDayRightMargin(4)
                .setSuffixDayLeftMargin(4)
                .setSuffixHourLeftMargin(4)
                .setSuffixDayRightMargin(4)
                .setSuffixHourLeftMargin(4)
                .setSuffixHourRightMargin(4)
                .setSuffixMinuteRightMargin(4)
                .setSuffixMinuteLeftMargin(4)
                .setSuffixSecondLeftMargin(4)
                .setSuffixSecondRightMargin(4)
                .setShowDay(true)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false);

        freeOnTimeCountdownView.dynamicShow(dynamicConfigBuilder.build());
    }

    /**
     * The section item listeners below read from each adapter's getData() at click time rather
     * than from the fields, so a tapped position always maps to the row actually shown, including
     * after the change-batch button swaps the good-converge adapter's data.
     */
    @Override
    protected void bindEvent() {
        girlLookTV.setOnClickListener(this);
        boyLookTV.setOnClickListener(this);

        girlLookIV.setOnClickListener(this);
        boyLookIV.setOnClickListener(this);

        goodConvergeChangeTV.setOnClickListener(this);
        goodConvergeChangeIV.setOnClickListener(this);
        moreFreeTV.setOnClickListener(this);
        moreFreeIV.setOnClickListener(this);
        specialPreferenceMoreTV.setOnClickListener(this);
        specialPreferenceMoreIV.setOnClickListener(this);
        endHotPushMoreTV.setOnClickListener(this);
        enDHotPushTV.setOnClickListener(this);
        searckLl.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so normal click handling still runs and the
        // search_ll case in onClick opens the search screen.
        searckLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        subjectListTV.setOnClickListener(this);
        subjectListIV.setOnClickListener(this);


        // Pull-to-refresh re-runs the same request; the spinner the layout shows by itself is
        // cleared in either response callback.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBookCityData();
            }
        });

        subjectLL.setOnClickListener(this);

        /*加载失败后的点击事件*/
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button is only made visible by setEmptyState(1), after a network
                // error. Posting queues the work on the layout's UI thread; setRefreshing(true) is
                // set by hand because this path, unlike lazyLoad, shows no loading dialog.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBookCityData();
                    }
                });
            }
        });

        /* 听书精选列表点击事件，跳转到听书列表内容页面 */
        mySelectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // listSelectionBook is the same trimmed list that parseBookCityData hands to
                // bookSelectionBookAdapter, so index here matches the row shown. The extra type
                // "bl" is the same one the banner's type "2" sends to this activity.
                Intent intent = new Intent(mContext, BookListContentActivity.class);
                intent.putExtra("id", listSelectionBook.get(index).getId());
                intent.putExtra("type", "bl");
                startActivity(intent);
            }
        });

        /*第一行标题点击事件*/
        mFirstTitleSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Positions 0 to 9 follow the order of firstTitleNames in initialization, with 分类
                // first and 专题 last; that list and firstTitleIcons are parallel, so adding or
                // moving a tile means changing both lists and these cases together. A position
                // with no case does nothing.
                switch (i) {
                    /*分类页面*/
                    case 0:

                        startActivity(new Intent(mContext, BookClassifyActivity.class));

                        break;
                    /*排行*/
                    case 1:
                        startActivity(new Intent(mContext, RankListActivity.class));

                        break;
                    /*免费*/
                    case 2:
                        // Cases 2 and 7 open the same list screen and differ only in the type
                        // extra, "m" for the 免费 tile and "w" for 完结; the end-hot-push links in
                        // onClick send "w" as well.
                        intent.setClass(mContext, FreeAndFinishBookActivity.class);
                        intent.putExtra("type", "m");
                        startActivity(intent);
                        break;
                    /*鬼故事*/
                    case 3:
                        startActivity(new Intent(mContext, BookGhostActivity.class));
                        break;
                    /*短篇*/
                    case 4:
                        // The 短篇 tile opens a tag-based list, with the tile's own label passed as
                        // the keyword.
                        intent = new Intent(getContext(), BookShowListActivity.class);
                        intent.putExtra("type", "tag");
                        intent.putExtra("kw", "短篇");
                        startActivity(intent);
                        break;
                    /*男频*/
                    case 5:
                        // channel_type 0 goes with the 男频 tile and 1 with 女频, the same codes the
                        // boy and girl section links send in onClick.
                        intent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                        intent.putExtra("channel_type",0);
                        startActivity(intent);
                        break;
                    /*女频*/
                    case 6:
                        intent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                        intent.putExtra("channel_type",1);
                        startActivity(intent);
                        break;
                    /*完结*/
                    case 7:
                        intent.setClass(mContext, FreeAndFinishBookActivity.class);
                        intent.putExtra("type", "w");
                        startActivity(intent);
                        break;
                    /*书单*/
                    case 8:
                        startActivity(new Intent(mContext, BookListActivity.class));
                        break;
                    /*专题页面*/
                    case 9:
                        startActivity(new Intent(mContext, BookSubjectActivity.class));
                        break;
                }

            }
        });


        autoTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Index i comes from the scroller, which is handed listMessage; both are replaced
                // together in parseBookCityData, so the index reads the matching message.
                startBookDetailActivity(listMessage.get(i).getId(),listMessage.get(i).getBtit(),listMessage.get(i).getPic());
            }
        });


        mGoodConvergeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Each section listener passes the row's id, title and cover to
                // startBookDetailActivity; the same three reads repeat for every section below.
                startBookDetailActivity(goodConvergeAdapter.getData().get(position).getId(),goodConvergeAdapter.getData().get(position).getTitle(),goodConvergeAdapter.getData().get(position).getPic());
            }
        });
        mFreeOnTimeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter holds the filtered, trimmed free list, not the raw listFreeOnTime
                // field, so reading the field here would open the wrong book once filtering drops
                // any entry.
                startBookDetailActivity(freeOnTimeAdapter.getData().get(position).getId(),freeOnTimeAdapter.getData().get(position).getTitle(),freeOnTimeAdapter.getData().get(position).getPic());
            }
        });
        mySpecialFreeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                startBookDetailActivity(specialFreeAdapter.getData().get(position).getId(),specialFreeAdapter.getData().get(position).getTitle(),specialFreeAdapter.getData().get(position).getPic());
            }
        });


        myGirlLookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                startBookDetailActivity(girlAdapter.getData().get(position).getId(),girlAdapter.getData().get(position).getTitle(),girlAdapter.getData().get(position).getPic());
            }
        });


        myBoyLookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                startBookDetailActivity(boyAdapter.getData().get(position).getId(),boyAdapter.getData().get(position).getTitle(),boyAdapter.getData().get(position).getPic());
            }
        });
        mHotPushGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                startBookDetailActivity(endHotPushAdapter.getData().get(position).getId(),endHotPushAdapter.getData().get(position).getTitle(),endHotPushAdapter.getData().get(position).getPic());
            }
        });
        mPotentialHotGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                startBookDetailActivity(potentialHotAdapter.getData().get(position).getId(),potentialHotAdapter.getData().get(position).getTitle(),potentialHotAdapter.getData().get(position).getPic());
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    //当视图重新进入前台
    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopAutoScroll in onPause, so the message line scrolls only while the
        // fragment is resumed.
        autoTextView.startAutoScroll();
    }

    /**
     * Opens the book detail page with the extras bid, title and img_url; the banner's type "1"
     * branch builds the same three extras by hand.
     */
    private void startBookDetailActivity(String id, String title, String imgUrl) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("bid", id);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        startActivity(intent);
    }

    //当视图处于后台
    @Override
    public void onPause() {
        super.onPause();
        autoTextView.stopAutoScroll();
    }


    //设置页面布局
    @Override
    protected int setLayout() {
        return R.layout.fragment_bookcity;
    }

    /**
     * Takes no arguments; everything the fragment shows comes from the home request.
     */
    public static BookCityFragment newInstance() {
        return new BookCityFragment();
    }

    @Override
    public void onClick(View view) {
        // Routes each clickable view by id; a text and its icon share one case so both open the
        // same screen.
        switch (view.getId()) {

            /*听书精选的文字和图标点击事件*/
            case R.id.tv_bookList_more:
            case R.id.iv_bookList_more:
                startActivity(new Intent(mContext, BookListActivity.class));
                break;
            /*限时免费的更多和文字相应点击事件*/
            case R.id.tv_freeTimeMore:
            case R.id.iv_freeTimeMore:
                startActivity(new Intent(mContext, FreeOnTimeActivity.class));
                break;
            case R.id.iv_goodConvergeChange:
            case R.id.tv_goodConvergeChange:
                //好文精选换一批
                //首先设置好动画
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                goodConvergeChangeIV.startAnimation(animation);
                // A new batch is offered only when the s10 pool holds more than six books; with
                // six or fewer the grid keeps its current books and a toast is shown. The icon
                // spins in both cases.
                if (goodConvergeChangeList.size()>6) {

                    // bookStillClickTime is passed before it is incremented, so the first click
                    // sends 0, the second 1, and so on; nothing in this class resets it, so the
                    // count carries across refreshes. Only the adapter data changes;
                    // listGoodConverage keeps the first batch.
                    goodConvergeAdapter.setData( PublicUtils.changeListMethod(goodConvergeChangeList, 6, bookStillClickTime++));
                }else {
                    MyToast.show(mContext,"本期精品推荐只有这么多哦");

                }
                break;
            case R.id.tv_specialPreference_more:
            case R.id.iv_specialPreference_more:
                startActivity(new Intent(mContext, SpecialPreferenceMoreActivity.class));
                break;
            case R.id.search_ll:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            /*专题列表*/
            case R.id.subjectList_iv:
            case R.id.subjectList_tv:
                startActivity(new Intent(mContext, BookSubjectActivity.class));
                break;

            case R.id.subject_content:
                // listSpecialSubject is only assigned in parseBookCityData. If the subject layout
                // is clicked before a successful parse, it is still null and nothing is opened.
                if (listSpecialSubject != null && !listSpecialSubject.isEmpty()) {

                    Intent intent = new Intent(mContext, BookSubjectContentActivity.class);
                    intent.putExtra("id", listSpecialSubject.get(0).getId());
                    intent.putExtra("type", "zt");
                    startActivity(intent);
                }
                break;
            case R.id.tv_endHotPush:
            case R.id.tv_endHotPushMore:
                // By Java switch scoping this intent variable stays in scope for the girl and boy
                // cases below, which assign it anew instead of declaring their own.
                Intent intent = new Intent();
                intent.setClass(mContext, FreeAndFinishBookActivity.class);
                intent.putExtra("type", "w");
                startActivity(intent);
                break;
            case R.id.girlLook_iv:
            case R.id.girlLook_tv:
                intent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                intent.putExtra("channel_type",1);
                startActivity(intent);
                break;
            case R.id.boyLook_iv:
            case R.id.boyLook_tv:
                intent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                intent.putExtra("channel_type",0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    /**
     * 根据类型设置空布局状态
     *
     * @param type 0:请求失败，请重试，1：网络不佳
     */
    private void setEmptyState(int type) {
        // Type 0 is used when the server answers but isReqSuccess is false, and shows only the
        // text with image and retry hidden; type 1 is used on a Volley error and shows image, text
        // and retry. Any other value changes nothing.
        switch (type) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("加载失败，请重试");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);

                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    /**
     * Posts the home request and wires both outcomes: onResponse checks the server result and
     * parses it, onErrorResponse shows the network-error state. One time value feeds both verify
     * and NetParams.getKey, so the two fields are built from a single call to getProofReadingTime.
     */
    private void getBookCityData() {
        Map<String, String> map = new HashMap<>();
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        map.put("key", NetParams.getKey(time));
        map.put("verify", time);
        map.put("source", "2");
        // bvc carries the installed app's version code as read by PackageUtils.
        map.put("bvc", String.valueOf(PackageUtils.getVersionCode(mContext)));
        LogUtils.d(TAG, "http请求地址:https://api.bookcity.example/app/home.php\nhttp请求数据:" + map.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_CITY, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // Both callbacks hide the dialog, stop the refresh spinner and reveal the content
                // area, so the loading state is cleared whichever of lazyLoad, pull-to-refresh or
                // retry started the request.
                hideDialog();

                mSwipeRefreshLayout.setRefreshing(false);
                //显示数据
                ll_book_city.setVisibility(View.VISIBLE);

                ResponseResult result = new ResponseResult(s);
                // A reply that parses but reports failure is handled like an error: the content
                // area stays visible and the empty view shows state 0.
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);

                    JSONObject json = result.getResult();
                    // Every getJSONArray call in parseBookCityData runs before any adapter is
                    // updated, so a missing key leaves all sections showing their previous rows,
                    // although fields read before the failing key already hold the new lists; the
                    // empty view stays hidden because it was hidden just above.
                    try {
                        //解析数据
                        parseBookCityData(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listEmptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideDialog();

                mSwipeRefreshLayout.setRefreshing(false);
                // Network errors show state 1, the only state in which the retry button is
                // visible.
                listEmptyView.setVisibility(View.VISIBLE);
                //显示数据
                ll_book_city.setVisibility(View.VISIBLE);
                setEmptyState(1);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before delivery. It keeps the Date header in
                // serverTime, decodes the body as UTF-8 whatever charset the headers declare, and
                // keeps Volley's cache headers; an unsupported encoding turns into a ParseError,
                // which reaches onErrorResponse.
                try {
                    Map<String, String> headers = response.headers;
                    // If the reply has no Date header, serverTime becomes null and
                    // parseBookCityData falls back to the local clock; a value from an earlier
                    // response is overwritten either way.
                    serverTime = headers.get("Date");
                    String jsonString = new String(
                            response.data, "UTF-8");
                    LogUtils.e(TAG,serverTime);
                    return Response
                            .success(
                                    jsonString,
                                    HttpHeaderParser
                                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

        };
        // The request only starts once it is added to the shared queue; nothing here cancels an
        // earlier request still in flight, so overlapping refreshes each run their own callbacks.
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * Reads all section arrays first, then rebuilds the banner, trims each list to its display
     * size and hands it to its adapter. Trimming uses subList, so the fields end up holding views
     * over the parsed lists rather than copies. The free-on-time section is filtered against
     * server time before it is trimmed.
     */
    private void parseBookCityData(JSONObject jsonObject) throws JSONException {
        LogUtils.e(TAG, jsonObject.toString());
        /*精品推荐*/
        listGoodConverage = BookCityGridGoodConvergeBean.getList(jsonObject.getJSONArray("s1"));
        listFreeOnTime = BookCityFreeOnTimeBean.getList(jsonObject.getJSONArray("s2"));
        listSpecialFree = BookCitySpecialFreeBean.getList(jsonObject.getJSONArray("s3"));
        listGirlLook = BookCityGirlOrBoyBean.getList(jsonObject.getJSONArray("s4"));
        listBoyLook = BookCityGirlOrBoyBean.getList(jsonObject.getJSONArray("s5"));
        listHostPush = BookCityHotPushBean.getList(jsonObject.getJSONArray("s6"));
        listPotentialHotBook = BookCityPotentialHotBookBean.getList(jsonObject.getJSONArray("s7"));
        listSelectionBook = BookListSelectionBookBean.getList(jsonObject.getJSONArray("s8"));
        listSpecialSubject = BookSubjectListBean.getList(jsonObject.getJSONArray("s9"));
        goodConvergeChangeList = BookCityGridGoodConvergeBean.getList(jsonObject.getJSONArray("s10"));
        listMessage = BookCityMessageBean.getList(jsonObject.getJSONArray("message"));
        /*轮播图*/
        bannerList = BookCitySpannerBean.getList(jsonObject.getJSONArray("s11"));


        // URLs are collected in bannerList order, so slide n of the carousel matches bannerList
        // entry n; the click handler below relies on that order.
        List<String> imagePath = new ArrayList<>();
        // Inside this loop the name banner is the bean and shadows the Banner field; after the
        // loop it refers to the carousel again.
        for (BookCitySpannerBean banner :
                bannerList) {
            imagePath.add(banner.getBanner());
        }
        banner.setImages(imagePath);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent;
                // The position is treated as starting at 1, hence position - 1 for the list index:
                // a tap on the first slide arrives as 1 and reads entry 0. A type string with no
                // case below leaves the tap without effect.
                switch (bannerList.get(position - 1).getType()) {
                    /*书籍页面*/
                    case "1":

                        intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bid", bannerList.get(position - 1).getId());
                        intent.putExtra("title", bannerList.get(position - 1).getTitle());
                        intent.putExtra("img_url", bannerList.get(position - 1).getPic());
                        startActivity(intent);

                        break;
                    /*听书列表*/
                    case "2":

                        intent = new Intent(mContext, BookListContentActivity.class);
                        intent.putExtra("id", bannerList.get(position - 1).getId());
                        intent.putExtra("type", "bl");
                        startActivity(intent);

                        break;
                    /*专题列表*/
                    case "3":

                        intent = new Intent(mContext, BookSubjectContentActivity.class);
                        intent.putExtra("id", bannerList.get(position - 1).getId());
                        intent.putExtra("type", "zt");
                        startActivity(intent);

                        break;
                    /*鬼钻表*/
                    case "4":
                        //判断是否登陆
                        if (AuthLogin.getInstance().isLogin(getActivity())) {

                        /*有活动则进入活动充值选择页面，否则进入普通充值页面*/
                            if (MyApplication.getInstance().isOnEvent()) {
                                startActivity(new Intent(getActivity(), GhostPaySelectActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), GhostPayActivity.class));
                            }
                        }
                        break;

                }

            }
        });
        // Called after the images and listener are set, and again on every successful parse.
        banner.start();


        /*取前6个精品推荐*/
        listGoodConverage = listGoodConverage.size() > 6 ? listGoodConverage.subList(0, 6) : listGoodConverage;
        goodConvergeAdapter.setData(listGoodConverage);
        /*以服务器时间为当前时间，解析失败时使用本地时间*/
        long currentTime = System.currentTimeMillis();

        // HTTP Date headers use the RFC 1123 form this pattern matches; Locale.US lets the English
        // day and month names parse whatever language the device uses.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        try {
            // serverTime is captured from the "Date" header in parseNetworkResponse. That runs
            // before onResponse hands the body here, so this is the same response's header. If
            // the header is missing or parsing throws ParseException, currentTime keeps the local
            // clock.
            if (serverTime != null) {
                Date date = sdf.parse(serverTime);
                currentTime = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /*筛选当前处于限时免费期内的书籍*/
        List<BookCityFreeOnTimeBean> listFreeOnTimeData = new ArrayList<>();
        for (int i = 0; i < listFreeOnTime.size(); i++) {
            //当前时间大于发布时间且小于结束时间
            LogUtils.d("BookCityFragment", listFreeOnTime.get(i).getTitle() + "----");
            // free_start and free_end are treated as seconds and scaled by 1000 to compare with
            // the millisecond currentTime; a book is kept only if start < now < end, both strict.
            // Example: start 1000, end 2000 and now 1,500,000 ms give 2,000,000 − 1,500,000 =
            // 500,000 > 0 and 1,000,000 − 1,500,000 < 0, so the book is kept. A non-numeric value
            // makes parseLong throw NumberFormatException, which the JSONException catch in
            // onResponse does not handle.
            boolean isBeforeLastDay = Long.parseLong(listFreeOnTime.get(i).getFree_end()) * 1000 - currentTime > 0;
            boolean isAfterRealeaseTime = Long.parseLong(listFreeOnTime.get(i).getFree_start()) * 1000 - currentTime < 0;
            if (isBeforeLastDay && isAfterRealeaseTime) {
                listFreeOnTimeData.add(listFreeOnTime.get(i));
            }
        }
        /*取前3条显示*/
        listFreeOnTimeData = listFreeOnTimeData.size() > 3 ? listFreeOnTimeData.subList(0, 3) : listFreeOnTimeData;
        freeOnTimeAdapter.setData(listFreeOnTimeData);
        // The countdown runs to the end time of the first shown book only; in the example above it
        // starts at 500,000 ms, which is 8 minutes 20 seconds. When no book is currently free, the
        // whole section view is hidden.
        if (listFreeOnTimeData.size() != 0 && (Long.parseLong(listFreeOnTimeData.get(0).getFree_end()) * 1000 > currentTime)) {
            Long countTime = Long.parseLong(listFreeOnTimeData.get(0).getFree_end()) * 1000 - currentTime;
            LogUtils.e("BookCityFragment", "countTime --> " + countTime);
            freeOnTimeCountdownView.start(countTime);
            freeOnTimeView.setVisibility(View.VISIBLE);
        } else {
            /*显示条目无数据*/
            freeOnTimeView.setVisibility(View.GONE);
        }

        /*专项特惠取三个*/
        listSpecialFree = listSpecialFree.size() > 3 ? listSpecialFree.subList(0, 3) : listSpecialFree;
        specialFreeAdapter.setData(listSpecialFree);

        /*女生看取三个*/
        listGirlLook = listGirlLook.size() > 3 ? listGirlLook.subList(0, 3) : listGirlLook;
        girlAdapter.setData(listGirlLook);
        /*男生看取三个*/
        listBoyLook = listBoyLook.size() > 3 ? listBoyLook.subList(0, 3) : listBoyLook;
        boyAdapter.setData(listBoyLook);
        /*完结热推*/
        listHostPush = listHostPush.size() > 3 ? listHostPush.subList(0, 3) : listHostPush;
        endHotPushAdapter.setData(listHostPush);
        /*潜力热书 取三个*/
        listPotentialHotBook = listPotentialHotBook.size() > 3 ? listPotentialHotBook.subList(0, 3) : listPotentialHotBook;
        potentialHotAdapter.setData(listPotentialHotBook);
        /*听书精选 取两个*/
        listSelectionBook = listSelectionBook.size() > 2 ? listSelectionBook.subList(0, 2) : listSelectionBook;
        // listSelectionBook must stay the same trimmed list the adapter gets, because the
        // mySelectionList item click reads this field by index.
        bookSelectionBookAdapter.setData(listSelectionBook);
        /*跑马灯消息*/
        autoTextView.setTextList(listMessage);


        /*编辑精选-专题*/
        if (listSpecialSubject.size() > 0) {

            // Only the first subject is shown, and the subject_content case in onClick opens that
            // same first entry. With an empty s9 the title, intro and image keep what they showed
            // before. Glide is bound to the application, not to this fragment, so the image load
            // is not tied to the fragment's lifecycle.
            specialTitleTV.setText(listSpecialSubject.get(0).getTitle());
            specialContentTV.setText(listSpecialSubject.get(0).getIntro());

            LogUtils.d("BookCityFragment", "------专题图片地址--------" + listSpecialSubject.get(0).getPic());

            //glide图片加载。不做缓存，及每次从网络获取图片
            Glide.with(MyApplication.getInstance()).load(listSpecialSubject.get(0).getPic()).centerCrop().
                    skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).crossFade().into(specialSubjectIV);
        }

    }
}
