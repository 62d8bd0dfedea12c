/*
 * Shows one book's hot comments as a paged list; the book id arrives in the "bid" intent extra.
 * The BaseActivity hooks build the views, the list, its adapter and a footer, attach the listeners
 * and start loading the first page. Pull-to-refresh and load-more both call httpGetHotComments,
 * whose callback either replaces or extends commentBeanList and sets the footer's state. The
 * isLoading and mCurrentPage fields are shared by the listeners and the network callbacks, and
 * isLoading stops a second request from starting until a callback clears it. Tapping a comment
 * opens a detail screen and passes it the comment bean.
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

public class BookCommentHotActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "BookCommentHotActivity";

    //appbar
    private ImageView mAppBarBack,mAppBarMore;
    private TextView mAppBarTitle;

    //swiperefreshlayout
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //loadmorelistview
    private LoadMoreListView mLoadMoreListView;
    //listadapter
    private BookDetailCommentAdapter mBookDetailCommentAdapter;

    //listview空布局
    private View listEmptyView;

    //当前的页数
    private int mCurrentPage = 1;
    /**
     * Values for the action argument of httpGetHotComments; the response callback uses them to
     * choose between replacing the list and appending to it.
     */
    public static final int REFRESH = 0;    // refresh
    public static final int LOAD_MORE = 1;   // load more

    /**
     * Set to true by the refresh and load-more listeners and set back to false only inside the
     * response and error callbacks, so each of those listeners starts at most one request at a
     * time.
     */
    private boolean isLoading = false;  //是否处于加载数据状态

    //listview的footer
    private View mFooterView;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;

    private String bookId; //书籍的id

    /**
     * The list shown by the adapter. A successful refresh swaps in a new list object, so any code
     * that keeps this reference must read the field again afterwards.
     */
    private List<BookCommentBean> commentBeanList;

    /**
     * Use this entry point so the id is stored under the "bid" key, which initialization reads
     * back.
     */
    public static void startActivity(Context context,String bookId){
        context.startActivity(new Intent(context,BookCommentHotActivity.class).putExtra("bid",bookId));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_hot_comment);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.book_comment_refresh);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.book_list);
        listEmptyView = findViewById(R.id.empty_view);

        // The footer is inflated only once, so calling findViews again reuses the same footer view
        // and its child widgets.
        if (mFooterView==null){
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer,null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();

        // With no intent there is no book id to request, so the screen closes before the list is
        // set up.
        if (getIntent()==null){
            finish();
            return;
        }else {
            //获取指定书的id
            bookId = getIntent().getStringExtra("bid");
        }

        commentBeanList = new ArrayList<>();

        //适配器
        mBookDetailCommentAdapter = new BookDetailCommentAdapter(this,commentBeanList);
        mLoadMoreListView.setAdapter(mBookDetailCommentAdapter);
        // The footer is added only while the list has none, which keeps it from being added twice;
        // it stays hidden until loading or the end-of-list text makes it visible.
        if (mLoadMoreListView.getFooterViewsCount()==0){
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("热评区");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Calls from the list while a request is still running are ignored, so a page
                // number is never raised twice for the same load.
                if (!isLoading){
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page number is raised before the request is sent and is lowered again
                    // when the request fails with a network error, so the next load-more asks for
                    // the failed page again.
                    mCurrentPage++;
                    httpGetHotComments(bookId,LOAD_MORE,mCurrentPage);
                }
            }
        });

        //listview的下拉事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading){
                    isLoading = true;
                    // A refresh always starts over from page 1. Later load-more calls then count
                    // up from there.
                    mCurrentPage = 1;
                    // The request and the refresh spinner are posted to the view's message queue,
                    // so they run after this listener callback returns.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetHotComments(bookId,REFRESH,mCurrentPage);
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }

            }
        });

        //listview的item点击事件
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row sits right after the last comment, at a position equal to the
                // list size, so a tap on it opens nothing. For example, with 30 comments, position
                // 30 is the footer.
                if (i != commentBeanList.size()){
                    Intent intent = new Intent(new Intent(BookCommentHotActivity.this,
                            PersonalMyCommentDetailActivity.class));
                    intent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(i));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Returning false means no saved state is used, and the screen loads its data fresh over
        // the network.
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,R.color.dark_theme_color);
        // Posting lets the refresh spinner be shown once the layout is attached; the first request
        // always asks for page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                httpGetHotComments(bookId,REFRESH,1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    /**
     * 获取热门评论
     */
    private void httpGetHotComments(String bid,final int action,int page){
        //生成校对时间和校对密钥
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        // The key is derived from the proofreading time, and both are sent together with the
        // request.
        String key = NetParams.getKey(verify);

        Map<String, String> rawParams = new HashMap<>();
        rawParams.put("key", key);
        rawParams.put("verify", verify);
        rawParams.put("bid", bid);
        // Page numbers start at 1 and follow mCurrentPage, which is raised by load-more and set
        // back to 1 by refresh.
        rawParams.put("p", String.valueOf(page));

        //判断用户是否登录,并添加参数
        if (MyApplication.getInstance().getIsLogin()){
            // The uid is sent only when the user is logged in; otherwise the request carries just
            // the key, verify, bid and p parameters.
            rawParams.put("uid",MyApplication.getInstance().getUid());
        }

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.BOOK_COMMENT_HOT, rawParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each response clears the spinner and isLoading, whatever its outcome, so
                        // the next refresh or load-more can run.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(response);
                        LogUtils.e(TAG, responseResult.toString());
                        isLoading = false;

                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);

                            JSONObject result = responseResult.getResult();
                            JSONArray comment_list = null;
                            try {
                                comment_list = result.getJSONArray("comment_list");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If "comment_list" is missing, the exception is printed and a null
                            // array is passed on to getList.
                            List<BookCommentBean> newData = BookCommentBean.getList(comment_list);

                            switch (action){
                                //刷新
                                case REFRESH:
                                    // The footer is reset to its loading look first. A result with
                                    // fewer than 30 comments, for example 12, then counts as the
                                    // last page, so the progress bar is hidden and the end-of-list
                                    // text is shown.
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("正在加载中...");
                                    if (newData.size()!=0){
                                        if (newData.size()<30){
                                            mFooterView.setVisibility(View.VISIBLE);
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        // On an empty refresh result, the list is left unchanged
                                        // and a toast is shown instead, so any comments already on
                                        // screen remain.
                                        commentBeanList.clear();
                                        commentBeanList = newData;
                                    }else {
                                        //评论为空的情况下
                                        MyToast.show(mContext, "还没有评论哦,快来抢沙发吧~");
                                    }
                                    mBookDetailCommentAdapter.setData(commentBeanList);
                                    break;

                                //加载更多
                                case LOAD_MORE:
                                    // A full page of 30 keeps the footer spinning for the next
                                    // load-more. A shorter page, or an empty one, switches the
                                    // footer to the end-of-list text.
                                    if (newData.size() != 0){
                                        commentBeanList.addAll(newData);
                                        if (newData.size()<30){
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        mBookDetailCommentAdapter.setData(commentBeanList);
                                    }else {
                                        //没有更多评论
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText("^_^ 已经加载完啦");
                                    }
                                    break;
                            }
                        } else if (responseResult.getErrorStatus() == 9999) {
                            //没有更多评论
                            if (action == LOAD_MORE){
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            }else {
                                //评论为空的情况下
                                MyToast.show(mContext, "还没有评论哦,快来抢沙发吧~");
                            }

                        } else {
                            // Any other failure is only logged; the list, the footer and
                            // mCurrentPage are all left unchanged.
                            LogUtils.e(TAG, responseResult.getErrorMsg() + responseResult.getErrorStatus());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner and the loading flag are reset and a failed
                // load-more lowers the page counter again, but the footer text is left as it is.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Only load-more raised the page number before sending, so only a failed load-more
                // lowers it again; a refresh already reset it to 1.
                if (action == LOAD_MORE){
                    mCurrentPage--;
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        // 使用请求队列添加请求
        VolleyController.getInstance(mContext).addToQueue(volleyRequest);
    }
}
