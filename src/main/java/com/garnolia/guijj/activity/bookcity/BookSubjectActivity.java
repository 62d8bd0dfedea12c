/*
 * Shows the list of subject collections (专题) fetched from the server and opens one when a row is
 * tapped. After the views are wired up, getSubjectListData sends a signed POST through the shared
 * Volley queue. Its callbacks fill the adapter or toggle the empty view; setEmptyState picks which
 * message that view shows. The retry button in the empty view starts the same request again with
 * the refresh spinner shown. Tapping a row passes the subject id and the type "zt" to
 * BookSubjectContentActivity.
 */
package com.garnolia.guijj.activity.bookcity;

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
import com.garnolia.guijj.adapter.main.BookSubjectListAdapter;
import com.garnolia.guijj.bean.main.BookSubjectListBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 */
public class BookSubjectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Rows in this list are indexed with the same positions as subjectListData, which the
     * item-click handler relies on.
     */
    private ListView bookLv;
    private BookSubjectListAdapter adapter;
    private View listEmptyView;
    private Button mRetryButton;
    /**
     * This holds the same list the adapter shows, so the handler can look up the tapped position;
     * it must be replaced whenever the adapter's data is.
     */
    private List<BookSubjectListBean> subjectListData;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_refresh_book_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        bookLv = (ListView) findViewById(R.id.lv_book);
        listEmptyView = findViewById(R.id.empty_view);
        // The retry button lives inside the empty view, so it can only be tapped while that view
        // is visible and in the network-error state.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Starts empty, so a tap cannot reach the list before the first response arrives.
        subjectListData = new ArrayList<>();
        adapter = new BookSubjectListAdapter(this, subjectListData);
        bookLv.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BookSubjectActivity.this, BookSubjectContentActivity.class);
                // The position i comes from the adapter, so this lookup is only valid while
                // subjectListData and the adapter's data are the same list.
                intent.putExtra("id", subjectListData.get(i).getId());
                intent.putExtra("type", "zt");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Disabling the layout turns off the pull-to-refresh gesture; the spinner is only started
        // in code by the retry button.
        refreshLayout.setEnabled(false);
        getSubjectListData();
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private void initAppBar() {
        mAppBarTitle.setText("专题");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * 从服务器获取专题列表
     *
     */
    private void getSubjectListData() {
        // verify carries the proof-reading time as a string, and key is derived from that same
        // string, so both must come from this one value.
        String proofReadingTime = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(proofReadingTime);
        Map<String, String> params = new HashMap<String, String>();
        params.put("verify", proofReadingTime);
        params.put("key", key);
        params.put("type", "zt");
        // The type "zt" is sent both in the query string and in the POST body.
        String url = Urls.BOOK_SPECIFIC + "?type=zt";
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String shelfResult) {
                        refreshLayout.setRefreshing(false);
                        // First resets the empty view to the network-error look, so any branch
                        // below that shows the view without choosing a state gets the retry
                        // button.
                        setEmptyState(1);
                        ResponseResult responseResult = new ResponseResult(shelfResult);
                        if (responseResult.isReqSuccess()) {
                            // The view is hidden as soon as the server reports success, even
                            // before the JSON array has been parsed.
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject result = responseResult.getResponse();
                            try {
                                ArrayList<BookSubjectListBean> list = BookSubjectListBean.getList(result.getJSONArray("result"));
                                if (list != null) {
                                    // The field and the adapter are given the same new list, so
                                    // the click handler's positions match what is displayed.
                                    subjectListData = list;
                                    adapter.setData(list);
                                } else {
                                    // A null list means nothing could be shown, so the retry
                                    // button is hidden and the "no content" text is shown.
                                    setEmptyState(0);
                                    listEmptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // On a parse error the exception is only printed: the empty view
                                // stays hidden and the previous rows stay on screen.
                                e.printStackTrace();
                            }


                        } else if (responseResult.isResponseNull()) {
                            // When the reply is neither a success nor empty, nothing here changes
                            // visibility, so the screen keeps its previous state.
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No state is set here, so the empty view shows whichever message setEmptyState
                // applied last, or the layout's default before any response.
                listEmptyView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });

        VolleyController.getInstance(this).addToQueue(request);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back://返回按钮
                onBackPressed();
                break;
            case R.id.retry://重试
                // Posting defers the work to the view's message queue, so the spinner is turned on
                // after any pending layout pass and then stopped in either callback.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getSubjectListData();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 根据不同的页面状态设置空数据界面的显示
     *
     * @param pageState 页面状态
     */
    private void setEmptyState(int pageState) {
        // Values other than 0 and 1 fall through with no change to the empty view.
        switch (pageState) {
            // 无数据
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            // 网络异常
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }
}
