/*
 * Shows three book-list tabs in a ViewPager tied to a radio group; each tab is a BookListFragment
 * built with its own list type ("hot", "new" or "pop"). Checking a radio button moves the pager,
 * and selecting a page checks the matching button, so either input keeps both in step. The three
 * fragments are created once in initialization, handed out by position and kept alive by the
 * pager, so returning to a tab shows the same fragment instance.
 */
package com.garnolia.guijj.activity.bookcity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.fragment.BookListFragment;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private List<Fragment> mFragmentList;
    private BookListFragment mWeekHotFg, mNewPublishFg, mMostPopularFg;
    private ViewPager mViewPager;
    private RadioGroup mTabRgb;
    private RadioButton mTabWeekHotRb, mTabNewPublishRb, mTabMostPopularRb;

    /**
     * Page indices; they must follow the order in which fragments are added to mFragmentList in
     * initialization.
     */
    public static final int TAB_WEEK_HOT = 0;
    public static final int TAB_NEW_PUBLISH = 1;
    public static final int TAB_MOST_POPULAR = 2;

    private ViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_booklist);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        // Runs right after the app bar views are found, since initAppBar uses both mAppBarTitle
        // and mAppBarMore.
        initAppBar();
        mViewPager = (ViewPager) findViewById(R.id.content_container);
        mTabRgb = (RadioGroup) findViewById(R.id.radio_group);
        mTabWeekHotRb = (RadioButton) findViewById(R.id.weekHot_rb);
        mTabNewPublishRb = (RadioButton) findViewById(R.id.newPublish_rb);
        mTabMostPopularRb = (RadioButton) findViewById(R.id.mostPopular_rb);
    }

    @Override
    protected void initialization() {
        mFragmentList = new ArrayList<>();
        // The type string passed to each fragment picks which list it shows; the add order below
        // fixes its page.
        mWeekHotFg = BookListFragment.newInstance("hot");
        mNewPublishFg = BookListFragment.newInstance("new");
        mMostPopularFg = BookListFragment.newInstance("pop");
        mFragmentList.add(mWeekHotFg);
        mFragmentList.add(mNewPublishFg);
        mFragmentList.add(mMostPopularFg);

        // getItem returns these prebuilt instances by index, so the adapter never builds fragments
        // itself.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // 当前界面前后保留3个界面上不销毁
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // These clicks reach onClick, which handles only the back button; the checked-change
        // listener below does the tab switching.
        mTabWeekHotRb.setOnClickListener(this);
        mTabNewPublishRb.setOnClickListener(this);
        mTabMostPopularRb.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step with swipes. The checked-change listener then
                // requests the page already shown, which the pager ignores, so the two listeners
                // do not loop.
                handlePageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabRgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its page index; other ids leave the pager where it is.
                switch (checkedId) {
                    case R.id.weekHot_rb:
                        mViewPager.setCurrentItem(TAB_WEEK_HOT);
                        break;
                    case R.id.newPublish_rb:
                        mViewPager.setCurrentItem(TAB_NEW_PUBLISH);
                        break;
                    case R.id.mostPopular_rb:
                        mViewPager.setCurrentItem(TAB_MOST_POPULAR);
                        break;
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAppBar() {
        mAppBarTitle.setText("书单");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Shares the activity's fragment list, so the page count follows that list; a null list
         * gives zero pages.
         */
        List<Fragment> mFragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, never destroyed
        }
    }

    /**
     * Checks the button matching the selected page. For example, a swipe to page 2 checks
     * mostPopular_rb, and RadioGroup unchecks the others.
     */
    private void handlePageChange(int position) {
        switch (position) {
            case TAB_WEEK_HOT:
                mTabWeekHotRb.setChecked(true);
                break;
            case TAB_NEW_PUBLISH:
                mTabNewPublishRb.setChecked(true);
                break;
            case TAB_MOST_POPULAR:
                mTabMostPopularRb.setChecked(true);
                break;
        }
    }
}
