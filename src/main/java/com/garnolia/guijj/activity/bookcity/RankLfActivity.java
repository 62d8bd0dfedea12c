/*
 * Shows one book leaderboard, chosen by the "title" and "rank_type" strings in the launching
 * intent, and opens a book's detail page when a row is tapped. initialization reads those extras
 * and sets up an empty adapter. doMoreInOnCreate then calls loadData, which shows a progress
 * dialog and posts a signed request through the shared Volley queue. The response fills the
 * adapter on success. When the result is empty or failed, the shared empty view shows a plain
 * message; on a network error it shows an image and a retry button that calls loadData again.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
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
import com.garnolia.guijj.adapter.RankContentAdapter;
import com.garnolia.guijj.bean.BookRankBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取书榜列表
 */

public class RankLfActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Starts with an empty adapter and is filled only by a successful response, so a tap is only
     * possible once data has arrived.
     */
    private ListView contentLv;
    private RankContentAdapter rankContentAdapter;
    /**
     * Shared by every failure case: setEmptyState changes its child views, and callers toggle its
     * own visibility.
     */
    private View listEmptyView;
    private Button mRetryButton;
    /**
     * Both stay null when the activity starts without an intent; title is then shown as empty text
     * and type is sent as null.
     */
    private String title, rankType;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank_lf);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        contentLv = (ListView) findViewById(R.id.content_lv);
        listEmptyView = findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view, so it is only visible when that
        // view is shown with state 1.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            rankType = getIntent().getStringExtra("rank_type");
        }
        initAppBar();
        // A fresh ArrayList is passed so getData() is non-null before the first response arrives.
        rankContentAdapter = new RankContentAdapter(this, new ArrayList<BookRankBean>());
        contentLv.setAdapter(rankContentAdapter);
    }

    /**
     * 初始化标题栏
     */
    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(title);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into the adapter's current data, so the row order must
                // match that list.
                BookRankBean bean = rankContentAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                // Passes the book's id, title and cover URL under the keys BookDetailActivity
                // reads.
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {
        loadData();
    }

    /**
     * Called at start-up and from the retry button; each call queues a new request and opens the
     * progress dialog again.
     */
    public void loadData() {
        showProgressDialog("数据加载中");
        httpGetRankInfo(rankType);
    }

    /**
     * 请求数据
     */
    private void httpGetRankInfo(String type) {
        Map<String, String> map = new HashMap<>();
        // The time value is turned into a string by concatenation, and that same string is sent as
        // "verify" and used by NetParams.getKey to build "key".
        String verify = PublicUtils.getProofReadingTime() + "";
        map.put("type", type);
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        LogUtils.d(TAG, "http请求地址:https://api.novelapp.example/app/leaderboard.php\nhttp请求数据:" + map.toString());
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.RANK_INFO, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, response);
                // The dialog is dismissed first so it closes whatever the parse result is.
                RankLfActivity.this.dismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    List<BookRankBean> list = BookRankBean.getList(result.getResultArray());
                    // A null or zero-length list counts as empty, the same as a failed result.
                    if (list != null && list.size() > 0) {
                        listEmptyView.setVisibility(View.GONE);
                        // Hiding the empty view before setData keeps it from covering the rows.
                        rankContentAdapter.setData(list);
                    } else {
                        listEmptyView.setVisibility(View.VISIBLE);
                        // State 0 hides the retry button, so a server-side failure or an empty
                        // list cannot be retried from this screen.
                        setEmptyState(0);
                    }
                } else {

                    /**请求失败处理*/
                    LogUtils.w(TAG, result.getErrorStatus() + "  -- > " + result.getErrorMsg());
                    listEmptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RankLfActivity.this.dismissProgressDialog();
                listEmptyView.setVisibility(View.VISIBLE);
                // Only transport errors reach here, and state 1 brings back the image and the
                // retry button.
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * 列表状态
     *
     * @param state 0:无数据，隐藏错误图片和重试按钮，1:网络错误，显示错误图片和重试按钮
     */
    private void setEmptyState(int state) {
        // Any state other than 0 or 1 leaves the empty view's children unchanged.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The retry id matches because mRetryButton has that id; any other clicked view is
        // ignored.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                loadData();
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
