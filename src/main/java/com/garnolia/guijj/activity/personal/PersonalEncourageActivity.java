/*
 * Shows reward records in two swipeable tabs, each a PersonalEncourageFragment created from its
 * tab title. One titles array feeds the fragment factory, the pager adapter and the
 * SlidingTabLayout, so page, label and fragment argument stay at the same index. The back arrow
 * finishes the activity.
 */
package com.garnolia.guijj.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.CommonPagerAdapter;
import com.garnolia.guijj.fragment.PersonalEncourageFragment;

import java.util.ArrayList;

/**
 * 打赏记录：打赏给别人 / 收到的打赏 两个页签。
 */
public class PersonalEncourageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_encourage);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("打赏记录");
        // 页签标题与页面按下标一一对应
        String[] titles = new String[]{"打赏给别人", "收到的打赏"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        // PersonalEncourageFragment 按标题决定请求送出还是收到的打赏
        fragments.add(PersonalEncourageFragment.newInstance(titles[0]));
        // The same strings are shown on the tabs and passed to the fragments, so renaming a tab
        // also changes the argument its fragment receives.
        fragments.add(PersonalEncourageFragment.newInstance(titles[1]));
        // The pager gets its adapter before the tab layout is attached, because the tab layout
        // builds its tabs from the pager's adapter.
        mViewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // The titles passed here must have one entry per adapter page; two titles for two
        // fragments.
        mTabLayout.setViewPager(mViewPager, titles);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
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
}
