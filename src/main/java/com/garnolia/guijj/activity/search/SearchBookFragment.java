/*
 * Runs a paged book search for a keyword passed in through onSearchTextReceive and shows the
 * results in a LoadMoreListView inside a SwipeRefreshLayout. A new keyword or a pull-to-refresh
 * resets mCurrentPage to 1 and sends a REFRESH request. Reaching the list footer bumps the page
 * and sends a LOAD_MORE request. Both go through httpGetBookSearch, whose callbacks replace or
 * extend mSearchBookBeanList and hand it to the adapter. The isLoading flag is set before each
 * request and cleared in both callbacks, so load-more and pull-to-refresh ignore triggers while a
 * request is pending; onSearchTextReceive sets it without checking it. findViews must run before
 * initialization, which uses the list view and footer it looks up.
 */
package com.garnolia.guijj.activity.search;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.adapter.main.SearchBookAdapter;
import com.garnolia.guijj.bean.main.SearchBookBean;
import com.garnolia.guijj.bridge.OnSearchTextReceiveListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.base.BaseFragment;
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

/**
 * <p><b>Package</b> com.garnolia.guijj.activity.search </p>
 * <p><b>Classname</b> SearchBookFragment </p>
 * <p><b>Description</b> 书库搜索 </p>
 */
public class SearchBookFragment extends BaseFragment implements OnSearchTextReceiveListener{

    private static final String TAG = "SearchBookFragment";
    /**
     * Footer row holding the progress bar and notice text; it is inflated only while null, so a
     * second findViews call reuses the same footer along with its current text and visibility.
     */
    private View mFooterView;
    private LoadMoreListView mLoadMoreListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private SearchBookAdapter mSearchBookAdapter;
    /**
     * Backing list shown by the adapter; a non-empty refresh replaces this reference with the
     * parsed list, so code must read the field rather than keep an earlier copy.
     */
    private List<SearchBookBean> mSearchBookBeanList;
    private View listEmptyView;

    // 当前页数
    private int mCurrentPage = 1;
    /**
     * True from the moment a request is started until either response callback runs; load-more and
     * pull-to-refresh start nothing new while it is set.
     */
    private boolean isLoading = false;
    // 搜索关键词
    private String mKeyWords;

    /**
     * Action codes for httpGetBookSearch: REFRESH replaces the list, LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    public static SearchBookFragment newInstance(){
       return new SearchBookFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_book;
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.book_search_refresh);
        mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.book_list);
        listEmptyView = view.findViewById(R.id.empty_view);
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mSearchBookBeanList = new ArrayList<>();
        mSearchBookAdapter = new SearchBookAdapter(mContext,mSearchBookBeanList);
        mLoadMoreListView.setAdapter(mSearchBookAdapter);
        // 添加加载更多
        //如果list没有FooterView
        if (mLoadMoreListView.getFooterViewsCount() == 0){
            mLoadMoreListView.addFooterView(mFooterView);
            // The count check stops a second addFooterView when initialization runs again on the
            // same list view; the footer stays hidden until the first load-more shows it.
            mFooterView.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void bindEvent() {
        // ListView item点击打开书籍详细资料
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The footer is added after the data rows, so with n results it sits at position
                // n; tapping it opens nothing.
                if (position == mSearchBookBeanList.size()) {
                    return;
                }
                // Reads the row from the adapter's data, last set from mSearchBookBeanList, and
                // passes its id, title and cover URL to the detail screen.
                SearchBookBean searchBookBean = mSearchBookAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid",searchBookBean.getId());
                intent.putExtra("title",searchBookBean.getTitle());
                intent.putExtra("img_url",searchBookBean.getPic());
                startActivity(intent);
            }
        });

        // 点击加载更多监听
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while any request is pending, so repeated footer triggers during a load
                // ask for one page only.
                if (!isLoading) {
                    // 显示加载提示
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The page is bumped before the request and rolled back on a network failure,
                    // so a failed load-more is asked for again by the next one.
                    mCurrentPage += 1;
                    // 请求数据出啦
                    httpGetBookSearch(LOAD_MORE,mCurrentPage);
                }
            }
        });

        /**
         * 下拉刷新
         */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh needs a keyword from an earlier search; mKeyWords is null before the
                // first search and after an empty search text.
                if (!isLoading && mKeyWords != null) {
                    isLoading = true;
                    mCurrentPage = 1;
                    // Posting to the layout's queue runs the request and the spinner start on the
                    // UI thread after this callback returns.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetBookSearch(REFRESH,mCurrentPage);
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                } else {
                    // This branch also runs when a request is already pending, not only when no
                    // keyword is set; in both cases the spinner started by the pull gesture is
                    // stopped.
                    Toast.makeText(mContext,"请点击搜索开始搜索",Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
            }
        });
    }

    /**
     * 书籍查询请求
     * @param action 判断是刷新 or 加载更多
     * @param p      当前页数
     */
    private void httpGetBookSearch(final int action, int p){
        // A new verify value from PublicUtils.getProofReadingTime and the key NetParams.getKey
        // derives from it are sent with every request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("verify", verify);
        map.put("kw", mKeyWords);
        // type is "1" here and "2" in the short-story search, which sends the same other fields; p
        // is the page from mCurrentPage, starting at 1.
        map.put("type","1");
        map.put("p",String.valueOf(p));
        map.put("o","utime");
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.BOOK_SEARCH, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        // Both callbacks stop the spinner and clear isLoading before anything
                        // else, so the next refresh or load-more is accepted whatever the outcome.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(content);
                        isLoading = false;
                        if (responseResult.isReqSuccess()) {
                            // A successful reply hides the empty view before its list is checked;
                            // an empty refresh shows it again below.
                            listEmptyView.setVisibility(View.GONE);
                            List<SearchBookBean> list =
                                    SearchBookBean.getList(responseResult.getResultArray());
                            switch (action){
                                case REFRESH:
                                    //先判断有无数据刷出
                                    if (list.size() != 0){
                                        // A non-empty refresh swaps in the parsed list and drops
                                        // earlier pages; mCurrentPage is already 1 from the
                                        // caller.
                                        mSearchBookBeanList = list;
                                    }else {
                                        // An empty refresh clears the old rows and shows the
                                        // no-results empty state.
                                        mSearchBookBeanList.clear();
                                        mSearchBookAdapter.notifyDataSetChanged();
                                        listEmptyView.setVisibility(View.VISIBLE);
                                        setEmptyState(0);
                                    }
                                    break;
                                case LOAD_MORE:
                                    //先判断有无数据加载更多
                                    if (list.size() != 0){
                                        // Appends the next page, e.g. 20 shown rows plus a 20-row
                                        // page make 40.
                                        mSearchBookBeanList.addAll(list);
                                    }else {
                                        // An empty page hides the footer spinner and shows the end
                                        // text; only onSearchTextReceive makes the spinner visible
                                        // again.
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText("真的没有了，已经到底了");
                                    }
                                    break;
                            }
                            // setData runs after both cases, so the adapter also receives a list
                            // reference replaced by a refresh.
                            mSearchBookAdapter.setData(mSearchBookBeanList);
                        } else {
                            // Status 9999 is handled as "no more data": for load-more it sets the
                            // footer end text; for a refresh the list is cleared and the empty
                            // view is shown.
                            if (responseResult.getErrorStatus() == 9999){
                                if (action == LOAD_MORE){
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                } else {
                                    mSearchBookBeanList.clear();
                                    mSearchBookAdapter.notifyDataSetChanged();
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);
                                }
                            }else {
                                // Any other error status is only logged, with the status appended
                                // to the message; the list and footer stay as they were, and a
                                // load-more keeps its increased page number.
                                LogUtils.e(TAG, responseResult.getErrorMsg() +
                                        responseResult.getErrorStatus());
                            }
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Only load-more steps the page back, e.g. from 3 to 2; a refresh already asked
                // for page 1.
                if (action == LOAD_MORE){
                    mCurrentPage -= 1;
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(volleyRequest);
    }


    @Override
    public void onSearchTextReceive(String kewWord) {
        // kewWord must be non-null, since equals is called on it. An empty text clears results,
        // hides the footer and forgets the keyword, so a later pull-to-refresh only shows the hint
        // toast; the list null check skips this until initialization has created the list.
        if (kewWord.equals("") && mSearchBookBeanList!=null){
            mSearchBookBeanList.clear();
            mSearchBookAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mFooterNotice.setText("");
            mKeyWords = null;
            return;
        }
        // A new search restores the footer spinner and text that an earlier end-of-results reply
        // may have changed.
        mProgressbar.setVisibility(View.VISIBLE);
        mFooterNotice.setText("加载中...");
        mKeyWords = kewWord;
        mCurrentPage = 1;
        // Set before the request is posted, so a load-more or pull arriving before the posted run
        // is ignored; it is set without checking for a pending request.
        isLoading = true;
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                httpGetBookSearch(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    /**
     * 设置空态提示
     * @param state
     */
    private void setEmptyState(int state){
        // State 0 hides the image and retry button and shows the no-results hint; state 1 shows
        // both with a network-problem text; other values change nothing. Only 0 is passed within
        // this class.
        switch (state){
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他关键字吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }
}
