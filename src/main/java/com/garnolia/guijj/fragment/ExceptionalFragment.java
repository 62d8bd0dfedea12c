/*
 * Lets the user spend either book coins (type 0) or recommendation votes (type 1) on the book or
 * chapter given by bid, by picking an amount from a grid. initialization reads the arguments,
 * fills the grid with a fixed amount list from StaticData and writes the user's balance into a
 * two-colour label. When an image URL is given, it also shows the cover and blurs it into the
 * background on a worker thread. A grid tap checks the amount against the in-memory balance, and
 * then httpPlayGhostBi or httpCastMemberVotes posts it. On an "ok" reply the balance is reduced
 * locally, redrawn in the label and saved to the user info object and UserSharePreference.
 */
package com.garnolia.guijj.fragment;

import com.garnolia.guijj.constants.Urls;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.adapter.personal.ExceptionalOrRecommendAdapter;
import com.garnolia.guijj.bean.personal.PlayExceptionalBiBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.constants.StaticData;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.utils.common.UserSharePreference;
import com.garnolia.jframework.base.BaseFragment;
import com.garnolia.jframework.graphic.FastBlur;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ExceptionalFragment extends BaseFragment {
    private TextView mTvMyExceptionalOrRecommend;
    private GridView mSelfGridView;
    private View mFlBookContent;
    private ImageView mImgBook;
    private ArrayList<PlayExceptionalBiBean> mExceptionalReceivedBeanList;
    private ExceptionalOrRecommendAdapter mAdapter;
    private UserSharePreference mUserSharePreference;
    /**
     * Target id; for coins it goes out as "aid" when isChapter is true and as "bid" otherwise, for
     * votes always as "bid"; when empty, both request methods return without sending.
     */
    private String bid;
    /**
     * 0 selects the coin flow and 1 the vote flow; any other value leaves the grid and label
     * unfilled and makes taps do nothing.
     */
    private int type = 0;
    private boolean isChapter = false;

    /**
     * position becomes type, so the caller's page index picks the coin or vote flow.
     */
    public static ExceptionalFragment newInstance(int position, String imgUrl, String bid, boolean isChapter) {
        Bundle args = new Bundle();
        args.putInt("type", position);
        args.putString("img_url", imgUrl);
        args.putString("bid", bid);
        args.putBoolean("is_chapter", isChapter);
        ExceptionalFragment fragment = new ExceptionalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViews(View view) {
        mFlBookContent = view.findViewById(R.id.fl_BookContent);
        mImgBook = (ImageView) view.findViewById(R.id.img_book);
        mSelfGridView = (GridView) view.findViewById(R.id.payGrid);
        mTvMyExceptionalOrRecommend = (TextView) view.findViewById(R.id.tv_MyExceptionalOrRecommend);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_exceptional_and_recommend;
    }

    @Override
    protected void initialization() {
        // Created before any tap can reach a request callback that writes the new balance through
        // it.
        mUserSharePreference = new UserSharePreference(mContext);
        // Without arguments nothing is set up: the grid gets no adapter and the label keeps its
        // layout text.
        if (getArguments() != null) {
            // type falls back to 0 (coins) and bid to an empty string when the arguments lack
            // them.
            type = getArguments().getInt("type", 0);
            bid = getArguments().getString("bid", "");
            String imgUrl = getArguments().getString("img_url");
            isChapter = getArguments().getBoolean("is_chapter");

            mExceptionalReceivedBeanList = new ArrayList<>();
            // The adapter is built on an empty list and then given the StaticData list through
            // setData; the click handler reads amounts back through mAdapter.getData().
            mAdapter = new ExceptionalOrRecommendAdapter(getActivity(), mExceptionalReceivedBeanList);
            if (type == 0) {
                //打赏
                mExceptionalReceivedBeanList = StaticData.getExceptionalData();
                mAdapter.setData(mExceptionalReceivedBeanList);
                String myExceptional = MyApplication.getInstance().getUserInfo().getBi();
                // A missing or empty balance is shown as "0".
                if (TextUtils.isEmpty(myExceptional) || myExceptional.equals("0"))
                    myExceptional = "0";
                String myExceptionalNum = "我的书币：" + myExceptional;
                Spannable spannable = new SpannableString(myExceptionalNum);
                // The coin prefix is 5 characters, so 0..5 covers the prefix and 5..end the
                // number; for a balance of "120" the text is 8 characters long, with the prefix
                // orange and "120" black, both at 35 pixels.
                spannable.setSpan(new AbsoluteSizeSpan(35), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(35), 5, ("我的书币：" + myExceptional).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 5, ("我的书币：" + myExceptional).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvMyExceptionalOrRecommend.setText(spannable);
            } else if (type == 1) {
                //推荐
                mExceptionalReceivedBeanList = StaticData.getRecommendData();
                mAdapter.setData(mExceptionalReceivedBeanList);
                String myRecommend = MyApplication.getInstance().getUserInfo().getVotes();
                if (TextUtils.isEmpty(myRecommend) || myRecommend.equals("0"))
                    myRecommend = "0";
                String myRecommendNum = "我的推荐票：" + myRecommend;
                Spannable spannable = new SpannableString(myRecommendNum);
                // Same layout as the coin label, but the vote prefix is 6 characters, so the split
                // falls at 6.
                spannable.setSpan(new AbsoluteSizeSpan(35), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(35), 6, ("我的推荐票：" + myRecommend).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 6, ("我的推荐票：" + myRecommend).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvMyExceptionalOrRecommend.setText(spannable);
            }
            mSelfGridView.setAdapter(mAdapter);

            // The cover and blurred background load only when an image URL was passed; Glide is
            // bound to the application object and skips both memory and disk caching.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(MyApplication.getInstance())
                        .load(imgUrl)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .crossFade()
                        .into(mImgBook);
                colorViewAndBar(imgUrl);
            }
        }
    }

    @Override
    protected void bindEvent() {
        mSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    // The amount comes from the tapped item in the adapter's current data.
                    int bi = mAdapter.getData().get(position).getExceptionalBi();
                    // An empty coin balance counts as none; otherwise it is parsed as an int and
                    // compared, e.g. with a balance of 120 an amount of 50 sends the request and
                    // 200 shows AuthLogin's insufficient-balance prompt.
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getBi()))
                        MyToast.show(mContext, "您的书币余额不足");
                    else {
                        if (Integer.parseInt(MyApplication.getInstance().getUserInfo().getBi()) >= bi) {
                            httpPlayGhostBi(String.valueOf(bi));
                        } else
                            AuthLogin.getInstance().InsufficientBalance(mContext);
                    }
                } else if (type == 1) {
                    int vote = mAdapter.getData().get(position).getExceptionalBi();
                    // Votes go through the same check, but a shortfall only shows a toast.
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getVotes()))
                        MyToast.show(mContext, "您还没有推荐票");
                    else {
                        if (Integer.parseInt(MyApplication.getInstance().getUserInfo().getVotes()) >= vote) {
                            httpCastMemberVotes(String.valueOf(vote));
                        } else
                            MyToast.show(mContext, "您的推荐票数目不足");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    //设置图片背景的毛玻璃效果
    private void colorViewAndBar(final String imgURL) {
        // Runs on a new thread because Glide's get() blocks until the bitmap is decoded at 300 by
        // 200 pixels, before FastBlur blurs it.
        new Thread(new Runnable() {
            // Written on the worker thread and read inside the UI runnable; it stays null if
            // loading fails.
            Bitmap myBitmap;

            @Override
            public void run() {
                try {
                    myBitmap = Glide.with(MyApplication.getInstance())
                            .load(imgURL)
                            .asBitmap()
                            .centerCrop()
                            .into(300, 200)
                            .get();
                    myBitmap = FastBlur.doBlur(myBitmap, 80, false);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                // An interrupted or failed load leaves myBitmap null, and the background is then
                // left as it was.
                if (myBitmap == null) {
                    return;
                }
                Palette.from(myBitmap).generate();
                // The context kept from onAttach, as getActivity() is null once the fragment is
                // detached before the blur ends.
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be changed on the UI thread, which is why the background
                        // is set inside this runnable.
                        mFlBookContent.setBackgroundDrawable(new BitmapDrawable(myBitmap));
                    }
                });
            }
        }).start();
    }

    //打赏
    private void httpPlayGhostBi(final String playGhostBi) {
        // key is derived from verify as in the other requests; uid and token identify the
        // logged-in user.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("verify", verify);
        requestParams.put("key", key);
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        requestParams.put("tid", "0");
        // Without a bid the method returns before anything is logged or sent, so no coins are
        // spent.
        if (TextUtils.isEmpty(bid)) {
            return;
        } else {
            // A chapter target is sent under "aid", a book under "bid".
            if (isChapter)
                requestParams.put("aid", bid);
            else
                requestParams.put("bid", bid);
        }
        // money is the amount chosen in the grid, passed in as a decimal string.
        requestParams.put("money", playGhostBi);
        requestParams.put("source", "2");
        // the login token is kept out of the log
        Map<String, String> logParams = new HashMap<>(requestParams);
        logParams.remove("token");
        LogUtils.d(getActivity().getLocalClassName(), logParams.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.PLAY_GHOST_MONEY, requestParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(((Activity) mContext).getLocalClassName(), UnicodeUtils.decodeUnicode(response));
                ResponseResult responseResult = new ResponseResult(response);
                // Needs both the request-level success flag and a "result" field equal to "ok";
                // optString yields an empty string when "result" is missing, and that counts as
                // failure.
                if (responseResult.isReqSuccess() && responseResult.getResponse().optString("result").equals("ok")) {
                    // The new balance is computed locally, not read from the reply: e.g. 120 held
                    // minus 50 tipped gives 70.
                    int judgeBi = Integer.parseInt(MyApplication.getInstance().getUserInfo().getBi()) - Integer.parseInt(playGhostBi);
                    String surplusExceptional = String.valueOf(judgeBi);
                    if (TextUtils.isEmpty(surplusExceptional) || surplusExceptional.equals("0"))
                        surplusExceptional = "0";
                    String surplusExceptionalNum = "我的书币：" + surplusExceptional;
                    Spannable spannable = new SpannableString(surplusExceptionalNum);
                    spannable.setSpan(new AbsoluteSizeSpan(35), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(35), 5, ("我的书币：" + surplusExceptional).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 5, ("我的书币：" + surplusExceptional).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvMyExceptionalOrRecommend.setText(spannable);
                    // The remainder goes into the in-memory user info, which the next tap checks
                    // against, and into UserSharePreference.
                    MyApplication.getInstance().getUserInfo().setBi(surplusExceptional);
                    mUserSharePreference.setUserBi(surplusExceptional);
                    MyToast.show(mContext, "您打赏了" + playGhostBi + "书币");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    //推荐
    private void httpCastMemberVotes(final String castMemberVotes) {
        // Follows httpPlayGhostBi, but sends "votes" instead of "money", always uses the "bid" key
        // and sends no "tid".
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("verify", verify);
        requestParams.put("key", key);
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        if (TextUtils.isEmpty(bid)) {
            return;
        } else {
            requestParams.put("bid", bid);
        }
        requestParams.put("votes", castMemberVotes);
        requestParams.put("source", "2");
        // the login token is kept out of the log
        Map<String, String> logParams = new HashMap<>(requestParams);
        logParams.remove("token");
        LogUtils.d(getActivity().getLocalClassName(), logParams.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.CAST_MEMBER_VOTES, requestParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(((Activity) mContext).getLocalClassName(), UnicodeUtils.decodeUnicode(response));
                ResponseResult responseResult = new ResponseResult(response);
                // Uses the same two-part success check as the coin request.
                if (responseResult.isReqSuccess() && responseResult.getResponse().optString("result").equals("ok")) {
                    // Example: 5 votes held minus 2 cast leaves 3, which is redrawn and saved the
                    // same way as the coin balance.
                    int judgeBi = Integer.parseInt(MyApplication.getInstance().getUserInfo().getVotes()) - Integer.parseInt(castMemberVotes);
                    String surplusRecommend = String.valueOf(judgeBi);
                    if (TextUtils.isEmpty(surplusRecommend) || surplusRecommend.equals("0"))
                        surplusRecommend = "0";
                    String surplusRecommendNum = "我的推荐票：" + surplusRecommend;
                    Spannable spannable = new SpannableString(surplusRecommendNum);
                    spannable.setSpan(new AbsoluteSizeSpan(35), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(35), 6, ("我的推荐票：" + surplusRecommend).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 6, ("我的推荐票：" + surplusRecommend).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvMyExceptionalOrRecommend.setText(spannable);
                    MyApplication.getInstance().getUserInfo().setVotes(surplusRecommend);
                    mUserSharePreference.setUserVotes(surplusRecommend);
                    MyToast.show(mContext, "您投了" + castMemberVotes + "推荐票");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Left empty here; all setup happens in initialization.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }
}
