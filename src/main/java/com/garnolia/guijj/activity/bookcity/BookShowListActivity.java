/*
 * Shows a pageable, pull-to-refresh list of books for one category or one tag, taken from the
 * intent extras "type" and "kw", and opens a book's detail screen on tap. Each fetch posts key,
 * verify, kw and a page number to a server, plus type and sort order for categories, and feeds the
 * parsed book_list into classesBeanList and the adapter. A refresh replaces the list and a
 * load-more appends to it. The first successful response rebuilds the first row of filter buttons
 * from sid_name, while the second row offers three fixed sort orders, and picking a button in
 * either row restarts from page 1. The isLoading flag and the mCurrentPage counter are shared by
 * the refresh, load-more, retry and filter paths, and a footer row shows a pending page or the end
 * of the list.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.main.BookClassesAdapter;
import com.garnolia.guijj.bean.main.BookClassesBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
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
 * Handles only the back arrow through onClick; list, refresh, retry and filter events use their
 * own listeners registered in bindEvent.
 */
public class BookShowListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action codes passed to both fetch methods: REFRESH replaces the list, and LOAD_MORE appends
     * to it and drives the footer's end notice.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Footer row inflated once in findViews and added to the list whenever the list has no footer;
     * it is hidden except while a load-more is pending or after the end notice is shown.
     */
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private LoadMoreListView mLoadMoreList;
    private String TAG = "BookShowListActivity";
    /**
     * Backing list for the adapter: a refresh swaps in a new list object, a load-more appends to
     * the current one, and item clicks look up rows through classesAdapter.getData().
     */
    private List<BookClassesBean> classesBeanList;
    private BookClassesAdapter classesAdapter;
    private String kw; // 标签，分类名称
    private String type; // 分类ID  类别
    private RadioGroup mTitleGroup1;
    private RadioGroup mTitleGroup2;
    private Button mRetryButton;
    private View listEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout subTitleLL;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * True until the first successful response has rebuilt the filter row from sid_name, so later
     * responses leave the buttons, and the selection made on them, in place.
     */
    private Boolean initSubView;
    /**
     * Labels for the first and second button rows; sidNames starts as a single "全部" entry and is
     * overwritten from each successful response's sid_name.
     */
    private String[] sidNames;
    private String[] title2;
    /**
     * Index into mTitleGroup1; the text of that button decides which URL getBookClassFromServer
     * posts to.
     */
    private int title1CheckItem = 0;  //记录选中的item
    private int title2CheckItem = 0;  //记录选中的item
    /**
     * Sort value sent as parameter o; it starts at "utime" and is then set from the second row's
     * label.
     */
    private String o;
    /**
     * Page last requested: starts at 1, is raised by load-more before the request and lowered
     * again when a category load-more fails.
     */
    private int mCurrentPage = 1;
    /**
     * Guards against overlapping requests: set before a refresh or load-more, cleared by every
     * response, and held true after a short refresh so that load-more stops.
     */
    private boolean isLoading = false;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_showlist);

    }

    @Override
    protected void findViews() {
        subTitleLL = (LinearLayout) findViewById(R.id.ll_sub_title);
        mTitleGroup1 = (RadioGroup) findViewById(R.id.head_radio_group1);
        mTitleGroup2 = (RadioGroup) findViewById(R.id.head_radio_group2);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mLoadMoreList = (LoadMoreListView) findViewById(R.id.LMll_bookShowList);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listEmptyView = findViewById(R.id.empty_view);

        // The retry button lives inside the empty view, so the empty view has to be found first.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);

        // Inflated only once, so repeated calls keep the same footer instance that the list may
        // already hold.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        // Both extras are read as strings; the code below compares type with "tag" to pick tag
        // mode, in which the sub-title row is hidden and the first fetch uses the tag request.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            kw = getIntent().getStringExtra("kw");
        }

        if (type.equals("tag")) {
            subTitleLL.setVisibility(View.GONE);  //按标签进入时不显示副标题
        }

        initAppBar();

        initSubView = true;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        classesBeanList = new ArrayList<>();
        // The adapter starts with this empty list; later results reach it through setData.
        classesAdapter = new BookClassesAdapter(this, classesBeanList);
        // 先添加 footerView，默认隐藏
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        // The footer is added before setAdapter, which older ListView versions require.
        mLoadMoreList.setAdapter(classesAdapter);
        // Seeds the first row with a single "全部" button and the second with three sort labels, so
        // mTitleGroup1 has a child at index 0 before the first fetch reads it; o starts at "utime"
        // to match the first sort label "最新".
        sidNames = new String[]{"全部"};
        title2 = new String[]{"最新", "最热", "完结"};
        o = "utime";
        initTitle(sidNames, title2);

    }


    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // Retry restarts at page 1 with the category request, also in tag mode.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting delays the spinner and the fetch until the view's message queue runs, so
                // setRefreshing(true) takes effect on a laid-out view.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBookClassFromServer(REFRESH, 1);
                    }
                });


            }
        });

        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at the index equal to the data size, so a tap on it opens
                // nothing. Example: with 30 books, rows 0 to 29 open details and row 30 is the
                // footer.
                if (position != classesBeanList.size()) {
                    //跳转到图书详情页
                    BookClassesBean book = classesAdapter.getData().get(position);
                    Intent i = new Intent(BookShowListActivity.this, BookDetailActivity.class);
                    i.putExtra("bid", book.getId());
                    i.putExtra("title", book.getTitle());
                    i.putExtra("img_url", book.getPic());
                    startActivity(i);

                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is accepted when nothing is loading, or when the footer was removed after
                // a short page, where isLoading is held true only to stop load-more. Refresh uses
                // the category request in both modes.
                if (!isLoading || mLoadMoreList.getFooterViewsCount() == 0) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getBookClassFromServer(REFRESH, mCurrentPage);
                }
            }
        });

        // 自定义加载更多控件ListView
        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more uses the category request, also in tag mode, and is skipped while
                // another request runs.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page number advances before the request is sent; a pull, a filter or a
                    // sort sets it back to 1.
                    mCurrentPage++;
                    getBookClassFromServer(LOAD_MORE, mCurrentPage);
                }
            }
        });
        // On each touch, hides the sub-title row once the list has scrolled past the row's top
        // edge and shows it again otherwise; returning false lets the list still scroll and take
        // clicks as usual.
        mLoadMoreList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In tag mode the row was hidden in initialization and is left alone here.
                if (!type.equals("tag")) {
                    ListView lv = (ListView) view;
                    if (getScrollY(lv) > subTitleLL.getTop()) {
                        subTitleLL.setVisibility(View.GONE);  //隐藏副标题
                    } else if (getScrollY(lv) <= subTitleLL.getTop()) {
                        subTitleLL.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

        // Only this first fetch uses the tag request in tag mode; every later refresh, retry,
        // filter change or load-more uses the category request.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (type.equals("tag")) {
                    getTagBooksFromServer(REFRESH, 1);
                } else {
                    getBookClassFromServer(REFRESH, 1);
                }

            }
        });
    }

    /**
     * Estimates the list's scroll offset in pixels from the first visible row, counting every row
     * above it as the same height. Example: first visible position 3, row height 200 and a top of
     * -50 give 50 + 3 * 200 = 650. An empty list returns 0.
     */
    public int getScrollY(ListView listview) {
        View c = listview.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }


    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    /**
     * The bar's title shows the category or tag name from the intent; the more icon is INVISIBLE
     * rather than GONE, so it still takes its space.
     */
    private void initAppBar() {
        mAppBarTitle.setText(kw);
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 根据标签获取书籍列表
     *
     * @param action 刷新或加载更多
     * @param p      页码，用于list的上拉加载
     */
    private void getTagBooksFromServer(final int action, int p) {
        // verify is a time value from PublicUtils and key is derived from it by NetParams.getKey;
        // both are sent with every request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("verify", verify);
        // The tag request sends only key, verify, kw and the page; type and sort order are not
        // part of it.
        param.put("kw", kw);
        param.put("p", String.valueOf(p));

        // 先添加 footerView，默认隐藏
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }


        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.BOOK_CLASS_TAG_SUB,
                param, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Every response first clears the spinner and isLoading and resets the empty view
                // to its network-error text; the cases below may change both again.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                ResponseResult result = new ResponseResult(s);

                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject resultJo = result.getResult();
                    // sid_name is a comma-separated list, so "A,B" gives two first-row buttons. It
                    // is turned into buttons only on the first successful response.
                    sidNames = resultJo.optString("sid_name").split(",");
                    if (initSubView) {
                        initTitle(sidNames, title2);
                        initSubView = false;
                    }
                    try {
                        // getJSONArray throws when book_list is absent or not an array; the catch
                        // below then leaves the list and adapter as they were.
                        List<BookClassesBean> tempData = BookClassesBean.getList(resultJo.getJSONArray("book_list"));
                        switch (action) {
                            case REFRESH:
                                // Unlike the category request, an empty refresh here keeps the
                                // current list and only shows the empty view with its no-content
                                // text.
                                if (tempData.size() != 0) {
                                    classesBeanList = tempData;
                                } else {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);

                                }
                                // 获取到数据<30条时，将footview移除掉
                                if (tempData.size() < 30 && mLoadMoreList.getFooterViewsCount() != 0) {
                                    mLoadMoreList.removeFooterView(mFooterView);
                                    // Once a refresh returns fewer than 30 books, the footer is
                                    // removed and isLoading is left true. That keeps load-more
                                    // from firing again. onRefresh still accepts a pull while
                                    // the footer is removed.
                                    isLoading = true;
                                }
                                // The footer is hidden after any refresh, whether or not it was
                                // removed.
                                mFooterView.setVisibility(View.GONE);

                                break;
                            case LOAD_MORE:
                                // An empty page leaves the footer visible with its progress bar
                                // hidden and the end notice shown, while isLoading stays false.
                                if (tempData.size() != 0) {
                                    classesBeanList.addAll(tempData);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                                break;
                        }
                        // After a refresh classesBeanList is a new list object, so the adapter has
                        // to be handed it again; after a load-more it is the same list, only
                        // longer.
                        classesAdapter.setData(classesBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed status leaves the list alone; only status 9999 on a load-more
                    // switches the footer to the end notice.
                    if (result.getErrorStatus() == 9999 && action == LOAD_MORE) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText(">_< 真的没有啦");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed refresh shows the empty view with whatever text it last had, and a
                // failed load-more adds a failure toast.
                switch (action) {
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        showShortTost("加载失败");
                        break;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                // The network toast is shown on every error, so a failed load-more shows two
                // toasts.
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);


    }

    /**
     * Fetches one page for the current category filter and sort order; action chooses between
     * replacing and appending, and p is the page to request. The response handling matches the tag
     * request except for an empty refresh and a failed load-more.
     */
    private void getBookClassFromServer(final int action, int p) {
        // 一级分类以下的二级分类用的是tag接口
        String netHead = "";

        // The URL follows the label of the selected first-row button: "全部" uses BOOK_CLASS and any
        // sub-category uses BOOK_CLASS_TAG_SUB. This needs mTitleGroup1 to hold a button at
        // title1CheckItem, which initTitle provides.
        if (((RadioButton) mTitleGroup1.getChildAt(title1CheckItem)).getText().toString().equals("全部")) {
            netHead = Urls.BOOK_CLASS;

        } else {
            netHead = Urls.BOOK_CLASS_TAG_SUB;

        }

        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("verify", verify);
        param.put("type", type);
        // kw is the name from the intent until a first-row button is picked, and then that
        // button's text; o is the sort value from the second row.
        param.put("kw", kw);
        param.put("p", String.valueOf(p));
        param.put("o", o);

        // 先添加 footerView，默认隐藏
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }


        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, netHead,
                param, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                ResponseResult result = new ResponseResult(s);

                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject resultJo = result.getResult();
                    sidNames = resultJo.optString("sid_name").split(",");
                    if (initSubView) {
                        initTitle(sidNames, title2);
                        initSubView = false;
                    }
                    try {
                        List<BookClassesBean> tempData = BookClassesBean.getList(resultJo.getJSONArray("book_list"));
                        switch (action) {
                            case REFRESH:
                                // An empty refresh replaces the list too, so no books of the
                                // previous filter stay under the empty view.
                                classesBeanList = tempData;
                                if (tempData.size() == 0) {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);

                                }
                                // 获取到数据<30条时，将footview移除掉
                                if (tempData.size() < 30 && mLoadMoreList.getFooterViewsCount() != 0) {
                                    mLoadMoreList.removeFooterView(mFooterView);
                                    // Same as the tag request: after a short refresh (under 30
                                    // books), isLoading stays true, which blocks load-more until
                                    // another request resets it; swipe refresh is still accepted.
                                    isLoading = true;
                                }
                                mFooterView.setVisibility(View.GONE);

                                break;
                            case LOAD_MORE:
                                if (tempData.size() != 0) {
                                    classesBeanList.addAll(tempData);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                                break;
                        }
                        classesAdapter.setData(classesBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (result.getErrorStatus() == 9999 && action == LOAD_MORE) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText(">_< 真的没有啦");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                switch (action) {
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        showShortTost("加载失败");
                        // Rolls back the increment made in loadMore, so the next load-more asks
                        // for the same page. Example: page 3 fails, the counter drops to 2, and
                        // the next scroll requests 3 again.
                        mCurrentPage--;
                        break;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);


    }

    // 动态设置标题
    private void initTitle(final String[] titles1, final String[] titles2) {
        // An empty first-row array leaves both rows as they were.
        if (titles1.length < 1) {
            // 没有副标题
            return;
        }
        // Both groups are cleared and rebuilt, so the button tags run 0, 1, 2 and so on in label
        // order.
        mTitleGroup1.removeAllViews();
        int index1 = 0;
        for (String radioButton1Title : titles1) {
            final RadioButton radioButton1 = new RadioButton(this);

            radioButton1.setPadding(20, 5, 20, 5);
            // A BitmapDrawable with no bitmap replaces the radio circle, leaving only the text on
            // the background drawable.
            Drawable drawable = new BitmapDrawable((Bitmap) null);
            radioButton1.setButtonDrawable(drawable);
            radioButton1.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton1.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton1.setText(radioButton1Title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 16, 0);

            // The first button starts white and the rest grey, marking index 0 as selected to
            // match the initial title1CheckItem of 0.
            if (index1 == 0) {
                radioButton1.setTextColor(getResources().getColor(R.color.white));
            } else {
                radioButton1.setTextColor(getResources().getColor(R.color.grey_900));
            }


            // The tag is the button's index, which the click handler compares with title1CheckItem
            // and uses to recolor the other buttons.
            radioButton1.setTag(index1);
            index1++;

            mTitleGroup1.addView(radioButton1, params);


            ((RadioButton) mTitleGroup1.getChildAt(0)).setChecked(true);// 组件默认选择第一个

            // Tapping a RadioButton checks it before this listener runs, so isChecked holds for a
            // tap on any button of the group.
            radioButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb = (RadioButton) v;
                    if (rb.isChecked()) {

                        // Tapping the button that is already selected only shows a toast and sends
                        // no request.
                        if (title1CheckItem == (Integer) v.getTag()) {
                            showShortTost("您已经选择了" + ((RadioButton) mTitleGroup1.getChildAt(title1CheckItem)).getText().toString());
                            return;
                        }

                        rb.setTextColor(getResources().getColor(R.color.white));
                        rb.setChecked(true);

                        title1CheckItem = (Integer) v.getTag();

                        for (int i = 0; i < titles1.length; i++) {
                            if (title1CheckItem != i) {
                                ((RadioButton) mTitleGroup1
                                        .getChildAt(i))
                                        .setTextColor(getResources().getColor(
                                                R.color.grey_900));
                            }
                        }

                        // The button's text becomes kw, so later requests filter by this
                        // sub-category; picking "全部" also switches the URL back to BOOK_CLASS.
                        kw = radioButton1.getText().toString().trim();


                        // A new filter restarts from page 1 with a refresh, so the spinner shows
                        // while the first page loads.
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(true);
                                mCurrentPage = 1;
                                getBookClassFromServer(REFRESH, 1);

                            }
                        });
                    }
                }
            });
        }

        // The second row is built the same way from the fixed sort labels; its selection sets o
        // instead of kw.
        mTitleGroup2.removeAllViews();
        int index2 = 0;
        for (String radioButton2Title : titles2) {
            final RadioButton radioButton2 = new RadioButton(this);
            radioButton2.setPadding(20, 5, 20, 5);
            Drawable drawable = new BitmapDrawable((Bitmap) null);
            radioButton2.setButtonDrawable(drawable);
            radioButton2.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton2.setBackgroundResource(R.drawable.showbooklist_rb_bg);
            radioButton2.setText(radioButton2Title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (index2 == 0) {
                radioButton2.setTextColor(getResources().getColor(R.color.white));
            } else {
                radioButton2.setTextColor(getResources().getColor(R.color.grey_900));
            }


            radioButton2.setTag(index2);
            index2++;

            params.setMargins(0, 0, 16, 0);
            mTitleGroup2.addView(radioButton2, params);


            ((RadioButton) mTitleGroup2.getChildAt(0)).setChecked(true);// 组件默认选择第一个

            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb = (RadioButton) v;
                    if (rb.isChecked()) {

                        if (title2CheckItem == (Integer) v.getTag()) {
                            showShortTost("您已经选择了" + ((RadioButton) mTitleGroup2.getChildAt(title2CheckItem)).getText().toString());
                            return;
                        }

                        rb.setTextColor(getResources().getColor(R.color.white));
                        rb.setChecked(true);
                        title2CheckItem = (Integer) v.getTag();

                        for (int i = 0; i < titles2.length; i++) {
                            if (title2CheckItem != i) {
                                ((RadioButton) mTitleGroup2
                                        .getChildAt(i))
                                        .setTextColor(getResources().getColor(
                                                R.color.grey_900));
                            }

                        }

                        // 根据选中的排序方式设置参数 o
                        String temp = radioButton2.getText().toString();
                        // Labels map to sort values: "最新" to utime, "最热" to month and "完结" to end;
                        // any other label leaves o unchanged.
                        switch (temp) {
                            case "最新":
                                o = "utime";
                                break;
                            case "最热":
                                o = "month";
                                break;
                            case "完结":
                                o = "end";
                                break;
                        }

                        // Changing the sort also restarts from page 1, while kw and the first-row
                        // choice stay as they were.
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(true);
                                mCurrentPage = 1;
                                getBookClassFromServer(REFRESH, 1);

                            }
                        });
                    }
                }
            });

        }
    }



    /**
     * State 0 turns the empty view into a no-content notice without image or retry, and state 1
     * restores the image, the retry button and the network-error text. Other values change
     * nothing.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

}
