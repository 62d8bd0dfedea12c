/*
 * Shows the user's bookshelf as a grid, above it a paging strip of recommended books, and a
 * sign-in banner, each loaded from the server through Volley. On create and on pull-to-refresh it
 * fetches both the shelf and the recommendations. When logged in the shelf comes from the server,
 * which also writes it to CacheManager; when logged out, or when the request fails, it comes from
 * CacheManager's saved collection. Every shelf update refills mMyBookShelfBookBeenList in place,
 * hands it to the BookCase2Fragment given through setFatherFragment, and switches between the grid
 * and the empty image. A successful recommendation load, when logged in, triggers a sign-in status
 * query that decides whether the banner or the page indicator is shown.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.personal.MyBookManageActivity;
import com.garnolia.guijj.adapter.BookCaseGvAdapter;
import com.garnolia.guijj.adapter.RecommendBooksVpAdapter;
import com.garnolia.guijj.bean.SignEntity;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.ScreenUtils;
import com.garnolia.guijj.view.FixedSpeedScroller;
import com.garnolia.guijj.view.ScrollGridView;
import com.garnolia.guijj.view.VpIndicator;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 书架 GridView展示书籍
 */
public class MyBookCaseFragment extends BaseFragment {
    private static final String TAG = "MyBookCaseFragment";

    /**
     * Pull-to-refresh container; its spinner is stopped in each shelf-loading path, but never by
     * the recommendation request.
     */
    private SwipeRefreshLayout lSwipeRefreshLayout;

    /**
     * Shared by reference with the grid adapter, the parent fragment and the management screen, so
     * it is only ever cleared and refilled, never reassigned; the adapter keeps reading the same
     * list object.
     */
    private List<MyBookShelfBookBean> mMyBookShelfBookBeenList = new ArrayList<>();
    private ScrollGridView mGridView;
    private BookCaseGvAdapter mBookCaseGvAdapter;
    /**
     * Shown in place of the grid whenever the shelf list is empty after an update.
     */
    private ImageView emptyIv;


    private ViewPager mViewPager;
    private RecommendBooksVpAdapter mRecommendBooksVpAdapter;
    /**
     * Sign-in banner; every code path that changes its visibility sets mVpIndicator to the
     * opposite state.
     */
    private View mSignLayout;
    private TextView mSignInfo;

    private VpIndicator mVpIndicator;
    /**
     * Backs the recommendation ViewPager adapter and is used to turn pager positions into
     * indicator dot indexes; it too is only cleared and refilled in place.
     */
    private List<MyBookShelfBookBean> mRecommentBooks = new ArrayList<>();

    /**
     * Parent fragment; receives the shelf list after each update, so it must be set before any
     * load reaches that step.
     */
    private BookCase2Fragment mBookCase2Fragment;

    @Override
    protected int setLayout() {
        return R.layout.fragment_my_book_case;
    }

    @Override
    protected void findViews(View view) {
        mSignLayout = view.findViewById(R.id.sign_layout);
        mSignInfo = (TextView) mSignLayout.findViewById(R.id.sign_num);
        // The sign button sends type "2", which adds the check-in action to the request instead of
        // only reading the status.
        mSignLayout.findViewById(R.id.go_to_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignInInfo("2");
            }
        });

        lSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        lSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // A pull reloads both shelf and recommendations; only the shelf request ends the refresh
        // spinner.
        lSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //在线获取书架信息
                httpGetBookInMyShelf();
                getRecommendBooks();
            }
        });

        //viewPager相关
        mViewPager = (ViewPager) view.findViewById(R.id.bookcase_vp);
        //设置viewPager初始位置
        mViewPager.setCurrentItem(900000);

        //通过反射替换ViewPager的Scroller以固定滑动速度
        try {
            // Reflection swaps ViewPager's private mScroller field for a FixedSpeedScroller with
            // an accelerate interpolator and a 500 ms duration; any failure, such as the field not
            // existing, is swallowed and the default scroller stays in use.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    mViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mViewPager, mScroller);
            mScroller.setmDuration(500);
        } catch (Exception ignored) {
        }
        //设置viewPager适配器
        mRecommendBooksVpAdapter = new RecommendBooksVpAdapter(getContext(), mRecommentBooks);

        // The adapter holds mRecommentBooks itself, so a later clear, addAll and
        // notifyDataSetChanged is enough to change the pages.
        mViewPager.setAdapter(mRecommendBooksVpAdapter);
        mVpIndicator = (VpIndicator) view.findViewById(R.id.viewpager_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is reduced modulo the number of books to a dot index; with 5
                // books, position 12 selects dot 2.
                mVpIndicator.setSelector_point(position % mRecommentBooks.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        //viewPager相关结束

        emptyIv = (ImageView) view.findViewById(R.id.empty_image);

        mGridView = (ScrollGridView) view.findViewById(R.id.bookcase_gv);
        mGridView.setFocusable(false);//没有焦点
        mGridView.setFocusableInTouchMode(false);

        mGridView.setHorizontalSpacing(ScreenUtils.GridSpacing);
        // The adapter gets the live shelf list, so notifyDataSetChanged after refilling it redraws
        // the grid.
        mBookCaseGvAdapter = new BookCaseGvAdapter(getContext(), 0, mMyBookShelfBookBeenList);

        mGridView.setAdapter(mBookCaseGvAdapter);

        // A long press on any item opens the management screen with the whole shelf list as a
        // Serializable extra; it is started through the host activity, so the result is delivered
        // to the activity under IntentParams.START_BOOK_MANAGE, not to this fragment.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent manageBookshelf = new Intent(mContext, MyBookManageActivity.class);
                manageBookshelf.putExtra("list_bookshelf", (Serializable) mMyBookShelfBookBeenList);
                getActivity().startActivityForResult(manageBookshelf, IntentParams.START_BOOK_MANAGE);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from, so it maps directly
                // to the tapped book.
                MyBookShelfBookBean bookShelfBean = mMyBookShelfBookBeenList.get(position);
                ReadActivity.startActivity(mContext, bookShelfBean.getId(), bookShelfBean.getTitle(), bookShelfBean.getPic());
            }
        });
    }

    @Override
    protected void onCreateView() {
        // First load of both sections when the view is created.
        httpGetBookInMyShelf();
        getRecommendBooks();
    }


    /**
     * Public refresh reloads only the shelf; recommendations and sign-in state are left as they
     * are.
     */
    public void onRefresh() {
        httpGetBookInMyShelf();
    }

    //获取书架书籍，未登录时读取缓存
    private void httpGetBookInMyShelf() {
        // Each request in this class sends verify, the proofreading time as a string, and key,
        // derived from it by NetParams.getKey.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);

        // Logged-in users get the server shelf with uid and token; otherwise the cached collection
        // is used without any network call.
        if (MyApplication.getInstance().getIsLogin()) {
            String uid = MyApplication.getInstance().getUid();
            String token = MyApplication.getInstance().getAppToken();
            params.put("uid", uid);
            params.put("token", token);
            String url = Urls.MY_BOOKSHELF;
            LogUtils.d("MyBookCaseFragment", url);
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The progress dialog and spinner are ended before the result is
                            // checked, so they stop whether or not the server reports success.
                            fastDismissProgressDialog();
                            ResponseResult rs = new ResponseResult(response);
                            lSwipeRefreshLayout.setRefreshing(false);
                            if (rs.isReqSuccess()) {
                                final JSONArray chapters = rs.getResultArray();

                                // The raw array is cached on a background thread only when it is
                                // non-null; any exception there is printed and does not affect the
                                // displayed list.
                                if (chapters != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CacheManager.getInstance().saveCollectionList(mContext, chapters);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                                // A null result leaves the previous list untouched, and visibility
                                // is then chosen from whatever the list still holds.
                                ArrayList<MyBookShelfBookBean> result = MyBookShelfBookBean.getList(chapters);

                                if (result != null) {
                                    mMyBookShelfBookBeenList.clear();

                                    mMyBookShelfBookBeenList.addAll(result);
                                    mBookCase2Fragment.setMyBookShelfBookBeenList(mMyBookShelfBookBeenList);
                                    mBookCaseGvAdapter.notifyDataSetChanged();
                                }
                                if (mMyBookShelfBookBeenList.isEmpty()) {
                                    emptyIv.setVisibility(View.VISIBLE);
                                    mGridView.setVisibility(View.GONE);
                                } else {
                                    mGridView.setVisibility(View.VISIBLE);
                                    emptyIv.setVisibility(View.GONE);
                                }
                            } else {
                                // Error status 1006 is handed to AuthLogin.isLoginOther and leaves
                                // the grid and empty image as they were; any other failure only
                                // re-evaluates visibility for the current list.
                                if (rs.getErrorStatus() == 1006) {
                                    AuthLogin.getInstance().isLoginOther(getActivity());
                                } else {
                                    if (mMyBookShelfBookBeenList.isEmpty()) {
                                        emptyIv.setVisibility(View.VISIBLE);
                                        mGridView.setVisibility(View.GONE);
                                    } else {
                                        mGridView.setVisibility(View.VISIBLE);
                                        emptyIv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the cached collection is used, updating the list and
                    // visibility exactly as the logged-out path does.
                    lSwipeRefreshLayout.setRefreshing(false);
                    final List<MyBookShelfBookBean> collectionList = CacheManager.getInstance().getCollectionList();
                    if (collectionList != null) {
                        mMyBookShelfBookBeenList.clear();
                        mMyBookShelfBookBeenList.addAll(collectionList);
                        mBookCase2Fragment.setMyBookShelfBookBeenList(mMyBookShelfBookBeenList);
                        mBookCaseGvAdapter.notifyDataSetChanged();
                    }
                    if (mMyBookShelfBookBeenList.isEmpty()) {
                        emptyIv.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        emptyIv.setVisibility(View.GONE);
                    }
                }
            });

            // The tag "book_case_1" identifies this request in the shared Volley queue.
            VolleyController.getInstance(mContext).addToQueue(request, "book_case_1");
        } else {
            // Logged-out path is synchronous: cache read, list update, visibility, then the dialog
            // and spinner are ended.
            final List<MyBookShelfBookBean> collectionList = CacheManager.getInstance().getCollectionList();
            if (collectionList != null) {
                mMyBookShelfBookBeenList.clear();
                mMyBookShelfBookBeenList.addAll(collectionList);
                mBookCase2Fragment.setMyBookShelfBookBeenList(mMyBookShelfBookBeenList);
                mBookCaseGvAdapter.notifyDataSetChanged();
            }
            if (mMyBookShelfBookBeenList.isEmpty()) {
                emptyIv.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            } else {
                mGridView.setVisibility(View.VISIBLE);
                emptyIv.setVisibility(View.GONE);
            }
            fastDismissProgressDialog();
            lSwipeRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * Sends no uid or token, so recommendations load whether or not the user is logged in.
     */
    private void getRecommendBooks() {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "2");
        params.put("sex_channel", "1");
        String url = Urls.BOOKSHELF_RECOMMEND;
        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);

                        ResponseResult rs = new ResponseResult(response);

                        if (rs.isReqSuccess()) {
                            JSONArray chapters = rs.getResultArray();
                            // The parsed list fully replaces the previous recommendations.
                            List<MyBookShelfBookBean> bookShelfBookBeen =  MyBookShelfBookBean.getList(chapters);
                            LogUtils.d(TAG, "" + bookShelfBookBeen.size());
                            mRecommentBooks.clear();
                            mRecommentBooks.addAll(bookShelfBookBeen);
                            mRecommendBooksVpAdapter.notifyDataSetChanged();
                            // The indicator's dot count is reset to the new number of books,
                            // matching the modulo used on page selection.
                            mVpIndicator.setNum(mRecommentBooks.size());
                            // Logged in, the sign-in status query (type "1") decides between
                            // banner and indicator; logged out, the banner is hidden and the
                            // indicator shown directly.
                            if (MyApplication.getInstance().getIsLogin()) {
                                getSignInInfo("1");

                            } else {
                                mSignLayout.setVisibility(View.GONE);
                                mVpIndicator.setVisibility(View.VISIBLE);
                            }
                        } else if (rs.getErrorStatus() == 1006) {
                            // Same status 1006 hand-off as the shelf request; other failures
                            // change nothing.
                            AuthLogin.getInstance().isLoginOther(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so the pager keeps its previous books.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleyController.getInstance(mContext).addToQueue(request, "book_case_2");
    }

    /**
     * type "1" reads sign-in status, type "2" adds act=checkin to perform the check-in; these are
     * the only two values passed in this class.
     */
    private void getSignInInfo(final String type) {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("source", "2");
        if (type.equals("2"))
            params.put("act", "checkin");
        String url = Urls.USER_CHECKIN;
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult rs = new ResponseResult(response);

                        if (rs.isReqSuccess()) {
                            // On success the whole response is parsed again with Gson into a
                            // SignEntity and stored on the application object before the UI is
                            // updated.
                            SignEntity chapters = new Gson().fromJson(response, SignEntity.class);
                            LogUtils.d(TAG, chapters.getResult().toString());
                            MyApplication.getInstance().setSignEntity(chapters);
                            // For a status query, getIsin() equal to 1 hides the banner; any other
                            // value shows it with the counts, e.g. getCheckinc 3 and getCheckin 10
                            // give "连续签到3天，总签到10天".
                            if (type.equals("1")) {
                                if (chapters.getResult().getIsin() == 1) {
                                    mSignLayout.setVisibility(View.GONE);
                                    mVpIndicator.setVisibility(View.VISIBLE);
                                } else {
                                    mSignLayout.setVisibility(View.VISIBLE);
                                    mVpIndicator.setVisibility(View.GONE);
                                    mSignInfo.setText("连续签到" + chapters.getResult().getCheckinc() + "天，总签到" + chapters.getResult().getCheckin() + "天");
                                }
                            } else {
                                // Any type other than "1" takes this branch: the banner is hidden,
                                // a success toast shown, and the host cast to MainActivity to
                                // refresh the balance, so the host must be a MainActivity.
                                mSignLayout.setVisibility(View.GONE);
                                mVpIndicator.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "签到成功", Toast.LENGTH_SHORT).show();
                                ((MainActivity) getActivity()).refreshMoney();

                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    // Sign-in failures are ignored; the banner keeps its current state.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleyController.getInstance(mContext).addToQueue(request, "sign_in");
    }

    /**
     * These lifecycle hooks do nothing; all setup and loading happen in findViews and
     * onCreateView.
     */
    @Override
    protected void bindEvent() {

    }

    @Override
    protected void initialization() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    /**
     * Must be called before any shelf update runs, since each update calls the parent directly.
     */
    public void setFatherFragment(BookCase2Fragment bookCase2Fragment) {
        mBookCase2Fragment = bookCase2Fragment;
    }

      /**
       * Lets callers supply a shelf list directly, applying the same refill, parent update and
       * redraw as the network path; a null result leaves the list as it was.
       */
      public void refreshBookCase(List<MyBookShelfBookBean> result){
          if (result != null) {
            LogUtils.d(TAG, "" + result.size());
            mMyBookShelfBookBeenList.clear();

            mMyBookShelfBookBeenList.addAll(result);
              mBookCase2Fragment.setMyBookShelfBookBeenList(mMyBookShelfBookBeenList);

              mBookCaseGvAdapter.notifyDataSetChanged();

        }
          // Visibility is re-evaluated even when result is null, so the grid or empty image
          // reflects the list as it stands.
          if (mMyBookShelfBookBeenList.isEmpty()) {

              emptyIv.setVisibility(View.VISIBLE);

              mGridView.setVisibility(View.GONE);
          } else {
              mGridView.setVisibility(View.VISIBLE);
              emptyIv.setVisibility(View.GONE);
          }
    }

}
