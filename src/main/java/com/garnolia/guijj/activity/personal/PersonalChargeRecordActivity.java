/*
 * Shows the signed-in user's charge records page by page, with pull-to-refresh and
 * scroll-to-load-more. Each request goes through httpGetChargeRecord with an action code. REFRESH
 * asks for page 1 and replaces the list; LOAD_MORE asks for the next page and appends to it. The
 * shared mCurrentPage is advanced before a load-more request and stepped back when that page is
 * empty or fails. The isLoading flag keeps refresh and load-more requests from overlapping. The
 * empty view switches between a "no records" look and a network-problem look.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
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
import com.garnolia.guijj.adapter.personal.PersonalChargeRecordAdapter;
import com.garnolia.guijj.bean.personal.ChargeRecordBean;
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

public class PersonalChargeRecordActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    /**
     * A refresh with results replaces this field with the new list, and load-more appends to it;
     * each successful reply passes it to the adapter through setData.
     */
    private List<ChargeRecordBean> mChargeRecordBeanList;
    private PersonalChargeRecordAdapter adapter;
    /**
     * After any rollback this holds the last page that returned records. For example, at page 2 a
     * load-more asks for page 3; if page 3 is empty or fails, the value goes back to 2.
     */
    private int mCurrentPage = 1;
    private boolean isLoading = false; // 记录是否正在刷新
    /**
     * Action codes passed through httpGetChargeRecord. They decide whether results replace or
     * extend the list and whether the page is rolled back.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private View listEmptyView;
    private Button mRetryButton;

    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_chargerecord);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) findViewById(R.id.LMll_moreChargeRecord);

        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.toCharge_btn);
        // The guard avoids inflating a second footer if findViews runs again.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        // 设置颜色
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        mChargeRecordBeanList = new ArrayList<>();
        adapter = new PersonalChargeRecordAdapter(this, mChargeRecordBeanList);
        // Added once, before setAdapter, which older ListView versions require, and hidden until a
        // load-more starts.
        if (loadMoreListView.getFooterViewsCount() == 0) {
            loadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        loadMoreListView.setAdapter(adapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skipped while any request is pending, so at most one page request is in flight
                // at a time.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The page is incremented before the request and decremented again on failure
                    // or an empty result, so the next load-more asks for the same page again.
                    mCurrentPage += 1;
                    httpGetChargeRecord(LOAD_MORE, mCurrentPage);
                }
            }
        });
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != mChargeRecordBeanList.size()+1) {
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, even after several load-more pages, and
                // the refreshed results replace the whole list.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetChargeRecord(REFRESH, mCurrentPage);
                }
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's button only shows a toast here; it opens no other screen.
                showShortTost("去充值界面");
            }
        });
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Passes page 1 directly; mCurrentPage is still at its initial value of 1 at this
                // point.
                httpGetChargeRecord(REFRESH, 1);
            }
        });

    }

    private void initAppBar() {
        mAppBarTitle.setText("充值记录");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The action is final so the callbacks can read it and branch between replacing, appending and
     * rolling back. The signed parameters are the same as for the purchase list, with the page
     * number added.
     */
    private void httpGetChargeRecord(final int action, int page) {
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", time);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        // The page is sent as a decimal string under "p".
        params.put("p", String.valueOf(page));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.CHARGE_RECOED, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                        // Resets the empty view to the network-problem look first; an empty
                        // refresh below switches it to state 0.
                        setEmptyState(1);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            List<ChargeRecordBean> chargeRecord = ChargeRecordBean.getList(result.getResultArray());
                            switch (action) {
                                case REFRESH:
                                    if (chargeRecord.size() != 0) {
                                        // An empty first page keeps the previous list and shows
                                        // the empty view in state 0; the footer is hidden in
                                        // either case.
                                        mChargeRecordBeanList = chargeRecord;
                                    } else {
                                        listEmptyView.setVisibility(View.VISIBLE);
                                        setEmptyState(0);
                                    }
                                    mFooterView.setVisibility(View.GONE);
                                    break;
                                case LOAD_MORE:
                                    if (chargeRecord.size() != 0) {
                                        // Appends the page. For example, 10 rows plus a page of 5
                                        // gives 15 rows passed to setData.
                                        mChargeRecordBeanList.addAll(chargeRecord);
                                    } else {
                                        // An empty page means there are no more records, so the
                                        // page number is stepped back and the footer switches from
                                        // its spinner to the "no more" notice.
                                        mCurrentPage -= 1;
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText(">_< 真的没有啦");
                                    }
                                    break;
                            }
                            // Rebinds the adapter with the current list after either action.
                            adapter.setData(mChargeRecordBeanList);
                        } else if (result.getErrorStatus() == 9999) {
                            // Status 9999 on a load-more is treated as the end of the records. On
                            // a refresh it changes nothing beyond the spinner and flag reset
                            // above.
                            if (action == LOAD_MORE) {
                                // 没有更多记录
                                mCurrentPage -= 1;
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText(">_< 真的没有啦");
                            }

                        } else if (result.getErrorStatus() == 1006) {
                            // Status 1006 is passed to AuthLogin.isLoginOther; the page number is
                            // left unchanged.
                            AuthLogin.getInstance().isLoginOther(PersonalChargeRecordActivity.this);
                        } else {
                            LogUtils.w(TAG, "失败");
                            // Any other status rolls back a load-more page, then shows the empty
                            // view in the network-problem state for either action.
                            if (action == LOAD_MORE) {
                                mCurrentPage -= 1;
                            }
                            listEmptyView.setVisibility(View.VISIBLE);
                            showShortTost(getString(R.string.load_failed));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // A refresh failure reveals the empty view; a load-more failure rolls back
                        // the page so the next scroll retries it. A general network toast follows
                        // in both cases.
                        switch (action) {
                            case REFRESH:
                                listEmptyView.setVisibility(View.VISIBLE);

                                break;
                            case LOAD_MORE:
                                showShortTost("加载失败");
                                mCurrentPage -= 1;
                                break;
                        }
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(e));
                        showShortTost(getString(R.string.network_error));
                    }
                });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 设置空界面的状态。
     * @param state 0代表空状态，显示去充值界面。1是网络不给力
     */
    private void setEmptyState(int state) {
        // State 0 shows the image and the charge button with the no-records hint. State 1 hides
        // both, keeping their space, and shows the network hint. Any other value changes nothing.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.toCharge_btn).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.hint_text)).setText("暂无充值记录，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.INVISIBLE);
                listEmptyView.findViewById(R.id.toCharge_btn).setVisibility(View.INVISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.hint_text)).setText("网络貌似不给力");
                break;
        }
    }
}
