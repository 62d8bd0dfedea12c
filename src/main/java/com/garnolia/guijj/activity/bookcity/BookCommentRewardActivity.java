/*
 * Shows a book's reward comments in a pull-to-refresh list that loads further pages when scrolled
 * to the end. Every load goes through httpGetRewardComments. A refresh rebuilds the shared
 * commentBeanList from page 1, with the top-reward entries first. A load-more appends the next
 * page. The isLoading flag and mCurrentPage are shared by the swipe and load-more listeners and by
 * both response callbacks, so a listener starts no new request while one is pending, and a failed
 * load-more rolls the page back. A page with fewer than 30 comments switches the footer to its
 * end-of-list text.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.personal.PersonalMyCommentDetailActivity;
import com.garnolia.guijj.adapter.main.BookDetailCommentAdapter;
import com.garnolia.guijj.bean.BookCommentBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.LoadMoreListView;
import com.garnolia.jframework.widget.progressbar.MaterialProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍打赏评论
 */
public class BookCommentRewardActivity extends BaseActivity
        implements View.OnClickListener {
    private static final String TAG = "BookCommentRewardActivity";
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mLoadMoreListView;
    private View listEmptyView;
    private View mFooterView;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;

    /**
     * Backs the visible list and is built over commentBeanList, so getItem positions line up with
     * that list's indices.
     */
    private BookDetailCommentAdapter mBookDetailCommentAdapter;
    private BookDetailCommentAdapter mMostRewardAdapter;
    private TextView tv_allReward;
    /**
     * Holds what the list shows: after a refresh, the top-reward entries followed by page 1 of all
     * comments, with later pages appended. Its size is also the footer's position in item clicks.
     */
    private List<BookCommentBean> commentBeanList;
    private List<BookCommentBean> mostRewardList;


    /**
     * Action codes passed to httpGetRewardComments; they choose between rebuilding the list and
     * appending to it.
     */
    public static final int REFRESH = 0;
    //上拉加载
    public static final int LOAD_MORE = 1;
    private String bookId;

    /**
     * Page number sent as "p". It is reset to 1 on refresh, raised before each load-more, and
     * lowered again if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Set when a listener starts a request and cleared in both response callbacks, so a swipe or
     * scroll during a pending request is ignored.
     */
    private boolean isLoading = false;

    /**
     * Starts this screen for one book; the "bid" extra key must match the one read in
     * initialization.
     */
    public static void startActivity(Context context, String bid) {
        Intent intent = new Intent(context, BookCommentRewardActivity.class);
        intent.putExtra("bid", bid);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_reward_comment);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.book_comment_refresh);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.book_list);
        listEmptyView = findViewById(R.id.empty_view);

        // The footer is inflated only once, so a second findViews call keeps the same footer,
        // progress bar and notice views.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }

    }

    @Override
    protected void initialization() {
        initAppBar();
        // Without an intent there is no book id to query, so the screen closes instead.
        if (getIntent() == null) {
            finish();
            return;
        }
        bookId = getIntent().getStringExtra("bid");
        commentBeanList = new ArrayList<>();
        mostRewardList = new ArrayList<>();

        mBookDetailCommentAdapter = new BookDetailCommentAdapter(this, commentBeanList);
        mMostRewardAdapter = new BookDetailCommentAdapter(this, mostRewardList);

        mLoadMoreListView.setAdapter(mBookDetailCommentAdapter);
        // Adds the footer only when none is attached yet. It stays hidden until a load-more starts
        // or a short first page arrives.
        if (mLoadMoreListView.getFooterViewsCount() == 0) {
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("打赏区");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances the page before the request so the new value is sent; the error
                // listener undoes this step.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage += 1;
                    httpGetRewardComments(bookId, LOAD_MORE, mCurrentPage);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so later load-mores continue from page 2.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetRewardComments(bookId, REFRESH, mCurrentPage);
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the position after the last comment is the footer
                if (position == commentBeanList.size()) {
                    return;
                }
                // Positions 0 to size-1 map straight to the adapter's items. For example, with 14
                // items, position 13 opens the last comment while position 14 hits the footer
                // check above.
                Intent intentCommentDetail = new Intent(new Intent(BookCommentRewardActivity.this, PersonalMyCommentDetailActivity.class));
                intentCommentDetail.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position));
                startActivity(intentCommentDetail);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // Loads page 1 when the screen opens, through the same REFRESH path a swipe uses.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                httpGetRewardComments(bookId, REFRESH, 1);
            }
        });
    }

    /**
     * 获取打赏评论
     */
    private void httpGetRewardComments(String bid, final int action,int page) {
        // Every request carries a verify time and a key derived from that same time. The user id
        // is added only when someone is logged in.
        String verifyTime = String.valueOf(PublicUtils.getProofReadingTime());
        final String key = NetParams.getKey(verifyTime);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verifyTime);
        params.put("bid", bid);
        params.put("p", String.valueOf(page));
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_COMMENT_REEARD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks stop the spinner and clear isLoading first, whatever the outcome,
                // so the next swipe or scroll can start a request.
                mSwipeRefreshLayout.setRefreshing(false);
                ResponseResult result = new ResponseResult(response);
                LogUtils.e(TAG, result.toString());
                isLoading = false;
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject data = result.getResult();
                    JSONArray arryaAllReward = null;
                    JSONArray arryaMostReward = null;
                    // Each array is read in its own try, so a missing "comment_list" does not stop
                    // "comment_reward_max" from being read; a missing array stays null.
                    try {
                       arryaAllReward = data.getJSONArray("comment_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        arryaMostReward = data.getJSONArray("comment_reward_max");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    List<BookCommentBean> commentList = BookCommentBean.getList(arryaAllReward);
                    List<BookCommentBean> rewardMaxList = BookCommentBean.getList(arryaMostReward);
                    switch (action){
                        case REFRESH:
                            // The footer is reset to its loading state and switched to the end
                            // text only when page 1 holds fewer than 30 comments.
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载中...");
                            if (commentList.size() != 0) {
                                if (commentList.size() < 30) {
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }

                                // The first entry of each group is flagged as a title row. With 2
                                // top-reward entries and 12 comments, the list becomes 14 items
                                // with headers at index 0 and index 2, and since 12 < 30 the
                                // footer shows the end text.
                                if(rewardMaxList != null && rewardMaxList.size() !=0) {
                                    rewardMaxList.get(0).setisTitle(true);
                                    rewardMaxList.get(0).setTitle(getString(R.string.mostReward));
                                }
                                commentList.get(0).setisTitle(true);
                                commentList.get(0).setTitle(getString(R.string.allReward));

                                // The list is cleared only when page 1 has comments; an empty page
                                // leaves the previous items in place and shows a toast.
                                commentBeanList.clear();
                                if(rewardMaxList!=null){
                                    commentBeanList.addAll(rewardMaxList);
                                }
                                commentBeanList.addAll(commentList);
                            } else {
                                MyToast.show(mContext, "还没有评论哦,快来抢沙发吧~");
                            }
                            if(arryaMostReward != null){
                                mMostRewardAdapter.setData(rewardMaxList);
                            }
                            mBookDetailCommentAdapter.setData(commentBeanList);
                            break;
                        case LOAD_MORE:
                            if (commentList.size() != 0) {
                                // A load-more appends in server order. A page shorter than 30 ends
                                // the list, and an empty page only switches the footer to its end
                                // text.
                                commentBeanList .addAll(commentList);
                                if (commentList.size() < 30) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                mBookDetailCommentAdapter.setData(commentBeanList);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            }
                            break;

                    }

                } else {
                    // Error status 9999 on a load-more is treated as the end of the list. Other
                    // errors are only logged, and the list is left unchanged.
                    if (result.getErrorStatus() == 9999) {
                        if (action == LOAD_MORE) {
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText("^_^ 已经加载完啦");
                        }
                    } else {
                        LogUtils.e(TAG, result.getErrorMsg() + result.getErrorStatus());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // A failed load-more returns mCurrentPage to the last loaded page, so the next
                // scroll asks for the same page again; for example, 2 drops back to 1 and the
                // retry sends 2.
                if (action == LOAD_MORE) {
                    mCurrentPage -= 1;
                    mFooterView.setVisibility(View.GONE);
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
