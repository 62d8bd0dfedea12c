/*
 * Shows a paged list of replies to the user's comments, with pull-to-refresh for page 1 and
 * load-more for the following pages. lazyLoad and the swipe listener both request page 1 in
 * REFRESH mode, which replaces the list. The load-more listener requests the next page in
 * LOAD_MORE mode, which appends to it. The isLoading flag and mCurrentPage are shared by both
 * triggers and reset in the response callbacks. A footer view shows either a spinner or an
 * end-of-list notice.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.personal.PersonalMyCommentDetailActivity;
import com.garnolia.guijj.adapter.personal.BookReplyMeAdapter;
import com.garnolia.guijj.bean.personal.CommentReplyMeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.base.BaseFragment;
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

public class ReplayMeFragment extends BaseFragment {
    private List<CommentReplyMeBean> commentBeanList;
    private BookReplyMeAdapter mBookDetailCommentAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    private View listEmptyView;

    private View mFooterView;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;
    /**
     * Blocks a second request while one is in flight. Both callbacks clear it, whatever the
     * result.
     */
    private boolean isLoading= false;
    /**
     * One-based page number of the most recent request. It is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int mCurrentPage = 1;

    /**
     * Mode values passed through httpGetMyCommentList to the callbacks, deciding whether the
     * parsed page replaces the list or is appended to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    public static ReplayMeFragment newInstance(){
        return new ReplayMeFragment();
    }

    @Override
    protected void lazyLoad() {
        //加载数据
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // The initial load asks for page 1 without setting isLoading, unlike the swipe
                // path.
                httpGetMyCommentList(REFRESH,1);
            }
        });
    }

    @Override
    protected void stopLazyLoad() {
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_personal_mycomment;
    }

    @Override
    protected void findViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.loadMoreLV_comment);
        listEmptyView = view.findViewById(R.id.empty_view);

        // The footer is inflated only once per fragment instance, so its progress bar and notice
        // fields stay the same views even if findViews runs again.
        if (mFooterView == null){
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer,null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        commentBeanList = new ArrayList<>();
        mBookDetailCommentAdapter = new BookReplyMeAdapter(mContext, commentBeanList);
        // Checking the footer count stops a second copy being added when initialization runs again
        // on the same ListView.
        if (loadMoreListView.getFooterViewsCount() == 0){
            loadMoreListView.addFooterView(mFooterView);
            // The footer stays hidden until the first load-more or a short first page makes it
            // visible.
            mFooterView.setVisibility(View.GONE);
        }
        loadMoreListView.setAdapter(mBookDetailCommentAdapter);
    }

    @Override
    protected void bindEvent() {
        //上拉加载
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading){
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // A failed page request rolls the page back, so the next load more
                    // asks for the same page again.
                    mCurrentPage += 1;
                    httpGetMyCommentList(LOAD_MORE,mCurrentPage);
                }
            }
        });
        //点击评论跳转->评论详情(回复我的评论)
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the footer row, so a tap on the footer
                // opens nothing.
                if (position != commentBeanList.size()){
                    Intent intent = new Intent(new Intent(getActivity(), PersonalMyCommentDetailActivity.class));
                    // The adapter item is cast to Serializable to travel in the intent under
                    // "book_reply", so the item type must be serializable or the cast throws.
                    intent.putExtra("book_reply", (Serializable) mBookDetailCommentAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading){
                    isLoading = true;
                    // A refresh always restarts paging from page 1, whatever page load-more had
                    // reached.
                    mCurrentPage = 1;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetMyCommentList(REFRESH,mCurrentPage);
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        refreshLayout.setColorSchemeResources(R.color.theme_color,R.color.dark_theme_color);
    }


    //http 请求评论列表
    private void httpGetMyCommentList(final int mode, int currentPage){
        final String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String,String> params = new HashMap<>();
        params.put("key",key);
        params.put("verify",verify);
        // "p" carries the one-based page number chosen by the caller.
        params.put("p",String.valueOf(currentPage));

        if (MyApplication.getInstance().getIsLogin()){
            params.put("uid",MyApplication.getInstance().getUid());
            params.put("token",MyApplication.getInstance().getAppToken());
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MY_COMMENT_REPLY,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and isLoading are reset before the result is checked, so any server
                // reply, success or not, lets the next refresh or load-more run.
                refreshLayout.setRefreshing(false);
                ResponseResult result = new ResponseResult(response);
                isLoading = false;
                if (result.isReqSuccess()){
                    listEmptyView.setVisibility(View.GONE);
                    JSONArray resultArray = result.getResultArray();
                    LogUtils.e("TAG",resultArray.toString());
                    List<CommentReplyMeBean> list = CommentReplyMeBean.getList(resultArray);
                    switch (mode){
                        case LOAD_MORE:
                            // An empty page ends paging. A non-empty page is appended, and fewer
                            // than 20 items also switches the footer to the end notice. For
                            // example, 20 items keep the spinner, 12 items are appended and show
                            // the notice, and 0 items show the notice with nothing added.
                            if (list.size() != 0){
                                commentBeanList.addAll(list);
                                if (list.size() < 20){
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                mBookDetailCommentAdapter.setData(commentBeanList);
                            }else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            }
                            break;
                        case REFRESH:
                            // A refresh first resets the footer to its loading state, undoing any
                            // end notice left by earlier paging.
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载中...");
                            if (list.size() != 0){
                                // A first page shorter than 20 items makes the footer visible
                                // straight away with the end notice, since there is nothing more
                                // to load.
                                if (list.size() < 20){
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                commentBeanList.clear();
                                // The field now points to the parsed list itself, so later
                                // load-more pages are appended to that list.
                                commentBeanList = list;
                            }else {
                                // An empty first page keeps the previous items on screen and only
                                // shows a toast.
                                MyToast.show(mContext,"还没有评论~");
                            }
                            mBookDetailCommentAdapter.setData(commentBeanList);

                            break;
                    }

                }else if (result.getErrorStatus() == 9999){
                    if (mode == LOAD_MORE){
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText("^_^ 已经加载完啦");
                    }else {
                        MyToast.show(mContext,"还没有评论~");
                    }

                }else {
                    if (mode == LOAD_MORE){
                        // Only load-more rolls the page back; a refresh is already pinned to page
                        // 1.
                        mCurrentPage -= 1;
                    }
                    LogUtils.e("ReplayMeFragment",result.getErrorMsg()+result.getErrorStatus());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                // The same page rollback as for a server error, so the next load-more retries the
                // page that failed.
                if (mode == LOAD_MORE){
                    mCurrentPage -= 1;
                }
                String message = VolleyErrorHelper.getMessage(volleyError);
                LogUtils.e("ReplayMeFragment",message);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);

    }

}
