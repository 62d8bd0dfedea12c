/*
 * Shows the logged-in user's book comments in a paged list with pull-to-refresh and
 * load-on-scroll. The first display and both gestures call httpGetMyCommentList. It posts a signed
 * request with the page number, and its callbacks either replace the list (REFRESH) or append to
 * it (LOAD_MORE). The listeners and the callbacks share isLoading and mCurrentPage: a gesture sets
 * the flag and moves the page, and both callbacks clear the flag. A single footer view shows a
 * spinner while more pages may follow, and a finished notice once a page comes back short or
 * empty.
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
import com.garnolia.guijj.adapter.main.BookDetailCommentAdapter;
import com.garnolia.guijj.bean.BookCommentBean;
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

public class PersonalMyCommentFragment extends BaseFragment {
    /**
     * Action codes passed to httpGetMyCommentList. The response handler switches on them to
     * replace the list or append to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * Last page requested, starting at 1. Load-more raises it before the request and a failed
     * load-more lowers it again, so the same page is asked for next time.
     */
    private int mCurrentPage = 1;
    /**
     * True while a gesture-started request is in flight. It stops a second refresh or load-more
     * from being sent until a callback clears it.
     */
    private boolean isLoading = false;
    private LoadMoreListView loadMoreListView;
    private List<BookCommentBean> commentBeanList;
    private BookDetailCommentAdapter mBookDetailCommentAdapter;
    /**
     * Footer row below the list. Its progress bar and notice text switch between the loading look
     * and the finished look.
     */
    private View mFooterView;
    private TextView mFooterNotice;
    private SwipeRefreshLayout refreshLayout;
    private View listEmptyView;
    private MaterialProgressBar mProgressbar;

    public static PersonalMyCommentFragment newInstance() {
        return new PersonalMyCommentFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_personal_mycomment;
    }

    @Override
    protected void findViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.loadMoreLV_comment);
        listEmptyView = rootView.findViewById(R.id.empty_view);

        // The footer is inflated only once per fragment instance, so a later findViews call keeps
        // the same footer and its child views.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        commentBeanList = new ArrayList<BookCommentBean>();
        mBookDetailCommentAdapter = new BookDetailCommentAdapter(mContext, commentBeanList);
        // Relies on findViews having created mFooterView. The count check keeps the footer from
        // being added twice, and the footer stays hidden until the first load-more.
        if (loadMoreListView.getFooterViewsCount() == 0) {
            loadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        loadMoreListView.setAdapter(mBookDetailCommentAdapter);
    }

    @Override
    protected void bindEvent() {
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Scroll triggers are ignored while a request started here is pending. The page is
                // raised before the call, e.g. from 1 to 2, and the error paths lower it back.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    httpGetMyCommentList(LOAD_MORE, mCurrentPage);
                }
            }
        });
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the row after the last comment, so a position equal to the list
                // size is a footer tap and opens nothing.
                if (position != commentBeanList.size()) {
                    Intent intent = new Intent(new Intent(getActivity(), PersonalMyCommentDetailActivity.class));
                    intent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // A refresh always starts over at page 1, whatever page load-more had reached.
                    mCurrentPage = 1;
                    // Posting to the layout's queue runs the request and the spinner update on the
                    // UI thread after the current gesture handling.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetMyCommentList(REFRESH, mCurrentPage);
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // The first load of page 1 is posted so the spinner shows once the layout is attached. It
        // takes the REFRESH path just like a pull.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetMyCommentList(REFRESH, 1);
            }
        });
    }

    private void httpGetMyCommentList(final int action, int page) {
        // The request is signed with a time value from PublicUtils and a key derived from it by
        // NetParams.getKey. Both are sent along with the page number as "p".
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("verify", verify);
        map.put("p", String.valueOf(page));

        // uid and token are added only when the app reports a logged-in user. Otherwise the
        // request carries just key, verify and page.
        if (MyApplication.getInstance().getIsLogin()) {
            map.put("uid", MyApplication.getInstance().getUid());
            map.put("token", MyApplication.getInstance().getAppToken());
        }

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.MY_BOOK_COMMENT_LIST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any parsed response stops the spinner and clears isLoading before the
                        // result is examined, so a failed result does not block later gestures.
                        refreshLayout.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(response);
                        LogUtils.e("PersonalMyCommentFragment", responseResult.toString());
                        isLoading = false;
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            List<BookCommentBean> list = BookCommentBean.getList(responseResult.getResultArray());
                            switch (action) {
                                case REFRESH:
                                    // Refresh first resets the footer to its loading look, which
                                    // clears a finished notice left from an earlier pass.
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("正在加载中...");
                                    if (list.size() != 0) {
                                        // Fewer than 20 items means there is no further page. E.g.
                                        // with 35 comments, page 1 returns 20 and keeps the
                                        // spinner, and page 2 returns 15 and shows the finished
                                        // notice.
                                        if (list.size() < 20) {
                                            mFooterView.setVisibility(View.VISIBLE);
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        commentBeanList.clear();
                                        // The fetched page becomes the new backing list and
                                        // reaches the adapter through setData below. An empty page
                                        // keeps the old rows and only shows a toast.
                                        commentBeanList = list;
                                    } else {
                                        MyToast.show(mContext, "还没有评论~");
                                    }
                                    mBookDetailCommentAdapter.setData(commentBeanList);
                                    break;
                                case LOAD_MORE:
                                    if (list.size() != 0) {
                                        // Load-more appends to the current backing list, so rows
                                        // from earlier pages stay in front in their order.
                                        commentBeanList.addAll(list);
                                        if (list.size() < 20) {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        mBookDetailCommentAdapter.setData(commentBeanList);
                                    } else {
                                        // An empty page ends paging without touching the list.
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText("^_^ 已经加载完啦");
                                    }
                                    break;
                            }
                        } else {
                            // Status 9999 ends paging for LOAD_MORE. On REFRESH it only shows a
                            // "no comments" toast. Other error statuses are logged, and a failed
                            // LOAD_MORE steps the page back so it is requested again.
                            if (responseResult.getErrorStatus() == 9999) {
                                if (action == LOAD_MORE) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                } else
                                    MyToast.show(mContext, "还没有评论哦~");
                            } else {
                                if (action == LOAD_MORE) {
                                    mCurrentPage--;
                                }
                                LogUtils.e("PersonalMyCommentFragment", responseResult.getErrorMsg() + responseResult.getErrorStatus());
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure resets the spinner and the guard, and a failed LOAD_MORE steps
                // the page back. The footer and the list keep their current state.
                refreshLayout.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
                LogUtils.e("PersonalMyCommentFragment", VolleyErrorHelper.getMessage(volleyError));
            }
        });
        // The request runs asynchronously on the shared Volley queue, and its result arrives on
        // the main thread through one of the two listeners above.
        VolleyController.getInstance(mContext).addToQueue(volleyRequest);
    }

    /**
     * Empty here, because loading is started from onCreateView and the list gestures.
     */
    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected void lazyLoad() {

    }
}
