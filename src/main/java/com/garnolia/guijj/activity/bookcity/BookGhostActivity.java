/*
 * Shows two ghost-story tabs in a ViewPager tied to a radio group; each tab is a BookGhostFragment
 * created with the same first argument and its own title. The pager and radio group keep each
 * other in step: checking a button moves the pager, and selecting a page checks the matching
 * button. Both fragments are built once in initialization and handed out by position, and the
 * pager keeps both alive, so switching tabs does not rebuild them.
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

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.fragment.BookGhostFragment;

import java.util.ArrayList;
import java.util.List;

public class BookGhostActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mAppBarBack, mAppBarMore;

    private List<Fragment> mFragmentList;
    private BookGhostFragment mBookGhostFg,mTabParanormalPhenomenaFg;
    private ViewPager mViewPager;
    private RadioGroup mTabRgb;
    private RadioButton mTabGhostRb, mTabParanormalPhenomenaRb;

    /**
     * Page indices for the tabs; they must match the order in which fragments are added to
     * mFragmentList.
     */
    public static final int TAB_GHOST = 0;
    public static final int TAB_PARAANOORMAL_PHENOMENA= 1;

    private ViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_ghost);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        // Must follow the lookup of mAppBarMore, since initAppBar hides it.
        initAppBar();
        mViewPager = (ViewPager) findViewById(R.id.content_container);
        mTabRgb = (RadioGroup) findViewById(R.id.radio_group);
        mTabGhostRb = (RadioButton) findViewById(R.id.ghost_rb);
        mTabParanormalPhenomenaRb = (RadioButton) findViewById(R.id.paranormalPhenomena_rb);
    }

    @Override
    protected void initialization() {
        mFragmentList = new ArrayList<>();
        // The add order below fixes each fragment's page index.
        mBookGhostFg = BookGhostFragment.newInstance("d","鬼故事");
        mTabParanormalPhenomenaFg = BookGhostFragment.newInstance("d","灵异事件");
        mFragmentList.add(mBookGhostFg);
        mFragmentList.add(mTabParanormalPhenomenaFg);

        // Each position returns the prebuilt fragment from mFragmentList, so the adapter never
        // creates a new instance.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // 当前界面前后保留2个界面上不销毁
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        // These clicks reach onClick, which acts only on the back button; tab switching comes from
        // the checked-change listener below.
        mTabGhostRb.setOnClickListener(this);
        mTabParanormalPhenomenaRb.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the radio buttons when the user swipes. The checked-change listener then
                // asks for the page already shown, and the pager raises no new selection for that,
                // so the round trip stops.
                handlePageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabRgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to its page; ids not listed are ignored.
                switch (checkedId) {
                    case R.id.ghost_rb:
                        mViewPager.setCurrentItem(TAB_GHOST);
                        break;
                    case R.id.paranormalPhenomena_rb:
                        mViewPager.setCurrentItem(TAB_PARAANOORMAL_PHENOMENA);
                        break;
                }
            }
        });
    }

    private void initAppBar() {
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
         * Holds the same list object as the activity, so getCount follows that list's size; a null
         * list gives zero pages.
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
     * Checks the button for a swiped-to page, and RadioGroup unchecks the other one; a position
     * with no case changes nothing.
     */
    private void handlePageChange(int position) {
        switch (position) {
            case TAB_GHOST:
                mTabGhostRb.setChecked(true);
                break;
            case TAB_PARAANOORMAL_PHENOMENA:
                mTabParanormalPhenomenaRb.setChecked(true);
                break;
        }
    }
}
