/*
 * Shows the signed-in user's recently viewed books as a paged list that supports pull-to-refresh,
 * load-more and a retry button. findViews fills the view fields, and initialization and bindEvent
 * depend on them, so findViews must run first. Refresh, retry and the first load on creation
 * request page 1 through httpGetFootPrint. Load-more requests the next page. The response callback
 * flattens the server's per-day book arrays into one list. It then either replaces or extends
 * books and hands it to the adapter, and it switches the empty view between its "no content" and
 * "network failure" looks.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.adapter.personal.PersonalFootPrintAdapter;
import com.garnolia.guijj.bean.personal.RecentHistoryBookBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.LoadMoreListView;
import com.garnolia.jframework.widget.progressbar.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>我的足迹界面</p>
 */
public class PersonalFootPrintActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Action codes passed to httpGetFootPrint; its callbacks switch on them to decide whether
     * results replace the list or extend it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private ImageView mAppBarMore;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private LoadMoreListView mLordMoreLVMyRead;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Page sent as the "day" parameter: reset to 1 on pull-to-refresh, raised by one before each
     * load-more, and lowered again if that load-more fails at the network level.
     */
    private int mCurrentPage = 1;
    /**
     * Set by the refresh and load-more listeners before a request and cleared in both callbacks,
     * so a pull or scroll while their request is in flight is ignored.
     */
    private boolean isLoading = false;
    /**
     * Replaced by a non-empty refresh result, appended to by a non-empty load-more page, then
     * passed to the adapter.
     */
    private List<RecentHistoryBookBean> books;//我的足迹列表
    private PersonalFootPrintAdapter adapter;
    private View mFooterView;
    private View mEmptyView;
    private Button mRetryBT;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;
    /**
     * The "book_count" string from the last successful response, shown in mTvReadNum.
     */
    private String mAllBooks = "";//总数
    private TextView mTvReadNum;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_footprint);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mTvReadNum = (TextView) findViewById(R.id.tv_readNum);

        mLordMoreLVMyRead = (LoadMoreListView) findViewById(R.id.loadMoreLV_myRead);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mEmptyView = findViewById(R.id.empty_view);
        mRetryBT = (Button) mEmptyView.findViewById(R.id.retry);
        // Inflated only while mFooterView is null, so the footer and its child references survive
        // a repeated findViews.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_dark);
        books = new ArrayList<RecentHistoryBookBean>();
        adapter = new PersonalFootPrintAdapter(this, books);
        // Added only when the list has no footer, so it is never added twice, and before
        // setAdapter, which ListView required on older platform versions; it stays hidden until a
        // load-more starts.
        if (mLordMoreLVMyRead.getFooterViewsCount() == 0) {
            mLordMoreLVMyRead.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLordMoreLVMyRead.setAdapter(adapter);


    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Nothing is restored; the list is fetched again from the server.
        return false;
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mLordMoreLVMyRead.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Shows the footer spinner, then advances the page before requesting it, e.g. page
                // 1 becomes 2 and "day" is sent as "2".
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage = mCurrentPage + 1;
                    httpGetFootPrint(LOAD_MORE, mCurrentPage);
                }
            }
        });
        mLordMoreLVMyRead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past books.size() are ignored, which covers a tap on the footer
                // row.
                if (position < books.size()) {
                    RecentHistoryBookBean bean = adapter.getData().get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bean.getBid());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("img_url", bean.getPic());
                    startActivity(intent);
                }

            }
        });
        mRetryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the call until the layout has been attached, so the refresh
                // spinner appears before the request starts.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        httpGetFootPrint(REFRESH, 1);
                    }
                });
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight does nothing; otherwise paging restarts from
                // page 1.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetFootPrint(REFRESH, mCurrentPage);

                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

        // Starts the first load as soon as the layout is ready, showing the refresh spinner.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                httpGetFootPrint(REFRESH, 1);
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的足迹");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }


    /**
     * Builds the POST parameters: verify comes from PublicUtils.getProofReadingTime, key is
     * derived from it, uid and token come from MyApplication, and curpage goes in as "day". Volley
     * delivers both callbacks on the main thread, so they update views directly.
     */
    private void httpGetFootPrint(final int action, int curpage) {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("day", String.valueOf(curpage));
        // Only the parameter names are logged, not their values.
        LogUtils.d(TAG, "http请求地址:" + Urls.MY_BROWSE_RECORD + "\n"
                + "http请求数据:" + params.keySet());
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.MY_BROWSE_RECORD, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        // Every response first puts the empty view in its failure look with retry;
                        // only an empty refresh result switches it to the "no content" look below.
                        setEmptyState(1);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            mEmptyView.setVisibility(View.GONE);
                            //请求成功
                            mAllBooks = result.getResult().optString("book_count");
                            mTvReadNum.setText(mAllBooks);
                            List<RecentHistoryBookBean> reqBooks = new ArrayList<>();
                            try {
                                // book_list holds one array per entry, flattened in order, e.g.
                                // [[a,b],[c]] gives reqBooks [a,b,c]; on a JSONException, books
                                // read before the bad entry are kept.
                                JSONArray bookList = result.getResult().getJSONArray("book_list");
                                for (int i = 0; i < bookList.length(); i++) {
                                    JSONArray dayBooks = bookList.getJSONArray(i);
                                    reqBooks.addAll(RecentHistoryBookBean.getList(dayBooks));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            switch (action) {
                                case REFRESH:
                                    // An empty refresh shows the empty view with the "no content"
                                    // text; books is not reassigned in that case.
                                    if (reqBooks.size() == 0) {
                                        mEmptyView.setVisibility(View.VISIBLE);
                                        setEmptyState(0);
                                    } else {
                                        books = reqBooks;
                                    }
                                    // After a refresh the footer is hidden, since load-more shows
                                    // it again when needed.
                                    mFooterView.setVisibility(View.GONE);
                                    break;
                                case LOAD_MORE:
                                    // An empty page hides the spinner and shows the end-of-list
                                    // notice in the footer, which stays visible; mCurrentPage
                                    // keeps its advanced value.
                                    if (reqBooks.size() == 0) {
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText(">_< 真的没有啦");
                                    } else {
                                        books.addAll(reqBooks);
                                    }
                                    break;
                            }

                            // Runs for both actions, including when no new books arrived.
                            adapter.setData(books);
                        } else if (result.getErrorStatus() == 9999) {
                            if (action == LOAD_MORE) {//如果是加载更多
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText(">_< 真的没有啦");
                            }
                        } else if (result.getErrorStatus() == 1005) {
                            // 该状态不做处理

                        } else if (result.getErrorStatus() == 1006) {
                            // Status 1006 is handed to AuthLogin.isLoginOther with this activity.
                            AuthLogin.getInstance().isLoginOther(PersonalFootPrintActivity.this);

                        } else {
                            LogUtils.w(TAG, "失败");
                            // Other statuses show the empty view in the failure look set above,
                            // with its retry button, plus a toast.
                            mEmptyView.setVisibility(View.VISIBLE);
                            showShortTost(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, REFRESH shows the empty view and LOAD_MORE shows its own
                // toast. Both then get the general network error toast. mCurrentPage is rolled
                // back after a failed LOAD_MORE.
                switch (action) {
                    case REFRESH:
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        showShortTost("加载失败");
                        mCurrentPage = mCurrentPage - 1;
                        break;
                }
                // Cleared for both actions, so the next pull or scroll can send a new request.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortTost(getString(R.string.network_error));
            }
        }
        );
        VolleyController.getInstance(this).addToQueue(volleyRequest);

    }

    /**
     * 设置空图状态
     * <p>0代表没有数据</p>
     * <p>1代表网络加载失败</p>
     */
    private void setEmptyState(int state) {
        // State 0 hides the image and retry button and shows the "no content" text; state 1 shows
        // both with the network text; other values leave the view as it is.
        switch (state) {
            case 0:
                mEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                mEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                mEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                mEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }


}
