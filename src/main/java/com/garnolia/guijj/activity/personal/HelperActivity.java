/*
 * Shows the help and feedback screen. An expandable list of question groups is built from
 * HELP_TITLES and StaticData.getHelpDetailList. Two buttons open SuggestActivity, each in its own
 * mode. The back arrow only finishes the activity, and onClick picks the action from the clicked
 * view's id.
 */
package com.garnolia.guijj.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.HelperExpandableAdapter;
import com.garnolia.guijj.constants.StaticData;

/**
 * 帮助与反馈：按分组展开的常见问题（点问题看解答），底部进入意见反馈。
 */
public class HelperActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 分组标题，与 StaticData.getHelpDetailList 的七组问题按下标对应
     */
    private static final String[] HELP_TITLES = new String[]{
            "账号问题", "充值问题", "阅读问题", "书币与订阅", "书评问题", "粉丝等级", "联系客服"};

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ExpandableListView mHelpElv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_helper);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mHelpElv = (ExpandableListView) findViewById(R.id.elv_help);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("帮助与反馈");
        // The adapter gets the detail list and the titles as separate arguments, so reordering or
        // adding a title without the same change to the detail list puts answers under the wrong
        // heading.
        mHelpElv.setAdapter(new HelperExpandableAdapter(this, StaticData.getHelpDetailList(this), HELP_TITLES));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // Both feedback buttons are found only to attach this activity as their listener; no field
        // keeps them.
        findViewById(R.id.btn_suggest).setOnClickListener(this);
        findViewById(R.id.btn_my_suggest).setOnClickListener(this);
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
            // type_suggest：1 打开提意见页，其他值打开我的意见页
            case R.id.btn_suggest:
                // The extra key is the same for both buttons and only the value differs, so
                // SuggestActivity must read "type_suggest" to tell the two entries apart.
                startActivity(new Intent(this, SuggestActivity.class).putExtra("type_suggest", 1));
                break;
            case R.id.btn_my_suggest:
                startActivity(new Intent(this, SuggestActivity.class).putExtra("type_suggest", 2));
                break;
        }
    }
}
