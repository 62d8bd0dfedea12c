/*
 * Shows the signed-in user's account screen: name, avatar, a VIP badge, three balances (bi,
 * vouchers and votes) and a list of menu rows built from StaticData. lazyLoad and initMessage fill
 * the header from MyApplication's UserInfo and from balances cached in UserSharePreference; when
 * logged out, they show placeholders instead. refreshGhostMoney posts to the server and writes the
 * returned balances to the preferences, the views and the shared UserInfo. httpRefreshNoticeNum
 * fetches an unread count, which the inner adapter shows as a badge on row 2. These methods rely
 * on findViews and initialization having already set the view fields, the adapter and
 * mUserSharePreference.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.personal.AboutActivity;
import com.garnolia.guijj.activity.personal.GhostPayActivity;
import com.garnolia.guijj.activity.personal.GhostPaySelectActivity;
import com.garnolia.guijj.activity.personal.HelperActivity;
import com.garnolia.guijj.activity.personal.PersonalBuyBookRecordActivity;
import com.garnolia.guijj.activity.personal.PersonalChargeRecordActivity;
import com.garnolia.guijj.activity.personal.PersonalEncourageActivity;
import com.garnolia.guijj.activity.personal.PersonalFootPrintActivity;
import com.garnolia.guijj.activity.personal.PersonalMoneyActivity;
import com.garnolia.guijj.activity.personal.PersonalMyMessageActivity;
import com.garnolia.guijj.activity.personal.PersonalRecommendVotesActivity;
import com.garnolia.guijj.activity.personal.PersonalVouchersActivity;
import com.garnolia.guijj.activity.personal.SettingActivity;
import com.garnolia.guijj.bean.UserInfo;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.constants.StaticData;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.guijj.view.SelfListView;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.NetworkUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：我的帐户界面
 */
public class MyBookFragment extends BaseFragment {
    /**
     * Header text views; the three balance views also act as click targets in bindEvent and open
     * the matching detail screens.
     */
    private TextView mNameTv, mPromptTv, mMoneyTv, mCashCouponTv, mRecommendVotesTv;
    /**
     * VIP badge whose background is picked from the user's "v" value; only "0" through "9" change
     * it, and any other value leaves the previous background in place.
     */
    private ImageView iv_vip;
    private Button mChargeBt;
    private CircleImageView mAvatarCV;
    private LinearLayout mLLTopView;

    /**
     * Menu list whose row positions 0 to 7 are mapped to screens in the item click listener, so
     * reordering StaticData's list changes which screen each row opens.
     */
    private SelfListView mChargeLv;
    /**
     * Last "bi" value returned by refreshGhostMoney; it is only written there.
     */
    private String mGhostMoney;
    /**
     * Taken from MyApplication only on the logged-in paths of lazyLoad and initMessage, so it
     * stays null until one of them runs while logged in; httpRefreshNoticeNum, refreshGhostMoney
     * and setMyCountMessage all dereference it.
     */
    private UserInfo mUserInfo;
    /**
     * Enabled only while logged in, so a pull-to-refresh reaches refreshGhostMoney only after
     * mUserInfo has been set.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Local cache of the balance strings; created in initialization and read by both
     * header-filling paths.
     */
    private UserSharePreference mUserSharePreference;

    /**
     * Adapter that also holds the unread count drawn on the message row.
     */
    private CustomAdapter customAdapter;

    /**
     * Takes no arguments; all state is filled later by the lifecycle callbacks.
     */
    public static MyBookFragment newInstance() {
        MyBookFragment fragment = new MyBookFragment();
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_mybook;
    }

    @Override
    protected void lazyLoad() {
        // Logged-in branch: enables pull-to-refresh, takes the current UserInfo, asks for the
        // unread count, and then fills the header from UserInfo and the cached preferences.
        if (MyApplication.getInstance().getIsLogin()) {
            mSwipeRefreshLayout.setEnabled(true);
            mUserInfo = MyApplication.getInstance().getUserInfo();
            // Called after mUserInfo is assigned on the line above, because the request reads its
            // id and token.
            httpRefreshNoticeNum();//通知
            mNameTv.setText(mUserInfo.getContact());
            mPromptTv.setVisibility(View.INVISIBLE);
            // The "v" string is first mapped to an int and then to a drawable; a value such as "3"
            // gives index 3 and vip3, while "10" or "a" leaves index at -1, matches no case and
            // keeps the old badge.
            int index = -1;
            if (!TextUtils.isEmpty(mUserInfo.getV())) {
                switch (mUserInfo.getV()) {
                    case "0":
                        index = 0;
                        break;
                    case "1":
                        index = 1;
                        break;
                    case "2":
                        index = 2;
                        break;
                    case "3":
                        index = 3;
                        break;
                    case "4":
                        index = 4;
                        break;
                    case "5":
                        index = 5;
                        break;
                    case "6":
                        index = 6;
                        break;
                    case "7":
                        index = 7;
                        break;
                    case "8":
                        index = 8;
                        break;
                    case "9":
                        index = 9;
                        break;
                }
                switch (index) {
                    case 0:
                        iv_vip.setBackgroundResource(R.drawable.vip0);
                        break;
                    case 1:
                        iv_vip.setBackgroundResource(R.drawable.vip1);
                        break;
                    case 2:
                        iv_vip.setBackgroundResource(R.drawable.vip2);
                        break;
                    case 3:
                        iv_vip.setBackgroundResource(R.drawable.vip3);
                        break;
                    case 4:
                        iv_vip.setBackgroundResource(R.drawable.vip4);
                        break;
                    case 5:
                        iv_vip.setBackgroundResource(R.drawable.vip5);
                        break;
                    case 6:
                        iv_vip.setBackgroundResource(R.drawable.vip6);
                        break;
                    case 7:
                        iv_vip.setBackgroundResource(R.drawable.vip7);
                        break;
                    case 8:
                        iv_vip.setBackgroundResource(R.drawable.vip8);
                        break;
                    case 9:
                        iv_vip.setBackgroundResource(R.drawable.vip9);
                        break;
                }
            }
            // An empty string and "0" both display as "0"; a cached "25" is shown as it is. The
            // same rule applies to vouchers and votes below.
            if (!mUserSharePreference.getUserBi().equals("") && !mUserSharePreference.getUserBi().equals("0")) {
                mMoneyTv.setText(mUserSharePreference.getUserBi());
            } else {
                mMoneyTv.setText("0");
            }
            if (!mUserSharePreference.getUserVouchers().equals("") && !mUserSharePreference.getUserVouchers().equals("0")) {
                mCashCouponTv.setText(mUserSharePreference.getUserVouchers());
            } else {
                mCashCouponTv.setText("0");
            }
            if (!mUserSharePreference.getUserVotes().equals("") && !mUserSharePreference.getUserVotes().equals("0")) {
                mRecommendVotesTv.setText(mUserSharePreference.getUserVotes());
            } else {
                mRecommendVotesTv.setText("0");
            }
            // The avatar is loaded without memory or disk cache, so a new picture stored under the
            // same URL is fetched again rather than served stale.
            if (!TextUtils.isEmpty(mUserInfo.getPic())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's into must run on the main thread, so the load is posted back to
                        // the UI thread from the worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(MyApplication.getInstance())
                                        .load(mUserInfo.getPic())
                                        .centerCrop()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .crossFade()
                                        .into(mAvatarCV);
                            }
                        });

                    }
                }).start();
            }
        } else {
            // Logged-out branch: disables pull-to-refresh, so refreshGhostMoney cannot run without
            // a user, and shows the default avatar with "?" for every balance.
            mSwipeRefreshLayout.setEnabled(false);
            mNameTv.setText("未登录");
            mPromptTv.setText("登录后你可享受同步及更多特权");
            mAvatarCV.setImageResource(R.drawable.default_avatar);
            mMoneyTv.setText("?");
            mCashCouponTv.setText("?");
            mRecommendVotesTv.setText("?");
        }
    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected void findViews(View view) {
        // Binds every view field; the later methods assume these lookups found their views in
        // fragment_mybook.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mLLTopView = (LinearLayout) view.findViewById(R.id.mLLTopView);
        mAvatarCV = (CircleImageView) view.findViewById(R.id.fragment_personal_avatar);
        mNameTv = (TextView) view.findViewById(R.id.fragment_personal_name);
        mPromptTv = (TextView) view.findViewById(R.id.fragment_personal_prompt);
        mChargeBt = (Button) view.findViewById(R.id.bt_charge);
        mMoneyTv = (TextView) view.findViewById(R.id.tv_money);
        mCashCouponTv = (TextView) view.findViewById(R.id.tv_cashCoupon);
        mRecommendVotesTv = (TextView) view.findViewById(R.id.tv_recommendVotes);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);

        mChargeLv = (SelfListView) view.findViewById(R.id.list_1);


    }

    @Override
    protected void initialization() {
        // Colors cycled by the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // Must be created before lazyLoad or initMessage run, because both read balances from it.
        mUserSharePreference = new UserSharePreference(mContext);
        // Each row is a map holding a "name" string and an "id" drawable resource, which
        // inflateContent reads.
        customAdapter = new CustomAdapter(mContext, StaticData.getMyDataList());
        mChargeLv.setAdapter(customAdapter);
    }


    @Override
    protected void onCreateView() {

    }

    /**
     * Public entry point for redrawing the header. It does nothing unless both isLoad and isInit
     * are true. Unlike lazyLoad, it does not request the unread count, and it loads the avatar
     * directly on the calling thread, so it must be called on the main thread.
     */
    public void initMessage() {
        if (isLoad && isInit) {
            if (MyApplication.getInstance().getIsLogin()) {
                mSwipeRefreshLayout.setEnabled(true);
                mUserInfo = MyApplication.getInstance().getUserInfo();
                mNameTv.setText(mUserInfo.getContact());
                mPromptTv.setVisibility(View.INVISIBLE);
                // Badge and balances come from the same helper that outside callers can use.
                setMyCountMessage();
                if (!TextUtils.isEmpty(mUserInfo.getPic())) {
                    Glide.with(MyApplication.getInstance())
                            .load(mUserInfo.getPic())
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .crossFade()
                            .into(mAvatarCV);
                }
            } else {
                // Same logged-out placeholders as lazyLoad, so both paths leave the screen in one
                // state.
                mSwipeRefreshLayout.setEnabled(false);
                mNameTv.setText("未登录");
                mPromptTv.setText("登录后你可享受同步及更多特权");
                mAvatarCV.setImageResource(R.drawable.default_avatar);
                mMoneyTv.setText("?");
                mCashCouponTv.setText("?");
                mRecommendVotesTv.setText("?");
            }
        }
    }

    /**
     * Redraws the VIP badge and balances from mUserInfo and the preferences, under the same isLoad
     * and isInit guard; mUserInfo must already be set, or the first read fails.
     */
    public void setMyCountMessage() {
        if (isLoad && isInit) {
            // Maps "v" straight to a drawable; values outside "0" to "9" leave the badge as it
            // was.
            if (!TextUtils.isEmpty(mUserInfo.getV())) {
                switch (mUserInfo.getV()) {
                    case "0":
                        iv_vip.setBackgroundResource(R.drawable.vip0);
                        break;
                    case "1":
                        iv_vip.setBackgroundResource(R.drawable.vip1);
                        break;
                    case "2":
                        iv_vip.setBackgroundResource(R.drawable.vip2);
                        break;
                    case "3":
                        iv_vip.setBackgroundResource(R.drawable.vip3);
                        break;
                    case "4":
                        iv_vip.setBackgroundResource(R.drawable.vip4);
                        break;
                    case "5":
                        iv_vip.setBackgroundResource(R.drawable.vip5);
                        break;
                    case "6":
                        iv_vip.setBackgroundResource(R.drawable.vip6);
                        break;
                    case "7":
                        iv_vip.setBackgroundResource(R.drawable.vip7);
                        break;
                    case "8":
                        iv_vip.setBackgroundResource(R.drawable.vip8);
                        break;
                    case "9":
                        iv_vip.setBackgroundResource(R.drawable.vip9);
                        break;
                }
            }
            // An empty string and "0" both become "0", which matches lazyLoad's rule.
            if (!mUserSharePreference.getUserBi().equals("") && !mUserSharePreference.getUserBi().equals("0")) {
                mMoneyTv.setText(mUserSharePreference.getUserBi());
            } else {
                mMoneyTv.setText("0");
            }
            if (!mUserSharePreference.getUserVouchers().equals("") && !mUserSharePreference.getUserVouchers().equals("0")) {
                mCashCouponTv.setText(mUserSharePreference.getUserVouchers());
            } else {
                mCashCouponTv.setText("0");
            }
            if (!mUserSharePreference.getUserVotes().equals("") && !mUserSharePreference.getUserVotes().equals("0")) {
                mRecommendVotesTv.setText(mUserSharePreference.getUserVotes());
            } else {
                mRecommendVotesTv.setText("0");
            }
        }
    }

    @Override
    protected void bindEvent() {
        // Starts the balance refresh and shows the spinner; the response and error listeners in
        // refreshGhostMoney turn it off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGhostMoney();
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        mChargeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 go through AuthLogin.isLogin(mContext) first, while 5 to 7 open
                // without a login check. Rows 1 and 2 use request codes so that onActivityResult
                // can switch pages or clear the badge.
                switch (position) {
                    case 0: {
                        if (AuthLogin.getInstance().isLogin(mContext))
                            startActivity(new Intent(mContext, PersonalChargeRecordActivity.class));
                        break;
                    }
                    case 1: {
                        if (AuthLogin.getInstance().isLogin(mContext))
                            startActivityForResult(new Intent(mContext, PersonalBuyBookRecordActivity.class), IntentParams.START_PersonalBuyBookRecordActivity);
                        break;
                    }
                    case 2: {
                        if (AuthLogin.getInstance().isLogin(mContext))
                            startActivityForResult(new Intent(mContext, PersonalMyMessageActivity.class), IntentParams.START_COMMENT_ACTIVITY);
                        break;
                    }
                    case 3: {
                        if (AuthLogin.getInstance().isLogin(mContext))
                            startActivity(new Intent(mContext, PersonalEncourageActivity.class));
                        break;
                    }
                    case 4: {
                        if (AuthLogin.getInstance().isLogin(mContext))
                            startActivity(new Intent(mContext, PersonalFootPrintActivity.class));
                        break;
                    }
                    case 5: {
                        startActivityForResult(new Intent(mContext, SettingActivity.class), IntentParams.START_SETTING_ACTIVITY);
                        break;
                    }
                    case 6: {
                        startActivity(new Intent(mContext, AboutActivity.class));
                        break;
                    }
                    case 7: {
                        startActivity(new Intent(mContext, HelperActivity.class));
                        break;
                    }
                }
            }
        });

        // Each balance view leads to its detail screen, but only after the login check passes.
        mMoneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext))
                    startActivity(new Intent(mContext, PersonalMoneyActivity.class));
            }
        });

        // The literal request code 20007 has to match the case of the same number in
        // onActivityResult.
        mCashCouponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext))
                    startActivityForResult(new Intent(mContext, PersonalVouchersActivity.class), 20007);
            }
        });

        mRecommendVotesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext))
                    startActivity(new Intent(mContext, PersonalRecommendVotesActivity.class));
            }
        });

        // Uses the no-argument isLogin: a logged-out user goes to LoginActivity, and a logged-in
        // user goes to settings, whose return reloads the avatar.
        mAvatarCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthLogin.getInstance().isLogin())
                    startActivity(new Intent(mContext, LoginActivity.class));
                else
                    startActivityForResult(new Intent(mContext, SettingActivity.class), IntentParams.START_SETTING_ACTIVITY);
            }
        });

        // Which payment screen opens depends on MyApplication.isOnEvent().
        mChargeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext))
                    if (MyApplication.getInstance().isOnEvent())
                        startActivity(new Intent(mContext, GhostPaySelectActivity.class));
                    else
                        startActivity(new Intent(mContext, GhostPayActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the superclass first, before handling the request codes this fragment reacts to.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On success, waits 1000 ms before refreshing the balances and showing the spinner.
            case IntentParams.START_GHOST_PAY:
                if (resultCode == Activity.RESULT_OK) {
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshGhostMoney();
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }, 1000);
                }
                break;
            // Returning from settings reloads the avatar, since the picture may have changed
            // behind the same URL. Nothing happens with no host activity, no user, no picture or
            // no network, and the current image then stays.
            case IntentParams.START_SETTING_ACTIVITY:
                if (getActivity() != null && mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getPic())) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) return;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MyApplication.getInstance())
                                            .load(mUserInfo.getPic())
                                            .centerCrop()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .crossFade()
                                            .into(mAvatarCV);
                                }
                            });

                        }
                    }).start();
                }
                break;
            // Clears the unread badge whatever the result code, because the user has opened the
            // message screen.
            case IntentParams.START_COMMENT_ACTIVITY: {
                customAdapter.setNum(0);
                customAdapter.notifyDataSetChanged();
                break;
            }
            // On RESULT_OK, asks the host to switch to page 2; the cast assumes the host activity
            // is a MainActivity.
            case 20007:
                if (resultCode == Activity.RESULT_OK) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.setCurrentPage(2);
                }
                break;
            // The purchase-record screen uses the same rule: RESULT_OK switches the host to page
            // 2.
            case IntentParams.START_PersonalBuyBookRecordActivity:
                if (resultCode == Activity.RESULT_OK) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.setCurrentPage(2);
                }
                break;
        }
    }

    /**
     * Posts a signed request for the unread count. "verify" is the time from PublicUtils, "key" is
     * derived from it by NetParams.getKey, and uid and token come from mUserInfo, so mUserInfo
     * must not be null.
     */
    public void httpRefreshNoticeNum() {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = mUserInfo.getId();
        String token = mUserInfo.getToken();

        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST,
                Urls.MESSAGE_NOTIFY,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 对请求结果的解析

                        ResponseResult result = new ResponseResult(response);

                        // On success, "num" is parsed as an int and drawn on row 2: "3" shows a
                        // badge reading 3, and "0" hides it.
                        if (result.isReqSuccess()) {
                            JSONObject jsonObject = result.getResult();
                            String nums = jsonObject.optString("num");
                            customAdapter.setNum(Integer.parseInt(nums));
                            customAdapter.notifyDataSetChanged();
                        }
                    }
                },

                new Response.ErrorListener() {
                    // Failures are ignored, so the badge keeps its last value.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });


        VolleyController.getInstance(mContext).addToQueue(volleyRequest);

    }

    // 刷新幽灵币
    public void refreshGhostMoney() {
        // Does nothing unless both lifecycle flags are set. It also refreshes the unread count, so
        // one pull updates the balances and the badge together.
        if (isLoad && isInit) {
            httpRefreshNoticeNum();
            String verify = String.valueOf(PublicUtils.getProofReadingTime());
            String key = NetParams.getKey(verify);
            String uid = mUserInfo.getId();
            String token = mUserInfo.getToken();

            Map<String, String> params = new HashMap<>();
            params.put("verify", verify);
            params.put("key", key);
            params.put("uid", uid);
            params.put("token", token);

            // Logs the request parameters, tagged with the host activity's class name.
            LogUtils.d(getActivity().getLocalClassName(), params.toString());

            VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST,
                    Urls.REFRESH_GHOST_MONEY,
                    params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // 对请求结果的解析
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseResult result = new ResponseResult(response);

                            if (result.isReqSuccess()) {
                                JSONObject jsonObject = result.getResult();
                                // The balances are written to the preferences, so later lazyLoad
                                // and setMyCountMessage calls show them without a request. "v" is
                                // stored in the preferences and is not set on UserInfo.
                                mGhostMoney = jsonObject.optString("bi");
                                String votes = jsonObject.optString("votes");
                                String vouchers = jsonObject.optString("vouchers");
                                mUserSharePreference.setUserBi(mGhostMoney);
                                mUserSharePreference.setUserVotes(votes);
                                mUserSharePreference.setUserVouchers(vouchers);
                                mUserSharePreference.setUserVip(jsonObject.optString("v"));
                                // Unlike the cached path, these views show the strings as
                                // returned, with no mapping of empty to "0".
                                mMoneyTv.setText(mGhostMoney);
                                mCashCouponTv.setText(vouchers);
                                mRecommendVotesTv.setText(votes);
                                // Also updates the shared UserInfo, so other screens reading
                                // MyApplication see the new balances.
                                MyApplication.getInstance().getUserInfo().setBi(mGhostMoney);
                                MyApplication.getInstance().getUserInfo().setVotes(votes);
                                MyApplication.getInstance().getUserInfo().setVouchers(vouchers);
                                if (!TextUtils.isEmpty(jsonObject.optString("v"))) {
                                    // The same two-step mapping as lazyLoad: "7" gives index 7 and
                                    // vip7, and any other string keeps the current badge.
                                    int index = -1;
                                    switch (jsonObject.optString("v")) {
                                        case "0":
                                            index = 0;
                                            break;
                                        case "1":
                                            index = 1;
                                            break;
                                        case "2":
                                            index = 2;
                                            break;
                                        case "3":
                                            index = 3;
                                            break;
                                        case "4":
                                            index = 4;
                                            break;
                                        case "5":
                                            index = 5;
                                            break;
                                        case "6":
                                            index = 6;
                                            break;
                                        case "7":
                                            index = 7;
                                            break;
                                        case "8":
                                            index = 8;
                                            break;
                                        case "9":
                                            index = 9;
                                            break;
                                    }
                                    switch (index) {
                                        case 0:
                                            iv_vip.setBackgroundResource(R.drawable.vip0);
                                            break;
                                        case 1:
                                            iv_vip.setBackgroundResource(R.drawable.vip1);
                                            break;
                                        case 2:
                                            iv_vip.setBackgroundResource(R.drawable.vip2);
                                            break;
                                        case 3:
                                            iv_vip.setBackgroundResource(R.drawable.vip3);
                                            break;
                                        case 4:
                                            iv_vip.setBackgroundResource(R.drawable.vip4);
                                            break;
                                        case 5:
                                            iv_vip.setBackgroundResource(R.drawable.vip5);
                                            break;
                                        case 6:
                                            iv_vip.setBackgroundResource(R.drawable.vip6);
                                            break;
                                        case 7:
                                            iv_vip.setBackgroundResource(R.drawable.vip7);
                                            break;
                                        case 8:
                                            iv_vip.setBackgroundResource(R.drawable.vip8);
                                            break;
                                        case 9:
                                            iv_vip.setBackgroundResource(R.drawable.vip9);
                                            break;
                                    }
                                }
                            } else {
                                // Error status 1006 is handed to AuthLogin.isLoginOther; any other
                                // failure shows the server's message.
                                if (result.getErrorStatus() == 1006)
                                    AuthLogin.getInstance().isLoginOther(getActivity());
                                else
                                    MyToast.show(mContext, result.getErrorMsg());
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network failure the spinner stops and a generic error toast is
                            // shown; the views keep their old values.
                            mSwipeRefreshLayout.setRefreshing(false);
                            MyToast.show(mContext, R.string.network_error);
                        }
                    });

            VolleyController.getInstance(mContext).addToQueue(volleyRequest);
        }
    }

    /**
     * Draws the menu rows and shows the unread count held in num.
     */
    private class CustomAdapter extends CommonAdapter<HashMap<String, Object>> {

        public CustomAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        /**
         * Unread count set by the network reply, or reset to 0 on return from the message screen;
         * callers must call notifyDataSetChanged after setNum for the change to appear.
         */
        public int num = 0;

        public void setNum(int n) {
            num = n;
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id.
            return position;
        }

        @Override
        public int setItemLayout(int position) {
            // Every row uses the same layout.
            return R.layout.listview_item_setting;
        }

        @Override
        public void inflateContent(ViewHolder holder, int position, HashMap<String, Object> content) {
            // Reads the "name" and "id" entries of the row map; a missing or wrongly typed entry
            // fails in these casts.
            holder.setTextByString(R.id.option, (String) content.get("name"));
            ImageView icon = (ImageView) holder.getView(R.id.icon);
            icon.setImageResource((Integer) content.get("id"));
            TextView tv_num = (TextView) holder.getView(R.id.tv_noticeNum);
            // The badge appears only on position 2, the row that opens the message screen, and
            // only when num is not 0; any other row, or a count of 0, hides it with GONE so it
            // takes no space.
            if (position == 2 && num != 0) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(String.valueOf(num));
            } else
                tv_num.setVisibility(View.GONE);
        }
    }
}
