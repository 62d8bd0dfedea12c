/*
 * Lists the user's book vouchers page by page. The first page loads when the activity starts, with
 * the refresh spinner showing. Swipe-to-refresh reloads page 1 and replaces the list, and reaching
 * the end of the list requests the next page and appends it. The two listeners set isLoading and
 * both callbacks clear it, and neither listener starts a request while it is set. An empty first
 * page shows an empty view whose button finishes with RESULT_OK.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.main.VoucherAdapter;
import com.garnolia.guijj.bean.Voucher;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.LoadMoreListView;
import com.garnolia.jframework.widget.progressbar.MaterialProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的书券：分页列出用户的书券。由我的页面以 20007 启动；没有书券时“去书城看看”返回 RESULT_OK，
 * 那边切到书城页。
 */
public class PersonalVouchersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the action to httpGetVouchers: REFRESH replaces the list and updates the empty
     * view, while LOAD_MORE appends and rolls back the page number on failure.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    private View listEmptyView;

    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    private List<Voucher> mVoucherList;
    private VoucherAdapter adapter;
    /**
     * Number of the last requested page, starting at 1. Load-more increments it before sending, so
     * a failed load-more must decrement it; at page 2, a failed request for 3 resets it to 2 and
     * the retry asks for 3 again.
     */
    private int mCurrentPage = 1;
    /**
     * The initial load in doMoreInOnCreate does not set this flag, so it guards only requests
     * started by the two listeners.
     */
    private boolean isLoading = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_vouchers);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) findViewById(R.id.lv_vouchers);
        listEmptyView = findViewById(R.id.empty_view);
        // The footer is inflated here but added to the list in initialization, which relies on
        // these footer fields already being set.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
        mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
        mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的书券");
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        mVoucherList = new ArrayList<>();
        adapter = new VoucherAdapter(this, mVoucherList);
        loadMoreListView.addFooterView(mFooterView);
        // The footer stays hidden until a load-more starts, and each successful refresh hides it
        // again.
        mFooterView.setVisibility(View.GONE);
        loadMoreListView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        findViewById(R.id.toBookCity_btn).setOnClickListener(this);
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    httpGetVouchers(LOAD_MORE, mCurrentPage);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetVouchers(REFRESH, mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting to the layout delays the spinner and the first request until the view has been
        // laid out; calling setRefreshing directly before that may not draw the spinner.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Page 1 is passed directly, which agrees with the starting value of mCurrentPage.
                httpGetVouchers(REFRESH, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.toBookCity_btn:
                // 我的页面收到 RESULT_OK 后切到书城
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void httpGetVouchers(final int action, int page) {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("p", String.valueOf(page));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.GET_VOCHERS, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult result = new ResponseResult(response);
                        // A load-more that fails with any status except 9999 gives back its page
                        // increment; with 9999 the page number is kept and the end notice is shown
                        // below.
                        if (action == LOAD_MORE && !result.isReqSuccess() && result.getErrorStatus() != 9999) mCurrentPage--;
                        if (result.isReqSuccess()) {
                            List<Voucher> list = Voucher.getList(result.getResultArray());
                            if (action == REFRESH) {
                                // A refresh swaps in the new list object instead of clearing the
                                // old one; adapter.setData below passes the current reference to
                                // the adapter after every success.
                                mVoucherList = list;
                                // Only refresh results decide the empty view; load-more never
                                // changes it.
                                listEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                                mFooterView.setVisibility(View.GONE);
                            } else if (list.isEmpty()) {
                                noMore();
                            } else {
                                mVoucherList.addAll(list);
                            }
                            adapter.setData(mVoucherList);
                        } else if (result.getErrorStatus() == 9999) {
                            // 9999：没有更多了
                            if (action == LOAD_MORE) noMore();
                        } else if (result.getErrorStatus() == 1006) {
                            // Status 1006 is passed to AuthLogin.isLoginOther, on refresh and
                            // load-more alike.
                            AuthLogin.getInstance().isLoginOther(PersonalVouchersActivity.this);
                        } else {
                            showShortTost(result.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                        // Every load-more that fails at the network level gives back its page
                        // increment, because there is no server status to check.
                        if (action == LOAD_MORE) mCurrentPage--;
                        showShortTost(getString(R.string.network_error));
                    }
                });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Replaces the footer spinner with an end notice and leaves the footer visible; nothing here
     * stops later load-more requests.
     */
    private void noMore() {
        mProgressbar.setVisibility(View.GONE);
        mFooterNotice.setText(">_< 真的没有啦");
    }
}
