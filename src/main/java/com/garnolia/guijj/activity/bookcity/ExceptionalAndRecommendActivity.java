/*
 * Shows two pages, tipping and recommending, in a ViewPager linked to a RadioGroup. Both pages are
 * ExceptionalFragment instances built from the same "img_url" and "bid" extras, differing only in
 * their type value. Swiping a page checks the matching radio button, and checking a button moves
 * the pager, so either control drives the other. The pager keeps both pages alive through an
 * offscreen limit of 2 and a no-op destroyItem. Leaving starts a background thread that calls
 * setMyCountMessage on each MainActivity on the ScreenManager stack, as ExceptionalActivity does.
 */
package com.garnolia.guijj.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.fragment.ExceptionalFragment;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ExceptionalAndRecommendActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page index and fragment type of the tipping tab; handlePageChange matches pager positions
     * against these constants.
     */
    public final static int TAB_EXCEPTIONAL = 0;
    /**
     * Page index and fragment type of the recommend tab.
     */
    public final static int TAB_RECOMMEND = 1; /** 推荐 **/

    private LinearLayout mLLActionBar;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;

    private RadioGroup mTabRgb;
    private RadioButton mTabExceptionalRb;
    private RadioButton mTabRecommendRb;

    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private ViewPagerAdapter mViewPagerAdapter;

    private ExceptionalFragment mExceptionalFg;
    private ExceptionalFragment mTabRecommendFg;

    private Stack<BaseActivity> stack;

    String imgBook;
    String bid;

    /**
     * Convenience launcher; the "bid" and "img_url" extras are read back in initialization.
     */
    public static void startActivity(Context context,  String img, String bid){
        context.startActivity(new Intent(context, ExceptionalAndRecommendActivity.class)
                .putExtra("bid", bid)
                .putExtra("img_url", img));
    }


    /**
     * Serves fragments from a fixed list indexed by pager position, so list order must match
     * TAB_EXCEPTIONAL and TAB_RECOMMEND.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> mFragments;
        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return mFragments == null ? 0 : mFragments.size();
        }

        /**
         * Overridden with an empty body, so a page leaving the offscreen range is neither removed
         * nor has its state saved.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.navigation_back:
                refreshMyCountMessage();
                finish();
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_exceptional_and_recommend);
    }

    @Override
    protected void findViews() {
        mLLActionBar = (LinearLayout) findViewById(R.id.mLLActionBar);
        /* AppBar */
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        initAppBar();
        mViewPager = (ViewPager) findViewById(R.id.content_container);
        mTabRgb = (RadioGroup) findViewById(R.id.radio_group);
        mTabExceptionalRb = (RadioButton) findViewById(R.id.ghost_rb);
        mTabRecommendRb = (RadioButton) findViewById(R.id.paranormalPhenomena_rb);
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initialization() {

        // Pager setup, extras and the activity stack are read only when an intent is present.
        if (getIntent() != null){
            imgBook = getIntent().getStringExtra("img_url");
            bid = getIntent().getStringExtra("bid");
            stack = ScreenManager.getScreenManager().getActivityStack();
            mFragmentList = new ArrayList<>();
            mExceptionalFg = ExceptionalFragment.newInstance(TAB_EXCEPTIONAL, imgBook, bid, false);
            mTabRecommendFg = ExceptionalFragment.newInstance(TAB_RECOMMEND, imgBook, bid, false);
            mFragmentList.add(mExceptionalFg);
            mFragmentList.add(mTabRecommendFg);
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
            // A limit of 2 is at least the page count, so neither page is ever beyond the
            // offscreen range.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setCurrentItem(0);/** 默认 **/
            mViewPager.setAdapter(mViewPagerAdapter);

        }

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // onClick has no case for these ids; tab switching happens in the checked-change listener
        // below.
        mTabExceptionalRb.setOnClickListener(this);
        mTabRecommendRb.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handlePageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabRgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking paranormalPhenomena_rb moves the pager to page 1, and
                // onPageSelected then re-checks that same button, which fires no further change.
                switch (checkedId) {
                    case R.id.ghost_rb:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.paranormalPhenomena_rb:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    /**
     * 处理ViewPager和RadioGroup的联动
     */
    private void handlePageChange(int position) {
        // Maps a pager position to its button. Swiping to page 1 checks paranormalPhenomena_rb;
        // the checked-change listener then asks the pager for the page it is already on, which
        // dispatches no new selection, so the two controls do not loop.
        switch (position) {
            case TAB_EXCEPTIONAL:
                mTabExceptionalRb.setChecked(true);
                break;
            case TAB_RECOMMEND:
                mTabRecommendRb.setChecked(true);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The default handling runs first, then the wallet refresh is started.
        super.onBackPressed();
        refreshMyCountMessage();
    }

    /**
     * Walks the stack captured in initialization on a new thread and calls setMyCountMessage on
     * every MainActivity it holds.
     */
    private void refreshMyCountMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i) instanceof MainActivity) {
                        LogUtils.e(TAG, "----------设置我的钱包信息---------");
                        ((MainActivity) stack.get(i)).setMyCountMessage();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }
}
