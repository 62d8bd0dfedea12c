/*
 * Shows one book comment with its paged replies and lets a signed-in user post a reply, either to
 * the comment itself or to another replier. The comment can come in the intent as a
 * BookCommentBean, which fills a list header at once. It can instead come as a CommentReplyMeBean,
 * whose cmid is first sent to the subject endpoint to fetch the comment. Either way
 * httpGetCommentDetail then loads replies, thirty per page, into mCommentList. Pull-to-refresh and
 * load-more share isLoading and mCurrentPage, so only one fetch runs at a time. An emotion pad is
 * attached to the root layout on demand and inserts image spans into the reply box, and a posted
 * reply triggers a reload of the page it lands on.
 */
package com.garnolia.guijj.activity.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.EmotionPadAdapter;
import com.garnolia.guijj.adapter.PersonalCommentDetailAdapter;
import com.garnolia.guijj.bean.BookCommentBean;
import com.garnolia.guijj.bean.personal.BookCommentReplyBean;
import com.garnolia.guijj.bean.personal.CommentReplyMeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.EmotionsParser;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.SpannableStringTool;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.LoadMoreListView;
import com.garnolia.jframework.widget.progressbar.MaterialProgressBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonalMyCommentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The comment being shown, set from the intent or from the subject response. Its id is the
     * cmid for every reply fetch and every reply post.
     */
    private BookCommentBean mBookCommentBean;
    /**
     * Used only to find the comment when no BookCommentBean came in the intent.
     */
    private CommentReplyMeBean mCommentReplyMeBean;
    /**
     * Backing list for the adapter. It is replaced outright on refresh and trimmed after posting,
     * so read it through this field rather than keeping a reference.
     */
    private List<BookCommentReplyBean> mCommentList;
    private PersonalCommentDetailAdapter mAdapter;
    /**
     * Last page requested, 1-based. Load-more increments it before the request and the error
     * callback decrements it again, so a failed page is asked for again next time.
     */
    private int mCurrentPage = 1;
    /**
     * Prevents overlapping fetches. The refresh and load-more listeners set it, and both callbacks
     * of httpGetCommentDetail clear it.
     */
    private boolean isLoading = false;
    /**
     * Passed as refresh_type: REFRESH replaces the reply list and resets the footer, and LOAD_MORE
     * appends to the list.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Target of the next post. Null means the post answers the comment itself and is sent with an
     * empty reid.
     */
    private BookCommentReplyBean mCurrentReplyObj;

    private LinearLayout mStatusDetailLayout;
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mUserName;
    private ImageView mAvatar;
    private TextView mContent;
    private TextView mTime;
    private TextView mCommentCount;
    private TextView mStarCount;
    private EditText mCommentEditText;
    private Button mInsertEmotion;
    private Button mSentComment;
    private View listEmptyView;
    /**
     * List header that holds the comment itself, so list position 0 is the comment and replies
     * start at position 1.
     */
    private View mHeaderView;
    /**
     * Footer that shows either a progress bar or the end-of-list notice. It stays hidden until
     * load-more starts or a short page arrives.
     */
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    private View mEmotionPad;
    private GridView mEmotionGrid;
    private EmotionPadAdapter mEmotionAdapter;
    private EmotionsParser mParser;
    /**
     * True while mEmotionPad is attached to mStatusDetailLayout. Each path that removes the pad
     * also resets this flag.
     */
    private boolean mIsEmotionPadShown = false;
    private SpannableString Emotionstring;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_mycommentdetail);
    }

    @Override
    protected void findViews() {
        mStatusDetailLayout = (LinearLayout) findViewById(R.id.status_detail_layout);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.status_detail_swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.status_detail_list);
        listEmptyView = findViewById(R.id.empty_view);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);
        // The null checks mean a second call reuses the existing header and footer along with the
        // child views already found in them.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_content_detail_header, null);
            mAvatar = (ImageView) mHeaderView.findViewById(R.id.item_avatar);
            mUserName = (TextView) mHeaderView.findViewById(R.id.group_creator);
            mContent = (TextView) mHeaderView.findViewById(R.id.group_content);
            mTime = (TextView) mHeaderView.findViewById(R.id.item_time);
            mCommentCount = (TextView) mHeaderView.findViewById(R.id.item_comment);
            mStarCount = (TextView) mHeaderView.findViewById(R.id.item_nice);
        }
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // The pad is only inflated here. It enters the layout when the emotion button is tapped.
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        // The adapter gets the full drawable id list, so a grid position is the same index later
        // passed to getEmotionPhrase and getDrawableID.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);
    }

    @Override
    protected void initialization() {
        // initAppBar writes to views looked up in findViews, so findViews must already have run.
        initAppBar();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without an intent nothing is parsed or loaded, and the list keeps no adapter.
        if (this.getIntent() == null) {
            return;
        }
        // Created before either header-filling path; httpGetCommentSubject also reads mParser when
        // it renders the fetched comment.
        mParser = new EmotionsParser(mContext);
        // Either extra may be absent. doMoreInOnCreate relies on at least one of them being
        // present.
        mBookCommentBean = (BookCommentBean) getIntent().getSerializableExtra("comment_data");
        mCommentReplyMeBean = (CommentReplyMeBean) getIntent().getSerializableExtra("book_reply");
        if (mBookCommentBean != null) {
            Glide.with(MyApplication.getInstance())
                    .load(mBookCommentBean.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.img_book)
                    .crossFade()
                    .into(mAvatar);
            mUserName.setText(mBookCommentBean.getName());
            // The content is drawn translucent black only when money is "0" and votes is 0, and
            // red otherwise; for example money "0" with votes 2 gives red. getMoney() must be
            // non-null here.
            if (mBookCommentBean.getMoney().equals("0") && mBookCommentBean.getVotes() == 0) {
                mContent.setTextColor(Color.parseColor("#6a000000"));
            } else {
                mContent.setTextColor(Color.parseColor("#FF0000"));
            }
            // Converts the raw comment text into a spannable in which emotion phrases are drawn as
            // images through mParser.
            Emotionstring = SpannableStringTool.parseStatusString(mBookCommentBean.getCont(), mContext, mParser);
            mContent.setText(Emotionstring);
            // ctime is treated as seconds and scaled to milliseconds. The long literal keeps the
            // multiplication from overflowing int for current epoch values.
            mTime.setText(DateUtils.formatDateTime(mContext, mBookCommentBean.getCtime() * 1000L, 17));
            // is_laud 0 selects the not-praised icon and 1 the praised icon; any other value
            // leaves the existing drawable. setBounds is needed because setCompoundDrawables draws
            // using the drawable's own bounds.
            if (mBookCommentBean.getIs_laud() == 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mStarCount.setCompoundDrawables(drawable, null, null, null);
            } else if (mBookCommentBean.getIs_laud() == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mStarCount.setCompoundDrawables(drawable, null, null, null);
            }
            mStarCount.setText(String.valueOf(mBookCommentBean.getLaud()));
            mCommentCount.setText(String.valueOf(mBookCommentBean.getReply_num()));
            // The count checks stop a second header or footer from being added. They are added
            // before setAdapter, which older ListView versions require.
            if (mListView.getHeaderViewsCount() == 0) {
                mListView.addHeaderView(mHeaderView);
            }
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView);
                mFooterView.setVisibility(View.GONE);
            }
            // Each fill starts a fresh list and adapter. The adapter receives the comment author's
            // uid alongside the replies.
            mCommentList = new LinkedList<>();
            mAdapter = new PersonalCommentDetailAdapter(this, mCommentList, mBookCommentBean.getUid());
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A trigger that arrives during any fetch is dropped. The page number advances
                // before the request, and the error callback undoes it.
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage++;
                    httpGetCommentDetail(LOAD_MORE, mCurrentPage, mBookCommentBean.getId());
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so the user replies to the comment itself. Positions 1
                // to size are replies, and size+1 is the footer, which is ignored. With 3 replies,
                // tapping position 2 targets mCommentList.get(1), and tapping position 4 does
                // nothing.
                if (position == 0) {
                    mCurrentReplyObj = null;
                    showKeyboard(mCommentEditText);
                    mCommentEditText.setHint("回复：");
                } else if (position != mCommentList.size() + 1) {
                    mCurrentReplyObj = mCommentList.get(position - 1);
                    // A tap on the current user's own reply clears the target and opens no
                    // keyboard, so nobody is addressed to themselves.
                    if (mCurrentReplyObj.getRuid().equals(MyApplication.getInstance().getUid())) {
                        mCurrentReplyObj = null;
                        return;
                    }
                    showKeyboard(mCommentEditText);
                    mCommentEditText.setHint("回复：" + mCurrentReplyObj.getRname());
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a scroll move, the keyboard and pad are dismissed.
                // hideSoftInputFromWindow returns true only if it actually hid the keyboard, so
                // the cleanup runs only when the keyboard or the pad was showing.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mIsEmotionPadShown || manager.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0)) {
                        hideKeyboard(mCommentEditText);
                        mStatusDetailLayout.removeView(mEmotionPad);
                        mIsEmotionPadShown = false;
                    }
                }
                // Returning false leaves the touch to the list, so scrolling still works.
                return false;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during another fetch is dropped. Otherwise the page resets to 1 so the
                // next load-more asks for page 2.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    // Posting defers the request and spinner to the layout's message queue, after
                    // the refresh gesture has been handled.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetCommentDetail(REFRESH, mCurrentPage, mBookCommentBean.getId());
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });
        mCommentEditText.setOnClickListener(this);
        mStarCount.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mSentComment.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The phrase text stays in the editable, with an ImageSpan covering its full
                // length. The box shows the picture, but getText() still yields the phrase, and
                // that phrase is what gets posted.
                String emotionPhrase = EmotionsParser.getEmotionPhrase(position);
                int drawableIDAt = EmotionsParser.getDrawableID(position);
                SpannableString spannableString = new SpannableString(emotionPhrase);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableIDAt);
                ImageSpan span = new ImageSpan(PersonalMyCommentDetailActivity.this, bitmap);
                spannableString.setSpan(span, 0, emotionPhrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = mCommentEditText.getSelectionStart();
                Editable editable = mCommentEditText.getEditableText();
                // An out-of-range cursor or a cursor at the end appends; otherwise the phrase goes
                // in at the cursor. With text "ab", cursor 1 inserts between the letters, and
                // cursor 2 appends.
                if (index < 0 || index >= editable.length()) {
                    editable.append(spannableString);
                } else {
                    editable.insert(index, spannableString);
                }
            }
        });
        // This replaces the listener set on the same view above. Tapping the box now only detaches
        // the emotion pad, and the EditText itself brings up the keyboard.
        mCommentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEmotionPadShown) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Posted so setRefreshing(true) takes effect once the layout exists. With a bean from the
        // intent, replies load directly. Otherwise the subject is fetched first, and its callback
        // starts the reply load.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (mBookCommentBean != null) {
                    httpGetCommentDetail(REFRESH, 1, mBookCommentBean.getId());
                } else {
                    httpGetCommentSubject(mCommentReplyMeBean);
                }
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText("评论详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the pad on pause means the screen does not return with the pad open while the
        // flag and layout disagree.
        if (mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the pad open, Back only closes the pad and consumes the event. Otherwise the
        // activity finishes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsEmotionPadShown) {
                mStatusDetailLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
                return true;
            } else {
                this.finish();
            }
        }
        hideKeyboard(mStatusDetailLayout);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_emotion:
                // The keyboard is hidden first so it and the pad never show together. removeView
                // runs before addView because adding a view that already has a parent throws
                // IllegalStateException.
                if (!mIsEmotionPadShown) {
                    hideKeyboard(mContent);
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mStatusDetailLayout.addView(mEmotionPad, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mEmotionPad.setAnimation(AnimationUtils.loadAnimation(this, R.anim.up_appear));
                } else {
                    // Closing removes the pad only if it is visible. The flag still flips below
                    // either way.
                    if (mEmotionPad.getVisibility() == View.VISIBLE) {
                        mStatusDetailLayout.removeView(mEmotionPad);
                    }
                }
                // Toggles the flag after either branch so it matches whether the pad was just
                // added or removed.
                mIsEmotionPadShown ^= true;
                break;
            case R.id.navigation_back:
                hideKeyboard(mStatusDetailLayout);
                finish();
                break;
            case R.id.send_comment_button:
                // Nothing is sent unless login succeeds. Whitespace-only text is rejected after
                // trimming.
                if (AuthLogin.getInstance().isLogin(this)) {
                    String content = mCommentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        MyToast.show(mContext, "请填写内容后再提交");
                    } else if (mBookCommentBean != null) {
                        showDialog();
                        // With no reply target, reid is sent empty; otherwise it is the uid of the
                        // replier being answered.
                        if (mCurrentReplyObj == null) {
                            httpDoComment(content, "", mBookCommentBean.getId());
                        } else {
                            httpDoComment(content, mCurrentReplyObj.getRuid(), mBookCommentBean.getId());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fetches the comment by the cmid from commentReplyMeBean. On success it fills the header,
     * list and adapter exactly as initialization does, then starts loading reply page 1.
     */
    private void httpGetCommentSubject(CommentReplyMeBean commentReplyMeBean) {
        Map<String, String> map = new HashMap<>();
        // The verify value is a time-based string, and key is derived from it by NetParams. Both
        // are sent together in every request in this class.
        String vertify = String.valueOf(PublicUtils.getProofReadingTime());
        map.put("key", NetParams.getKey(vertify));
        map.put("verify", vertify);
        map.put("uid", MyApplication.getInstance().getUid());
        map.put("token", MyApplication.getInstance().getAppToken());
        map.put("source", "2");
        map.put("cmid", commentReplyMeBean.getCmid());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.GET_COMMENT_SUBJECT, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult result = new ResponseResult(response);
                        LogUtils.e(TAG, response);
                        // Reply loading is chained here, so replies never load before the comment
                        // itself is known.
                        if (result.isReqSuccess()) {
                            mBookCommentBean = BookCommentBean.getEntity(result.getResult());
                            Glide.with(MyApplication.getInstance())
                                    .load(mBookCommentBean.getPic())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_book)
                                    .crossFade()
                                    .into(mAvatar);
                            mUserName.setText(mBookCommentBean.getName());
                            if (mBookCommentBean.getMoney().equals("0") && mBookCommentBean.getVotes() == 0) {
                                mContent.setTextColor(Color.parseColor("#6a000000"));
                            } else {
                                mContent.setTextColor(Color.parseColor("#FF0000"));
                            }
                            Emotionstring = SpannableStringTool.parseStatusString(mBookCommentBean.getCont(), mContext, mParser);
                            mContent.setText(Emotionstring);
                            mTime.setText(DateUtils.formatDateTime(mContext, mBookCommentBean.getCtime() * 1000L, 17));
                            if (mBookCommentBean.getIs_laud() == 0) {
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mStarCount.setCompoundDrawables(drawable, null, null, null);
                            } else if (mBookCommentBean.getIs_laud() == 1) {
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mStarCount.setCompoundDrawables(drawable, null, null, null);
                            }
                            mStarCount.setText(String.valueOf(mBookCommentBean.getLaud()));
                            mCommentCount.setText(String.valueOf(mBookCommentBean.getReply_num()));
                            if (mListView.getHeaderViewsCount() == 0) {
                                mListView.addHeaderView(mHeaderView);
                            }
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(mFooterView);
                                mFooterView.setVisibility(View.GONE);
                            }
                            mCommentList = new LinkedList<>();
                            mAdapter = new PersonalCommentDetailAdapter(PersonalMyCommentDetailActivity.this, mCommentList, mBookCommentBean.getUid());
                            mListView.setAdapter(mAdapter);
                            httpGetCommentDetail(REFRESH, 1, mBookCommentBean.getId());
                        } else {
                            // A non-success status is only logged. The header stays empty, and no
                            // reply fetch is started.
                            LogUtils.e(TAG, result.getErrorMsg() + result.getErrorStatus());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the spinner stops and a toast is shown. No retry happens
                // until the user pulls to refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                MyToast.show(mContext, getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * @param refresh_type 刷新类型
     * @param page         当前页码
     * @param cmid         comment id
     */
    private void httpGetCommentDetail(final int refresh_type, int page, String cmid) {
        Map<String, String> map = new HashMap<>();
        String vertify = String.valueOf(PublicUtils.getProofReadingTime());
        map.put("key", NetParams.getKey(vertify));
        map.put("verify", vertify);
        // uid is sent only when the app reports a login, so a logged-out user can still read
        // replies.
        if (MyApplication.getInstance().getIsLogin()) {
            map.put("uid", MyApplication.getInstance().getUid());
        }
        map.put("cmid", cmid);
        map.put("p", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_COMMENT_DETAIL, map,
                new Response.Listener<String>() {//请求数据成功回调
                    @Override
                    public void onResponse(String response) {
                        // Reset on every response, success or not, so a later refresh or load-more
                        // can start.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult result = new ResponseResult(response);
                        LogUtils.e("PersonalMyCommentDetailActivity", response);
                        if (result.isReqSuccess()) {
                            List<BookCommentReplyBean> dataList = BookCommentReplyBean.getList(result.getResultArray());
                            switch (refresh_type) {
                                case REFRESH:
                                    // A refresh first puts the footer back into its loading state,
                                    // then decides below whether this page is the last one.
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("正在加载中...");
                                    if (dataList.size() != 0) {
                                        // A page shorter than 30 items is taken as the last page,
                                        // so the footer shows the end notice. With 12 replies the
                                        // footer appears finished; with exactly 30 it keeps the
                                        // loading text so load-more can continue.
                                        if (dataList.size() < 30) {
                                            mFooterView.setVisibility(View.VISIBLE);
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        // The field now points at the list returned by getList,
                                        // not at the one the adapter was built with. That is why
                                        // setData is called next.
                                        mCommentList.clear();
                                        mCommentList = dataList;
                                    } else {
                                        // On an empty first page only a toast is shown, and the
                                        // previous replies are kept and handed to the adapter
                                        // again.
                                        MyToast.show(mContext, "还没有评论哦,快来抢沙发吧~");
                                    }
                                    mAdapter.setData(mCommentList);
                                    break;
                                case LOAD_MORE:
                                    if (dataList.size() != 0) {
                                        // Load-more appends the new page. A short page also flips
                                        // the footer to the end notice.
                                        mCommentList.addAll(dataList);
                                        if (dataList.size() < 30) {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        mAdapter.setData(mCommentList);
                                    } else {
                                        // An empty extra page hides the spinner but leaves the
                                        // footer text as it was.
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        } else {
                            // Status 9999 is handled as "no more replies": the footer shows the
                            // end notice, and a refresh also shows the empty-list toast. Any other
                            // status is only logged.
                            if (result.getErrorStatus() == 9999) {
                                if (refresh_type == LOAD_MORE) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                    MyToast.show(mContext, "还没有评论哦,快来抢沙发吧~");
                                }
                            } else {
                                LogUtils.e(TAG, result.getErrorMsg() + result.getErrorStatus());
                            }
                        }
                    }
                }, new Response.ErrorListener() {//请求数据失败回调
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Undoes the increment made in loadMore, so the next scroll asks for the same page
                // again.
                if (refresh_type == LOAD_MORE) {
                    mCurrentPage--;
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                LogUtils.e(TAG, "请求错误");
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     *
     * @param cont 评论内容
     * @param reid 被回复人的uid
     * @param cmid 法评论的id
     */
    private void httpDoComment(String cont, String reid, String cmid) {
        Map<String, String> map = new HashMap<>();
        String vertify = String.valueOf(PublicUtils.getProofReadingTime());
        map.put("key", NetParams.getKey(vertify));
        map.put("verify", vertify);
        // uid is added only while logged in. The send button already checks login before calling
        // this method.
        if (AuthLogin.getInstance().isLogin(mContext)) {
            map.put("uid", MyApplication.getInstance().getUid());
        }
        map.put("cmid", cmid);
        map.put("cont", cont);
        map.put("reid", reid);
        map.put("source", "2");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.DO_REPLY_IN, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult result = new ResponseResult(response);
                        hideDialog();
                        if (result.isReqSuccess()) {
                            String results=result.getResponse().optString("result");
                            // Only a result field of "ok" counts. A success status with any other
                            // result shows nothing and leaves the typed text in place.
                            if(results.equals("ok")){
                                // Below 30 replies the whole first page is reloaded. Otherwise the
                                // partial last page is dropped and fetched again. With 65 replies,
                                // 65 % 30 = 5, so the list trims to 60 and page 60 / 30 + 1 = 3 is
                                // requested. With 60 replies page 3 is requested directly.
                                if (mCommentList.size() < 30) {
                                    httpGetCommentDetail(REFRESH, 1, mBookCommentBean.getId());
                                } else {
                                    if (mCommentList.size() % 30 != 0) {
                                        // subList returns a view backed by the original list.
                                        // Later appends therefore go through that view onto the
                                        // list it came from.
                                        mCommentList = mCommentList.subList(0, mCommentList.size() - (mCommentList.size() % 30));
                                        mCurrentPage = mCommentList.size() / 30 + 1;
                                        httpGetCommentDetail(LOAD_MORE, mCurrentPage, mBookCommentBean.getId());
                                    } else {
                                        mCurrentPage = mCommentList.size() / 30 + 1;
                                        httpGetCommentDetail(LOAD_MORE, mCurrentPage, mBookCommentBean.getId());
                                    }
                                }
                                // Scrolls 200 ms after posting, whether or not the reload has
                                // finished by then.
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setSelection(130);
                                    }
                                }, 200);
                                // The input is cleared only on "ok", so after a failure the user
                                // can resend the same text.
                                mCommentEditText.setText("");
                                MyToast.show(mContext, "评论成功");
                            }
                        } else {
                            MyToast.show(mContext, "评论失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog must close on network errors too, or it would stay over the
                // screen.
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                MyToast.show(mContext, getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

}
