/*
 * Shows the signed-in user's bookshelf: a header for the most recently read book with a blurred
 * cover backdrop, and a grid of shelved books that always ends in a sentinel item. For a logged-in
 * user, lazyLoad first fills both parts from CacheManager, then posts two signed Volley requests
 * whose replies refresh the cache and overwrite the views; a network error falls back to the cache
 * again. Every rebuild of the grid list appends a new MyBookShelfBookBean with setLast(true), and
 * the grid's click handlers treat the final position as that item. Pull-to-refresh, the public
 * onRefresh and the return from the manage screen all feed the same list field and adapter.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.personal.MyBookManageActivity;
import com.garnolia.guijj.activity.search.SearchActivity;
import com.garnolia.guijj.adapter.BookShelfAdapter;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.bean.bookcase.RecentReadingBookBean;
import com.garnolia.guijj.bridge.AppBarStateChangeListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.utils.NoDoubleClickUtils;
import com.garnolia.guijj.view.SelfGridView;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.graphic.FastBlur;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

/**
 * 书架：我的书架
 *
 */
public class BookCaseFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BookCaseFragment";
    private ImageView mAppBarSearch, mAppBarMore;//标题栏:搜索和更多
    private TextView mAppBarTitle;
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    private Boolean mAppBarState;
    /**
     * Toolbar background while the app bar is fully expanded; set once in initialization to the
     * transparent color.
     */
    private int defaultToolBarColor;
    /**
     * Toolbar background while the app bar is collapsed; initialization and both palette branches
     * in initTopViewAndrStatusBar assign colorPrimary to it.
     */
    private int newToolBarColor;
    private ImageView mRecentlyReadIV;
    private TextView mBookTitleTV, mReadPercentageTV, mContinueReadingTV;
    private View mTopView;
    /**
     * Backing list for the grid. The paths that rebuild it replace this reference and then call
     * setData, so the adapter is handed the new list each time. After any load completes, its last
     * element is the setLast(true) sentinel.
     */
    private List<MyBookShelfBookBean> mMyBookShelfBookBeenList;
    private RecentReadingBookBean mRecentReadingBookBean;//最近阅读的书籍
    private SelfGridView mMyBookCaseGrid;
    private BookShelfAdapter mBookShelfAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mNestedScrollView;
    private View mDetailTopView;

    public static BookCaseFragment newInstance() {
        BookCaseFragment f = new BookCaseFragment();
        return f;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_bookcase;
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void findViews(View view) {
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mAppBarTitle = (TextView) view.findViewById(R.id.navigation_title);
        mAppBarSearch = (ImageView) view.findViewById(R.id.navigation_search);
        mAppBarMore = (ImageView) view.findViewById(R.id.navigation_more);
        mTopView = view.findViewById(R.id.view_top);
        mDetailTopView = view.findViewById(R.id.detail_top);
        mRecentlyReadIV = (ImageView) view.findViewById(R.id.img_book);
        mBookTitleTV = (TextView) view.findViewById(R.id.tv_title);
        mReadPercentageTV = (TextView) view.findViewById(R.id.tv_ReadingPercentage);
        mContinueReadingTV = (TextView) view.findViewById(R.id.tv_readingContinue);
        mMyBookCaseGrid = (SelfGridView) view.findViewById(R.id.myBookCase_grid);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
    }

    @Override
    protected void initialization() {
        defaultToolBarColor = ContextCompat.getColor(mContext, R.color.transparent);
        newToolBarColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        initAppBar();
        //设置刷新圈颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // The adapter starts out wrapping this same list object, so lazyLoad can refill it in
        // place before calling setData.
        mMyBookShelfBookBeenList = new ArrayList<>();
        mBookShelfAdapter=new BookShelfAdapter(mContext,mMyBookShelfBookBeenList);
        mMyBookCaseGrid.setAdapter(mBookShelfAdapter);
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的书架");
    }

    @Override
    protected void bindEvent() {
        mAppBarSearch.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        //顶部AppBar展开/折叠状态监听器
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mToolbar.setBackgroundColor(defaultToolBarColor);
                    mSwipeRefreshLayout.setEnabled(true);
                } else if (state == State.COLLAPSED) {
                    mSwipeRefreshLayout.setEnabled(false);
                    mToolbar.setBackgroundColor(newToolBarColor);
                }

            }
        });
        mContinueReadingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getIsLogin()) {
                    // mRecentReadingBookBean is set only after a recent book has been loaded from
                    // cache or the network. The button may still be enabled from the logged-out
                    // prompt, so nothing opens until a book exists.
                    if (mRecentReadingBookBean != null) {
                        ReadActivity.startActivity(mContext, mRecentReadingBookBean.getBid(), mRecentReadingBookBean.getTitle(), mRecentReadingBookBean.getPic());
                    }
                } else {
                    // The getActivity() check keeps a detached fragment from starting the login
                    // screen.
                    if (getActivity() != null) {
                        // 未登录，跳转登录
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });
        mMyBookCaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps for which NoDoubleClickUtils.isDoubleClick() returns true are ignored.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The last position is the sentinel, so tapping it switches MainActivity to
                    // page 2 instead of opening a book. For example, three books plus the sentinel
                    // give a size of 4, and position 3 is the sentinel. The cast requires the host
                    // activity to be MainActivity.
                    if(position==mMyBookShelfBookBeenList.size()-1){
                        ((MainActivity)getActivity()).setCurrentPage(2);
                    }else{
                        // Any other position reads its book from the adapter's data, which each
                        // rebuild sets to mMyBookShelfBookBeenList. The reader is then opened with
                        // that book's id, title and cover.
                        MyBookShelfBookBean myBookShelfBookBean= ((BookShelfAdapter)mMyBookCaseGrid.getAdapter()).getData().get(position);
                        ReadActivity.startActivity(mContext,myBookShelfBookBean.getId(),
                                myBookShelfBookBean.getTitle(), myBookShelfBookBean.getPic());
                    }
                }
            }
        });
        mMyBookCaseGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the sentinel opens nothing. Returning true still consumes the
                // press, so no ordinary item click follows it.
                if(position!=mMyBookShelfBookBeenList.size()-1) {
                    Intent intent = new Intent(mContext, MyBookManageActivity.class);
                    List<MyBookShelfBookBean> list = new ArrayList<>(mMyBookShelfBookBeenList);
                    // The shelf list always ends with a sentinel item whose getLast() is true; it
                    // is dropped before the list is handed to the manage screen, so only real
                    // books are sent. It is removed from a copy, so the grid keeps its trailing
                    // entry.
                    if (list.get(list.size() - 1).getLast()) {
                        list.remove(list.size() - 1);
                    }
                    intent.putExtra("list_bookshelf", (Serializable) list);
                    // The edited list comes back through onActivityResult under this request code.
                    startActivityForResult(intent, IntentParams.START_BOOK_MANAGE);
                }
                return true;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MyApplication.getInstance().getIsLogin()) {
                    //如果登录了
                    mSwipeRefreshLayout.setRefreshing(true);
                    httpGetRecentReadBook();
                    httpGetBookInMyShelf();
                } else {
                    // 没有登录
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The more button is wired to this listener, but its case performs no action.
        switch (v.getId()) {
            case R.id.navigation_search://搜索
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.navigation_more://更多
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        if (MyApplication.getInstance().getIsLogin()) {
            //如果登录了
            mSwipeRefreshLayout.setEnabled(true);
            List<RecentReadingBookBean> recentReadingBookBeen = CacheManager.getInstance().getRecentReadingBookList();
            // Cached data is shown first so the screen is filled before the network replies; the
            // two requests at the end then replace it. An empty or missing cached list leaves the
            // header untouched.
            if (recentReadingBookBeen != null && recentReadingBookBeen.size() != 0) {
                mRecentReadingBookBean = recentReadingBookBeen.get(0);
                mContinueReadingTV.setEnabled(true);
                initTopViewAndrStatusBar(mRecentReadingBookBean);
            }
            List<MyBookShelfBookBean> collectionList = CacheManager.getInstance().getCollectionList();
            List<MyBookShelfBookBean> loaclBookList = CacheManager.getInstance().getLoaclImportBookList();
            // The grid is rebuilt only when a cached collection exists, in this order: the cached
            // collection, then locally imported books, then the sentinel. With no cached
            // collection, the grid keeps what it already held until the request answers.
            if (collectionList != null) {
                mMyBookShelfBookBeenList.clear();
                mMyBookShelfBookBeenList.addAll(collectionList);
                if(loaclBookList!=null) {
                    mMyBookShelfBookBeenList.addAll(loaclBookList);
                }
                MyBookShelfBookBean myBookShelfBookBean=new MyBookShelfBookBean();
                myBookShelfBookBean.setLast(true);
                mMyBookShelfBookBeenList.add(myBookShelfBookBean);
                mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                mBookShelfAdapter.notifyDataSetChanged();
            }
            httpGetRecentReadBook();
            httpGetBookInMyShelf();
        } else {
            // When logged out, refresh is switched off, the header is given a plain color, and the
            // texts become a login prompt.
            mSwipeRefreshLayout.setEnabled(false);
            mTopView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_h3));
            mReadPercentageTV.setText("尚未登录请登录");
            mContinueReadingTV.setText("登录");
            // The percentage text becomes a second way to reach login, alongside
            // mContinueReadingTV, whose listener already sends logged-out users to LoginActivity.
            mReadPercentageTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // 未登录，跳转登录
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });
        }
    }

    @Override
    protected void stopLazyLoad() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case IntentParams.START_BOOK_MANAGE://我的书籍管理
               if(resultCode==Activity.RESULT_OK){
                   //如果书籍有改变就刷新
                   List<MyBookShelfBookBean> list= (List<MyBookShelfBookBean>) data.getSerializableExtra("list_bookshelf");
                   if(list!=null){
                       // The old list is emptied and the field is then pointed at the returned
                       // list, so the adapter has to receive it again through setData.
                       mMyBookShelfBookBeenList.clear();
                       mMyBookShelfBookBeenList=list;
                       MyBookShelfBookBean myBookShelfBookBean=new MyBookShelfBookBean();
                       myBookShelfBookBean.setLast(true);
                       mMyBookShelfBookBeenList.add(myBookShelfBookBean);
                       mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                       mBookShelfAdapter.notifyDataSetChanged();
                   }
               }
                break;
        }
    }

    public void onRefresh() {
        // Requests are sent only when the isInit and isLoad flags inherited from BaseFragment are
        // both true; otherwise the call does nothing. Unlike the pull handler, it neither checks
        // login nor shows the spinner.
        if (isInit && isLoad) {
            httpGetRecentReadBook();
            httpGetBookInMyShelf();
        }
    }

    public void notifyGrid(){
        // Redraws the grid from the adapter's current data without reloading anything.
        mBookShelfAdapter.notifyDataSetChanged();
    }
    /**
     * 获取我的书架数据
     */
    private void httpGetBookInMyShelf() {
        // Each request is signed: verify carries the time value from
        // PublicUtils.getProofReadingTime, and key is derived from that same value by
        // NetParams.getKey. Both are sent as POST form fields together with the user's uid and
        // token.
        String vTime = String.valueOf(PublicUtils.getProofReadingTime());
        //获取时间戳
        String key = NetParams.getKey(vTime);
        String uid = MyApplication.getInstance().getUid();//获取用户id
        String token = MyApplication.getInstance().getAppToken();//获取用户凭证
        Map<String, String> params = new HashMap<>();
        params.put("verify", vTime);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        LogUtils.d(TAG, "uid=" + uid);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MY_BOOKSHELF, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                LogUtils.d(TAG, "----获取的我的书架信息----".concat(UnicodeUtils.decodeUnicode(response)));
                ResponseResult result = new ResponseResult(response);
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a successful result updates the cache and the grid. Error status 1006 is
                // passed to AuthLogin.isLoginOther, and any other failure produces no message on
                // this request.
                if (result.isReqSuccess()) {
                    JSONArray resultArray = result.getResultArray();
                    if (resultArray != null) {
                        //缓存书架列表
                        CacheManager.getInstance().saveCollectionList(mContext,resultArray);
                    }
                    List<MyBookShelfBookBean> myBookShelfBookBeenList = MyBookShelfBookBean.getList(resultArray);
                    if(myBookShelfBookBeenList!=null){
                        // The parsed server list replaces the field, locally imported books from
                        // the cache are appended after it, and then the sentinel. For example, 5
                        // server books and 2 imported books give 8 items, and position 7 is the
                        // sentinel.
                        mMyBookShelfBookBeenList.clear();
                        mMyBookShelfBookBeenList=myBookShelfBookBeenList;
                        List<MyBookShelfBookBean> loaclBookList = CacheManager.getInstance().getLoaclImportBookList();
                        if(loaclBookList!=null) {
                            mMyBookShelfBookBeenList.addAll(loaclBookList);
                        }
                        MyBookShelfBookBean myBookShelfBookBean=new MyBookShelfBookBean();
                        myBookShelfBookBean.setLast(true);
                        mMyBookShelfBookBeenList.add(myBookShelfBookBean);
                        mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                        mBookShelfAdapter.notifyDataSetChanged();
                    }

                } else if (result.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                // On a network error, the grid is rebuilt from the cached collection plus a
                // sentinel; this path does not append locally imported books.
                List<MyBookShelfBookBean> collectionList = CacheManager.getInstance().getCollectionList();
                if (collectionList != null) {
                    mMyBookShelfBookBeenList.clear();
                    mMyBookShelfBookBeenList=collectionList;
                    MyBookShelfBookBean myBookShelfBookBean=new MyBookShelfBookBean();
                    myBookShelfBookBean.setLast(true);
                    mMyBookShelfBookBeenList.add(myBookShelfBookBean);
                    mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                    mBookShelfAdapter.notifyDataSetChanged();
                }

            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 获取最近阅读的书籍
     */
    private void httpGetRecentReadBook() {
        // Signed in the same way as httpGetBookInMyShelf, with the same four fields but a
        // different URL.
        String vTime = String.valueOf(PublicUtils.getProofReadingTime());
        //获取时间戳
        String key = NetParams.getKey(vTime);
        String uid = MyApplication.getInstance().getUid();//获取用户id
        String token = MyApplication.getInstance().getAppToken();//获取用户凭证
        Map<String, String> params = new HashMap<>();
        params.put("verify", vTime);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        LogUtils.d(TAG, "uid=" + uid);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.RECENT_READING, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.d(TAG, "-------最近阅读的书籍返回结果------".concat(UnicodeUtils.decodeUnicode(response)));
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    final JSONArray resultArray = result.getResultArray();
                    if (resultArray != null) {
                        // The cache save runs on a new thread, and any exception there is printed
                        // and dropped, so it cannot affect the views. Meanwhile the same array is
                        // parsed on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CacheManager.getInstance().saveRecentReadBookList(mContext,resultArray);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    // Only element 0 is used. It becomes mRecentReadingBookBean, enables the
                    // continue button and redraws the header. A null or empty list leaves the
                    // previous header in place.
                    List<RecentReadingBookBean> recentReadingBookBeanList = RecentReadingBookBean.getList(resultArray);
                    if (recentReadingBookBeanList != null && recentReadingBookBeanList.size() != 0) {
                        mRecentReadingBookBean = recentReadingBookBeanList.get(0);
                        mContinueReadingTV.setEnabled(true);
                        initTopViewAndrStatusBar(mRecentReadingBookBean);
                    }
                } else if (result.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(getActivity());
                } else {
                    // Unlike the shelf request, any other failure is shown as a toast carrying the
                    // server's message.
                    MyToast.show(mContext, result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // On a network error, the header is redrawn from element 0 of the cached recent
                // list, if one exists, following the same steps as the success path.
                List<RecentReadingBookBean> recentReadingBookBeanList = CacheManager.getInstance().getRecentReadingBookList();
                if (recentReadingBookBeanList != null && recentReadingBookBeanList.size() != 0) {
                    mRecentReadingBookBean = recentReadingBookBeanList.get(0);
                    mContinueReadingTV.setEnabled(true);
                    initTopViewAndrStatusBar(mRecentReadingBookBean);
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Draws the recent-reading header. The cover, title and percentage are set immediately on the
     * calling thread, while a background thread builds the blurred backdrop and the navigation bar
     * color and posts them to the UI thread.
     */
    private void initTopViewAndrStatusBar(final RecentReadingBookBean recentReadingBookBean) {
        //获取模糊的背景
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap myBitmap = null;
                try {
                    // Glide's get() blocks until the 300 by 200 center-cropped bitmap is ready,
                    // which is why this work runs off the UI thread. FastBlur.doBlur then
                    // processes that bitmap with the arguments 80 and false.
                    myBitmap = Glide.with(MyApplication.getInstance()).load(recentReadingBookBean.getPic()).asBitmap().centerCrop().into(300, 200).get();
                    myBitmap = FastBlur.doBlur(myBitmap, 80, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Palette generation and the posting step sit in their own try block. An exception
                // from either is printed, and the thread ends without changing any view.
                try {
                    final Palette palette = Palette.from(myBitmap).generate();
                    final Bitmap finalMyBitmap = myBitmap;
                    //加载顶部模糊背景
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTopView.setBackgroundDrawable(new BitmapDrawable(finalMyBitmap));
                            // The dark vibrant swatch is preferred for the navigation bar. If the
                            // palette has none, the first entry of getSwatches() is used instead,
                            // and with no swatches at all the bar is left unchanged. Both branches
                            // set newToolBarColor to colorPrimary, so only the navigation bar
                            // takes its color from the cover.
                            Palette.Swatch vibrant = palette.getDarkVibrantSwatch();
                            if (vibrant != null) {
                                newToolBarColor = ContextCompat.getColor(mContext, R.color.colorPrimary);

                                LogUtils.d(TAG, "---暗色调---" + newToolBarColor);
                                // setNavigationBarColor exists only from API 21, hence the version
                                // check.
                                if (Build.VERSION.SDK_INT >= 21)
                                    getActivity().getWindow().setNavigationBarColor(PublicUtils.color(vibrant.getRgb()));
                            } else {
                                List<Palette.Swatch> sworthList = palette.getSwatches();
                                if (sworthList.size() > 0) {
                                    Palette.Swatch swatch = sworthList.get(0);
                                    if (swatch != null) {
                                        newToolBarColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
                                        LogUtils.d(TAG, "普通色调" + newToolBarColor);
                                        if (Build.VERSION.SDK_INT >= 21)
                                            getActivity().getWindow().setNavigationBarColor(PublicUtils.color(swatch.getRgb()));
                                    }

                                }
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();
        //加载书籍封面
        Glide.with(MyApplication.getInstance()).load(recentReadingBookBean.getPic()).centerCrop().placeholder(R.drawable.img_book).crossFade().into(mRecentlyReadIV);
        //加载阅读信息
        mBookTitleTV.setText(recentReadingBookBean.getTitle());
        //保留一位小数
        DecimalFormat df = new DecimalFormat("0.0");
        // getPercent() is a string that is parsed as a double and shown with one decimal: "5"
        // becomes "5.0%" and "12.345" becomes "12.3%". A non-numeric string makes parseDouble
        // throw a NumberFormatException.
        double Percent = Double.parseDouble(recentReadingBookBean.getPercent());
        mReadPercentageTV.setText(df.format(Percent).concat("%"));
    }
}
