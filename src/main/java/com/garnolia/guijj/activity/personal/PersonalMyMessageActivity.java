/*
 * Shows the user's own comments and the replies to them in two tabs, backed by
 * PersonalMyCommentFragment and ReplayMeFragment. One titles array labels both the pager adapter
 * and the SlidingTabLayout, and the fragment list must follow the same order. The back arrow
 * finishes the activity without setting a result.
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
import com.garnolia.guijj.fragment.PersonalMyCommentFragment;
import com.garnolia.guijj.fragment.ReplayMeFragment;

import java.util.ArrayList;

/**
 * 我的评论：我的评论 / 回复我的 两个页签。由我的页面以 20013 启动，返回时那边清掉未读角标。
 */
public class PersonalMyMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_message);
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
        mAppBarTitle.setText("我的评论");
        // 页签标题与页面按下标一一对应
        String[] titles = new String[]{"我的评论", "回复我的"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        // These fragments take no arguments, so which list a tab shows is fixed by its class and
        // the add order here must match the title order above.
        fragments.add(PersonalMyCommentFragment.newInstance());
        fragments.add(ReplayMeFragment.newInstance());
        // The adapter is set before the tab layout is attached, since the tab layout reads its
        // tabs from the pager's adapter.
        mViewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // Two titles for two pages; the title count must equal the page count.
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
