/*
 * Builds the bookshelf screen: a ViewPager with two child pages (the shelf and recent reading)
 * under sliding tabs, plus a settings panel with a grid of shelf books for multi-selection.
 * findViews creates the pages, the pager, the tabs and the grid adapter. Every other method relies
 * on fields assigned there, so it must run first. showSetting and showBookcase switch between the
 * two layouts and hide or show MainActivity's bottom tab_layout. The refresh methods pass outside
 * requests on to the child pages. The grid adapter reads mMyBookShelfBookBeenList, which
 * setMyBookShelfBookBeenList refills in place.
 */
package com.garnolia.guijj.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.search.SearchActivity;
import com.garnolia.guijj.adapter.BookCaseSettingGvAdapter;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.guijj.utils.ScreenUtils;
import com.garnolia.jframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BookCase2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * The order of this list sets the page index: 0 is the shelf and 1 is the recent page. It must
     * match the tab titles built in findViews.
     */
    private List<Fragment>  mFragmentList    = new ArrayList<>();
    private MyBookCaseFragment          lMyBookCaseFragment;
    private RecentlyBookCaseFragment    lRecentlyBookCaseFragment;
    private View                        setting_layout;
    private View                        bookcase_layout;
    private BookCaseSettingGvAdapter    mBookCaseSettingGvAdapter;
    private TextView                    all;
    private TextView                    deleteTv;
    private ViewPager         mViewPager;
    /**
     * The grid adapter receives this exact list instance. It is refilled, never reassigned, so the
     * adapter keeps seeing the current contents.
     */
    private List<MyBookShelfBookBean> mMyBookShelfBookBeenList = new ArrayList<>();
    /**
     * Copies the given books into the shared list and redraws the grid. Passing this same list
     * instance would empty it, because clear runs before addAll.
     */
    public void setMyBookShelfBookBeenList(List<MyBookShelfBookBean> list){
        mMyBookShelfBookBeenList.clear();
        mMyBookShelfBookBeenList.addAll(list);
        mBookCaseSettingGvAdapter.notifyDataSetChanged();
    }
    @Override
    protected void findViews(View parentView) {
        mViewPager = (ViewPager) parentView.findViewById(R.id.tab_1_viewpager);
        lMyBookCaseFragment = new MyBookCaseFragment();
        // Only the shelf page gets a reference back to this fragment. The recent page is created
        // without one.
        lMyBookCaseFragment.setFatherFragment(BookCase2Fragment.this);
        lRecentlyBookCaseFragment = new RecentlyBookCaseFragment();
        mFragmentList.add(lMyBookCaseFragment);
        mFragmentList.add(lRecentlyBookCaseFragment);
        // The pager uses this fragment's child fragment manager, so both page
        // fragments are owned by this fragment, not by the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        // The screen opens on the shelf tab.
        mViewPager.setCurrentItem(0);
        // There must be exactly one title per page: two titles for the two fragments in
        // mFragmentList, in the same order.
        final String[] tabarray = new String[]{"书架", "最近"};
        SlidingTabLayout mTablayout = (SlidingTabLayout) parentView.findViewById(R.id.sliding_tab_layout);
        mTablayout.setViewPager(mViewPager, tabarray);
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        parentView.findViewById(R.id.search).setOnClickListener(this);

        setting_layout = parentView.findViewById(R.id.setting_layout);

        bookcase_layout = parentView.findViewById(R.id.book_case);

        GridView bookSettingGv = (GridView) parentView.findViewById(R.id.book_setting_gv);
        bookSettingGv.setFocusable(false);
        bookSettingGv.setFocusableInTouchMode(false);
        bookSettingGv.setHorizontalSpacing(ScreenUtils.GridSpacing);
        mBookCaseSettingGvAdapter = new BookCaseSettingGvAdapter(getContext(), 0, mMyBookShelfBookBeenList);
        mBookCaseSettingGvAdapter.setOnSelectorListener(new BookCaseSettingGvAdapter.OnSelectorListener() {
            @Override
            public void selectorListChange(List<Integer> selectorList) {
                // The delete button turns to the accent colour once at least one book is selected.
                // A null or empty selection turns it back to grey.
                if (null != selectorList && !selectorList.isEmpty()) {
                    deleteTv.setBackgroundResource(R.color.colorAccent);
                } else {
                    deleteTv.setBackgroundResource(R.color.grey_300);
                }
            }
        });
        bookSettingGv.setAdapter(mBookCaseSettingGvAdapter);

        all = (TextView) parentView.findViewById(R.id.all);
        all.setOnClickListener(this);
        parentView.findViewById(R.id.finish).setOnClickListener(this);
        // The selection listener above reads deleteTv only when it fires, not when it is created.
        // Assigning the field here therefore works as long as no selection change arrives while
        // findViews is still running.
        deleteTv = (TextView) parentView.findViewById(R.id.delete);
        deleteTv.setOnClickListener(this);

    }

    /**
     * Resets the label to 全选 and clears every selection before showing the panel, so the toggle
     * label and the adapter state start out matching. The cast means this only works while hosted
     * by MainActivity.
     */
    public void showSetting() {
        all.setText("全选");
        mBookCaseSettingGvAdapter.cancelAll();
        mBookCaseSettingGvAdapter.notifyDataSetChanged();
        setting_layout.setVisibility(View.VISIBLE);
        bookcase_layout.setVisibility(View.GONE);
        ((MainActivity) getActivity()).tab_layout.setVisibility(View.GONE);
    }

    /**
     * Reverses showSetting without touching the selection. The selection is cleared the next time
     * showSetting runs.
     */
    public void showBookcase() {
        setting_layout.setVisibility(View.GONE);
        bookcase_layout.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).tab_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.all:
                TextView alltv = (TextView) v;
                // The label text doubles as the toggle state. While it reads 全选, a tap selects
                // every book and the label becomes 取消全选. Any other label clears the selection and
                // restores 全选.
                if (alltv.getText().equals("全选")) {
                    mBookCaseSettingGvAdapter.addAll();
                    alltv.setText("取消全选");
                } else {
                    mBookCaseSettingGvAdapter.cancelAll();
                    alltv.setText("全选");
                }
                break;
            case R.id.finish:

                break;
            case R.id.delete:

                break;
        }
    }

    /**
     * Passes the list to the shelf page. This needs findViews to have run, because
     * lMyBookCaseFragment is null until then.
     */
    public void setBookCaseRefresh(List<MyBookShelfBookBean> myBookShelfBookBeanList) {
        lMyBookCaseFragment.refreshBookCase(myBookShelfBookBeanList);
    }

    public void onRefresh() {
        lMyBookCaseFragment.onRefresh();
    }

    /**
     * Unlike onRefresh, this checks for null, so a call made before findViews does nothing instead
     * of throwing.
     */
    public void onRefreshRecently() {
        if (lRecentlyBookCaseFragment != null) {
            lRecentlyBookCaseFragment.refresh();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_book_case2;
    }

    @Override
    protected void initialization() {

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected void onCreateView() {

    }


    /**
     * getItem hands back the ready-built fragments from the shared list instead of creating new
     * ones. With two pages and the ViewPager's default offscreen limit of one, both pages stay
     * attached.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter{

        List<Fragment> mFragments;
        public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            mFragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives a count of zero, which leaves the pager empty.
            return mFragments == null ? 0 :mFragments.size();
        }
    }
}
