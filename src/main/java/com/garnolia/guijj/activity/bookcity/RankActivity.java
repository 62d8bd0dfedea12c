/*
 * Shows week, month and year rankings for one rank type as three tabs, all filled from a single
 * POST. initialization reads the title and rank_type extras, builds three RankFragments with the
 * same type, and wires them to the ViewPager and TabLayout. doMoreInOnCreate then calls loadData.
 * The response handler splits the result into three lists and hands each to the fragment at the
 * matching tab index, or puts the fragments into an empty state on failure. Only fragments that
 * report isVisible() at that moment receive data or an empty state.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.CommonPagerAdapter;
import com.garnolia.guijj.bean.BookRankBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.fragment.RankFragment;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行页面
 */
public class RankActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    private ArrayList<Fragment> fragmentsList;
    private CommonPagerAdapter commonPagerAdapter;

    private String title;
    private String rankType;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected void initialization() {
        // A missing extra leaves the field null. A null rankType is then passed to every fragment
        // and sent as the request's type parameter.
        if(getIntent()!=null){
            title = getIntent().getStringExtra("title");
            rankType = getIntent().getStringExtra("rank_type");
        }
        initAppBar();
        // Tab order is the index order the response handler relies on: 0 is week, 1 is month, 2 is
        // year.
        titles = new String[]{"周榜","月榜","年榜"};
        fragmentsList = new ArrayList<>();
        RankFragment rankFragment = RankFragment.newInstance(rankType);
        fragmentsList.add(rankFragment);
        fragmentsList.add(RankFragment.newInstance(rankType));
        fragmentsList.add(RankFragment.newInstance(rankType));
        commonPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(),titles,fragmentsList);
        tabLayout.setTabsFromPagerAdapter(commonPagerAdapter);
        // A limit of 3 covers more than the two neighbours a three-page pager can have, so all
        // three pages are kept once created and none is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(commonPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initAppBar(){
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(title);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void doMoreInOnCreate() {
        loadData();
    }

    /**
     * Shows a progress dialog, which both the response and the error callback dismiss, then
     * fetches rankings for the current rankType.
     */
    public void loadData(){
        showProgressDialog("数据加载中");
        httpGetRankInfo(rankType);
    }

    /**
     * Sends type, a time-based verify value and the key NetParams.getKey derives from it. A
     * successful reply must hold week, month and year arrays.
     */
    private void httpGetRankInfo(String type){
        Map<String,String> map = new HashMap<>();
        String verify = PublicUtils.getProofReadingTime()+"";
        map.put("type",type);
        map.put("key", NetParams.getKey(verify));
        map.put("verify",verify);
        LogUtils.d(TAG, "http请求地址:" + Urls.RANK_INFO + "\n" + "http请求数据:" + map.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.RANK_INFO, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    LogUtils.e(TAG, response);
                    JSONObject jsonObject = result.getResult();
                    try {
                        // getJSONArray throws when a key is missing, so one absent array skips
                        // delivery to all three fragments.
                        List<BookRankBean> weekList = BookRankBean.getList(jsonObject.getJSONArray("week"));
                        List<BookRankBean> monthList = BookRankBean.getList(jsonObject.getJSONArray("month"));
                        List<BookRankBean> yearList = BookRankBean.getList(jsonObject.getJSONArray("year"));

                        LogUtils.e(TAG,weekList.size()+" --"+monthList.size()+" --"+yearList.size()+" --");
                        // The index picks the list: i = 0 gets weekList, 1 gets monthList, 2 gets
                        // yearList. A fragment that is not visible at this moment gets nothing,
                        // and nothing here sends it later.
                        for (int i =0;i<fragmentsList.size();i++){
                            Fragment fragment = fragmentsList.get(i);
                            if(fragment instanceof  RankFragment){
                                if(fragment.isVisible()){
                                    ((RankFragment) fragment).loadData(i ==0?weekList:(i==1?monthList:yearList));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server-side failure puts visible fragments into empty state 0. The
                    // network-error path below uses state 1 instead.
                    for (int i =0;i<fragmentsList.size();i++){
                        Fragment fragment = fragmentsList.get(i);
                        if(fragment instanceof  RankFragment){
                            if(fragment.isVisible()){
                                ((RankFragment) fragment).setEmptyState(0);
                            }
                        }
                    }
                    LogUtils.w(TAG, result.getErrorStatus() + "  -- > " + result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                for (int i =0;i<fragmentsList.size();i++){
                    Fragment fragment = fragmentsList.get(i);
                    if(fragment instanceof  RankFragment){
                        if(fragment.isVisible()){
                            ((RankFragment) fragment).setEmptyState(1);
                        }
                    }
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                // finish() ends the activity directly rather than going through onBackPressed,
                // unlike the free-book screen.
                finish();
                break;
        }
    }
}
