/*
 * Loads one channel's book list from the server with a Volley POST, shows it in a pull-to-refresh
 * list, and opens a detail screen for a tapped book. The header title, the "set" value and the
 * channel type come from the launching Intent. The first load starts from a posted runnable, and
 * later loads come from a swipe or the retry button, all through httpGetBookInfo. A good response
 * replaces the adapter's data; otherwise setEmptyState shows the empty view as either "no content"
 * or "network error". bookList and bookDetailAdapter are created once in initialization and reused
 * by every load.
 */
package com.garnolia.guijj.activity.common;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.adapter.BookDetailAdapter;
import com.garnolia.guijj.bean.BookDetailBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonRefreshBookListActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "CommonRefreshBookListActivity";

    private String title;
    private String setType;
    /**
     * Read from the "channel_type" extra with a default of 0; 0 makes the request send type "n",
     * and any other value sends "u".
     */
    private int channelType;

    /**
     * Starts as an empty list so the adapter has data before the first response; each successful
     * load swaps in a newly parsed list.
     */
    private List<BookDetailBean> bookList;

    //actionbar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private Button mRetryBtn;

    private ListView bookLv;
    private BookDetailAdapter bookDetailAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_refresh_book_list);
    }

    @Override
    protected boolean onRestoreState(Bundle state) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        // The retry button lives inside emptyView, so the user can only reach it while the empty
        // view is visible.
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);

        bookLv = (ListView) findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            setType = getIntent().getStringExtra("set");
            channelType = getIntent().getIntExtra("channel_type", 0);
        }
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        mAppBarMore.setVisibility(View.INVISIBLE);

        bookList = new ArrayList<>();
        bookDetailAdapter = new BookDetailAdapter(CommonRefreshBookListActivity.this, bookList);
        bookLv.setAdapter(bookDetailAdapter);

        mAppBarTitle.setText(title);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetBookInfo(channelType, setType);
            }
        });

        mRetryBtn.setOnClickListener(this);

        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a load, the adapter's data is the list from the last successful response,
                // which is what position refers to here.
                CommonAdapter<BookDetailBean> adapter = (CommonAdapter<BookDetailBean>) bookLv.getAdapter();
                List<BookDetailBean> list = adapter.getData();
                BookDetailBean bookBean = list.get(position);

                Intent intent = new Intent(CommonRefreshBookListActivity.this, BookDetailActivity.class);
                intent.putExtra("bid", bookBean.getId());
                intent.putExtra("title", bookBean.getTitle());
                intent.putExtra("img_url", bookBean.getPic());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers turning on the spinner and starting the first load until the view's
        // message queue runs the runnable after onCreate returns. A swipe shows the spinner on its
        // own, so onRefresh only needs to issue the request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // 获取分类书籍
                httpGetBookInfo(channelType, setType);
            }
        });
    }

    /**
     * 获取标签对应的书籍
     *
     * @param channelType 渠道
     */
    private void httpGetBookInfo(int channelType, String setType) {
        Map<String, String> params = new HashMap<>();
        // One reading of the proofreading time is sent as "verify" and is also the input
        // NetParams.getKey uses to derive "key", so both values must come from this single string.
        String verify = "" + PublicUtils.getProofReadingTime();
        // For example, channelType 0 posts type=n, while 1 or any other value posts type=u.
        params.put("type", channelType == 0 ? "n" : "u");
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("set", setType);

        LogUtils.d(TAG, "http请求地址:https://api.bookapp.example/app/channel.php" + "\n" + "http请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_CHANNEL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Volley delivers listener callbacks on the main thread, which is why
                        // views are updated directly here.
                        final ResponseResult result = new ResponseResult(s);
                        if (result.isReqSuccess()) {
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.GONE);

                            // Success replaces the whole list with the parsed result array, so
                            // earlier items are dropped rather than appended.
                            bookList = BookDetailBean.getList(result.getResultArray());
                            bookDetailAdapter.setData(bookList);
                        } else {
                            // A response the server marks as failed is shown as "no content"
                            // (state 0), which hides the retry button. Only a transport error
                            // (state 1) offers retry.
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                            LogUtils.w(TAG, result.getErrorStatus() + "  -- > " + result.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The adapter's data is left unchanged on an error; only the empty view, the
                // spinner and the empty-state look change.
                emptyView.setVisibility(View.VISIBLE);

                refreshLayout.setRefreshing(false);
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });

        VolleyController.getInstance(CommonRefreshBookListActivity.this).addToQueue(request);
    }

    /**
     * @param type 0 无内容，1 网络错误
     */
    private void setEmptyState(int type) {
        // Each case sets the image, the retry button and the text together, so switching between
        // the two states fully replaces the previous look. Any type other than 0 or 1 changes
        // nothing.
        switch (type) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);

                TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
                emptyText.setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);

                TextView emptyText1 = (TextView) emptyView.findViewById(R.id.empty_text);
                emptyText1.setText("网络貌似不给力");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // Retry does not turn the spinner on; it only reissues the request, and a success
                // then hides the empty view again.
                httpGetBookInfo(channelType, setType);
                break;
        }
    }
}
