/*
 * Hosts the app's four main screens (recommend, bookcase, book city, my books) in a ViewPager,
 * with radio-button tabs and a shared app bar kept in step with the visible page. At startup it
 * restores the login flag, builds the fragments, optionally checks for a version update and
 * fetches notice data that stores a bookshelf bean in the application object. A deep-link map
 * passed in the launch intent is turned into a follow-up activity start. Other screens reach the
 * bookcase and my-book fragments through the refresh callbacks, which run their work on the UI
 * thread. Clicking the bookcase tab can show a one-time message dialog built from the fetched
 * bookshelf bean.
 */
package com.garnolia.guijj.activity;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.activity.bookcity.BookListContentActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.activity.search.SearchActivity;
import com.garnolia.guijj.bean.SystemNotifyEntity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.bridge.OnRefreshBookCaseListener;
import com.garnolia.guijj.bridge.OnRefreshPersonalMessage;
import com.garnolia.guijj.bridge.OnRefreshRecentlyBookCaseListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.fragment.BookCase2Fragment;
import com.garnolia.guijj.fragment.BookCityFragment;
import com.garnolia.guijj.fragment.MyBookFragment;
import com.garnolia.guijj.fragment.RecommendFragment;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.service.MyIntentService;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.utils.common.AppSharePreference;
import com.garnolia.guijj.view.BookCaseMassageDialog;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.PackageUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-书城
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnRefreshBookCaseListener, OnRefreshPersonalMessage, OnRefreshRecentlyBookCaseListener {

    /**
     * Page indices of the pager; they match the order fragments are added in initialization and
     * the cases in handlePageChange.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_BOOKCASE = 1;
    public static final int TAB_BOOKCITY = 2;
    public static final int TAB_MYBOOK = 3;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ImageView mAppBarSearch;
    private ImageView mAppBarBack;
    private ViewPager mViewPager;
    private RadioButton mTabRecommend;
    private RadioButton mTabBookCase;
    private RadioButton mTabBookCity;
    private RadioButton mTabMyBook;
    /**
     * Public so other code can reach it; onBackPressed treats this view being GONE as a bookcase
     * sub-state rather than the tab screen.
     */
    public View tab_layout;
    private LinearLayout mNavagiationBarLL;
    private BookCase2Fragment mBookCase2Fragment;
    private MyBookFragment mMyBookFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means the first
     * press always just shows the toast.
     */
    private long mLastClickBack = 0;
    private Dialog mUpdate;
    private ListView lv_update_message;
    private TextView tv_update_version;
    private Button mCancel;
    private Button mConfirm;
    /**
     * Limits the bookcase message dialog to once per activity instance; it is never reset.
     */
    private boolean hadShowBookCaseMassage = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViews() {
        tab_layout = findViewById(R.id.tab_layout);
        //navagiation bar
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarSearch = (ImageView) findViewById(R.id.navigation_search);
        //viewpager
        mViewPager = (ViewPager) findViewById(R.id.content_container);
        //Tabs
        mTabRecommend = (RadioButton) findViewById(R.id.tab_recommend);
        mTabBookCase = (RadioButton) findViewById(R.id.tab_bookCase);
        mTabBookCity = (RadioButton) findViewById(R.id.tab_bookCity);
        mTabMyBook = (RadioButton) findViewById(R.id.tab_myBook);
        mNavagiationBarLL = (LinearLayout) findViewById(R.id.navigation_bar);

        //版本更新
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        // The update dialog is built once here and reused; each version check only refills its
        // text and list.
        mUpdate = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.CENTER);
        // Back presses and outside touches cannot close it, so only the cancel and confirm
        // buttons, handled in onClick, dismiss it.
        mUpdate.setCancelable(false);
        tv_update_version = (TextView) view.findViewById(R.id.tv_update_version);
        lv_update_message = (ListView) view.findViewById(R.id.lv_update_message);
        mCancel = (Button) view.findViewById(R.id.cancel);
        mConfirm = (Button) view.findViewById(R.id.confirm);
    }


    @Override
    protected void initialization() {
        initAppBar();
        // The stored login state is copied into the application object before the fragments are
        // created, so they see the right flag.
        AppSharePreference sharePreference = new AppSharePreference(this);
        MyApplication.getInstance().setIsLogin(sharePreference.getLoginState());
        List<Fragment> fragments = new ArrayList<>();
        RecommendFragment recommendFragment = RecommendFragment.newInstance();
        mBookCase2Fragment = new BookCase2Fragment();
        BookCityFragment bookCityFragment = BookCityFragment.newInstance();
        mMyBookFragment = MyBookFragment.newInstance();
        fragments.add(recommendFragment);
        fragments.add(mBookCase2Fragment);
        fragments.add(bookCityFragment);
        fragments.add(mMyBookFragment);
        // The fragment list order fixes the page indices, so it must stay in line with the TAB
        // constants and handlePageChange.
        ViewPagerAdapter mwapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of three keeps every page within three of the current one alive; with four pages
        // all fragments stay attached, so mBookCase2Fragment and mMyBookFragment keep live views
        // for the refresh callbacks.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mwapter);
        // The pager already starts at page 0, so no page-selected event may fire here; initAppBar
        // sets the matching recommend title up front for that reason.
        mViewPager.setCurrentItem(0);
        // Skips the check while a download started by an earlier confirm is running, so the dialog
        // is not offered twice.
        if (!MyApplication.getInstance().isDownloadingUpdate()) {
            httpCheckVersionUpdate();
        }

        httpRefreshNoticeNum();
    }


    @Override
    protected void bindEvent() {
        mTabRecommend.setOnClickListener(this);
        mTabBookCase.setOnClickListener(this);
        mTabBookCity.setOnClickListener(this);
        mTabMyBook.setOnClickListener(this);
        mAppBarSearch.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires both for swipes and for setCurrentItem calls from tab clicks, so tab state
                // and app bar are updated in one place.
                handlePageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 处理 intent 附带的跳转参数
     */
    @Override
    protected void doMoreInOnCreate() {
        //本作跳到书籍详情，没有 id 时跳到钱包页
        //专题和榜单跳到相关页面
        if ( getIntent().getSerializableExtra("intent") != null ) {
            // The extra is cast to a string map without a check; a different serializable type
            // would throw here.
            Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("intent");
            String bid = map.get("bid");
            String type = map.get("type");
            String id = map.get("id");

            Intent intent = new Intent();
            // Routing example: bid "12" with no type opens book detail; type "bl" with id "5"
            // opens the list screen with type "bl"; type set but id empty opens the wallet; both
            // bid and type empty start nothing.
            if ( !TextUtils.isEmpty(bid) && TextUtils.isEmpty(type) ) {
                //进入本作详情页
                intent.setClass(this, BookDetailActivity.class);
                intent.putExtra("bid", bid);
                startActivity(intent);
            } else if ( !TextUtils.isEmpty(type) ) {
                if ( TextUtils.isEmpty(id) ) {
                    //进入钱包页
                    if ( AuthLogin.getInstance().isLogin(mContext) ) {
                        // The application's event flag picks the selection screen over the plain
                        // pay screen.
                        if ( MyApplication.getInstance().isOnEvent() ) {
                            intent.setClass(this, GhostPaySelectActivity.class);
                        } else {
                            intent.setClass(this, GhostPayActivity.class);
                        }
                        startActivity(intent);
                    }
                } else {
                    // Types other than "bl", "zt" and "read" fall through with nothing started.
                    switch (type) {
                        case "bl":
                            //进入书籍列表
                            intent.setClass(this, BookListContentActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("type", "bl");
                            startActivity(intent);
                            break;
                        case "zt":
                            //进入专题列表
                            intent.setClass(this, BookListContentActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("type", "zt");
                            startActivity(intent);
                            break;
                        case "read":
                            // The two trailing arguments are passed as empty strings; only the id
                            // comes from the deep link.
                            ReadActivity.startActivity(this, id, "", "");
                            break;
                    }
                }
            }
        }

    }

    /**
     * init default app bar
     */
    private void initAppBar() {
        mAppBarBack.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(R.string.bookRecommend);
        mAppBarMore.setVisibility(View.GONE);
        mAppBarSearch.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels only requests queued with TAG, which covers the version check; the notice and
        // status requests are queued without a tag and keep running.
        VolleyController.getInstance(this).cancelPendingRequests(TAG);
    }

    private void handlePageChange(int position) {
        // Pages 0 and 2 show the navigation bar and search icon; pages 1 and 3 hide the bar and
        // leave the search icon as it was. Positions outside 0 to 3 change nothing.
        switch (position) {
            case 0:
                mTabRecommend.setChecked(true);
                mAppBarTitle.setText(R.string.bookRecommend);
                mAppBarSearch.setVisibility(View.VISIBLE);
                // The visibility is set only when the bar's shown state differs from the target.
                if (!mNavagiationBarLL.isShown()) {
                    mNavagiationBarLL.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                mTabBookCase.setChecked(true);
                mAppBarTitle.setText(R.string.bookCase);
                if (mNavagiationBarLL.isShown()) {
                    mNavagiationBarLL.setVisibility(View.GONE);
                }

                break;
            case 2:
                mTabBookCity.setChecked(true);
                mAppBarTitle.setText(R.string.bookCity);
                mAppBarSearch.setVisibility(View.VISIBLE);
                if (!mNavagiationBarLL.isShown()) {
                    mNavagiationBarLL.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                mTabMyBook.setChecked(true);
                if (mNavagiationBarLL.isShown()) {
                    mNavagiationBarLL.setVisibility(View.GONE);
                }
                mAppBarTitle.setText(R.string.myBook);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel just closes the dialog; the update URL stays stored, and no later call
                // here reuses it.
                mUpdate.dismiss();
                break;
            case R.id.confirm:
                mUpdate.dismiss();
                // Starts the download service using update_url and ver_last stored by the last
                // successful version check.
                startService();
                break;
            case R.id.navigation_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.tab_recommend:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_bookCase:
                mViewPager.setCurrentItem(1);
                // The dialog needs the bookshelf bean from httpRefreshNoticeNum to have arrived,
                // its rd to equal 1 and its picture to be non-empty; clicking before that response
                // lands shows nothing and leaves the flag false for a later click.
                if ( !hadShowBookCaseMassage && MyApplication.getInstance().getBookshelfBean() != null && MyApplication.getInstance().getBookshelfBean().getRd() == 1 && !TextUtils.isEmpty(MyApplication.getInstance().getBookshelfBean().getPic()) ) {
                    // The status update with type "2" is sent before the dialog is shown and is
                    // not retried if it fails.
                    updateMassageStatus("2", MyApplication.getInstance().getBookshelfBean().getRid());
                    BookCaseMassageDialog.newInstance(MyApplication.getInstance().getBookshelfBean().getPic()).show(getFragmentManager(), "");
                    hadShowBookCaseMassage = true;
                }
                break;
            case R.id.tab_bookCity:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.tab_myBook:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Package-private state filled by the version-check response and read by startService; both
     * stay null until a check succeeds.
     */
    String update_url;
    String ver_last;

    private void startService() {
        // The service gets the URL and the latest version name as extras under the keys
        // "upDateUrl" and "ver_last".
        Intent intent = new Intent(this, MyIntentService.class);
        LogUtils.e(TAG, update_url);
        intent.putExtra("upDateUrl", update_url);
        intent.putExtra("ver_last", ver_last);
        startService(intent);

    }

    @Override
    public void onRefresh() {
        LogUtils.e(TAG, "----------------刷新操作---------------------");
        // Each refresh goes through runOnUiThread so callers off the main thread can use these
        // callbacks; on the main thread the runnable runs at once. The bookcase refresh is posted
        // before the my-book message update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBookCase2Fragment.onRefresh();
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMyBookFragment.initMessage();
            }
        });

    }

    /**
     * 刷新鬼钱
     */
    public void refreshMoney() {
        // Unlike the callbacks, this calls the fragment directly, so it must be called on the UI
        // thread.
        mMyBookFragment.refreshGhostMoney();
    }

    @Override
    public void OnRefreshBookCase() {
        LogUtils.d(TAG, "OnRefreshBookCase");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBookCase2Fragment.onRefresh();
            }
        });
    }

    @Override
    public void onRefreshPersonalMessage() {
        // Only the ghost-money part of the my-book fragment is refreshed here, not the full
        // message set done by onRefresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "--------刷新我的部分信息----------");
                mMyBookFragment.refreshGhostMoney();
            }
        });
    }

    /**
     * 我的部分刷新
     */
    public void setMyCountMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMyBookFragment.setMyCountMessage();
            }
        });
    }

    @Override
    public void OnRefreshRecentlyBookCase() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "--------刷新我的部分信息----------");
                // The recently-read part of the bookcase is refreshed, not the whole shelf.
                mBookCase2Fragment.onRefreshRecently();
            }
        });
    }


    /**
     * Setting the page also triggers handlePageChange through the page listener, so callers get
     * tab and title updates for free.
     */
    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
    }


   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, requestCode + "");
       // Only the bookshelf-management result is handled; other request codes go straight to the
       // base class.
       switch (requestCode){
           //返回书架管理页面
           case IntentParams.START_BOOK_MANAGE:
               if(resultCode == RESULT_OK){
                   // On RESULT_OK the edited shelf list returned by the management screen replaces
                   // the bookcase contents.
                   List beanlist = (List) data.getSerializableExtra("list_bookshelf");
                   //更新书架
                   mBookCase2Fragment.setBookCaseRefresh(beanlist);
               }
               break;

       }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        long currentMillis = System.currentTimeMillis();
        // When tab_layout is hidden, back returns the bookcase fragment to its normal view instead
        // of counting toward exit.
        if (tab_layout.getVisibility() == View.GONE) {
            mBookCase2Fragment.showBookcase();
        } else {
            // Exit needs two presses within 3000 ms: a press at 10000 ms stores the time and shows
            // the toast; a press at 12000 ms differs by 2000 and exits, while one at 14000 ms
            // would show the toast again.
            if (currentMillis - mLastClickBack > 3 * 1000) {
                mLastClickBack = System.currentTimeMillis();
                MyToast.show(this, "再按一次返回键退出程序");
                return;
            }
            // The application exit flag is set before the activity finishes so other code can tell
            // this was a deliberate exit.
            MyApplication.getInstance().isExit = true;
            super.onBackPressed();
            finish();
        }
    }



    //===================================version===========================================================
    private void httpCheckVersionUpdate() {
        Map<String, String> map = new HashMap<>();
        // verify carries a time value from PublicUtils and key is derived from that same value, so
        // both must come from one reading.
        String dayTime = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(dayTime);
        map.put("verify", dayTime);
        map.put("key", key);
        // The installed version code and version name let the server decide whether an update
        // applies.
        map.put("vcode",String.valueOf( PackageUtils.getVersionCode(this)));
        map.put("ver", PackageUtils.getVersionName(this));
        LogUtils.d(TAG, "http请求地址:" + Urls.CHECK_VERSION_UPDATE + "\n" + "http请求数据:" + map.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.CHECK_VERSION_UPDATE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtils.e(TAG, "--------获取更新信息---------" + "Http请求成功:" + result);
                ResponseResult responseResult = new ResponseResult(result);
                // An unsuccessful server result returns silently; only transport errors reach the
                // toast in the error listener.
                if ( !responseResult.isReqSuccess() ) {
                    return;
                }
                JSONObject json = responseResult.getResult();
                try {
                    // getInt and getJSONArray throw if "up" or "des" is missing; the catch then
                    // skips showing the dialog, though update_url and ver_last may already be
                    // stored.
                    int up = json.getInt("up");
                    update_url = json.optString("url");
                    ver_last = json.optString("ver_last");
                    tv_update_version.setText("更新：".concat(ver_last));
                    JSONArray jsonArray = json.getJSONArray("des");
                    List<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayList.add(jsonArray.getString(i));
                    }
                    // The "slo" text is appended as the last row under the description lines; if
                    // absent, optString adds an empty row.
                    arrayList.add(json.optString("slo"));
                    ArrayAdapter<String>arrayAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.list_updata_dialog, arrayList);
                    lv_update_message.setAdapter(arrayAdapter);
                    LogUtils.e(TAG, update_url);
                    // The dialog text is filled on every successful response, but the dialog is
                    // shown only when up equals 1.
                    if (up == 1) {
                        mUpdate.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyToast.show(MainActivity.this, getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });
        // Tagged with TAG so onPause cancels it if the activity is paused before the response.
        VolleyController.getInstance(this).addToQueue(request, TAG);
    }

    /**
     * Serves pages from the fixed list built in initialization; getItem returns the same instance
     * each time instead of creating a new one.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> mFragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return (mFragments == null) ? 0 : mFragments.size();
        }
    }

    /**
     * Public so other screens can trigger a refetch of the notice data; uid and token are sent
     * only when a user is logged in.
     */
    public void httpRefreshNoticeNum() {
        String dayTime = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(dayTime);

        Map<String, String> map = new HashMap<>();
        map.put("verify", dayTime);
        map.put("key", key);
        // Every call sends the fixed source value "2", along with the installed version code as
        // "bvc".
        map.put("source", "2");
        map.put("bvc", String.valueOf(PackageUtils.getVersionCode(this)));
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            String uid = userInfo.getId();
            String token = userInfo.getToken();
            map.put("uid", uid);
            map.put("token", token);
        }
        // only the parameter names are logged, the map holds the login token
        LogUtils.e(TAG,map.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MESSAGE_NOTIFY, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (!responseResult.isReqSuccess()) {
                    return;
                }
                JSONObject json = responseResult.getResult();
                Gson gson = new Gson();
                String bookshelf_s = json.optString("bookshelf");
                // Whatever Gson yields from the "bookshelf" field replaces the application's
                // bookshelf bean, which the bookcase tab click reads.
                SystemNotifyEntity.ResultBean.BookshelfBean bookshelfBean = gson.fromJson(bookshelf_s, SystemNotifyEntity.ResultBean.BookshelfBean.class);
                MyApplication.getInstance().setBookshelfBean(bookshelfBean);
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, leaving the earlier bookshelf bean, or none, in place.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    /**
     * Fire-and-forget: both listeners are empty, so the caller never learns whether the status
     * change reached the server.
     */
    public void updateMassageStatus(String type, String rid) {
        Map<String, String> map = new HashMap<>();
        String dayTime = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(dayTime);
        map.put("verify", dayTime);
        map.put("key", key);

        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            String uid = userInfo.getId();
            String token = userInfo.getToken();
            map.put("uid", uid);
            map.put("token", token);
        }

        // rid and type are added last and sent even when no user is logged in.
        map.put("rid", rid);
        map.put("type", type);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MESSAGE_NOTIFY_UPDATE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Returns false whatever the saved state holds, leaving restoration to the caller.
        return false;
    }
}
