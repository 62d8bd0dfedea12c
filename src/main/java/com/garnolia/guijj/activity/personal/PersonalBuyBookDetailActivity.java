/*
 * Shows the purchase detail records of one book, picked by the bid extra, in a list backed by
 * PersonalBuyBookDetailAdapter. doMoreInOnCreate and the retry button both post a call to
 * httpGetBookRecordDetail. That call sends a POST with uid, token, bid and a key derived from a
 * time value through Volley. A successful reply replaces the list and hands it to the adapter; a
 * network error shows the empty view with its retry button; error status 1006 goes to AuthLogin.
 * The swipe layout serves only as a loading indicator, since its pull gesture is disabled.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.bookcity.MoreFreeActivity;
import com.garnolia.guijj.adapter.personal.PersonalBuyBookDetailAdapter;
import com.garnolia.guijj.bean.personal.BookRecordDetailBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买详情的页面
 */
public class PersonalBuyBookDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private ListView mListView;
    private PersonalBuyBookDetailAdapter adapter;
    /**
     * Backing list: the adapter receives it at construction and again through setData after each
     * successful load.
     */
    private List<BookRecordDetailBean> books;
    private Button mRetryBT;

    /**
     * Overwritten in initialization by the bid extra, which is null when the extra is absent.
     */
    private String mBid = "";//从上一个Activity中获取到的值

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_buybook_detail);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mEmptyView = findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view, so the empty view must be found
        // first.
        mRetryBT = (Button) mEmptyView.findViewById(R.id.retry);
        mListView = (ListView) findViewById(R.id.ll_payChapterDetail);
    }

    @Override
    protected void initialization() {
        initAppBar();

        if (getIntent() != null) {
            mBid = getIntent().getStringExtra("bid");
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        books = new ArrayList<>();
        adapter = new PersonalBuyBookDetailAdapter(this, books);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting queues the reload on the UI thread after this click finishes, the same
                // path doMoreInOnCreate uses.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        httpGetBookRecordDetail();
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the first load and the refresh indicator until the layout is attached and
        // the UI thread's queue runs it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                httpGetBookRecordDetail();
                // Setting the indicator after queuing the request is still in time: Volley
                // delivers the listeners on the main thread, which stays busy with this runnable
                // until it returns.
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        // Disabling turns off only the pull gesture; setRefreshing still shows the indicator, so
        // loads start only from the posts here and on retry.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("购买详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            // Opens MoreFreeActivity when a view with id tv_more is clicked.
            case R.id.tv_more:
                Intent intent = new Intent(this, MoreFreeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取购买记录的详情
     */
    private void httpGetBookRecordDetail() {
        // The same time string is sent as verify and turned into key by NetParams.getKey, so the
        // two must come from one reading.
        long time = PublicUtils.getProofReadingTime();
        String verify = String.valueOf(time);
        String key = NetParams.getKey(verify);
        String url = Urls.MY_BUY_BOOK_RECORD_DETAIL;

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("bid", mBid);

        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Any HTTP reply, even a server-side failure, stops the indicator and hides the
                // empty view; only onErrorResponse shows the empty view.
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.setVisibility(View.GONE);

                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // A null parse result keeps the current list. Otherwise the old list is
                    // cleared and the field is swapped to the new one, and setData then passes
                    // whichever list is current to the adapter.
                    ArrayList<BookRecordDetailBean> tempBooks = BookRecordDetailBean.getList(result.getResultArray());
                    if (tempBooks!=null){
                        books.clear();
                        books = tempBooks;
                    }
                    adapter.setData(books);
                }else{
                    // 账号在其他设备登录
                    if(result.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(PersonalBuyBookDetailActivity.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Network or HTTP errors show the empty view, whose retry button posts the request
                // again.
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });

        VolleyController.getInstance(this).addToQueue(stringRequest);
    }
}
