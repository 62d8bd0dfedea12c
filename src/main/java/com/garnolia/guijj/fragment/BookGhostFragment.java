/*
 * Fetches pages of story entries from the server with a POST request and shows them in a list that
 * loads more rows when scrolled to the end. A later page is appended; a refresh replaces the whole
 * list. Two rows of generated radio-button tabs drive each request. The first row is rebuilt from
 * the server's "sid_name" field and sets both the kw parameter and which endpoint is called; the
 * second sets the sort parameter o. The fields mCurrentPage, isLoading, kw, o and the two
 * checked-tab indexes are shared between the listeners and getBookClassesDataFromServer, which
 * reads them when building each request.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.ShortStoryReadActivity;
import com.garnolia.guijj.adapter.BooKGhostAdapter;
import com.garnolia.guijj.bean.BookGhostBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views must be found by findViews before initialization and bindEvent run, since
 * both use the views it stores without null checks.
 */
public class BookGhostFragment extends BaseFragment {

    /**
     * Log tag used when a request fails in the Volley error listener.
     */
    private String TAG = "BookGhostFragment";
    /**
     * True until the first successful response has rebuilt the first tab row from server data, so
     * later responses leave the tabs alone.
     */
    private Boolean initSubView;
    private LoadMoreListView mLoadMoreList;
    private BooKGhostAdapter ghostAdapter;
    /**
     * Backing list for the adapter and for item clicks; a refresh swaps in a new list object, so
     * the adapter is handed it again after each response.
     */
    private List<BookGhostBean> bookGhostBeenList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View listEmptyView;
    private Button mRetryButton;
    private String type;
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private RadioGroup mTitleGroup1, mTitleGroup2;
    private String[] sidNames;
    private String[] title2;
    /**
     * Indexes of the checked tab in each tab row; each listener compares against these to spot a
     * repeat click on the tab already chosen.
     */
    private int title1CheckItem = 0, title2CheckItem = 0;
    /**
     * Page sent as "p"; starts at 1, reset to 1 on every refresh and stepped back after a failed
     * load-more.
     */
    private int mCurrentPage = 1;
    /**
     * Guards against starting a second swipe-refresh or load-more while one is in flight; each
     * response or error clears it.
     */
    private boolean isLoading = false;
    /**
     * Sort value sent as "o"; set from the second tab row and starting as "utime" to match its
     * first tab.
     */
    private String o;
    private String kw;
    private LinearLayout subTitleLL;
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;


    /**
     * Arguments are kept in a Bundle so that initialization can read type and kw back from
     * getArguments.
     */
    public static BookGhostFragment newInstance(String type, String kw) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("kw", kw);
        BookGhostFragment fragment = new BookGhostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_book_ghost;
    }

    @Override
    protected void findViews(View view) {
        subTitleLL = (LinearLayout) view.findViewById(R.id.ll_sub_title);
        mTitleGroup1 = (RadioGroup) view.findViewById(R.id.head_radio_group1);
        mTitleGroup2 = (RadioGroup) view.findViewById(R.id.head_radio_group2);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mLoadMoreList = (LoadMoreListView) view.findViewById(R.id.LMll_bookShowList);
        // The footer view is kept in a field and inflated only once, so a recreated view hierarchy
        // reuses it.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        listEmptyView = view.findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        // kw starts as the value passed to newInstance and is replaced by a tab's text once the
        // user picks one in the first row.
        type = getArguments().getString("type");
        kw = getArguments().getString("kw");
        initSubView = true;
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.theme_color,
                R.color.dark_theme_color);
        bookGhostBeenList = new ArrayList<>();
        ghostAdapter = new BooKGhostAdapter(mContext, bookGhostBeenList);
        // Placeholder tabs shown before the first response arrives; the single first-row label is
        // the one that selects the Urls.BOOK_CLASS endpoint.
        sidNames = new String[]{"全部"};
        title2 = new String[]{"最新", "最热", "推荐"};
        o = "utime";
        // The footer count check keeps the same footer from being added twice; it is hidden until
        // a load-more starts.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        // The footer is added before setAdapter, which older ListView versions require.
        mLoadMoreList.setAdapter(ghostAdapter);
        initTitle(sidNames, title2);
    }

    @Override
    protected void bindEvent() {
        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits just after the data rows, so a position equal to the list
                // size is the footer and opens nothing.
                if (position != bookGhostBeenList.size()) {
                    Intent intent = new Intent(mContext, ShortStoryReadActivity.class);
                    intent.putExtra("sid", bookGhostBeenList.get(position).getId());
                    intent.putExtra("type", "a");
                    startActivity(intent);
                }
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // While isLoading is true, further end-of-list callbacks do nothing, so each page
                // is requested only once.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page number is advanced before the request and is rolled back when the
                    // request fails, so a retry by scrolling asks for the same page.
                    mCurrentPage++;
                    getBookClassesDataFromServer(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // A refresh always starts again from page 1.
                    mCurrentPage = 1;
                    getBookClassesDataFromServer(REFRESH, mCurrentPage);
                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the layout defers showing the spinner and sending the request to the
                // view's message queue.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBookClassesDataFromServer(REFRESH, 1);
                    }
                });
            }
        });

        // Hide the sub-title bar once the list has scrolled past it
        mLoadMoreList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: with subTitleLL.getTop() at 120, an estimated scroll of 340 hides the
                // bar and a scroll of 0 shows it again. The touch event is not consumed, so the
                // list still scrolls.
                if (getScrollY((ListView) v) > subTitleLL.getTop()) {
                    subTitleLL.setVisibility(View.GONE);
                } else if (getScrollY((ListView) v) <= subTitleLL.getTop()) {
                    subTitleLL.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * The first request is sent from onCreateView, so nothing is loaded here.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * The first page is requested once the view is ready. The pull gesture is disabled, so
     * refreshes come only from this call, the tabs and the retry button.
     */
    @Override
    protected void onCreateView() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getBookClassesDataFromServer(REFRESH, 1);
            }
        });
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Estimates how far the list has scrolled in pixels. Example: first visible position 3, child
     * height 100, child top -40 gives 40 + 300 = 340. The result is exact only when all rows above
     * have the first visible child's height. An empty list gives 0.
     */
    public int getScrollY(ListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    private void getBookClassesDataFromServer(final int action, final int page) {
        // The endpoint depends on the text of the checked first-row tab: the literal "全部" selects
        // Urls.BOOK_CLASS, and any other label selects Urls.BOOK_CLASS_TAG_SUB.
        String urlPath = ((RadioButton)mTitleGroup1.getChildAt(title1CheckItem)).getText().toString().equals("全部")
                ? Urls.BOOK_CLASS : Urls.BOOK_CLASS_TAG_SUB;
        // The verify value and the key that NetParams.getKey derives from it are sent together
        // with each request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("type", type);
        params.put("kw", kw);
        params.put("p", String.valueOf(page));
        params.put("o", o);
        // A short refresh may have removed the footer, so it is put back here to let paging resume
        // after a tab change.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        VolleyRequest versionRequest = new VolleyRequest(Request.Method.POST, urlPath, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every response first stops the spinner, clears the in-flight flag and
                        // resets the empty view to its network-error look with image and retry
                        // button; only an empty refresh switches it to the no-content text.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        setEmptyState(1);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject jsonObject = responseResult.getResult();
                            // The server's comma-separated "sid_name" value replaces the first-row
                            // labels; for example "a,b,c" gives three tabs.
                            sidNames = jsonObject.optString("sid_name").split(",");
                            if (initSubView) {
                                initTitle(sidNames, title2);
                                initSubView = false;
                            }
                            try {
                                List<BookGhostBean> list = BookGhostBean.getList(
                                        jsonObject.getJSONArray("story_list"));
                                switch (action) {
                                    case REFRESH:
                                        // A refresh replaces the list object rather than clearing
                                        // it; the adapter receives the new list through setData
                                        // below.
                                        bookGhostBeenList = list;
                                        if (list.size() == 0) {
                                            listEmptyView.setVisibility(View.VISIBLE);
                                            setEmptyState(0);
                                        }
                                        // Less than a full page: no further pages, stop loading more
                                        if (list.size() < 30) {
                                            if (mLoadMoreList.getFooterViewsCount() != 0){
                                                mLoadMoreList.removeFooterView(mFooterView);
                                                // With the footer gone, isLoading stays true until
                                                // the next response or error clears it. Until then,
                                                // the load-more and swipe-refresh listeners do
                                                // nothing, while tab clicks and the retry button
                                                // still send requests because they call the fetch
                                                // directly.
                                                isLoading = true;
                                            }
                                        }
                                        // The footer is hidden after every refresh; it is made
                                        // visible again only when a load-more starts.
                                        mFooterView.setVisibility(View.GONE);
                                        break;
                                    case LOAD_MORE:
                                        // An empty page leaves the list unchanged and turns the
                                        // footer into a notice by hiding its spinner.
                                        if (list.size() != 0) {
                                            bookGhostBeenList.addAll(list);
                                        } else {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText(">_< 真的没有啦");
                                        }
                                        break;
                                }
                                // The adapter is refreshed for both actions so that it shows
                                // either the replaced or the extended list.
                                ghostAdapter.setData(bookGhostBeenList);
                            } catch (JSONException e) {
                                // A malformed story_list is only logged; the spinner has already
                                // stopped and the shown rows stay as they were.
                                e.printStackTrace();
                            }
                        } else {
                            // Status 9999 on a load-more is treated as the end of the data; any
                            // other failure status leaves the footer spinner showing and steps the
                            // page back. A failed refresh shows the empty view with its retry button.
                            if (responseResult.getErrorStatus() == 9999){
                                if (action == LOAD_MORE) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                            } else if (action == LOAD_MORE) {
                                mCurrentPage--;
                            }
                            // A failed refresh shows the empty view whatever the status; for
                            // status 9999 the page number is left unchanged.
                            if (action == REFRESH) {
                                listEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both actions stop the spinner and clear the in-flight flag, so a later
                        // scroll or refresh can try again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        // A refresh failure shows the empty view with its retry button; a
                        // load-more failure shows a toast, steps the page back and keeps the rows
                        // already loaded.
                        switch (action) {
                            case REFRESH:
                                listEmptyView.setVisibility(View.VISIBLE);
                                break;
                            case LOAD_MORE:
                                MyToast.show(mContext, "加载失败");
                                mCurrentPage--;
                                break;
                        }
                        // The error is logged and a network-error toast is shown, in addition to
                        // the action-specific handling above.
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        MyToast.show(mContext, mContext.getString(R.string.network_error));
                    }
                });
        VolleyController.getInstance(mContext).addToQueue(versionRequest);
    }

    /**
     * Code 0 shows the text-only no-content state without a retry button; code 1 shows the image,
     * the retry button and the network text. Any other code leaves the view as it is.
     */
    private void setEmptyState(int code) {
        switch (code) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(
                        "暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(
                        "网络貌似不给力");
                break;
        }
    }

    /**
     * Rebuilds both tab rows from the given labels and wires click listeners that change kw or o
     * and then refresh from page 1. The tab index is stored as the view tag, and the first tab of
     * each row starts checked and white.
     */
    private void initTitle(final String[] sidNames, final String[] title2) {
        // An empty first-row array leaves both rows untouched.
        if (sidNames.length < 1) return;
        mTitleGroup1.removeAllViews();
        int i = 0;
        for (String s : sidNames) {
            final RadioButton radioButton = new RadioButton(mContext);
            radioButton.setPadding(20, 5, 20, 5);
            // A drawable with no bitmap hides the radio circle, so each tab is drawn only by its
            // background resource.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radioButton.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton.setText(s);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 16, 0);
            if (i == 0)
                radioButton.setTextColor(mContext.getResources().getColor(R.color.white));
            else
                radioButton.setTextColor(mContext.getResources().getColor(R.color.grey_900));
            radioButton.setTag(i);
            i++;
            mTitleGroup1.addView(radioButton, params);
            ((RadioButton) mTitleGroup1.getChildAt(0)).setChecked(true);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb = (RadioButton) v;
                    if (rb.isChecked()) {
                        // Clicking the tab that is already selected shows a toast naming it and
                        // sends no request.
                        if (title1CheckItem == (Integer) v.getTag()) {
                            MyToast.show(mContext,
                                    "您已经选择了" + ((RadioButton) mTitleGroup1.getChildAt(title1CheckItem))
                                            .getText().toString());
                        } else {
                            rb.setTextColor(getResources().getColor(R.color.white));
                            rb.setChecked(true);
                            title1CheckItem = (Integer) v.getTag();
                            // Every other tab in the row is reset to the grey text color, so only
                            // the chosen tab stays white.
                            for (int j = 0; j < sidNames.length; j++) {
                                if (title1CheckItem != j)
                                    ((RadioButton) mTitleGroup1.getChildAt(j)).setTextColor(
                                            getResources().getColor(R.color.grey_900));
                            }
                            // The chosen tab's trimmed text becomes kw, and it also decides the
                            // endpoint in the next request through title1CheckItem.
                            kw = radioButton.getText().toString().trim();
                            mSwipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    // mCurrentPage is reset as well, so a later load-more
                                    // continues from page 2 of the new selection.
                                    mCurrentPage = 1;
                                    getBookClassesDataFromServer(REFRESH, 1);
                                }
                            });
                        }
                    }
                }
            });
        }


        // The sort row is rebuilt the same way; its labels come from title2, which is fixed in
        // initialization.
        mTitleGroup2.removeAllViews();
        i = 0;
        for (String s : title2) {
            final RadioButton radioButton = new RadioButton(mContext);
            radioButton.setPadding(20, 5, 20, 5);
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radioButton.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton.setText(s);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0)
                radioButton.setTextColor(mContext.getResources().getColor(R.color.white));
            else
                radioButton.setTextColor(mContext.getResources().getColor(R.color.grey_900));
            radioButton.setTag(i);
            i++;
            params.setMargins(0, 0, 16, 0);
            mTitleGroup2.addView(radioButton, params);
            ((RadioButton) mTitleGroup2.getChildAt(0)).setChecked(true);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb = (RadioButton) v;
                    if (rb.isChecked()) {
                        // A repeat click on the current sort tab only shows a toast and does not
                        // send a request.
                        if (title2CheckItem == (Integer) v.getTag()) {
                            MyToast.show(mContext,
                                    "您已经选择了" + ((RadioButton) mTitleGroup2.getChildAt(title2CheckItem))
                                            .getText().toString());
                        } else {
                            rb.setTextColor(getResources().getColor(R.color.white));
                            rb.setChecked(true);
                            title2CheckItem = (Integer) v.getTag();
                            for (int k = 0; k < title2.length; k++) {
                                if (title2CheckItem != k)
                                    ((RadioButton) mTitleGroup2.getChildAt(k)).setTextColor(
                                            getResources().getColor(R.color.grey_900));
                            }
                            // Map the sort tab to the server's order parameter
                            switch (radioButton.getText().toString()) {
                                case "最新":
                                    o = "utime";
                                    break;
                                case "最热":
                                    o = "month";
                                    break;
                                case "推荐":
                                    o = "rec";
                                    break;
                            }
                            // Changing the sort refreshes from page 1 and keeps the current kw and
                            // endpoint.
                            mSwipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    mCurrentPage = 1;
                                    getBookClassesDataFromServer(REFRESH, 1);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Loading is started from onCreateView, so there is no lazy load here to stop.
     */
    @Override
    protected void stopLazyLoad() {

    }
}
