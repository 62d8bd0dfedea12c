/*
 * Lists the logged-in user's automatic-purchase subscriptions in a pull-to-refresh list. A load
 * runs once when the screen opens, then again on each pull or retry tap. Each load posts a
 * timestamp-signed form and either passes the parsed list to the adapter or turns the shared empty
 * view into its "no content" or "no network" state. The activity is also the adapter's delete
 * listener: onBegin and onFinish show and dismiss a progress dialog and a result toast.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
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
import com.garnolia.guijj.adapter.personal.AutoBookPayAdapter;
import com.garnolia.guijj.bean.personal.AutoBookPayBean;
import com.garnolia.guijj.bridge.OnDeleteAutoBookListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoPaySettingActivity extends BaseActivity implements View.OnClickListener, OnDeleteAutoBookListener {
    private static final String TAG = "AutoPaySettingActivity";
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private Button mRetryBtn;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private ListView bookLv;
    private AutoBookPayAdapter mAutoBookPayAdapter;
    /**
     * Starts as an empty list handed to the adapter, and is replaced by a freshly parsed list on
     * each successful load.
     */
    private List<AutoBookPayBean> mAutoBookPayBeanList;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_refresh_book_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = findViewById(R.id.navigation_back);
        mAppBarTitle = findViewById(R.id.navigation_title);
        mAppBarMore = findViewById(R.id.navigation_more);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        // The retry button lives inside the empty view, and setEmptyState shows or hides it by the
        // same id depending on the failure kind.
        mRetryBtn = emptyView.findViewById(R.id.retry);
        bookLv = findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        // Relies on findViews having already filled the view fields.
        initAppBar();
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        mAutoBookPayBeanList = new ArrayList<>();
        // The third argument registers this activity as the OnDeleteAutoBookListener, so
        // unsubscribe progress arrives in onBegin and onFinish.
        mAutoBookPayAdapter = new AutoBookPayAdapter(this, mAutoBookPayBeanList, this);
        bookLv.setAdapter(mAutoBookPayAdapter);
    }

    private void initAppBar() {
        mAppBarTitle.setText("自动购买设置");
        // INVISIBLE rather than GONE keeps the icon's space, so the title bar layout does not
        // shift.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture already shows the spinner, so only the request is started here.
                httpGetPayList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                // A retry tap sets no spinner by itself, so it is turned on by hand before the
                // request.
                refreshLayout.setRefreshing(true);
                httpGetPayList();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting to the refresh layout runs the first load on the UI thread after the current
        // layout pass, with the spinner shown just as for a pull.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetPayList();
            }
        });
    }

    private void httpGetPayList() {
        Map<String, String> map = new HashMap<String, String>();
        // One timestamp string feeds both the verify field and NetParams.getKey, so the two values
        // always come from the same call.
        String timeStamp = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(timeStamp);
        map.put("key", key);
        map.put("verify", timeStamp);
        // The request is built and queued only inside this branch, because the token and uid exist
        // only for a logged-in user.
        if (MyApplication.getInstance().getIsLogin()) {
            map.put("token", MyApplication.getInstance().getAppToken());
            map.put("uid", MyApplication.getInstance().getUid());
            LogUtils.d(TAG, "http请求地址:" + Urls.AUTO_BOOK_SUBSCRIBE_LIST);
            VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.AUTO_BOOK_SUBSCRIBE_LIST,
                    map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseResult result = new ResponseResult(response);
                            LogUtils.e(TAG, UnicodeUtils.decodeUnicode(response));
                            // The spinner is stopped on every response, before the status is
                            // checked.
                            refreshLayout.setRefreshing(false);
                            if (result.isReqSuccess()) {
                                emptyView.setVisibility(View.GONE);
                                // The field is replaced rather than cleared, and the new list is
                                // pushed to the adapter through setData.
                                mAutoBookPayBeanList = AutoBookPayBean.getList(result.getResultArray());
                                mAutoBookPayAdapter.setData(mAutoBookPayBeanList);
                            } else {
                                // Status 1006 goes to AuthLogin.isLoginOther, and 9999 shows the
                                // no-content state. Any other failure status leaves the list and
                                // the empty view unchanged.
                                if (result.getErrorStatus() == 1006) {
                                    AuthLogin.getInstance().isLoginOther(AutoPaySettingActivity.this);
                                } else if (result.getErrorStatus() == 9999) {
                                    setEmptyState(0);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure shows the empty view in its network state, where the
                    // retry button is visible.
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    setEmptyState(1);
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });
            VolleyController.getInstance(AutoPaySettingActivity.this).addToQueue(request);
        }
    }

    /**
     * Type 0 is the no-content state with retry hidden, and type 1 is the network-failure state
     * with retry shown. Any other value changes nothing. The child views are looked up again on
     * each call.
     */
    private void setEmptyState(int type) {
        switch (type) {
            case 0:
                ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.empty_commodity);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无内容，快去添加吧");
                break;
            case 1:
                ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.no_network);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    @Override
    public void onBegin() {
        // Called when an unsubscribe starts; the dialog stays up until onFinish dismisses it.
        showProgressDialog("正在取消订阅");
    }

    @Override
    public void onFinish(int res) {
        // The dialog is dismissed for every result code. Only 0 (failure) and 1 (success) also
        // show a toast.
        fastDismissProgressDialog();
        switch (res) {
            case 0:
                showShortTost("取消订阅失败");
                break;
            case 1:
                showShortTost("取消订阅成功");
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
