/*
 * Lists books for a keyword passed in the intent, loading numbered pages from the book class
 * endpoint with pull-to-refresh and scroll-to-load-more. Both paths call getBookClassFromServer
 * with an action flag: a refresh replaces the list and a load-more appends to it. The shared flag
 * isLoading and the page counter mCurrentPage keep the two paths from overlapping and keep page
 * numbers in step. A footer row shows load-more progress or an end notice. An empty view serves as
 * both the no-content screen and the network-failure screen, chosen by setEmptyState.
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
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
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
 * @类名：SimilarActivity
 * @功能描述：按关键字分页展示最近更新的书籍列表
 */
public class SimilarActivity extends BaseActivity implements View.OnClickListener {
    private LoadMoreListView mLoadMoreList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View listEmptyView;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private BookClassesAdapter classesAdapter;
    /**
     * Backing list for the adapter; a non-empty refresh replaces this reference, and load-more
     * appends to whichever list it then holds.
     */
    private List<BookClassesBean> classesBeanList;

    /**
     * Keyword from the intent, sent unchanged as the kw parameter of every request.
     */
    private String kw;

    private Button mRetryButton;
    /**
     * Last page requested; page 1 is the first page.
     */
    private int mCurrentPage = 1;
    /**
     * True while a request is in flight. It is also left true after a short refresh page, so
     * load-more stays blocked until the next refresh.
     */
    private boolean isLoading=false;

    /**
     * Action flags passed to getBookClassFromServer and captured by its listeners to choose
     * between replacing and appending.
     */
    public static final int REFRESH=0;
    public static final int LOAD_MORE=1;

    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    private String title="";
    private String type;
    private String order;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_more_freebook);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mLoadMoreList=(LoadMoreListView)findViewById(R.id.lv_moreFreeBook);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        listEmptyView=findViewById(R.id.empty_view);
        mRetryButton=(Button)listEmptyView.findViewById(R.id.retry);
        // The footer is inflated once and reused; getBookClassFromServer attaches and detaches
        // this same view.
        if(mFooterView==null){
            mFooterView=LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar=(MaterialProgressBar)mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice=(TextView)mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            // getStringExtra returns null when an extra is absent, so a missing title or keyword
            // replaces the defaults with null.
            title = getIntent().getStringExtra("title");
            kw = getIntent().getStringExtra("kw");
        }
        // Fixed sort and type values, sent as the o and type parameters of every request from this
        // screen.
        order = "utime";
        type = "u";
        initAppBar();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        classesBeanList = new ArrayList<>();
        classesAdapter = new BookClassesAdapter(this, classesBeanList);
        mLoadMoreList.setAdapter(classesAdapter);
    }

    /**
     * @functionDescription：初始化标题栏
     * @return：
     */
    private void initAppBar() {
        mAppBarTitle.setText(title);
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to the layout's message queue so the spinner is switched on from there
                // before page 1 is requested again.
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
                // When the footer is attached it sits at index equal to the list size, so a tap on
                // it is ignored; for example, with 30 books, position 30 is the footer.
                if(position!=classesBeanList.size()){
                    BookClassesBean bookClassesBean=classesAdapter.getData().get(position);
                    Intent intent=new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid",bookClassesBean.getId());
                    intent.putExtra("title",bookClassesBean.getTitle());
                    intent.putExtra("img_url", bookClassesBean.getPic());
                    startActivity(intent);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoading gates both pull-to-refresh and load-more so only one request runs at a
                // time; each response or error clears it. A pull is still taken while the footer
                // is removed after a short last page.
                if(!isLoading||mLoadMoreList.getFooterViewsCount()==0){
                    isLoading=true;
                    mCurrentPage=1;
                    getBookClassFromServer(REFRESH, mCurrentPage);
                }
            }
        });
        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(!isLoading){
                    isLoading=true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page advances before the request and is rolled back on failure, so a
                    // failed load-more is retried on the next attempt.
                    mCurrentPage+=1;
                    getBookClassFromServer(LOAD_MORE, mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Initial load of page 1, shown with the refresh spinner; mCurrentPage is already 1 from
        // its initializer.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getBookClassFromServer(REFRESH, 1);
            }
        });
    }

    /**
     * @方法名：getBookClassFromServer
     * @参数：action REFRESH 刷新 / LOAD_MORE 加载更多；page 页码
     * @功能描述：按关键字分页请求书籍列表
     */
    private void getBookClassFromServer(final int action, int page) {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("verify", verify);
        map.put("type", type);
        map.put("kw", kw);
        map.put("p", String.valueOf(page));
        map.put("o", order);
        // A short refresh page removes the footer, so it is re-added here before each request and
        // kept hidden until loadMore makes it visible.
        if(mLoadMoreList.getFooterViewsCount()==0){
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_CLASS, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Cleared before parsing, so an empty page or a parse failure does not leave the
                // list locked.
                isLoading=false;
                // Resets the empty view to its network-failure look; only an empty refresh below
                // switches it to the no-content look.
                setEmptyState(1);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject jsonObject = result.getResult();
                    try {
                        List<BookClassesBean> temp=BookClassesBean.getList(jsonObject.getJSONArray("book_list"));
                        switch (action){
                            case REFRESH:
                                // An empty first page keeps the previous list and shows the
                                // no-content view instead of clearing the rows.
                                if(temp.size()!=0){
                                    classesBeanList = temp;
                                }else {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);
                                }
                                // Fewer than 30 books counts as the last page: the footer is
                                // removed and isLoading is set back to true, so loadMore is
                                // ignored. For example, a refresh returning 12 books ends paging,
                                // while a refresh returning 30 keeps the footer so a scroll
                                // requests page 2.
                                if(temp.size()<30&&mLoadMoreList.getFooterViewsCount()!=0){
                                    mLoadMoreList.removeFooterView(mFooterView);
                                    isLoading=true;
                                }
                                mFooterView.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                // An empty load-more page ends paging by hiding the spinner and
                                // showing the end notice in the footer; mCurrentPage stays at the
                                // empty page.
                                if(temp.size()!=0){
                                    classesBeanList.addAll(temp);
                                }else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                                break;
                        }
                        // Called for both actions, so the adapter receives the current list even
                        // when no rows were added.
                        classesAdapter.setData(classesBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failing response with status 9999 on load-more is treated as the end of
                    // the list. Other failing statuses change nothing visible, and the page
                    // counter is not rolled back on this path.
                    if(result.getErrorStatus() == 9999&&action==LOAD_MORE) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText(">_< 真的没有啦");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For a refresh, the empty view is shown in whatever state setEmptyState last set;
                // for load-more, the page counter is stepped back. Both cases then show the
                // network error toast.
                switch (action){
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        showShortTost("加载失败");
                        mCurrentPage-=1;
                        break;
                    default:
                        break;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading=false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(SimilarActivity.this).addToQueue(request);
    }

    /**
     * State 0 is the no-content screen, without image or retry button; state 1 restores both with
     * the network message. Other values change nothing.
     */
    private void setEmptyState(int state) {
        switch (state){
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


    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here; the other views have their own listeners.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;

        }
    }
}
