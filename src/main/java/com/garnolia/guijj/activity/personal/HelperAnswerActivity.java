/*
 * Displays one help answer: the question and answer arrive as the "question" and "answer" Intent
 * extras and are copied into two text views once, in initialization, and the back arrow finishes
 * the activity.
 */
package com.garnolia.guijj.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;

/**
 * 帮助解答：显示 HelperExpandableAdapter 传来的问题（question）和解答（answer）。
 */
public class HelperAnswerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mQuestionTv, mAnswerTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_helper_answer);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mQuestionTv = (TextView) findViewById(R.id.tv_question);
        mAnswerTv = (TextView) findViewById(R.id.tv_answer);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("帮助详情");
        // getStringExtra returns null when the key is absent, and TextView.setText treats null as
        // empty text, so an Intent without these extras shows a blank question or answer instead
        // of failing.
        mQuestionTv.setText(getIntent().getStringExtra("question"));
        mAnswerTv.setText(getIntent().getStringExtra("answer"));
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
        // Only the back arrow is registered as a click source, so this switch needs just one case.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
