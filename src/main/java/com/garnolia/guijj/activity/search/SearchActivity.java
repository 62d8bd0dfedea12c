/*
 * Runs a keyword search screen with two result tabs, one for books and one for short stories, plus
 * an idle pane. The idle pane shows saved search history and a batch of up to nine popular tags
 * fetched from the server. Typing switches between the two panes: any text shows the result tabs,
 * and empty text brings back history and tags. A keyword can come from the enter key, the search
 * button or a tapped history row. It is added to the in-memory history list, saved through
 * SearchRecordPreference, and passed to the result fragments. Tapping a tag opens that book's
 * detail screen instead of searching.
 */
package com.garnolia.guijj.activity.search;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.adapter.HistoryRecordAdapter;
import com.garnolia.guijj.bean.main.SearchTagBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.common.SearchRecordPreference;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchResultActivity";

    private EditText mAppBarEdit;                           // 搜索的编辑文本框
    private Button mAppBarClear;                            // ClearButton
    private ImageView mAppBarBack;                          // Back
    private TextView mAppBarSearch;                         // 搜索的按钮
    private LinearLayout mSearchRecord;                     // 搜索记录
    private LinearLayout mPopularSearchLL;                  // 默认显示tag和搜索记录
    private TextView mDeleteRecord;                         // 删除搜索记录
    private ListView mSearchRecordView;                     // 搜索记录列表
    /**
     * Backed by mRecordList itself, so changes to that list show once the adapter is refreshed.
     */
    private HistoryRecordAdapter mAdapter;
    private TabLayout mSearchTab;                            //搜索TabLayout
    private ViewPager mSearchViewPager;                      //Tab滑动的内容
    private LinearLayout mSearchResultLL;
    private SearchBookFragment mSearchBookFragment;          //搜书
    private SearchShortShortStoryFragment mSearchShortStoryFragment;
    private TextView mChangeTV;                              //换一批标签
    private FlowLayout mSearchTagFlow;                       //流布局
    private List<SearchTagBean> mSearchTagBeanList;          //搜索标签实体类
    /**
     * Newest keyword first. New keywords are put in at index 0, and a keyword already present
     * keeps its old position.
     */
    private List<String> mRecordList;                        //搜索历史list
    private SearchRecordPreference srp;
    /**
     * Counts "change batch" clicks. It is incremented before each use, so the first click passes
     * 1.
     */
    private int chickTime = 0;
    private String keyWord;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSearchResultLL = (LinearLayout) findViewById(R.id.search_result_LL);
        mSearchTab = (TabLayout) findViewById(R.id.search_tab_layout);
        mSearchViewPager = (ViewPager) findViewById(R.id.search_view_pager);
        mPopularSearchLL = (LinearLayout) findViewById(R.id.popularSearch_LL);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarEdit = (EditText) findViewById(R.id.navigation_edit);
        mAppBarClear = (Button) findViewById(R.id.navigation_clear);
        mAppBarSearch = (TextView) findViewById(R.id.navigation_more);
        mSearchRecord = (LinearLayout) findViewById(R.id.record_layout);
        mSearchTagFlow = (FlowLayout) findViewById(R.id.flow_layout);
        mChangeTV = (TextView) findViewById(R.id.change_tv);

        mSearchRecordView = (ListView) findViewById(R.id.search_record_list);
        mDeleteRecord = (TextView) findViewById(R.id.delete_history);
    }

    @Override
    protected void initialization() {

        // A keyword passed as the "tag" extra only pre-fills the box. No search is started from it
        // here.
        keyWord = getIntent().getStringExtra("tag");

        if (!TextUtils.isEmpty(keyWord))
            mAppBarEdit.setText(keyWord);
        // The result pane starts hidden, even when a keyword was pre-filled.
        hideResultView();
        if (mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }
        // The fragments and adapter are set first, so the tabs take their titles from
        // getPageTitle.
        mSearchTab.setupWithViewPager(mSearchViewPager);

        //初始化搜索标签实体类
        mSearchTagBeanList = new ArrayList<>();

        //初始化并从存储报告器中获取历史记录，并将其载入到list中
        mRecordList = new ArrayList<>();
        srp = new SearchRecordPreference(this);
        // Copies the stored keywords into a list so the adapter can index them by position. When
        // the store returns null, the history is simply empty.
        Set<String> recordSet = srp.getRecord();
        if (recordSet != null) {
            for (String str : recordSet) {
                mRecordList.add(str);
            }
        } else {
            mRecordList = new ArrayList<>();
        }

        // The adapter gets the same list object that the handlers below edit.
        mAdapter = new HistoryRecordAdapter(this, mRecordList);
        mSearchRecordView.setAdapter(mAdapter);
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvent() {
        // backButton
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ClearButton
        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher below, which hides the clear button and
                // returns to the history view.
                mAppBarEdit.setText("");
            }
        });

        // 输入关键字的文本监听
        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText calls from the clear button and history
                // rows, so the visible pane always follows whether the box is empty.
                if (s.equals("") || s.length() == 0) {
                    mAppBarClear.setVisibility(View.INVISIBLE);
                    hideResultView();
                } else {
                    showResultView();
                    mAppBarClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 输入关键字后点击确认按钮
        mAppBarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the soft keyboard and then runs the same record-and-search steps as
                // the search button.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMan.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String textStr = mAppBarEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(textStr)) {
                        showLongToast("请输入关键字再搜索");
                    } else {
                        // Duplicates are skipped here, so the list holds each keyword once.
                        if (!mRecordList.contains(textStr)) {
                            mRecordList.add(0, textStr);
                        }
                        // Persists the keyword even when it was already in the list.
                        srp.putRecord(textStr).apply();
                        mAdapter.setData(mRecordList);
                        // Both tabs get the keyword, so switching tabs shows results for the same
                        // text.
                        mSearchBookFragment.onSearchTextReceive(textStr);
                        mSearchShortStoryFragment.onSearchTextReceive(textStr);
                    }
                    hideKeyboard(mAppBarSearch);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });

        // 点击搜索按钮
        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and gets the prompt toast instead of a
                // search.
                String textStr = mAppBarEdit.getText().toString().trim();
                if (TextUtils.isEmpty(textStr)) {
                    showLongToast("请输入关键字再搜索");
                } else {
                    if (!mRecordList.contains(textStr)) {
                        mRecordList.add(0, textStr);
                    }
                    srp.putRecord(textStr).apply();
                    mAdapter.setData(mRecordList);
                    mSearchBookFragment.onSearchTextReceive(textStr);
                    mSearchShortStoryFragment.onSearchTextReceive(textStr);
                }
                hideKeyboard(mAppBarSearch);
            }
        });

        // 点击监听搜索记录
        mSearchRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(mAppBarEdit);
                // The position indexes mRecordList directly, which is valid because the adapter
                // shows that same list. The setText below fires the watcher, which reveals the
                // result pane.
                final String textStr = mRecordList.get(position);
                mAppBarEdit.setText(textStr);
                // Unlike the search button, only tabs visible at that moment get the keyword; the
                // other tab keeps its old results.
                // 结果页刚显示，页面在下一次布局后才建好，所以布局后再搜
                mSearchViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchBookFragment.isVisible())
                            mSearchBookFragment.onSearchTextReceive(textStr);
                        if (mSearchShortStoryFragment.isVisible())
                            mSearchShortStoryFragment.onSearchTextReceive(textStr);
                    }
                });

            }
        });

        //点击换一批
        mChangeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full tag list, a batch size of 9 and the updated click count to
                // PublicUtils.changeListMethod, then redraws the tag area with what it returns.
                addLabels(PublicUtils.changeListMethod(mSearchTagBeanList, 9, ++chickTime), mSearchTagFlow);
            }
        });

        //清除历史搜索
        mDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the persisted store and the in-memory list, then refreshes the
                // adapter so the history rows disappear at once.
                srp.clearRecord();
                mRecordList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 网络操作
     */
    @Override
    protected void doMoreInOnCreate() {
        getSearchTag();
    }

    /**
     * 获取搜索标签的网络访问
     */
    private void getSearchTag() {
        // The same time value is sent as "verify" and used to derive "key", so the two request
        // parameters are built from one value.
        String proofReadingTime = String.valueOf(PublicUtils.getProofReadingTime());

        String url = Urls.BOOK_SEARCH_TAG;
        String getInformationSign = NetParams.getKey(proofReadingTime);
        Map<String, String> params = new HashMap<>();
        params.put("verify", proofReadingTime);
        params.put("key", getInformationSign);

        // POST request queued on the shared Volley queue. The response listener replaces the tag
        // list, so later "change batch" clicks work on the fetched data.
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                // A response that is not marked successful leaves the tags as they were.
                if (result.isReqSuccess()) {
                    mSearchTagBeanList = SearchTagBean.getList(result.getResultArray());
                    addLabels(mSearchTagBeanList, mSearchTagFlow);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the tag area keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * 给TagLayout布局，添加标签（TextView）
     */
    private void addLabels(final List<SearchTagBean> tagList, FlowLayout tagLayout) {
        List<SearchTagBean> list;
        // Caps the display at nine. For example, 14 tags show the first 9, and 5 tags show all 5.
        // subList is a view onto tagList, not a copy.
        if (tagList.size() > 9) {
            //如果tagList超过9个数据 则进行截取 取前9个
            list = tagList.subList(0, 9);
        } else {
            list = tagList;
        }
        //删除全部子view
        tagLayout.removeAllViews();
        // The old tag views are removed just before this, so each call fully replaces the tag area
        // rather than adding to it.
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            // Inflated with the flow layout as parent but not attached, so its layout params
            // apply; addView then attaches it.
            TextView title = (TextView) mInflater.inflate(R.layout.flow_item_search_tag, tagLayout, false);

            final String keyWord = list.get(i).getTitle();
            final String bookId = list.get(i).getId();
            final String imgUrl = list.get(i).getPic();
            title.setText(keyWord);
            // Each tag is a book link. It opens BookDetailActivity with the tag's id, title and
            // picture as extras and does not fill the search box.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bookId);
                    intent.putExtra("title", keyWord);
                    intent.putExtra("img_url", imgUrl);
                    startActivity(intent);
                }
            });
            tagLayout.addView(title);
        }
    }

    /**
     * 显示搜索结果，隐藏搜索记录
     */
    private void showResultView() {
        // Result mode hides both the history and the popular-tag sections.
        mSearchRecord.setVisibility(View.GONE);
        mPopularSearchLL.setVisibility(View.GONE);
        mSearchResultLL.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏搜索结果，显示搜索记录
     */
    private void hideResultView() {
        // Exact inverse of showResultView. The two methods must change the same three views to
        // stay consistent.
        mSearchRecord.setVisibility(View.VISIBLE);
        mPopularSearchLL.setVisibility(View.VISIBLE);
        mSearchResultLL.setVisibility(View.GONE);
    }

    /**
     * 加载Tab布局
     */
    private void setupViewPager(ViewPager mViewPager) {
        // The fragments are kept in fields so the search handlers can call onSearchTextReceive on
        // them directly.
        mSearchBookFragment = SearchBookFragment.newInstance();
        mSearchShortStoryFragment = SearchShortShortStoryFragment.newInstance();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mSearchBookFragment, "搜书");
        adapter.addFragment(mSearchShortStoryFragment, "搜短篇");
        mViewPager.setAdapter(adapter);
    }


    /**
     * 内嵌FragmentPagerAdapter适配器类
     */
    static class Adapter extends FragmentPagerAdapter {
        /**
         * mFragments and mFragmentTitles are parallel lists filled together by addFragment, so one
         * position indexes both.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Call before the adapter is set on the pager. The tab order is the order of these calls:
         * books at 0, short stories at 1.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Nothing is restored from the saved bundle.
        return false;
    }
}
