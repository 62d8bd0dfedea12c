/*
 * Shows a tipping ("打赏") screen for one book by hosting a single ExceptionalFragment in a
 * container, passing through the cover image and book id from the launching intent. The fragment
 * is added only when the container holds none, so a recreated activity keeps the restored one.
 * Leaving by the back arrow or the Back key starts a background thread that walks the
 * ScreenManager activity stack and calls setMyCountMessage on each MainActivity in it.
 * initialization must capture that stack before either exit path runs.
 */
package com.garnolia.guijj.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.fragment.ExceptionalFragment;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.jframework.utils.LogUtils;

import java.util.Stack;

/**
 * @description 你也可以选择打赏
 */
public class ExceptionalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type value handed to the fragment for the tipping view.
     */
    public final static int TAB_EXCEPTIONAL = 0;

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;

    private Stack<BaseActivity> stack;

    /**
     * Packs type, image URL and book id into the argument Bundle under "type", "img_url" and "bid"
     * before attaching it to a new fragment.
     */
    public static ExceptionalFragment newInstance(int type, String img, String bid) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("img_url", img);
        args.putString("bid", bid);
        ExceptionalFragment fragment = new ExceptionalFragment();
        fragment.setArguments(args);
        return fragment;
    }


    protected Fragment createFragment() {
        // Both values come from the extras that newIntent stores.
        return ExceptionalFragment.newInstance(TAB_EXCEPTIONAL, getIntent().getStringExtra("img_url"), getIntent().getStringExtra("bid"), true);
    }

    /** 启动Activity方法 **/
    public static Intent newIntent(Context context, String imgBook, String bid, String bName) {
        // Stores extras under "bid", "img_url" and "title", the keys that createFragment and
        // initAppBar read back.
        Intent intent = new Intent(context, ExceptionalActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("img_url", imgBook);
        intent.putExtra("title", bName);
        return intent;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simplefragment);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment into the
        // container, so a second one is created only when none is found.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        /* AppBar */
        initAppBar();
    }


    private void initAppBar() {
        // A title extra "X" gives the heading "打赏 X"; a missing or empty title falls back to the
        // short-story heading.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mAppBarTitle.setText("打赏 ".concat(getIntent().getStringExtra("title")));
        } else {
            mAppBarTitle.setText("短篇故事打赏");
        }
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initialization() {
        // Captures the ScreenManager stack that refreshMyCountMessage walks later.
        stack = ScreenManager.getScreenManager().getActivityStack();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

    }

    @Override
    protected void doMoreInOnCreate() {

    }


    @Override
    public void onBackPressed() {
        // The default handling runs first, then the wallet refresh is started.
        super.onBackPressed();
        refreshMyCountMessage();
    }

    private void refreshMyCountMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every MainActivity on the stack is refreshed, not only the first one found.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                refreshMyCountMessage();
                finish();
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }
}
