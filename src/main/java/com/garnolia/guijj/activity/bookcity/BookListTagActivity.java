/*
 * Lists the book lists that match one tag. The tag arrives as the kw extra, sets the app bar
 * title, and is POSTed with a time-based verify value and key when the screen is created or retry
 * is tapped. A successful reply replaces bookListData and hands it to the adapter. An empty reply
 * shows the empty view in its no-content look, and a network error shows it in its network-error
 * look. Tapping a row opens BookListContentActivity with that list's id and the type "bl".
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.annotation.SuppressLint;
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
import com.garnolia.guijj.adapter.BookListSelectionBookAdapter;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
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
 * 描述： 标签搜索出的书单列表界面
 */

public class BookListTagActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout refreshLayout;
    private ListView bookLv;
    private Button mRetryButton;
    private View listEmptyView;

    private String kw;//标签
    private List<BookListSelectionBookBean> bookListData;
    private BookListSelectionBookAdapter adapter;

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
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        // initAppBar must come after this read, because it builds the title from kw.
        if (getIntent() != null) {
            kw = getIntent().getStringExtra("kw");
        }
        initAppBar();
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        bookListData = new ArrayList<>();
        // The adapter starts on an empty list; each reply with rows swaps in a new list through
        // setData.
        adapter = new BookListSelectionBookAdapter(this, bookListData);
        bookLv.setAdapter(adapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        // Indexes bookListData, which is the list last given to the adapter, so a tapped row and
        // its id stay aligned.
        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BookListContentActivity.class);
                intent.putExtra("id", bookListData.get(position).getId());
                // BookListContentActivity reads type and id in its initialization and sends both
                // as its request parameters.
                intent.putExtra("type", "bl");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting delays the first spinner and request until after setup; the pull gesture is then
        // turned off, so only this and retry load data.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getTagBookListData();
            }
        });
        refreshLayout.setEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void initAppBar() {
        mAppBarTitle.setText(kw + "书单区");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The back arrow and retry both come here because bindEvent registers this activity as
        // their click listener.
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getTagBookListData();
                    }
                });
                break;
        }
    }


    /**
     * 接口：booklist_tag.php
     * 描述：书单搜索
     * 参数：
     * string  kw 标签
     */
    private void getTagBookListData() {
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("kw", kw);
        LogUtils.d(TAG, "http请求地址:https://api.bookapp.example/app/booklist_tag.php\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_LIST_TAG, params, new Response.Listener<String>() {
            @Override
            public void onResponse(final String responseString) {
                // The spinner stops on any reply. On success the empty view is first reset to its
                // network-error look, so the branches below only have to choose its visibility or
                // switch it to no-content.
                refreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(responseString);
                dismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    JSONObject response = responseResult.getResponse();
                    setEmptyState(1);
                    try {
                        // A missing result array throws JSONException, which leaves both the list
                        // and the empty view as they were.
                        List<BookListSelectionBookBean> list = BookListSelectionBookBean.getList(response.getJSONArray("result"));
                        // A null or empty list keeps the old rows but covers them with the
                        // no-content look, which hides the retry button.
                        if (list != null && list.size() != 0) {
                            bookListData = list;
                            adapter.setData(bookListData);
                            listEmptyView.setVisibility(View.GONE);
                        } else {
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //请求失败，显示异常界面
                    listEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors stop the spinner and show the empty view with the retry button.
                refreshLayout.setRefreshing(false);
                // Sets the network-error look explicitly, so the retry button is visible even
                // after an earlier empty result had hidden it.
                setEmptyState(1);
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * @param state 0 数据空，按钮隐藏；1 网络不佳，按钮显示
     */
    private void setEmptyState(int state) {
        // Any state other than 0 or 1 matches no case and leaves the view unchanged; the child
        // views are looked up again on each call.
        switch (state) {
            case 0://数据空
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1://网络不佳
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }


    @Override
    protected boolean onRestoreState(Bundle icicle) {
        return false;
    }
}
