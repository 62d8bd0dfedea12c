/*
 * Runs a paged short-story search that works like the book search, but sends type "2", opens a
 * reading screen on tap and binds no pull-to-refresh listener. onSearchTextReceive stores the
 * keyword, resets mCurrentPage to 1 and posts a REFRESH request. Hitting the list footer bumps the
 * page and sends LOAD_MORE. Both go through httpGetBookSearch, whose callbacks replace or extend
 * mSearchShortStoryBeenList and push it to the adapter. isLoading is set before each request and
 * cleared by both callbacks, which keeps load-more from firing while a request is pending.
 * findViews has to run before initialization, which uses the list view and footer found there.
 */
package com.garnolia.guijj.activity.search;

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
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.ShortStoryReadActivity;
import com.garnolia.guijj.adapter.main.SearchShortStoryAdapter;
import com.garnolia.guijj.bean.main.SearchShortStoryBean;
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
 * <p><b>Classname</b> SearchShortShortStoryFragment </p>
 * <p><b>Description</b> 短篇搜索 </p>
 */
public class SearchShortShortStoryFragment extends BaseFragment implements OnSearchTextReceiveListener{

    private static final String TAG = "SearchBookFragment";
    /**
     * Inflated once while null, so the same footer and its text survive a repeated findViews.
     */
    private View mFooterView;
    private LoadMoreListView mLoadMoreListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private SearchShortStoryAdapter mSearchShortStoryAdapter;
    /**
     * Rows shown in the list; a non-empty refresh replaces this reference, and item clicks and
     * appends read the field each time.
     */
    private List<SearchShortStoryBean> mSearchShortStoryBeenList;
    private View listEmptyView;
    private int mCurrentPage = 1;
    /**
     * Set when a search or load-more starts and cleared in either callback; load-more is skipped
     * while it is true.
     */
    private boolean isLoading = false;
    // 搜索关键词
    private String mKeyWords;

    /**
     * Action codes passed to httpGetBookSearch to choose between replacing and appending.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    public static SearchShortShortStoryFragment newInstance(){
       return new SearchShortShortStoryFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_short_story;
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefreshLayout =
                (SwipeRefreshLayout) view.findViewById(R.id.book_search_short_story_refresh);
        mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.book_short_story_list);
        listEmptyView = view.findViewById(R.id.empty_view);
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        mSearchShortStoryBeenList = new ArrayList<>();
        mSearchShortStoryAdapter = new SearchShortStoryAdapter(mContext, mSearchShortStoryBeenList);
        mLoadMoreListView.setAdapter(mSearchShortStoryAdapter);
        // 添加加载更多
        //如果list没有FooterView
        if (mLoadMoreListView.getFooterViewsCount() == 0){
            mLoadMoreListView.addFooterView(mFooterView);
            // Footer stays hidden until the first load-more shows it; the count check avoids
            // adding it twice when initialization runs again.
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * No OnRefreshListener is attached here, so a pull gesture sends no request in this file;
     * setRefreshing(true) is called only after onSearchTextReceive posts a search.
     */
    @Override
    protected void bindEvent() {
        // ListView item点击打开短篇阅读
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // With n rows the footer sits at position n, so tapping it is ignored.
                if (position == mSearchShortStoryBeenList.size()){
                    return;
                }
                Intent intent = new Intent(mContext, ShortStoryReadActivity.class);
                // The story id goes out as "sid" together with a fixed type "a"; the row is read
                // straight from the field's list.
                intent.putExtra("sid", mSearchShortStoryBeenList.get(position).getId());
                intent.putExtra("type", "a");
                startActivity(intent);
            }
        });

        // 点击加载更多监听
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A pending request blocks this, so footer triggers during a load ask for one page
                // only.
                if (!isLoading) {
                    // 显示加载提示
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // Page number advances before the request and is restored on a network failure,
                    // so a failed page is asked for again on the next load-more.
                    mCurrentPage += 1;
                    // 请求数据出啦
                    httpGetBookSearch(LOAD_MORE,mCurrentPage);
                }
            }
        });
    }

    /**
     * 短篇查询请求
     * @param action 判断是刷新 or 加载更多
     * @param p      当前页数
     */
    private void httpGetBookSearch(final int action, int p){
        // A fresh verify value from PublicUtils.getProofReadingTime and the key NetParams.getKey
        // derives from it are sent with every request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("verify", verify);
        map.put("kw", mKeyWords);
        // Same fields as the book search except type, which is "2" here; p is the page from
        // mCurrentPage, starting at 1.
        map.put("type","2");
        map.put("p",String.valueOf(p));
        map.put("o","utime");
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.BOOK_SEARCH, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        // The spinner and isLoading are reset before the reply is parsed, so any
                        // outcome lets the next load-more through.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(content);
                        isLoading = false;
                        if (responseResult.isReqSuccess()) {
							// Success hides the empty view up front; an empty refresh below shows
							// it again.
							listEmptyView.setVisibility(View.GONE);
                            List<SearchShortStoryBean> list =
                                    SearchShortStoryBean.getList(responseResult.getResultArray());
                            switch (action){
                                case REFRESH:
                                    //先判断有无数据刷出
                                    if (list.size() != 0){
                                        // A non-empty refresh drops earlier pages by swapping in
                                        // the parsed list.
                                        mSearchShortStoryBeenList = list;
                                    }else {

                                        // An empty refresh clears the old rows and shows the
                                        // no-results state.
                                        mSearchShortStoryBeenList.clear();
                                        mSearchShortStoryAdapter.notifyDataSetChanged();
										listEmptyView.setVisibility(View.VISIBLE);
										setEmptyState(0);

                                    }
                                    break;
                                case LOAD_MORE:
                                    //先判断有无数据加载更多
                                    if (list.size() != 0){
                                        // Appends the new page to what is shown, e.g. 15 existing
                                        // rows plus 15 more make 30.
                                        mSearchShortStoryBeenList.addAll(list);
                                    }else {
                                        // No rows on a later page hides the footer spinner and
                                        // shows the end text; only onSearchTextReceive makes the
                                        // spinner visible again.
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText("真的没有了，已经到底了");
                                    }
                                    break;
                            }
                            // Called after either case, so the adapter also receives a list
                            // reference replaced by a refresh.
                            mSearchShortStoryAdapter.setData(mSearchShortStoryBeenList);
                        } else {
                            // 9999 is treated as the end of results; load-more updates the footer,
                            // while a refresh clears the list and shows the empty view.
                            if (responseResult.getErrorStatus() == 9999){
                                if (action == LOAD_MORE){
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                } else {
                                    mSearchShortStoryBeenList.clear();
                                    mSearchShortStoryAdapter.notifyDataSetChanged();
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);
                                }
                            }else {
                                // Other error statuses are only logged; the list, the footer and
                                // the advanced page number stay unchanged.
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
                // A failed load-more steps the page back, e.g. from 4 to 3; a refresh is already
                // at page 1.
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
        // kewWord must be non-null because equals is called on it. An empty text empties the list,
        // hides and blanks the footer and drops the keyword; the list null check skips this until
        // initialization has created the list.
        if (kewWord.equals("") && mSearchShortStoryBeenList !=null){
            mSearchShortStoryBeenList.clear();
            mSearchShortStoryAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mFooterNotice.setText("");
            mKeyWords = null;
            return;
        }
        // Restores the footer spinner and loading text that an end-of-results reply may have
        // replaced.
        mProgressbar.setVisibility(View.VISIBLE);
        mFooterNotice.setText("加载中...");
        mKeyWords = kewWord;
        mCurrentPage = 1;
        // Set before posting, so a load-more arriving before the posted run is ignored; it is set
        // without checking whether a request is already pending.
        isLoading = true;
        // The request and the spinner start run from the layout's message queue, on the UI thread
        // after this call returns.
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
        // State 0 shows the no-results text without the image or retry button, state 1 shows both
        // with a network-problem text, and other values do nothing; this class only passes 0.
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
