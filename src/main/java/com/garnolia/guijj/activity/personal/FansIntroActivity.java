/*
 * Shows a fixed explanation list for fan values: FansAdapter renders rows taken from
 * StaticData.getFansIntroList, with no network loading. The only interaction is the back arrow,
 * which finishes the activity.
 */
package com.garnolia.guijj.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.FansAdapter;
import com.garnolia.guijj.constants.StaticData;

public class FansIntroActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private ListView fansLv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fans_intro);
    }

    @Override
    protected void findViews() {
        mAppBarBack = findViewById(R.id.navigation_back);
        mAppBarTitle = findViewById(R.id.navigation_title);
        mAppBarMore = findViewById(R.id.navigation_more);
        fansLv = findViewById(R.id.lv_fans);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // The adapter is built once from static data and never refreshed afterwards.
        fansLv.setAdapter(new FansAdapter(this, StaticData.getFansIntroList()));
    }

    private void initAppBar() {
        mAppBarTitle.setText("粉丝值说明");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        // Only the back arrow is wired, so onClick handles just that id.
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
