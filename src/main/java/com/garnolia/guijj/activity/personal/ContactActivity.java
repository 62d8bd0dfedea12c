/*
 * Contact page whose title bar and clickable entries all share one onClick handler. Six entries
 * each open a chat with a fixed account number by firing a custom-scheme URI, and another entry
 * opens a web page through IntentHelper. Views are looked up in findViews and wired in bindEvent,
 * so a new entry needs a lookup, a listener and a case in onClick.
 */
package com.garnolia.guijj.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.jframework.utils.IntentHelper;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    /**
     * Each of these six views maps to exactly one account number in onClick.
     */
    private TextView qq0Tv, qq1Tv, qq2Tv, qq3Tv, qq4Tv, qq5Tv;
    private View urlView, weiXinView, weiBoView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contact);
    }

    @Override
    protected void findViews() {
        mAppBarBack = findViewById(R.id.navigation_back);
        mAppBarTitle = findViewById(R.id.navigation_title);
        mAppBarMore = findViewById(R.id.navigation_more);
        qq0Tv = findViewById(R.id.tv_qq_0);
        qq1Tv = findViewById(R.id.tv_qq_1);
        qq2Tv = findViewById(R.id.tv_qq_2);
        qq3Tv = findViewById(R.id.tv_qq_3);
        qq4Tv = findViewById(R.id.tv_qq_4);
        qq5Tv = findViewById(R.id.tv_qq_5);
        urlView = findViewById(R.id.tv_url);
        weiXinView = findViewById(R.id.tv_wx);
        weiBoView = findViewById(R.id.tv_wb);
    }

    @Override
    protected void initialization() {
        initAppBar();
    }

    private void initAppBar() {
        mAppBarTitle.setText("联系我们");
        // The "more" icon is hidden but keeps its layout space.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        // Every wired view routes to the same onClick, where its id picks the action.
        mAppBarBack.setOnClickListener(this);
        qq0Tv.setOnClickListener(this);
        qq1Tv.setOnClickListener(this);
        qq2Tv.setOnClickListener(this);
        qq3Tv.setOnClickListener(this);
        qq4Tv.setOnClickListener(this);
        qq5Tv.setOnClickListener(this);
        urlView.setOnClickListener(this);
        weiXinView.setOnClickListener(this);
        weiBoView.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                // Back closes this screen directly with finish.
                finish();
                break;
            case R.id.tv_qq_0:
                turnToQQChat("1000000001");
                break;
            case R.id.tv_qq_1:
                turnToQQChat("1000000002");
                break;
            case R.id.tv_qq_2:
                turnToQQChat("1000000003");
                break;
            case R.id.tv_qq_3:
                turnToQQChat("1000000004");
                break;
            case R.id.tv_qq_4:
                turnToQQChat("1000000005");
                break;
            case R.id.tv_qq_5:
                turnToQQChat("1000000006");
                break;
            case R.id.tv_url:
                IntentHelper.openWebPage(ContactActivity.this, "http://m.bookapp.example");
                break;
            case R.id.tv_wb:
                break;
            case R.id.tv_wx:
                break;
        }
    }

    private void turnToQQChat(String qqNumber) {
        // The account number is placed in the uin query parameter of the chat URI. For example,
        // "1000000001" gives uin=1000000001&version=1.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
        try {
            // ACTION_VIEW lets the system pick an app registered for this scheme; if none exists,
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app handles the scheme; the tap does nothing.
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }
}
