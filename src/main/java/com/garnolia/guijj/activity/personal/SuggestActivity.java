/*
 * Hosts a two-page feedback screen: a submit page and a page listing the user's own suggestions,
 * held in a ViewPager and switched by a RadioGroup. The views are looked up in findViews, and
 * initialization and bindEvent then use them, so it must run first. The intent extra
 * "type_suggest" picks which radio button is checked at startup. Checking a button moves the pager
 * only through the listener that bindEvent attaches. Other code can call notifySuggestListChange
 * to make the list page reload.
 */
package com.garnolia.guijj.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.CommonPagerAdapter;
import com.garnolia.guijj.fragment.SuggestListFragment;
import com.garnolia.guijj.fragment.SuggestSubmitFragment;

import java.util.ArrayList;

/**
 * 意见反馈
 */

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * Start page selector read from the intent. 1 means the submit page and any other value means
     * the list page; it stays 0 (list page) when there is no intent.
     */
    private int SUGGEST_TYPE;
    private ArrayList<Fragment> fragmentArrayList;
    //bar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_suggest);
    }

    @Override
    protected void findViews() {
        //bar
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        viewPager = (ViewPager) findViewById(R.id.vp_suggest);
    }

    @Override
    protected void initialization() {
        initAppBar();
        if (getIntent() != null){
            // A missing extra defaults to 1, so a plain launch opens the submit page.
            SUGGEST_TYPE = getIntent().getIntExtra("type_suggest",1);
        }
        fragmentArrayList = new ArrayList<>();
        // The order matters: index 0 is the submit page and index 1 the list page, matching the
        // titles array and the setCurrentItem calls in bindEvent.
        fragmentArrayList.add(new SuggestSubmitFragment());
        fragmentArrayList.add(new SuggestListFragment());

        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(),
                        new String[]{"提意见","我的意见"},fragmentArrayList)
        );



    }

    private void initAppBar() {
        mAppBarTitle.setText("意见反馈");
        // INVISIBLE rather than GONE keeps the slot's space, so the title stays where it is in the
        // bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // Radio ids map to pager indexes 0 and 1. The helper button closes the activity instead of
        // switching pages.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_submit:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_list:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.radio_helper:
                        finish();
                        break;
                    default:
                        break;
                }
                
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Checking the button fires the listener from bindEvent, which moves the pager. Without
        // that listener in place, the pager would stay on page 0.
        radioGroup.check(SUGGEST_TYPE == 1 ? R.id.radio_submit : R.id.radio_list);
    }

    /**
     * 通知 我的意见 进行数据更新
     */
    public void notifySuggestListChange() {
        // Only reloads when the list page is currently shown. A hidden list page keeps its old
        // data.
        for (Fragment fragment : fragmentArrayList) {
            if (fragment instanceof SuggestListFragment && fragment.isVisible()) {
                ((SuggestListFragment)fragment).httpGetSuggestList();
            }
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        // Nothing is restored from the saved bundle.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the bar's back arrow is wired to this listener.
        switch (view.getId()){
            case R.id.navigation_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
