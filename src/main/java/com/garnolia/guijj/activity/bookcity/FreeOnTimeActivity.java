/*
 * Loads and shows a screen of timed book offers. The lifecycle hooks bind the views and build
 * empty adapters, then one POST request is fired after onCreate work returns. Its response is
 * split into five lists that replace the list fields. Each list is trimmed against the current
 * time and pushed into its grid adapter; the time comes from the HTTP Date header when that
 * parses, and from the device clock otherwise. The first running offer in each of the first two
 * sections drives a countdown. serverTime is written while the network response is parsed and read
 * afterwards by the success listener; each grid item tap and the special-price block tap open
 * BookDetailActivity.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.garnolia.guijj.adapter.main.BookEndHotPushAdapter;
import com.garnolia.guijj.adapter.main.BookFreeOnTimeAdapter;
import com.garnolia.guijj.adapter.main.FreeTimeNextNoticeAdapter;
import com.garnolia.guijj.bean.main.BookCityFreeOnTimeBean;
import com.garnolia.guijj.bean.main.BookCityHotPushBean;
import com.garnolia.guijj.bean.main.FreeTimeMoreNextNoticeBean;
import com.garnolia.guijj.bean.main.BookCityGridGoodConvergeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.TimeComparator;
import com.garnolia.guijj.view.SelfGridView;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled by findViews. The list fields are replaced wholesale by
 * parseFreeOnTimeData, so the adapters, built over the first empty lists, see new content only
 * through setData.
 */
public class FreeOnTimeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView scrollView;
    private View specialPriceView;
    private CountdownView specialPriceCoundownView;
    private ImageView specialPriceBookIV;
    private TextView specialPriceBookTitleTV;
    private TextView specialPriceFinishTV;
    private TextView specialPriceBookConcatTV;
    private TextView specialPriceBookDaoduTV;
    private FlowLayout specialPriceTagsLL;
    private LinearLayout mLlIntrodeces;

    private View freeOnTimeView;
    private CountdownView freeOnTimeCountdownView;
    private SelfGridView mFreeOnTimeGird;
    private BookFreeOnTimeAdapter freeOnTimeAdapter;

    private SelfGridView mNexrNoticeBoyGrid;
    private FreeTimeNextNoticeAdapter nextNoticeBoyAdapter;

    private SelfGridView mNexrNoticeGirlGrid;
    private FreeTimeNextNoticeAdapter nextNoticeGiriAdapter;

    private SelfGridView mOldTimeCrazyBuyGrid;
    private BookEndHotPushAdapter oldTimeCrazyBuyAdapter;

    /**
     * The special-price block's click handler reads this field at click time, so it follows the
     * reassignment and filtering done in onResponse. It starts empty, so a tap before any response
     * does nothing.
     */
    private List<BookCityGridGoodConvergeBean> specialPriceBeanList;
    private List<BookCityFreeOnTimeBean> listFreeOnTime;
    private List<FreeTimeMoreNextNoticeBean> nextNoticeBoyList;
    private List<FreeTimeMoreNextNoticeBean> nextNoticeGiriList;
    private List<BookCityHotPushBean> oldTimeCrazyBuyList;
    private View listEmptyView;
    private Button mRetryButton;

    /**
     * Raw Date header of the last response, set in parseNetworkResponse before onResponse runs. It
     * is null when the header is absent, and then the device clock is used.
     */
    private String serverTime;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_free_on_time);
    }

    /**
     * Relies on setContentView having inflated activity_free_on_time. The retry button is looked
     * up inside the empty view rather than in the whole layout.
     */
    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        specialPriceView = findViewById(R.id.view_special_price);
        specialPriceCoundownView = (CountdownView) findViewById(R.id.cv_countdownViewSpecial);
        specialPriceBookIV = (ImageView) findViewById(R.id.img_book);
        specialPriceBookTitleTV = (TextView) findViewById(R.id.tv_title);
        specialPriceFinishTV = (TextView) findViewById(R.id.tv_status);
        specialPriceBookConcatTV = (TextView) findViewById(R.id.tv_author);
        specialPriceBookDaoduTV = (TextView) findViewById(R.id.tv_content);
        specialPriceTagsLL = (FlowLayout) findViewById(R.id.flow_layout);
        mLlIntrodeces = (LinearLayout) findViewById(R.id.llIntroduces);

        freeOnTimeView = findViewById(R.id.view_free_on_time);
        freeOnTimeCountdownView = (CountdownView) findViewById(R.id.cv_countdownViewFreeOnTime);
        mFreeOnTimeGird = (SelfGridView) findViewById(R.id.grid_freeOnTime);

        freeOnTimeCountdownView = (CountdownView) findViewById(R.id.cv_countdownViewFreeOnTime);

        mNexrNoticeBoyGrid = (SelfGridView) findViewById(R.id.grid_nextNoticeBoy);

        mNexrNoticeGirlGrid = (SelfGridView) findViewById(R.id.grid_nextNoticeGirl);

        mOldTimeCrazyBuyGrid = (SelfGridView) findViewById(R.id.grid_oldTimeCrazyBuy);

        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    /**
     * Needs the views from findViews. Section adapters are created here over fresh empty lists, so
     * the grids exist before any data arrives.
     */
    @Override
    protected void initialization() {
        initAppBar();

        // The timed-free section stays hidden until a response yields at least one running offer.
        freeOnTimeView.setVisibility(View.GONE);

        // One style for both countdowns: red 16sp digits, black 12sp suffixes for day, hour,
        // minute and second, 4f margins around the suffixes, and milliseconds hidden.
        DynamicConfig.Builder builder = new DynamicConfig.Builder();
        builder.setTimeTextSize(16f)
                .setTimeTextColor(Color.parseColor("#FF0000"))
                .setTimeTextBold(false)
                .setSuffixTextColor(Color.BLACK)
                .setSuffixTextSize(12f)
                .setSuffixTextBold(false)
                .setSuffixDay("天")
                .setSuffixHour("小时")
                .setSuffixMinute("分钟")
                .setSuffixSecond("秒")
                .setSuffixGravity(2)
                .setSuffixDayRightMargin(4f)
                .setSuffixDayLeftMargin(4f)
                .setSuffixHourLeftMargin(4f)
                .setSuffixDayRightMargin(4f)
                .setSuffixHourLeftMargin(4f)
                .setSuffixHourRightMargin(4f)
                .setSuffixMinuteRightMargin(4f)
                .setSuffixMinuteLeftMargin(4f)
                .setSuffixSecondLeftMargin(4f)
                .setSuffixSecondRightMargin(4f)
                .setShowDay(true)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false);
        // Both countdowns get the same configuration; each later start call supplies the remaining
        // milliseconds.
        freeOnTimeCountdownView.dynamicShow(builder.build());
        specialPriceCoundownView.dynamicShow(builder.build());

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        // No adapter is attached to this list because the special-price block is filled by hand in
        // onResponse.
        specialPriceBeanList = new ArrayList<>();

        // Each adapter is bound to its initial empty list; after a response, the new lists reach
        // it through setData.
        listFreeOnTime = new ArrayList<>();
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(this, listFreeOnTime);
        mFreeOnTimeGird.setAdapter(freeOnTimeAdapter);

        nextNoticeBoyList = new ArrayList<>();
        nextNoticeBoyAdapter = new FreeTimeNextNoticeAdapter(this, nextNoticeBoyList);
        mNexrNoticeBoyGrid.setAdapter(nextNoticeBoyAdapter);

        nextNoticeGiriList = new ArrayList<>();
        nextNoticeGiriAdapter = new FreeTimeNextNoticeAdapter(this, nextNoticeGiriList);
        mNexrNoticeGirlGrid.setAdapter(nextNoticeGiriAdapter);

        oldTimeCrazyBuyList = new ArrayList<>();
        oldTimeCrazyBuyAdapter = new BookEndHotPushAdapter(this, oldTimeCrazyBuyList);
        mOldTimeCrazyBuyGrid.setAdapter(oldTimeCrazyBuyAdapter);

        scrollView.smoothScrollTo(0, 20);

        mFreeOnTimeGird.setFocusable(false);
        mNexrNoticeBoyGrid.setFocusable(false);
        mNexrNoticeGirlGrid.setFocusable(false);
        mOldTimeCrazyBuyGrid.setFocusable(false);
    }

    /**
     * Every handler below builds the same three extras, bid, title and img_url, for
     * BookDetailActivity from the tapped bean.
     */
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // Opens the first special-price offer. After onResponse this is the longest-window offer
        // among those not yet ended, or among all offers when every one has ended.
        mLlIntrodeces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 限时特价
                if (specialPriceBeanList.isEmpty()) {
                    return;
                }
                BookCityGridGoodConvergeBean temp = specialPriceBeanList.get(0);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", temp.getId());
                intent.putExtra("title", temp.getTitle());
                intent.putExtra("img_url", temp.getPic());
                startActivity(intent);
            }
        });

        // 限时免费
        mFreeOnTimeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's current data, which onResponse capped at three
                // running offers.
                BookCityFreeOnTimeBean temp = freeOnTimeAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", temp.getId());
                intent.putExtra("title", temp.getTitle());
                intent.putExtra("img_url", temp.getPic());
                startActivity(intent);
            }
        });

        // Same pattern for the two notice grids and the last grid, each reading from its own
        // adapter's data.
        mNexrNoticeBoyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreeTimeMoreNextNoticeBean temp = nextNoticeBoyAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", temp.getId());
                intent.putExtra("title", temp.getTitle());
                intent.putExtra("img_url", temp.getPic());
                startActivity(intent);
            }
        });

        mNexrNoticeGirlGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreeTimeMoreNextNoticeBean temp = nextNoticeGiriAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", temp.getId());
                intent.putExtra("title", temp.getTitle());
                intent.putExtra("img_url", temp.getPic());
                startActivity(intent);
            }
        });

        mOldTimeCrazyBuyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookCityHotPushBean temp = oldTimeCrazyBuyAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", temp.getId());
                intent.putExtra("title", temp.getTitle());
                intent.putExtra("img_url", temp.getPic());
                startActivity(intent);
            }
        });
    }

    /**
     * Posting runs the first load on a later pass of the UI thread's message queue, after this
     * method returns, with the spinner switched on just before the request.
     */
    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getFreeOnTimeData();
            }
        });
        // Disabling the layout turns off the pull gesture, so the posted call is the only request
        // this screen makes. Either listener stops the spinner.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    /**
     * Fixed title; INVISIBLE hides the more icon but keeps its space in the bar.
     */
    private void initAppBar() {
        mAppBarTitle.setText("限时免费区");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the back arrow is registered with this listener; other ids fall through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Sends a POST with three fields: a verify value from PublicUtils.getProofReadingTime, a key
     * that NetParams.getKey derives from it, and type "x". The request is then queued, and results
     * arrive on the listeners below.
     */
    private void getFreeOnTimeData() {
        Map<String, String> query = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        query.put("key", NetParams.getKey(verify));
        query.put("verify", verify);
        query.put("type", "x");

        LogUtils.d(TAG, "http请求地址:https://api.bookapp.example/app/special.php\nhttp请求数据:" + query.toString());

        final VolleyRequest request = new VolleyRequest(Request.Method.POST,
                Urls.BOOK_SPECIFIC,
                query,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every delivered response stops the spinner and gives the empty view its
                        // network-problem look: image, retry button and message. The empty view is
                        // hidden again only when the result reports success.
                        mSwipeRefreshLayout.setRefreshing(false);
                        setEmptyState(1);

                        // A result that is not a success leaves all lists and sections as they
                        // were.
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject result = responseResult.getResult();
                            try {
                                parseFreeOnTimeData(result);

                                // 优先使用服务器响应头中的时间
                                long systemTime = System.currentTimeMillis();
                                // The Date header uses RFC 1123 form and is parsed with a US
                                // locale so English day and month names match. On a parse failure
                                // systemTime keeps the device clock.
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                    if (serverTime != null) {
                                        Date date = format.parse(serverTime);
                                        systemTime = date.getTime();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                //限时特价
                                if (specialPriceBeanList.size() > 0) {
                                    // After this sort, index 0 is the offer with the longest
                                    // free_end - free_start window. The cover, title, author,
                                    // summary, status, tags and countdown below all come from
                                    // the first offer that has not ended yet.
                                    Collections.sort(specialPriceBeanList, new FreeTimeMoreSpecialPriceBeanTimeComparator());

                                    // Keeps offers whose end, given in seconds and scaled to
                                    // milliseconds, is after now. Example: free_end 5000 gives
                                    // 5,000,000 ms, which survives when systemTime is 4,000,000. A
                                    // non-numeric free_end makes Long.parseLong throw
                                    // NumberFormatException, which the JSONException catch below
                                    // does not cover.
                                    List<BookCityGridGoodConvergeBean> filterList = new ArrayList<>();
                                    for (BookCityGridGoodConvergeBean bean : specialPriceBeanList) {
                                        if (Long.parseLong(bean.getFree_end()) * 1000 > systemTime) {
                                            filterList.add(bean);
                                        }
                                    }
                                    // When nothing survives, the sorted full list is kept. The
                                    // cover and texts below then still describe its first entry
                                    // while the block is hidden.
                                    if (filterList.size() > 0) {
                                        specialPriceBeanList = filterList;
                                    }

                                    // Glide is given the application context, so the load is not
                                    // bound to this activity's lifecycle. The placeholder shows
                                    // until the cover arrives.
                                    Glide.with(MyApplication.getInstance()).load(specialPriceBeanList.get(0).getPic())
                                            .centerCrop()
                                            .placeholder(R.drawable.img_book)
                                            .crossFade()
                                            .into(specialPriceBookIV);

                                    // Hidden when no offer is still running. Otherwise the
                                    // countdown is the remaining time of the first survivor. With
                                    // the numbers above, 5,000,000 minus 4,000,000 is 1,000,000
                                    // ms, shown as 0 days, 0 hours, 16 minutes, 40 seconds.
                                    if (filterList.size() == 0 || Long.parseLong(filterList.get(0).getFree_end()) * 1000 <= systemTime) {
                                        specialPriceView.setVisibility(View.GONE);
                                    } else {
                                        Long countTime = Long.parseLong(filterList.get(0).getFree_end()) * 1000 - systemTime;
                                        LogUtils.e(TAG, "countTime --> " + countTime);
                                        specialPriceCoundownView.start(countTime);
                                        specialPriceView.setVisibility(View.VISIBLE);
                                    }

                                    // Title, contact and summary all come from index 0 of the
                                    // field, which is the filtered list whenever any offer
                                    // survived.
                                    specialPriceBookTitleTV.setText(specialPriceBeanList.get(0).getTitle());
                                    specialPriceBookConcatTV.setText(specialPriceBeanList.get(0).getContact());
                                    specialPriceBookDaoduTV.setText(specialPriceBeanList.get(0).getDaodu());

                                    // An end value of "1" shows the finished label in orange; any
                                    // other value shows the ongoing label in blue.
                                    if (specialPriceBeanList.get(0).getEnd().equals("1")) {
                                        specialPriceFinishTV.setText("已完结");
                                        specialPriceFinishTV.setTextColor(ContextCompat.getColor(FreeOnTimeActivity.this, R.color.carrot_orange));
                                    } else {
                                        specialPriceFinishTV.setText("连载中");
                                        specialPriceFinishTV.setTextColor(ContextCompat.getColor(FreeOnTimeActivity.this, R.color.picton_blue));
                                    }

                                    // Old chips are removed first because each response rebuilds
                                    // them; without this, tags from earlier loads would pile up.
                                    specialPriceTagsLL.removeAllViews();
                                    // One chip per comma-separated piece: "a,b" gives two chips,
                                    // and an empty tag string still gives one empty chip.
                                    String[] t_ags = specialPriceBeanList.get(0).getTag().split(",");
                                    for (String tag : t_ags) {
                                        TextView tvTag = new TextView(FreeOnTimeActivity.this);
                                        tvTag.setText(tag);
                                        tvTag.setTextSize(12);
                                        tvTag.setBackgroundResource(R.drawable.bg_tag);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        tvTag.setPadding(5, 3, 5, 3);
                                        params.setMargins(0, 0, 16, 0);
                                        specialPriceTagsLL.addView(tvTag, params);
                                    }
                                }

                                //免费限时
                                Collections.sort(listFreeOnTime, new TimeComparator());
                                // Keeps offers that have started and not yet ended, comparing both
                                // bounds in milliseconds. Example at systemTime 4,000,000: start
                                // 3000 with end 5000 passes, start 4500 fails as not yet started,
                                // and end 3500 fails as already over.
                                List<BookCityFreeOnTimeBean> filterList1 = new ArrayList<>();
                                for (BookCityFreeOnTimeBean bean : listFreeOnTime) {
                                    if (Long.parseLong(bean.getFree_end()) * 1000 - systemTime > 0
                                            && Long.parseLong(bean.getFree_start()) * 1000 - systemTime < 0) {
                                        filterList1.add(bean);
                                    }
                                }
                                // The order set by TimeComparator decides which three are shown.
                                // subList returns a view backed by filterList1, not a copy.
                                if (filterList1.size() > 3) {
                                    filterList1 = filterList1.subList(0, 3);
                                }
                                freeOnTimeAdapter.setData(filterList1);

                                // The countdown uses the first kept offer's end, and the section
                                // is hidden when no offer is running.
                                if (filterList1.size() == 0 || Long.parseLong(filterList1.get(0).getFree_end()) * 1000 <= systemTime) {
                                    freeOnTimeView.setVisibility(View.GONE);
                                } else {
                                    Long countTime = Long.parseLong(filterList1.get(0).getFree_end()) * 1000 - systemTime;
                                    LogUtils.e(TAG, "countTime --> " + countTime);
                                    freeOnTimeCountdownView.start(countTime);
                                    freeOnTimeView.setVisibility(View.VISIBLE);
                                }

                                // The remaining three sections are cut to their first three
                                // entries in server order. The trimmed view is stored back in the
                                // field before it goes to the adapter.
                                nextNoticeBoyList = nextNoticeBoyList.size() > 3 ? nextNoticeBoyList.subList(0, 3) : nextNoticeBoyList;
                                nextNoticeBoyAdapter.setData(nextNoticeBoyList);

                                nextNoticeGiriList = nextNoticeGiriList.size() > 3 ? nextNoticeGiriList.subList(0, 3) : nextNoticeGiriList;
                                nextNoticeGiriAdapter.setData(nextNoticeGiriList);

                                oldTimeCrazyBuyList = oldTimeCrazyBuyList.size() > 3 ? oldTimeCrazyBuyList.subList(0, 3): oldTimeCrazyBuyList;
                                oldTimeCrazyBuyAdapter.setData(oldTimeCrazyBuyList);
                            } catch (JSONException e) {
                                // A missing or non-array key among x1 to x5 lands here. Fields
                                // parsed before it are already replaced, and every section update
                                // after the parse call is skipped.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and parse failures only stop the spinner; the lists, sections and empty view
            // are left as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }) {
            // Volley runs this before it delivers the success callback, which is why serverTime is
            // set when onResponse reads it. The body is decoded as UTF-8 whatever charset the
            // headers name, and cache headers are kept through HttpHeaderParser.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Map<String, String> headers = response.headers;
                    // A response without a Date header sets serverTime to null, which makes
                    // onResponse fall back to the device clock.
                    serverTime = headers.get("Date");
                    String jsonString = new String(response.data,
                            "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    return Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };

        // Queued on the queue held by VolleyController; the listeners run later, after this method
        // returns.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Replaces all five list fields with new lists built from the arrays under x1 to x5, in that
     * order. getJSONArray throws JSONException for a missing key, and the fields before it are
     * already replaced by then.
     */
    private void parseFreeOnTimeData(JSONObject jsonObject) throws JSONException {
        specialPriceBeanList = BookCityGridGoodConvergeBean.getList(jsonObject.getJSONArray("x1"));
        listFreeOnTime = BookCityFreeOnTimeBean.getList(jsonObject.getJSONArray("x2"));
        nextNoticeBoyList = FreeTimeMoreNextNoticeBean.getList(jsonObject.getJSONArray("x3"));
        nextNoticeGiriList = FreeTimeMoreNextNoticeBean.getList(jsonObject.getJSONArray("x4"));
        oldTimeCrazyBuyList = BookCityHotPushBean.getList(jsonObject.getJSONArray("x5"));
    }

    /**
     * State 0 hides the image and retry button and shows a no-content message. State 1 shows both
     * with a network-problem message. Any other value changes nothing.
     */
    private void setEmptyState(int emptyState) {
        switch (emptyState) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    // 按限时时长从长到短排序
    static class FreeTimeMoreSpecialPriceBeanTimeComparator implements Comparator {
        /**
         * Raw Comparator: elements that are not BookCityGridGoodConvergeBean fail the cast. Offers
         * are ordered by free_end minus free_start, longest first.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            BookCityGridGoodConvergeBean p0 = (BookCityGridGoodConvergeBean) arg0;
            BookCityGridGoodConvergeBean p1 = (BookCityGridGoodConvergeBean) arg1;

            // Durations stay in seconds because both bounds share a unit. A non-numeric bound
            // throws NumberFormatException out of Collections.sort.
            Long time0 = Long.parseLong(p0.getFree_end()) - Long.parseLong(p0.getFree_start());
            Long time1 = Long.parseLong(p1.getFree_end()) - Long.parseLong(p1.getFree_start());

            // Swapping the operands gives descending order. Windows of 3600 and 7200 compare as
            // 7200 against 3600, which is positive, so the 7200 entry sorts first.
            return time1.compareTo(time0);
        }
    }
}
