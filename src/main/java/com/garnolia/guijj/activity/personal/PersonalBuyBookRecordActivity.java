/*
 * Loads and lists the signed-in user's purchased books, with pull-to-refresh and a tap-through to
 * each book's detail screen. The views looked up in findViews are used by initialization and
 * bindEvent, so it has to run first. A refresh, or the automatic first load, sends one POST
 * through httpGetBuyBook. Its callback parses the reply into BuyBookBean objects, hands them to
 * the adapter, and chooses between the list and the empty view. The isLoading flag is shared by
 * the refresh listener, the load-more listener and the request callbacks.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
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
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.adapter.personal.PersonalBuyBookAdapter;
import com.garnolia.guijj.bean.personal.BuyBookBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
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

public class PersonalBuyBookRecordActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    private List<BuyBookBean> books;
    private PersonalBuyBookAdapter adapter;
    private int mCurrentPage = 1;
    /**
     * Set by onRefresh and cleared in both the success and the error callback; the first load in
     * doMoreInOnCreate does not set it.
     */
    private boolean isLoading = false; // 记录是否正在刷新
    public static final int LOAD_MORE = 1;

    /**
     * Shown for an empty result, status 9999 or any other failed status, and hidden when a
     * successful reply is handled; setEmptyState changes what it shows.
     */
    private View listEmptyView;
    private Button mRetryButton;

    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_buybook);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) findViewById(R.id.LMll_buyBookRecord);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.toCharge_btn);

        // The guard keeps the footer from being inflated a second time if findViews runs again,
        // which would orphan the footer already attached to the list.
        if (mFooterView == null) {
            // Inflated with no parent; it is attached to the list as a footer in initialization.
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar= (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        // 设置颜色
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        books = new ArrayList<>();
        adapter = new PersonalBuyBookAdapter(this, books);
        // Adding only when no footer exists avoids duplicate footers; it is added before
        // setAdapter, which older ListView versions require.
        if (loadMoreListView.getFooterViewsCount() == 0) {
            loadMoreListView.addFooterView(mFooterView);
            // Hidden until load-more reveals it with the "no more" notice.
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
                // Load-more sends no request here; it only shows the footer with the "no more"
                // notice. isLoading is left as it is, since no request is sent.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mProgressbar.setVisibility(View.GONE);
                    mFooterNotice.setText(">_< 真的没有啦");
                }
            }
        });
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into the adapter data; positions
                // from books.size() on (the footer) are excluded.
                if (position < books.size()) {
                    // Reads from the adapter's data, which is the list last passed to setData.
                    BuyBookBean book = adapter.getData().get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    // The book id, title and cover url are passed under these extra keys for
                    // BookDetailActivity.
                    intent.putExtra("bid", book.getId());
                    intent.putExtra("title", book.getTitle());
                    intent.putExtra("img_url", book.getPic());
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores a second pull while a request is still pending, so only one refresh
                // request is in flight.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetBuyBook();
                }
            }
        });

    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the work until the layout is attached, so setRefreshing actually shows
        // the spinner on first open.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetBuyBook();
            }
        });

    }

    /**
     * INVISIBLE hides the more icon but keeps its space, so the title keeps its position.
     */
    private void initAppBar() {
        mAppBarTitle.setText("购买的书");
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
     * Builds the request parameters: a time from PublicUtils.getProofReadingTime is sent as
     * verify, with a key derived from that same time by NetParams.getKey, plus the app's uid and
     * token. The request has no page parameter, so every call fetches the whole record list.
     */
    private void httpGetBuyBook() {
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", time);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MY_BUY_BOOK_RECORD, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                        // Resets the empty view to its network-problem look first; the branches
                        // below switch it to state 0 when there is nothing to show.
                        setEmptyState(1);
                        LogUtils.e(TAG, UnicodeUtils.decodeUnicode(response));
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            // A non-empty result replaces the books field with the new list, which
                            // setData then binds. An empty result leaves the previous list in
                            // place and shows the empty view in state 0. For example, if an
                            // earlier load returned 3 books and a refresh returns 0, those 3 are
                            // passed to setData while the empty view is shown.
                            List<BuyBookBean> book = BuyBookBean.getList(result.getResultArray());
                            if (book.size() != 0) {
                                books = book;
                            } else {
                                listEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }
                            mFooterView.setVisibility(View.GONE);
                            adapter.setData(books);
                        } else if (result.getErrorStatus() == 9999) {
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        } else if (result.getErrorStatus() == 1006) {
                            // Status 1006 is passed to AuthLogin.isLoginOther with this activity;
                            // the list and the empty view are left as they are.
                            AuthLogin.getInstance().isLoginOther(PersonalBuyBookRecordActivity.this);
                        } else {
                            LogUtils.w(TAG, "失败");
                            // Any other status shows the empty view in the network-problem state
                            // set above, plus a toast.
                            listEmptyView.setVisibility(View.VISIBLE);
                            showShortTost(getString(R.string.load_failed));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // A transport failure only stops the spinner, clears the flag, logs and
                        // shows a toast; the list and the empty view keep their current state.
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
     * @param state 0代表空状态，显示去书城。1是网络不给力
     */
    private void setEmptyState(int state) {
        // Any state other than 0 or 1 changes nothing.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.toBookCity_btn).setVisibility(View.VISIBLE);
                // Rebinds the click listener each time state 0 is applied, replacing the previous
                // one. The button returns RESULT_OK to the caller and closes this screen.
                listEmptyView.findViewById(R.id.toBookCity_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                ((TextView) listEmptyView.findViewById(R.id.hint_text)).setText("暂无购买的书籍");
                break;
            case 1:
                // INVISIBLE rather than GONE keeps the image and button space, so the hint text
                // does not shift between states.
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.INVISIBLE);
                listEmptyView.findViewById(R.id.toBookCity_btn).setVisibility(View.INVISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.hint_text)).setText("网络貌似不给力");
                break;
        }
    }
}
