/*
 * Loads the book recommendation list with a signed POST request and shows it in a list inside a
 * pull-to-refresh layout. On view creation it either requests fresh data or fills the adapter
 * straight from CacheManager's stored list. A successful response replaces the adapter data and
 * saves the raw array to the cache on a background thread. A network error falls back to that
 * cached list, and a server-side failure shows the empty view. Tapping a row opens ReadActivity
 * with that book's id, title and picture.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.adapter.main.BookRecommendAdapter;
import com.garnolia.guijj.bean.main.BookRecommendBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.NetworkUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RecommendFragment extends BaseFragment {

    private ScrollView mScrollView;
    private ListView bookLv;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private BookRecommendAdapter mBookRecommendAdapter;
    /**
     * Replaced wholesale by cache reads and parsed responses rather than edited in place, so each
     * new list reaches the adapter through setData.
     */
    private List<BookRecommendBean> mBookRecommendBeanList;
    private static final String TAG = "RecommendFragment";
    private Button mRetryBtn;

    public static RecommendFragment newInstance(){
        return new RecommendFragment();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void findViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        emptyView = view.findViewById(R.id.empty_view);
        // The retry button lives inside the empty-view layout, so it is looked up from emptyView
        // rather than from the root view.
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);
        bookLv = (ListView) view.findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        refreshLayout.setColorSchemeResources(R.color.theme_color,R.color.dark_theme_color);
        // The adapter starts on an empty list so the ListView has an adapter before any data
        // arrives; later results are pushed in with setData.
        mBookRecommendBeanList = new ArrayList<BookRecommendBean>();
        mBookRecommendAdapter = new BookRecommendAdapter(mContext,mBookRecommendBeanList);
        bookLv.setAdapter(mBookRecommendAdapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner, and both the success and error callbacks turn
                // it off again.
                httpGetRecommendBook();
            }
        });

        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转 -- 传递数据 -- 书籍相关
                BookRecommendBean mBookBean = mBookRecommendAdapter.getData().get(position);
                ReadActivity.startActivity(mContext,mBookBean.getBid(),mBookBean.getBtit(),mBookBean.getBpic());
            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is not a swipe gesture, so the spinner has to be switched on by hand
                // before requesting.
                refreshLayout.setRefreshing(true);
                httpGetRecommendBook();
            }
        });
    }

    @Override
    protected void onCreateView() {
        mBookRecommendBeanList = CacheManager.getInstance().getBookRecommendList();
        // A request is made when the cache is null or empty, or whenever the network is available.
        // The cached list is shown directly only when it has items and there is no network. For
        // example, 5 cached books with Wi-Fi on still trigger a request.
        if (mBookRecommendBeanList == null || mBookRecommendBeanList.size() == 0 || NetworkUtils.isNetworkAvailable(mContext)){
            // Posting defers the work until the layout is attached, so setRefreshing(true)
            // actually shows the spinner on first display.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    httpGetRecommendBook();
                }
            });
        } else {
            mBookRecommendAdapter.setData(mBookRecommendBeanList);
        }
    }

    //获取推荐图书
    private void httpGetRecommendBook(){
        // The verify value comes from PublicUtils and the key is derived from it by NetParams;
        // both go into every request.
        final String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        final Map<String, String> params = new HashMap<>();
        params.put("verify",verify);
        params.put("key",key);
        // The uid and token are added only for a logged-in user, so anonymous users get the same
        // request without them.
        if (MyApplication.getInstance().getIsLogin()){
            String uid = MyApplication.getInstance().getUid();
            String token = MyApplication.getInstance().getAppToken();
            params.put("uid",uid);
            params.put("token",token);
        }
        // Only the parameter names are logged, not their values.
        LogUtils.d("RecommendFragment",params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MAIN_RECOMMEND,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("RecommendFragment", UnicodeUtils.decodeUnicode(response));
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.GONE);
                    final JSONArray array = result.getResultArray();
                    if (array != null) {
                        // The raw array is written to the cache off the main thread so the Volley
                        // callback can update the list without waiting on the save.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //存储数据
                                CacheManager.getInstance().saveBookRecommendList(mContext,array);
                            }
                        }).start();
                    }
                    // The list is parsed from the same array that was handed to the cache, so the
                    // screen and the cache hold the same data.
                    mBookRecommendBeanList = BookRecommendBean.getList(array);
                    mBookRecommendAdapter.setData(mBookRecommendBeanList);
                    mScrollView.smoothScrollTo(0, 0);
                }else if (result.getErrorStatus() == 1006){
                    AuthLogin.getInstance().isLoginOther(getActivity());
                }else {
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    // State 0 hides the image and the retry button and sets the load-failure text.
                    setEmptyState(0);
                    LogUtils.w("RecommendFragment",result.getErrorStatus()+"  -- > "+result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                // On a transport error the cached list is shown if it has items; otherwise the
                // current list and empty view are left as they are.
                mBookRecommendBeanList = CacheManager.getInstance().getBookRecommendList();
                if (mBookRecommendBeanList != null && mBookRecommendBeanList.size() != 0) {
                    mBookRecommendAdapter.setData(mBookRecommendBeanList);
                    mScrollView.smoothScrollTo(0, 0);
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 根据不同状态设置UI
     */
    private void setEmptyState(int t) {
        // Only 0 and 1 change the UI; any other value leaves the empty view untouched. State 1 is
        // the one that shows the retry button.
        switch (t) {
            case 0:
                //加载失败UI
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)emptyView.findViewById(R.id.empty_text)).setText("加载失败，请重试");
                break;
            case 1:
                //网络出错UI
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }

    }

    @Override
    protected void stopLazyLoad() {

    }


}
