/*
 * Builds a book-channel home page for one of two channel types, picked by the "channel_type"
 * intent extra, where 0 maps to the request type "n" and any other value maps to "u". Creation
 * posts two requests to the same channel endpoint: one with set "12" fills the banner, and one
 * without a set returns sections set1 to set7 plus a category array. parseChannelData swaps in
 * fresh list fields, and the success listener then trims each list to a display cap, pushes it
 * into its adapter, and times the free-on-time countdown against the server clock captured in
 * parseNetworkResponse. Failures show the empty view, either as an empty-content message (state 0)
 * or a network message with a retry button (state 1). Pull-to-refresh and retry reload only the
 * channel sections, while header links open full lists either by handing over a loaded list or by
 * passing the channel type and a set number.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.common.CommonBookListActivity;
import com.garnolia.guijj.activity.common.CommonRefreshBookListActivity;
import com.garnolia.guijj.adapter.BookPushAdapter;
import com.garnolia.guijj.adapter.CategoryAdapter;
import com.garnolia.guijj.adapter.main.BookFreeOnTimeAdapter;
import com.garnolia.guijj.bean.main.BookCitySpannerBean;
import com.garnolia.guijj.bean.BookDetailBean;
import com.garnolia.guijj.bean.CategoryBean;
import com.garnolia.guijj.bean.main.BookCityFreeOnTimeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.GlideImageLoader;
import com.garnolia.guijj.utils.TimeComparator;
import com.garnolia.guijj.view.SelfGridView;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the back arrow, the retry button and every section header link, dispatching
 * on the view id.
 */
public class BoyOrGirlChannelActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "BoyOrGirlChannelActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private View emptyView;
    private Button mRetryBtn;

    private Banner banner;

    private SelfGridView mEditorPushGridView;
    private BookPushAdapter editorBookPushAdapter;
    private TextView editorBookNumTv;
    private TextView editorOldTv;

    private SelfGridView mHotPushGridView;
    private BookPushAdapter hotPushBookPushAdapter;
    private TextView hotBookNumTv;
    private TextView hotCommentTv;

    private SelfGridView mWeightPushGridView;
    private BookPushAdapter weightPushBookPushAdapter;
    private TextView weightBookNumTv;

    private SelfGridView mTimeFreeGridView;
    private BookFreeOnTimeAdapter freeOnTimeAdapter;
    private CountdownView freeOnTimeCountdownView;
    private View freeOnTimeView;
    private TextView freeMoreTv;

    private ImageView firstBookImg;
    private TextView firstTitleTv;
    private TextView firstAuthorTv;
    private TextView firstContentTv;
    private TextView firstMoreTv;
    private LinearLayout mLLFirstBook;

    private SelfGridView mPotentialNewBookGridView;
    private BookPushAdapter potentialBookPushAdapter;
    private TextView potentialBookNumTv;

    private SelfGridView mGuessULikeGridView;
    private BookPushAdapter guessULikeBookPushAdapter;
    private TextView guessChangeTv;

    private SelfGridView categoryPartOneGridView;
    private CategoryAdapter categoryPartOneAdapter;
    private SelfGridView categoryPartTwoGridView;
    private CategoryAdapter categoryPartTwoAdapter;

    /**
     * These list fields are replaced wholesale by parseChannelData on each successful load, so the
     * adapters only show new data through the refresh or setData calls in the channel listener.
     * onClick hands these full, untrimmed lists to the list screen.
     */
    private List<BookDetailBean> editorPushList;
    private List<BookDetailBean> hotPushList;
    private List<BookDetailBean> weightPushList;
    private List<BookCityFreeOnTimeBean> timeFreeList;
    /**
     * Null before the first load and whenever set5 comes back empty. The first-book click handler
     * and the channel listener both check it before use.
     */
    private BookDetailBean firstBookBean;
    private List<BookDetailBean> potentialNewBookList;
    private List<BookDetailBean> guessULikeList;
    private List<CategoryBean> categoryBeanList;

    /**
     * Value of the HTTP Date header, written in parseNetworkResponse while the channel response is
     * parsed and read afterwards by that request's success listener. Null when the header is
     * absent.
     */
    private String serverTime;

    /**
     * 0 selects one channel and any other value the other. Request params and category clicks both
     * map it to "n" for 0 and "u" otherwise.
     */
    private int channelType;

    /**
     * Counts taps on the guess-you-like change link and is pre-incremented before each pass to
     * PublicUtils.changeListMethod, so the first tap sends 1.
     */
    private int chickTime = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_boy_or_girl_channel);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        // Must run after mAppBarMore is looked up, because initAppBar hides that view.
        initAppBar();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        emptyView = findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view. setEmptyState looks up the same id
        // to show or hide it.
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);

        banner = (Banner) findViewById(R.id.banner);

        mEditorPushGridView = (SelfGridView) findViewById(R.id.grid_EditorPush);
        editorBookNumTv = (TextView) findViewById(R.id.tv_EditorPushNum);
        editorOldTv = (TextView) findViewById(R.id.tv_editor_old);

        mHotPushGridView = (SelfGridView) findViewById(R.id.grid_hotPush);
        hotBookNumTv = (TextView) findViewById(R.id.tv_bookNum);
        hotCommentTv = (TextView) findViewById(R.id.tv_hot_comment);

        mWeightPushGridView = (SelfGridView) findViewById(R.id.grid_weightPush);
        weightBookNumTv = (TextView) findViewById(R.id.tv_weightPushNum);

        mTimeFreeGridView = (SelfGridView) findViewById(R.id.grid_timeFree);
        freeOnTimeCountdownView = (CountdownView) findViewById(R.id.cv_countdownView);
        freeOnTimeView = findViewById(R.id.view_free_on_time);
        freeMoreTv = (TextView) findViewById(R.id.tv_free_more);

        firstBookImg = (ImageView) findViewById(R.id.img_book);
        firstTitleTv = (TextView) findViewById(R.id.tv_title);
        firstAuthorTv = (TextView) findViewById(R.id.tv_author);
        firstContentTv = (TextView) findViewById(R.id.tv_content);
        firstMoreTv = (TextView) findViewById(R.id.tv_first_more);
        mLLFirstBook = (LinearLayout) findViewById(R.id.ll_firstBook);

        mPotentialNewBookGridView = (SelfGridView) findViewById(R.id.grid_potentialNewBook);
        potentialBookNumTv = (TextView) findViewById(R.id.tv_potentialNewBookNum);

        mGuessULikeGridView = (SelfGridView) findViewById(R.id.grid_guessYouLike);
        guessChangeTv = (TextView) findViewById(R.id.tv_guess_change);

        categoryPartOneGridView = (SelfGridView) findViewById(R.id.grid_category_1);
        categoryPartTwoGridView = (SelfGridView) findViewById(R.id.grid_category_2);
    }

    @Override
    protected void initialization() {
        // Relies on findViews having filled the view fields. Every adapter below is built on a
        // fresh empty list that parseChannelData later replaces.
        banner.setImageLoader(new GlideImageLoader());

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        // Puts the page back at the top.
        scrollView.smoothScrollTo(0, 0);

        editorPushList = new ArrayList<>();
        editorBookPushAdapter = new BookPushAdapter(this, editorPushList);
        mEditorPushGridView.setAdapter(editorBookPushAdapter);
        hotPushList = new ArrayList<>();
        hotPushBookPushAdapter = new BookPushAdapter(this, hotPushList);
        mHotPushGridView.setAdapter(hotPushBookPushAdapter);
        weightPushList = new ArrayList<>();
        weightPushBookPushAdapter = new BookPushAdapter(this, weightPushList);
        mWeightPushGridView.setAdapter(weightPushBookPushAdapter);

        timeFreeList = new ArrayList<>();
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(this, timeFreeList);
        mTimeFreeGridView.setAdapter(freeOnTimeAdapter);
        // Hidden until a load finds at least one book whose free period has not yet ended.
        freeOnTimeView.setVisibility(View.GONE);

        // Styles the countdown as days, hours, minutes and seconds, each followed by a suffix
        // string, with milliseconds turned off.
        DynamicConfig.Builder counterDownBuilder = new DynamicConfig.Builder();
        counterDownBuilder.setTimeTextSize(16)
                .setTimeTextColor(Color.parseColor("#FF0000"))
                .setTimeTextBold(false)
                .setSuffixTextColor(Color.BLACK)
                .setSuffixTextSize(12)
                .setSuffixTextBold(false)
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
        freeOnTimeCountdownView.dynamicShow(counterDownBuilder.build());

        potentialNewBookList = new ArrayList<>();
        potentialBookPushAdapter = new BookPushAdapter(this, potentialNewBookList);
        mPotentialNewBookGridView.setAdapter(potentialBookPushAdapter);

        guessULikeList = new ArrayList<>();
        guessULikeBookPushAdapter = new BookPushAdapter(this, guessULikeList);
        mGuessULikeGridView.setAdapter(guessULikeBookPushAdapter);

        categoryBeanList = new ArrayList<>();
        // Both category adapters start on the same empty list. After a load they are given
        // separate slices of the new category list.
        categoryPartOneAdapter = new CategoryAdapter(this, categoryBeanList);
        categoryPartTwoAdapter = new CategoryAdapter(this, categoryBeanList);

        categoryPartOneGridView.setAdapter(categoryPartOneAdapter);
        categoryPartTwoGridView.setAdapter(categoryPartTwoAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // A swipe refetches only the channel sections. The banner from the first load stays.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetChannelInfo(channelType);
            }
        });

        // The retry button and every header text view share this activity's onClick.
        mRetryBtn.setOnClickListener(this);

        editorBookNumTv.setOnClickListener(this);
        editorOldTv.setOnClickListener(this);

        hotBookNumTv.setOnClickListener(this);
        hotCommentTv.setOnClickListener(this);

        weightBookNumTv.setOnClickListener(this);

        freeMoreTv.setOnClickListener(this);

        firstMoreTv.setOnClickListener(this);

        potentialBookNumTv.setOnClickListener(this);

        guessChangeTv.setOnClickListener(this);

        categoryPartOneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped category keyword is passed on along with the same "n" or "u" type
                // code used in the channel request.
                CategoryBean categoryBean = categoryPartOneAdapter.getData().get(position);
                if (channelType == 0) {
                    Intent intent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    intent.putExtra("type", "n");
                    intent.putExtra("kw", categoryBean.getKw());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    intent.putExtra("type", "u");
                    intent.putExtra("kw", categoryBean.getKw());
                    startActivity(intent);
                }
            }
        });

        mTimeFreeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's current data, which is the filtered and capped
                // free list set in the channel listener, not the full timeFreeList.
                BookCityFreeOnTimeBean freeOnTime = freeOnTimeAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", freeOnTime.getId());
                intent.putExtra("title", freeOnTime.getTitle());
                intent.putExtra("img_url", freeOnTime.getPic());
                mContext.startActivity(intent);
            }
        });

        mLLFirstBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstBookBean != null) {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", firstBookBean.getId());
                    intent.putExtra("title", firstBookBean.getTitle());
                    intent.putExtra("img_url", firstBookBean.getPic());
                    mContext.startActivity(intent);
                }
            }
        });

        // Mirrors the first category grid, but reads from the second adapter's data slice.
        categoryPartTwoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryBean categoryBean = categoryPartTwoAdapter.getData().get(position);
                if (channelType == 0) {
                    Intent intent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    intent.putExtra("type", "n");
                    intent.putExtra("kw", categoryBean.getKw());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    intent.putExtra("type", "u");
                    intent.putExtra("kw", categoryBean.getKw());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent, which also selects the "n" type in requests.
            channelType = getIntent().getIntExtra("channel_type", 0);
        }
        mAppBarTitle.setText(channelType == 0 ? "男频" : "女频");
        // Posting defers the spinner and both requests to the layout's message queue, so they run
        // after the current creation pass. Both requests run in parallel, and only the channel
        // request clears the spinner.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetBannerInfo(channelType);
                httpGetChannelInfo(channelType);
            }
        });
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    private void httpGetChannelInfo(int type) {
        Map<String, String> params = new HashMap<>();
        // verify is the text of PublicUtils.getProofReadingTime(), and key is derived from that
        // same string, so both are sent together. The banner request builds the same trio.
        String verify = "" + PublicUtils.getProofReadingTime();
        params.put("type", type == 0 ? "n" : "u");
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        LogUtils.d(TAG, "http请求地址:https://api.novelapp.example/app/channel.php"
                + "\nhttp请求数据:" + params.toString());
        Response.Listener<String> mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A success flag from ResponseResult leads to parsing. Otherwise the empty view
                // shows the no-content state and the server's error status and message are logged.
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    JSONObject resultJson = responseResult.getResult();

                    // A missing key or a non-array value makes getJSONArray throw. Fields parsed
                    // before the bad key keep their new values, but nothing is shown and the
                    // no-content state appears.
                    try {
                        parseChannelData(resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyState(0);
                        return;
                    }

                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.GONE);

                    // The editor grid shows at most three books while the label counts every book.
                    // For example, 5 books show items 0 to 2 and the label reads 5. subList
                    // returns a view backed by the field's list.
                    List<BookDetailBean> editorShowList = editorPushList.size() > 3 ? editorPushList.subList(0, 3) : editorPushList;
                    editorBookPushAdapter.refresh(editorShowList);
                    editorBookNumTv.setText(editorPushList.size() + "本");

                    // Hot and weight sections show up to six books each, using the same pattern.
                    // For example, 9 hot books show the first 6 and the label still counts 9.
                    List<BookDetailBean> hotShowList = hotPushList.size() > 6 ? hotPushList.subList(0, 6) : hotPushList;
                    hotPushBookPushAdapter.refresh(hotShowList);
                    hotBookNumTv.setText(hotPushList.size() + "本");

                    List<BookDetailBean> weightShowList = weightPushList.size() > 6 ? weightPushList.subList(0, 6) : weightPushList;
                    weightPushBookPushAdapter.refresh(weightShowList);
                    weightBookNumTv.setText(weightPushList.size() + "本");

                    List<BookCityFreeOnTimeBean> freeOnTimeList = new ArrayList<>();
                    // Sorts by TimeComparator before filtering, so the first surviving book is the
                    // one that drives the countdown.
                    Collections.sort(timeFreeList, new TimeComparator());
                    // Prefer the server's clock (from the Date header) over the device clock
                    long currentTime = System.currentTimeMillis();
                    try {
                        // Parses the HTTP Date header (RFC 1123 form) stored by
                        // parseNetworkResponse. Locale.US is needed so day and month names parse
                        // on non-English devices. If the header is missing or the parse fails, the
                        // device clock kept above is used.
                        if (serverTime != null) {
                            currentTime = (new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)).parse(serverTime).getTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // free_end holds seconds, so it is multiplied by 1000 to compare with
                    // currentTime in milliseconds. A book is kept only while its end is still
                    // ahead. For example, free_end 1700000000 becomes 1700000000000 and is kept
                    // when currentTime is 1699999000000.
                    for (int i = 0; i < timeFreeList.size(); i++) {
                        if (Long.parseLong(timeFreeList.get(i).getFree_end()) * 1000 > currentTime) {
                            freeOnTimeList.add(timeFreeList.get(i));
                        }
                    }
                    // At most three live free books are shown in the grid.
                    if (freeOnTimeList.size() > 3) {
                        freeOnTimeList = freeOnTimeList.subList(0, 3);
                    }
                    freeOnTimeAdapter.setData(freeOnTimeList);

                    // Starts the countdown from the first kept book's remaining time. With the
                    // numbers above, 1700000000000 minus 1699999000000 gives 1000000 ms, about 16
                    // minutes 40 seconds. The else branch hides the whole section when no book is
                    // still free.
                    if (freeOnTimeList.size() != 0 &&
                            Long.parseLong(freeOnTimeList.get(0).getFree_end()) * 1000 > currentTime) {
                        Long time = Long.parseLong(freeOnTimeList.get(0).getFree_end()) * 1000 - currentTime;
                        LogUtils.e(TAG, "countTime --> " + time);
                        freeOnTimeCountdownView.start(time);
                        freeOnTimeView.setVisibility(View.VISIBLE);
                    } else {
                        freeOnTimeView.setVisibility(View.GONE);
                    }

                    // firstBookBean is set by parseChannelData. It is null when set5 was empty.
                    if (firstBookBean != null) {
                        // Loads the cover through the application context with a placeholder
                        // drawable, then fills title, author and blurb from the same bean.
                        Glide.with(MyApplication.getInstance()).load(firstBookBean.getPic()).centerCrop().placeholder(R.drawable.book_prestrain)
                                .crossFade().into(firstBookImg);
                        firstTitleTv.setText(firstBookBean.getTitle());
                        firstAuthorTv.setText(firstBookBean.getContact());
                        firstContentTv.setText(firstBookBean.getDaodu());
                    }

                    // Potential-new and guess-you-like sections show up to six books. Using >= 6
                    // here caps the list the same way as > 6 above, since exactly six books show
                    // all six either way.
                    List<BookDetailBean> potentialShowList = potentialNewBookList.size() >= 6 ? potentialNewBookList.subList(0, 6) : potentialNewBookList;
                    potentialBookPushAdapter.refresh(potentialShowList);

                    List<BookDetailBean> guessShowList = guessULikeList.size() >= 6 ? guessULikeList.subList(0, 6) : guessULikeList;
                    guessULikeBookPushAdapter.refresh(guessShowList);

                    // The first category grid gets items 0 to 3 when there are at least four. The
                    // second gets items 4 to 7 when there are at least eight. For example, 10
                    // categories split as 0 to 3 and 4 to 7, and items 8 and 9 are not shown.
                    List<CategoryBean> categoryPartOneList = categoryBeanList.size() >= 4 ? categoryBeanList.subList(0, 4) : categoryBeanList;
                    categoryPartOneAdapter.setData(categoryPartOneList);
                    List<CategoryBean> categoryPartTwoList = categoryBeanList.size() >= 8 ? categoryBeanList.subList(4, 8) : categoryBeanList;
                    categoryPartTwoAdapter.setData(categoryPartTwoList);

                } else {
                    // A server-reported failure uses the no-content state, which hides the retry
                    // button.
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                }
            }
        };

        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport or parse failure uses the network state, which shows the retry
                // button so the user can reload the channel.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        };

        VolleyRequest<String> myRequest = new VolleyRequest<String>(Request.Method.POST,
                Urls.BOOK_CHANNEL, params, mListener, mErrorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Map<String, String> responseHeaders = response.headers;
                    serverTime = responseHeaders.get("Date");
                    String stringRes = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    return Response.success(stringRes, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An UnsupportedEncodingException becomes a ParseError, which is delivered to
                    // mErrorListener.
                    return Response.error(new ParseError(e));
                }
            }
        };

        VolleyController.getInstance(this).addToQueue(myRequest);
    }

    private void httpGetBannerInfo(int type) {
        Map<String, String> params = new HashMap<>();
        String verify = "" + PublicUtils.getProofReadingTime();
        params.put("type", type == 0 ? "n" : "u");
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        // set "12" asks the channel endpoint for the banner array rather than the section object,
        // so the result is read with getResultArray.
        params.put("set", "12");
        LogUtils.d(TAG, "http请求地址:https://api.novelapp.example/app/channel.php"
                + "\nhttp请求数据:" + params.toString());
        Response.Listener<String> mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    JSONArray resultJsonArray = responseResult.getResultArray();

                    // Final so the click listener below can index it. Each entry supplies one
                    // image URL to the banner, in list order.
                    final List<BookCitySpannerBean> bannerList = BookCitySpannerBean.getList(resultJsonArray);

                    List<String> images = new ArrayList<>();
                    for (BookCitySpannerBean banner : bannerList) {
                        images.add(banner.getBanner());
                    }
                    banner.setImages(images);
                    // Each successful banner load replaces the click listener and restarts the
                    // banner with the new images.
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Banner click positions start at 1
                            Intent intent = new Intent(BoyOrGirlChannelActivity.this, BookDetailActivity.class);
                            intent.putExtra("bid", bannerList.get(position - 1).getId());
                            intent.putExtra("title", bannerList.get(position - 1).getTitle());
                            intent.putExtra("img_url", bannerList.get(position - 1).getPic());
                            startActivity(intent);
                        }
                    });
                    banner.start();
                } else {
                    // Banner failures are only logged, and the rest of the page is left as it is.
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                }
            }
        };

        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        };

        VolleyRequest<String> myRequest = new VolleyRequest<String>(Request.Method.POST,
                Urls.BOOK_CHANNEL, params, mListener, mErrorListener);

        VolleyController.getInstance(this).addToQueue(myRequest);
    }

    /**
     * Each section key must be present and hold an array. set5 is read before set4, and only its
     * first element is kept, as the featured first book.
     */
    private void parseChannelData(JSONObject resultJson) throws JSONException {
        JSONArray set1 = resultJson.getJSONArray("set1");
        editorPushList = BookDetailBean.getList(set1);
        JSONArray set2 = resultJson.getJSONArray("set2");
        hotPushList = BookDetailBean.getList(set2);
        JSONArray set3 = resultJson.getJSONArray("set3");
        weightPushList = BookDetailBean.getList(set3);

        JSONArray set5 = resultJson.getJSONArray("set5");
        List<BookDetailBean> tempList = BookDetailBean.getList(set5);
        // Left null when set5 is empty.
        firstBookBean = tempList.isEmpty() ? null : tempList.get(0);
        JSONArray set4 = resultJson.getJSONArray("set4");
        timeFreeList = BookCityFreeOnTimeBean.getList(set4);
        JSONArray set6 = resultJson.getJSONArray("set6");
        potentialNewBookList = BookDetailBean.getList(set6);
        JSONArray set7 = resultJson.getJSONArray("set7");
        guessULikeList = BookDetailBean.getList(set7);

        // Categories come from a separate "category" array and feed both category grids.
        JSONArray category = resultJson.getJSONArray("category");
        categoryBeanList = CategoryBean.getList(category);
    }

    private void setEmptyState(int state) {
        TextView emptyTextTV;

        // State 0 hides the image and retry button and shows a no-content message. State 1 shows
        // both with a network message. Any other value leaves the view unchanged.
        switch (state) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                emptyTextTV = (TextView) emptyView.findViewById(R.id.empty_text);
                emptyTextTV.setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                emptyTextTV = (TextView) emptyView.findViewById(R.id.empty_text);
                emptyTextTV.setText("网络貌似不给力");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Ids with a full list already loaded open CommonBookListActivity with that list as a
        // Serializable extra. The others open CommonRefreshBookListActivity with the channel type
        // and a set number, so that screen can fetch the section itself.
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // Retry reloads only the channel sections, as a swipe does. The banner is not
                // requested again.
                httpGetChannelInfo(channelType);
                break;
            case R.id.tv_EditorPushNum: {
                Intent intent = new Intent(this, CommonBookListActivity.class);
                intent.putExtra("title", "主编推荐");
                intent.putExtra("list_book_detail", (Serializable) editorPushList);
                startActivity(intent);
                break;
            }
            case R.id.tv_editor_old: {
                Intent intent = new Intent(this, CommonRefreshBookListActivity.class);
                intent.putExtra("title", "往期主编推荐");
                intent.putExtra("channel_type", channelType);
                // Set numbers 8, 9, 4, 10 and 11 used below pick the section that the paged list
                // screen requests, paired with the same channel type.
                intent.putExtra("set", "8");
                startActivity(intent);
                break;
            }
            case R.id.tv_bookNum: {
                Intent intent = new Intent(this, CommonBookListActivity.class);
                intent.putExtra("title", "火热推荐");
                intent.putExtra("list_book_detail", (Serializable) hotPushList);
                startActivity(intent);
                break;
            }
            case R.id.tv_hot_comment: {
                Intent intent = new Intent(this, CommonRefreshBookListActivity.class);
                intent.putExtra("title", "用户火热好评");
                intent.putExtra("channel_type", channelType);
                intent.putExtra("set", "9");
                startActivity(intent);
                break;
            }
            case R.id.tv_weightPushNum: {
                Intent intent = new Intent(this, CommonBookListActivity.class);
                intent.putExtra("title", "重磅推荐");
                intent.putExtra("list_book_detail", (Serializable) weightPushList);
                startActivity(intent);
                break;
            }
            case R.id.tv_free_more: {
                Intent intent = new Intent(this, CommonRefreshBookListActivity.class);
                intent.putExtra("title", "限时免费");
                intent.putExtra("channel_type", channelType);
                intent.putExtra("set", "4");
                startActivity(intent);
                break;
            }
            case R.id.tv_first_more: {
                Intent intent = new Intent(this, CommonRefreshBookListActivity.class);
                intent.putExtra("title", "首发小说");
                intent.putExtra("channel_type", channelType);
                intent.putExtra("set", "10");
                startActivity(intent);
                break;
            }
            case R.id.tv_potentialNewBookNum: {
                Intent intent = new Intent(this, CommonRefreshBookListActivity.class);
                intent.putExtra("title", "潜力新书");
                intent.putExtra("channel_type", channelType);
                intent.putExtra("set", "11");
                startActivity(intent);
                break;
            }
            case R.id.tv_guess_change:
                // The change link only acts when there are more than six guesses, the grid's page
                // size. Each tap asks PublicUtils.changeListMethod for a six-item slice keyed by
                // the updated tap count.
                if (guessULikeList.size() > 6) {
                    guessULikeBookPushAdapter.refresh(PublicUtils.changeListMethod(guessULikeList, 6, ++chickTime));
                }
                break;
            default:
                showShortTost("点击了~");
                break;
        }
    }
}
