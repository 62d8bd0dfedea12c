/*
 * Shows the recommendation-vote count stored in UserSharePreference, read once in initialization
 * with no network request, and the back arrow finishes the activity.
 */
package com.garnolia.guijj.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.utils.common.UserSharePreference;

/**
 * 我的推荐票：显示本地保存的推荐票数（我的页面刷新钱包时写入）。
 */
public class PersonalRecommendVotesActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mVotesTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_votes);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mVotesTv = (TextView) findViewById(R.id.tv_votes);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("推荐票");
        // The value is read only when the screen is created, so a count saved while it is open
        // appears only after reopening.
        String votes = new UserSharePreference(this).getUserVotes();
        // An empty stored string is shown as "0"; any other text is shown exactly as stored.
        mVotesTv.setText(votes.equals("") ? "0" : votes);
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
