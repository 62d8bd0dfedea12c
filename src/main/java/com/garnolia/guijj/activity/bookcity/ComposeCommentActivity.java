/*
 * Lets a logged-in user write either a new comment on a book or a reply to an existing comment,
 * with an emoji pad that inserts picture-backed phrases into the text field. The launching intent
 * picks the mode: a non-empty "bid" extra posts a book comment, otherwise the serialized
 * "book_reply" bean drives a reply. The emoji pad is a separately inflated view that is attached
 * to and detached from the root layout, and mIsEmotionPadShown tracks that state across the click
 * handler, the Back key and onPause. Sending checks login, network and a five-character minimum,
 * shows a progress dialog and posts through Volley; each response hides the dialog and finishes on
 * an "ok" result.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.EmotionPadAdapter;
import com.garnolia.guijj.bean.personal.CommentReplyMeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.EmotionsParser;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.utils.NetworkUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : 发布评论界面
 */
public class ComposeCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used when the reply request fails.
     */
    public static final String TAG = "ComposeActivity";

    private LinearLayout mComposeLayout;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView mSendTv;
    private EditText mContent;
    private ImageView mInsertEmotion;

    /**
     * Set when the pad is attached to mComposeLayout, or is about to be by the delayed post in
     * onClick; each path that detaches the pad clears it again.
     */
    private boolean mIsEmotionPadShown = false;
    /**
     * Inflated with a null parent, so it gets its size only from the MATCH_PARENT by WRAP_CONTENT
     * params passed to addView.
     */
    private View mEmotionPad;
    private GridView mEmotionGrid;
    private EmotionPadAdapter mEmotionAdapter;

    /**
     * A non-empty value makes sending post a book comment for this id; a null or empty value sends
     * a reply built from mCommentReplyMeBean instead.
     */
    private String bookId;
    /**
     * Read from the "book_reply" extra and used only when bookId is empty; the reply request takes
     * its cmid and id from it.
     */
    private CommentReplyMeBean mCommentReplyMeBean;//回复内容

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_compose);
    }

    @Override
    protected void findViews() {
        mComposeLayout = (LinearLayout) findViewById(R.id.compose_layout);
        /* AppBar */
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSendTv = (TextView) findViewById(R.id.navigation_checkAll);
        /* Content */
        mContent = (EditText) findViewById(R.id.compose_content);
        /* ToolBar */
        mInsertEmotion = (ImageView) findViewById(R.id.add_emotion);
        /* EmotionPad */
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        // The adapter gets every emoji drawable id from EmotionsParser, so a grid position is the
        // same index the click handler passes to getEmotionPhrase and getDrawableID.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);
    }

    /**
     * Reuses the shared navigation bar: the overflow icon is hidden and the navigation_checkAll
     * text view becomes the send button that onClick handles.
     */
    private void initAppBar() {
        mAppBarTitle.setText("发布评论");
        mAppBarMore.setVisibility(View.GONE);
        mSendTv.setVisibility(View.VISIBLE);
        mSendTv.setText("发送");
    }

    @Override
    protected void initialization() {
        initAppBar();
        if (getIntent() == null) {
            finish();
        }
        bookId = getIntent().getStringExtra("bid");
        mCommentReplyMeBean = (CommentReplyMeBean) getIntent().getSerializableExtra("book_reply");

        // Keeps the soft keyboard closed when the screen opens and resizes the window content when
        // the keyboard appears, instead of panning it.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Depends on the view fields set in findViews; all four clickable views share this activity's
     * onClick, which dispatches by view id.
     */
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mSendTv.setOnClickListener(this);

        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emotionPhrase = EmotionsParser.getEmotionPhrase(position);
                int drawableID = EmotionsParser.getDrawableID(position);
                // The span covers the whole phrase, so the field shows the picture while
                // getText().toString() still yields the plain phrase that is sent to the server;
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
                SpannableString spannableString = new SpannableString(emotionPhrase);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableID);
                ImageSpan imageSpan = new ImageSpan(ComposeCommentActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionPhrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // insert
                int curPos = mContent.getSelectionStart();
                // getSelectionStart is -1 when there is no selection, and a cursor at the end
                // equals the length; both fail the test and append. For example, with "abcd" and
                // the cursor at 1, the phrase goes between "a" and "b", and with the cursor at 4
                // it is appended.
                Editable editable = mContent.getEditableText();
                if (curPos >= 0 && curPos < editable.length()) {
                    editable.insert(curPos, spannableString);
                } else {
                    editable.append(spannableString);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the pad when the activity leaves the foreground and clears the flag, so the
        // next emoji tap opens it again.
        if (mIsEmotionPadShown) {
            mComposeLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the pad is open, Back only closes it and the key is consumed. If the pad is closed,
        // onBackPressed runs, which asks before discarding unsaved text, and the key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsEmotionPadShown) {
                mComposeLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                // Trimming means whitespace-only text counts as empty and leaves without the
                // discard prompt.
                if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    showBackCaseDialog();
                } else {
                    hideKeyboard(mContent);
                    finish();
                }
                break;
            case R.id.compose_content:
                // Tapping the text field closes the pad so the keyboard can take its place.
                if (mIsEmotionPadShown) {
                    mComposeLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
                break;
            case R.id.add_emotion:
                // The flag flips at the end on every tap whichever branch runs; when open, the pad
                // is detached only if it is visible, and when closed the keyboard is hidden first
                // and the pad is attached 50 ms later.
                if (mIsEmotionPadShown) {
                    if (mEmotionPad.getVisibility() == View.VISIBLE) {
                        mComposeLayout.removeView(mEmotionPad);
                    }
                } else {
                    hideKeyboard(mContent);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Calling removeView first prevents addView from receiving a view that
                            // still has a parent, which addView rejects with an exception;
                            // removing a view that is not a child does nothing.
                            mComposeLayout.removeView(mEmotionPad);
                            mComposeLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // setAnimation only attaches up_appear, which then plays when the pad
                            // is next drawn.
                            mEmotionPad.setAnimation(AnimationUtils.loadAnimation(ComposeCommentActivity.this, R.anim.up_appear));
                        }
                    }, 50);
                }
                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;
            case R.id.navigation_checkAll:
                // Sending is gated by login; the network and length checks each return before the
                // progress dialog appears, so no dialog is left open on those paths.
                if (AuthLogin.getInstance().isLogin(this)) {
                    String content = mContent.getText().toString().trim();
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        MyToast.show(mContext, "网络无法连接");
                        return;
                    }
                    // Counts characters of the trimmed text, and an emoji counts as its full
                    // phrase length because the span text is the phrase; "  hi  " trims to 2
                    // characters and is rejected.
                    if (content.length() < 5) {
                        MyToast.show(mContext, "评论最少要五个字哦");
                        return;
                    }
                    if (!TextUtils.isEmpty(content)) {
                        showDialog();
                        // Mode choice: a book id from the intent means a new comment, otherwise a
                        // reply to mCommentReplyMeBean.
                        if (!TextUtils.isEmpty(bookId)) {
                            httpDoBookComment(bookId, content);
                        } else {
                            httpDoReplyMessage(mCommentReplyMeBean, content);
                        }
                    } else {
                        MyToast.show(mContext, "请填写内容后再提交");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the Back key the same discard prompt as the app-bar back arrow, so typed text is
        // not dropped silently.
        if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
            showBackCaseDialog();
        } else {
            hideKeyboard(mContent);
            super.onBackPressed();
        }
    }

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }


    //网络请求回复内容
    private void httpDoReplyMessage(CommentReplyMeBean mCommentReplyMeBean, final String remarks) {
        // The server key comes from NetParams.getKey applied to the same time string that is sent
        // as "verify", so the two values must be built from one verify. The reply targets comment
        // cmid and parent reid, with source fixed at "2".
        Map<String, String> mapParams = new HashMap<String, String>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        mapParams.put("key", NetParams.getKey(verify));
        mapParams.put("verify", verify);
        mapParams.put("uid", MyApplication.getInstance().getUid());
        mapParams.put("cmid", mCommentReplyMeBean.getCmid());
        mapParams.put("cont", remarks);
        mapParams.put("reid", mCommentReplyMeBean.getId());
        mapParams.put("source", "2");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.DO_REPLY_IN, mapParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ResponseResult mResponseResult = new ResponseResult(s);
                        // The dialog is hidden before the result is inspected, so it closes on
                        // every response path.
                        hideDialog();
                        if (mResponseResult.isReqSuccess()) {
                            JSONObject data = mResponseResult.getResponse();
                            String object = data.optString("result");

                            // On an "ok" result the screen closes without setting an activity
                            // result, unlike the book-comment path.
                            if (object.equals("ok")) {
                                MyToast.show(mContext, "评论成功");
                                finish();
                            }
                        } else {
                            MyToast.show(mContext, "评论失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures close the dialog, log Volley's message and show the generic
                // network error.
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                MyToast.show(mContext, getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 网络请求
     */
    private void httpDoBookComment(String bid, final String remarks) {
        // Uses the same key and verify scheme as the reply request, with cid fixed at "1" and
        // source fixed at "2".
        Map<String, String> mapParams = new HashMap<String, String>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        mapParams.put("key", NetParams.getKey(verify));
        mapParams.put("verify", verify);
        mapParams.put("uid", MyApplication.getInstance().getUid());
        mapParams.put("bid", bid);
        mapParams.put("cid", "1");
        mapParams.put("cont", remarks);
        mapParams.put("source", "2");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.DO_COMMENT, mapParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ResponseResult mResponseResult = new ResponseResult(s);
                        hideDialog();
                        if (mResponseResult.isReqSuccess()) {
                            JSONObject data = mResponseResult.getResponse();
                            String object = data.optString("result");
                            if (object.equals("ok")) {
                                MyToast.show(mContext, " 发布评论成功");
                                // RESULT_OK is set before finishing, so a caller that started this
                                // screen for a result can tell that the comment was posted.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                MyToast.show(mContext, "评论失败");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                MyToast.show(mContext, getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    private void showBackCaseDialog() {
        // Asks before discarding typed text: confirm hides the keyboard and finishes, while cancel
        // only dismisses the dialog and leaves the text in place.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(getString(R.string.app_tip))
                .setMessage(getString(R.string.back_from_compose_tint))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideKeyboard(mContent);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }
}
