/*
 * Shows one book's comment area: a header with the book's cover, title, author and comment
 * statistics, above a paged comment list that refreshes on swipe and grows on scroll. The activity
 * is opened through startActivity, and initialization reads those intent extras back. findViews
 * inflates the header and footer, initialization attaches them with the adapter, and bindEvent
 * wires clicks, refresh and load-more. Every fetch goes through httpGetComments, whose callback
 * fills the header, then replaces the list on REFRESH or appends to it on LOAD_MORE. The isLoading
 * flag and mCurrentPage are shared by the refresh, load-more and compose-result paths.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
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
 * Activity listing a book's comments. It handles the back button and the two header sections in
 * onClick, and sends comment rows to a detail screen.
 */
public class BookCommentAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra keys "bid", "img_url", "title" and "book_author" must match the ones
     * initialization reads. Renaming one side leaves the matching field null.
     */
    public static void startActivity(Context context, String imgUrl, String bid, String title, String author) {
        Intent intent = new Intent(context, BookCommentAreaActivity.class);
        context.startActivity(intent.putExtra("bid", bid).putExtra("img_url", imgUrl)
                .putExtra("title", title).putExtra("book_author", author));
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private static final String TAG = "BookCommentAreaActivity";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_comment_area);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mLoadMoreListView;
    private View listEmptyView;

    private ImageView iv_sendComment;
    /**
     * headerview
     */
    private View mHeaderView;
    private ImageView mHeaderBookIv;
    private TextView mHeaderBookNameTv;
    private TextView mHeaderBookAuthorTv;
    private TextView mHeaderBookAllCommentTv;
    private TextView mHeaderBookrewardNumTv;
    private TextView mHeaderBookhotCommentNumTv;
    private ImageView mHeaderRecentHotCommentCv;
    private TextView mHeaderBookhotRecentRewardTv;

    private LinearLayout mHeaderRewardLl;
    private LinearLayout mHeaderHotCommentLl;
    /**
     * footerview
     */
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    @Override
    protected void findViews() {
        // The app-bar views are looked up here because initAppBar, called from initialization,
        // uses them. findViews must therefore run first.
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.book_comment_refresh);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.book_list);
        listEmptyView = findViewById(R.id.empty_view);
        iv_sendComment = (ImageView) findViewById(R.id.iv_sendComment);
        /**
         * listView里的footerView
         */
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        /**
         * heaerView里的控件
         */
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_view_book_comment_area, null);
            mHeaderBookIv = (ImageView) mHeaderView.findViewById(R.id.img_book);
            mHeaderBookNameTv = (TextView) mHeaderView.findViewById(R.id.tv_bookName);
            mHeaderBookAuthorTv = (TextView) mHeaderView.findViewById(R.id.tv_bookAuthor);
            mHeaderBookAllCommentTv = (TextView) mHeaderView.findViewById(R.id.tv_bookCommentNum);
            mHeaderBookrewardNumTv = (TextView) mHeaderView.findViewById(R.id.tv_rewardNum);
            mHeaderBookhotCommentNumTv = (TextView) mHeaderView.findViewById(R.id.tv_hotCommentNum);
            mHeaderBookhotRecentRewardTv = (TextView) mHeaderView.findViewById(R.id.tv_recent_reward);
            mHeaderRecentHotCommentCv = (ImageView) mHeaderView.findViewById(R.id.cv_recent_hotComment);

            mHeaderRewardLl = (LinearLayout) mHeaderView.findViewById(R.id.rewordLl);
            mHeaderHotCommentLl = (LinearLayout) mHeaderView.findViewById(R.id.hotCommentLl);
        }

    }

    @Override
    protected void initialization() {
        initAppBar();
        // Without an intent there is no book id to query, so the screen closes before any fields
        // are filled.
        if (getIntent() == null) {
            finish();
            return;
        }
        bookImgUrl = getIntent().getStringExtra("img_url");
        bookId = getIntent().getStringExtra("bid");
        bookName = getIntent().getStringExtra("title");
        bookAuthor = getIntent().getStringExtra("book_author");
        // The adapter starts with an empty list. httpGetComments later hands it either a
        // replacement list or the same list with more items appended.
        commentBeanList = new ArrayList<>();
        mBookDetailCommentAdapter = new BookDetailCommentAdapter(BookCommentAreaActivity.this, commentBeanList);

        // The count checks stop the header and footer being added twice. Both are attached before
        // setAdapter, which older ListView versions require. The footer stays hidden until a
        // load-more begins or a short first page arrives.
        if (mLoadMoreListView.getHeaderViewsCount() == 0)
            mLoadMoreListView.addHeaderView(mHeaderView);
        if (mLoadMoreListView.getFooterViewsCount() == 0) {
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLoadMoreListView.setAdapter(mBookDetailCommentAdapter);

        Glide.with(MyApplication.getInstance())
                .load(bookImgUrl)
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(mHeaderBookIv);
        mHeaderBookNameTv.setText(bookName);
        mHeaderBookAuthorTv.setText(String.format(getString(R.string.book_author), bookAuthor));
    }

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private void initAppBar() {
        // The "more" button is INVISIBLE rather than GONE, so it still takes its space in the bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("书评区");
    }

    @Override
    protected void bindEvent() {
        // The back button and both header sections share this activity's onClick, which dispatches
        // on the view id.
        mAppBarBack.setOnClickListener(this);
        mHeaderRewardLl.setOnClickListener(this);
        mHeaderHotCommentLl.setOnClickListener(this);
        iv_sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no book id the compose screen is not opened, because it would have no book
                // to comment on.
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                intent.putExtra("bid", bookId);
                // The result comes back in onActivityResult under the same request code, where a
                // successful post triggers a reload of page 1.
                startActivityForResult(intent, IntentParams.START_COMPOSE_ACTIVITY);
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // While any fetch is flagged, scrolling to the end does nothing. This keeps the
                // same page from being requested twice.
                if (isLoading) return;
                isLoading = true;
                mFooterView.setVisibility(View.VISIBLE);
                // The page number is raised before the request. Both failure paths in
                // httpGetComments lower it again, so the next scroll retries the same page. For
                // example, if page 2 fails, mCurrentPage returns to 1, and the next load-more asks
                // for page 2 again.
                mCurrentPage++;
                httpGetComments(bookId, LOAD_MORE, mCurrentPage);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading){
                    return;
                }
                isLoading = true;
                // A refresh always restarts at page 1, so a later load-more continues from page 2.
                mCurrentPage = 1;
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        httpGetComments(bookId, REFRESH, mCurrentPage);
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        });

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip the header and footer rows
                if (position == 0 ||position == commentBeanList.size()+1) {
                    return;
                }
                Intent intent = new Intent(new Intent(BookCommentAreaActivity.this, PersonalMyCommentDetailActivity.class));
                intent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position-1));
                startActivity(intent);
            }
        });
    }



    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // Posting defers the first load until the layout is attached, so the refresh spinner can
        // be shown. The first request always asks for page 1, matching mCurrentPage's starting
        // value.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                httpGetComments(bookId, REFRESH, 1);
            }
        });
    }

    /**
     * Tells httpGetComments whether the returned page replaces the list (REFRESH) or is appended
     * to it (LOAD_MORE).
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private List<BookCommentBean> commentBeanList;
    private BookDetailCommentAdapter mBookDetailCommentAdapter;
    /**
     * Page index of the last requested page, 1-based. It is changed only by the refresh, load-more
     * and compose-result paths and by the load-more failure rollbacks.
     */
    private int mCurrentPage = 1;
    private String bookId;
    private String bookImgUrl;
    private String bookName;
    private String bookAuthor;

    /**
     * Posts bid and page "p", plus a "verify" value taken from PublicUtils.getProofReadingTime and
     * a "key" derived from it by NetParams.getKey. "uid" is sent only when the user is logged in.
     * Both callbacks clear isLoading, the refresh spinner and the dialog before doing anything
     * else.
     */
    private void httpGetComments(String bid, final int action, final int page) {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        params.put("bid", bid);
        params.put("p", String.valueOf(page));

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST,
                Urls.BOOK_COMMENT, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This is reset before the result is inspected, so a failed or empty response
                // still stops the spinner and re-enables the guarded listeners.
                mSwipeRefreshLayout.setRefreshing(false);
                ResponseResult result = new ResponseResult(response);
                LogUtils.e(TAG, result.toString());
                isLoading = false;
                hideDialog();
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONArray jsonArray = null;
                    final JSONObject object = result.getResult();
                    // optString returns an empty string for a missing key, so absent statistics
                    // show as blanks in the header instead of failing.
                    final String comment_num = object.optString("comment_num");
                    final String comment_reward_num = object.optString("comment_reward_num");
                    final String comment_reward_max_name = object.optString("comment_reward_max_name");
                    final String comment_reward_max_money = object.optString("comment_reward_max_money");
                    final String comment_hot_num = object.optString("comment_hot_num");
                    final String comment_hot_pic = object.optString("comment_hot_pic");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The hot-comment picture goes into the header through
                                    // runOnUiThread, because Glide's into() must be called on the
                                    // main thread.
                                    Glide.with(MyApplication.getInstance())
                                            .load(comment_hot_pic)
                                            .centerCrop()
                                            .placeholder(R.drawable.img_book)
                                            .crossFade()
                                            .into(mHeaderRecentHotCommentCv);
                                }
                            });
                        }
                    }).start();

                    mHeaderBookAllCommentTv.setText(String.format(getString(R.string.all_book_comment), comment_num));
                    mHeaderBookrewardNumTv.setText(String.format(getString(R.string.rewardArea), comment_reward_num));
                    mHeaderBookhotCommentNumTv.setText(String.format(getString(R.string.hotCommentArea), comment_hot_num));
                    // This joins the reward holder's name and amount into one line. If either
                    // field is missing, its part is simply empty.
                    mHeaderBookhotRecentRewardTv.setText(comment_reward_max_name.concat(" 打赏 ").concat(comment_reward_max_money).concat("书币"));
                    try {
                        // If "comment_list" is missing, the exception is only printed and
                        // jsonArray stays null when it is passed to getList.
                        jsonArray = object.getJSONArray("comment_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<BookCommentBean> list = BookCommentBean.getList(jsonArray);
                    switch (action) {
                        case REFRESH:
                            // The footer is put back into its loading state first. The branch
                            // below may then switch it to the finished notice.
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载中...");
                            // 刷新
                            if (list.size() == 0) {
                                MyToast.show(mContext, "还没有评论哦,快来抢沙发吧~");
                            } else {
                                // A page with fewer than 30 items is treated as the last one. For
                                // example, a refresh returning 12 comments shows the footer with
                                // the spinner hidden and the finished notice. A page of 30 leaves
                                // the footer as it was, so scrolling can fetch more.
                                if (list.size() < 30) {
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                commentBeanList.clear();
                                // The field now refers to the freshly parsed list. Later LOAD_MORE
                                // pages are appended to this list, which is also the one given to
                                // the adapter.
                                commentBeanList = list;
                            }
                            mBookDetailCommentAdapter.setData(commentBeanList);
                            break;
                        case LOAD_MORE:
                            // An empty later page means there is nothing more to show. The page
                            // number is not lowered here, so another scroll asks for the next page
                            // number.
                            if (list.size() == 0) {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            } else {
                                // New items are appended in server order. For example, 30 existing
                                // plus 8 new gives 38 rows, and because 8 is under 30 the footer
                                // switches to the finished notice.
                                commentBeanList.addAll(list);
                                if (list.size() < 30) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                mBookDetailCommentAdapter.setData(commentBeanList);
                            }
                            break;
                    }

                } else {
                    // For error status 9999 on a load-more, the footer shows the finished notice
                    // and the page number stays raised. Other errors lower the page and hide the
                    // footer, so a later scroll retries.
                    if (result.getErrorStatus() == 9999) {
                        if (action == LOAD_MORE) {
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText("^_^ 已经加载完啦");
                        }
                    } else {
                        LogUtils.e(TAG, result.getErrorMsg() + result.getErrorStatus());
                        if (action == LOAD_MORE) {
                            mCurrentPage--;
                            mFooterView.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures get the same cleanup as a failed response. Only load-more
                // lowers the page and hides the footer. A failed refresh keeps whatever list is
                // already shown.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                    mFooterView.setVisibility(View.GONE);
                }
            }
        });

        VolleyController.getInstance(mContext).addToQueue(volleyRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful post from the compose screen triggers a reload. The dialog shown here
        // is hidden by either callback in httpGetComments. isLoading is set first so swipe and
        // scroll stay idle until the reload finishes.
        if (requestCode == IntentParams.START_COMPOSE_ACTIVITY){
            if (resultCode == RESULT_OK){
                showDialog();
                isLoading = true;
                mCurrentPage = 1;
                httpGetComments(bookId, REFRESH, 1);
            }
        }
    }

    /**
     * The flag is shared by the refresh, load-more and compose-result paths, and it is cleared
     * only in httpGetComments' two callbacks.
     */
    private boolean isLoading = false;

    @Override
    public void onClick(View v) {
        // Both header sections pass the current book id to their own screens. A null id is passed
        // through unchanged.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.rewordLl:
                BookCommentRewardActivity.startActivity(mContext, bookId);
                break;
            case R.id.hotCommentLl:
                BookCommentHotActivity.startActivity(mContext, bookId);
                break;

        }
    }
}
