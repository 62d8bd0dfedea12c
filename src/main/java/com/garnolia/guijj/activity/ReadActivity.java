/*
 * Reader screen driven by the chapter list. If the title or cover is missing, the book detail
 * request runs first. Then the chapter list is requested and stored through CacheManager, and it
 * is always read back from the cache, so a failed request falls back to an earlier saved list. The
 * first time the list is ready, a start chapter is opened: the newest, the saved progress, or the
 * first. openChapter sets mCurrent, the 1-based cursor shared by prev/next, buying, bookmarks, the
 * return from charging and onPause. A single ListView shows either the table of contents or the
 * bookmarks; its adapter type tells them apart.
 */
package com.garnolia.guijj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.adapter.main.BookMarkAdapter;
import com.garnolia.guijj.bean.ReadHistoryBean;
import com.garnolia.guijj.bean.main.Chapters;
import com.garnolia.guijj.bean.support.BookMark;
import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.constants.Urls;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.manager.SettingManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.utils.ACache;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.guijj.utils.StringUtils;
import com.garnolia.guijj.utils.common.PublicDataUtil;
import com.garnolia.guijj.utils.common.SharedPreferencesUtil;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读页：目录来自 chapter_list.php（缓存在 CacheManager），正文来自批量下载存下的章节文件或 chapter.php；
 * 付费章节未购买时显示购买区（购买本章，可勾选自动购买），余额不足时去充值（请求码 20014），回来后重新加载本章。
 * 翻页方式取设置里的 flipStyle：0 仿真翻页（点屏幕左右翻一屏），1 滑动翻页（上下滚动）。
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_NEWEST = "best_new_chapter";
    private static final String EXTRA_MENU = "open_menu";
    /**
     * ACache key under which saveHistory stores the recently read list.
     */
    private static final String HISTORY_KEY = "read_histroy";

    private TextView mTitleTv, mChapterTitleTv, mContentTv, mLockMsgTv;
    private ScrollView mScrollView;
    private View mLockView;
    private CheckBox mAutoBuyCb;
    private ListView mListView;

    private String bookId, bookTitle, bookPicUrl;
    private boolean openNewest, openMenu;
    /**
     * Read once in initialization, so a changed setting takes effect the next time the reader
     * opens. Value 0 enables tap-to-flip; any other value leaves scrolling to the ScrollView.
     */
    private int flipStyle;

    private List<Chapters> mChapters = new ArrayList<>();
    /** 当前章节序号，从 1 起 */
    private int mCurrent;

    /**
     * 打开阅读页，从上次读到的地方（没有时从第一章）开始
     */
    public static void startActivity(Context context, String bookId, String bookTitle, String bookPicUrl) {
        // All overloads end in the seven-argument version. This one opens neither the newest
        // chapter nor the menu.
        startActivity(context, bookId, bookTitle, false, bookPicUrl, false, false);
    }

    /**
     * @param openNewest 打开最新一章
     */
    public static void startActivity(Context context, String bookId, String bookTitle, boolean flag, String bookPicUrl, boolean openNewest) {
        startActivity(context, bookId, bookTitle, flag, bookPicUrl, openNewest, false);
    }

    /**
     * @param flag       调用处都传 false，阅读页不用它
     * @param openNewest 打开最新一章
     * @param openMenu   打开目录
     */
    public static void startActivity(Context context, String bookId, String bookTitle, boolean flag, String bookPicUrl, boolean openNewest, boolean openMenu) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(IntentParams.BOOK_ID, bookId);
        intent.putExtra(IntentParams.BOOK_TITLE, bookTitle);
        intent.putExtra(IntentParams.IMG_URL, bookPicUrl);
        intent.putExtra(EXTRA_NEWEST, openNewest);
        intent.putExtra(EXTRA_MENU, openMenu);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_read);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void findViews() {
        mTitleTv = (TextView) findViewById(R.id.navigation_title);
        mScrollView = (ScrollView) findViewById(R.id.read_scroll);
        mChapterTitleTv = (TextView) findViewById(R.id.read_chapter_title);
        mContentTv = (TextView) findViewById(R.id.read_content);
        mLockView = findViewById(R.id.read_lock);
        mLockMsgTv = (TextView) findViewById(R.id.read_lock_msg);
        mAutoBuyCb = (CheckBox) findViewById(R.id.read_auto_buy);
        mListView = (ListView) findViewById(R.id.read_list);
    }

    @Override
    protected void initialization() {
        bookId = getIntent().getStringExtra(IntentParams.BOOK_ID);
        bookTitle = getIntent().getStringExtra(IntentParams.BOOK_TITLE);
        bookPicUrl = getIntent().getStringExtra(IntentParams.IMG_URL);
        openNewest = getIntent().getBooleanExtra(EXTRA_NEWEST, false);
        openMenu = getIntent().getBooleanExtra(EXTRA_MENU, false);
        flipStyle = SharedPreferencesUtil.getInstance().getInt("flipStyle", 0);
        mTitleTv.setText(bookTitle);
    }

    @Override
    protected void bindEvent() {
        int[] ids = {R.id.navigation_back, R.id.read_prev, R.id.read_next, R.id.read_toc, R.id.read_marks,
                R.id.read_add_mark, R.id.read_buy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // 仿真翻页：不拖动，点左边三分之一翻上一屏，点右边三分之一翻下一屏
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false in scroll mode lets the ScrollView handle drags and flings as
                // usual.
                if (flipStyle != 0) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, with a width of 900 a tap at x below 300 goes back a screen,
                    // above 600 goes forward, and the middle third does nothing.
                    if (event.getX() < v.getWidth() / 3f) {
                        turnPage(false);
                    } else if (event.getX() > v.getWidth() * 2 / 3f) {
                        turnPage(true);
                    }
                }
                // In flip mode every touch is consumed, so the ScrollView itself never drags.
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.setVisibility(View.GONE);
                // The adapter type decides what position means. For bookmarks it indexes the
                // stored JSON array, which is parsed in the same order as the list given to
                // BookMarkAdapter. For the table of contents, position + 1 is the chapter number.
                if (mListView.getAdapter() instanceof BookMarkAdapter) {
                    JSONObject mark = getMarks().optJSONObject(position);
                    // A mark without these keys opens chapter 1 at the top.
                    openChapter(mark.optInt("chapter", 1), mark.optInt("pos"));
                } else {
                    openChapter(position + 1, 0);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // If either value is missing, the detail request runs first. Its callbacks continue to the
        // chapter list whether or not it succeeds.
        if (TextUtils.isEmpty(bookTitle) || TextUtils.isEmpty(bookPicUrl)) {
            httpGetBookInfo();
        } else {
            httpGetChapterList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.read_prev:
                // Valid chapters run from 1 to mChapters.size(). Both buttons check these bounds
                // before calling openChapter.
                if (mCurrent > 1) {
                    openChapter(mCurrent - 1, 0);
                } else {
                    MyToast.show(mContext, "已经是第一章了");
                }
                break;
            case R.id.read_next:
                if (mCurrent < mChapters.size()) {
                    openChapter(mCurrent + 1, 0);
                } else {
                    MyToast.show(mContext, "已经是最后一章了");
                }
                break;
            case R.id.read_toc:
                showToc();
                break;
            case R.id.read_marks:
                // Parsed from the same stored array that onItemClick later indexes by position.
                List<BookMark> marks = new Gson().fromJson(getMarks().toString(), new TypeToken<List<BookMark>>() {
                }.getType());
                if (marks.isEmpty()) {
                    MyToast.show(mContext, "还没有书签");
                    return;
                }
                mListView.setAdapter(new BookMarkAdapter(mContext, marks));
                mListView.setVisibility(View.VISIBLE);
                break;
            case R.id.read_add_mark:
                addMark();
                break;
            case R.id.read_buy:
                httpBuy();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the overlay list is visible, back only closes it.
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved only after a chapter has been opened. The chapter number and scrollY
        // come back in onChapterListReady as progress[0] and progress[1].
        if (mCurrent > 0) {
            SettingManager.getInstance().saveReadProgress(bookId, mCurrent, mScrollView.getScrollY());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从充值页回来，重新加载本章
        if (requestCode == IntentParams.READ_TO_CHARGE && mCurrent > 0) {
            openChapter(mCurrent, 0);
        }
    }

    /**
     * 只给了书号时（推送、启动参数），缺的书名和封面取 book.php 的 book_info，再加载目录
     */
    private void httpGetBookInfo() {
        Map<String, String> params = baseParams();
        params.put("bid", bookId);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_DETAIL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject info = responseResult.getResult().optJSONObject("book_info");
                    if (TextUtils.isEmpty(bookTitle)) {
                        bookTitle = info.optString("title");
                    }
                    if (TextUtils.isEmpty(bookPicUrl)) {
                        bookPicUrl = info.optString("pic");
                    }
                    mTitleTv.setText(bookTitle);
                }
                // Called on both success and failure so the reader always goes on to load the
                // chapter list.
                httpGetChapterList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, "onError: " + volleyError);
                httpGetChapterList();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request, TAG);
    }

    /**
     * 章节目录，登录时带上 uid/token，目录里的 pay 才是本人的购买情况；网络不通时用缓存的目录。
     * 第一次拿到目录时打开起始章节，以后（购买后）只更新目录
     */
    private void httpGetChapterList() {
        Map<String, String> params = baseParams();
        params.put("bid", bookId);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.CHAPTER_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // The list is written to the cache only on success. onChapterListReady then
                    // reads from the cache on both paths.
                    CacheManager.getInstance().saveTocList(mContext, bookId, responseResult.getResultArray());
                }
                onChapterListReady();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, "onError: " + volleyError);
                onChapterListReady();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request, TAG);
    }

    private void onChapterListReady() {
        List<Chapters> list = CacheManager.getInstance().getTocList(mContext, bookId);
        // A null list from the cache stops here with a toast, and no chapter is opened.
        if (list == null) {
            MyToast.show(mContext, "目录加载失败");
            return;
        }
        mChapters = list;
        // Later calls, such as the one after a purchase, only replace the list and keep the open
        // chapter.
        if (mCurrent > 0) {
            return;
        }
        int[] progress = SettingManager.getInstance().getReadProgress(bookId);
        if (openNewest) {
            openChapter(mChapters.size(), 0);
        } else if (progress != null && progress[0] >= 1 && progress[0] <= mChapters.size()) {
            openChapter(progress[0], progress[1]);
        } else {
            openChapter(1, 0);
        }
        // The menu opens after the start chapter is set, so setSelection in showToc lands on that
        // chapter.
        if (openMenu) {
            showToc();
        }
    }

    private void showToc() {
        List<String> titles = new ArrayList<>();
        for (Chapters chapter : mChapters) {
            // A chapter shows its price unless pay is "1", or bi is "0" or empty. For example, pay
            // "0" with bi "5" appends the price to the title.
            boolean locked = !"1".equals(chapter.getPay()) && !"0".equals(chapter.getBi()) && !TextUtils.isEmpty(chapter.getBi());
            titles.add(locked ? chapter.getTitle() + "（" + chapter.getBi() + "鬼币）" : chapter.getTitle());
        }
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
        mListView.setVisibility(View.VISIBLE);
        // setSelection takes a 0-based index. max guards against mCurrent still being 0.
        mListView.setSelection(Math.max(0, mCurrent - 1));
    }

    /**
     * 打开第 index 章（从 1 起）：有下载过的章节文件就读文件，否则请求 chapter.php
     */
    private void openChapter(int index, int position) {
        // mCurrent is set before any request, which lets httpGetChapter drop late responses for
        // other chapters. index must be between 1 and size, or get(index - 1) throws.
        mCurrent = index;
        Chapters chapter = mChapters.get(index - 1);
        mChapterTitleTv.setText(chapter.getTitle());
        // The old text and the lock panel are cleared so the previous chapter is not shown while
        // the new one loads.
        mContentTv.setText("");
        mLockView.setVisibility(View.GONE);
        File file = CacheManager.getInstance().getChapterFile(bookId, index);
        if (file != null) {
            showContent(readText(file), position);
        } else {
            httpGetChapter(index, position);
        }
    }

    private void httpGetChapter(final int index, final int position) {
        Map<String, String> params = baseParams();
        params.put("bid", bookId);
        params.put("cid", mChapters.get(index - 1).getId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.CHAPTER_CONTENT, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // For example, if next is tapped twice quickly, a response for chapter 5 that
                // arrives after mCurrent has become 6 is ignored.
                if (index != mCurrent) {
                    return;
                }
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // The server text is decoded and then passed through formatContent. Text read
                    // from a downloaded file is shown as read.
                    String txt = PublicUtils.decode_chapter(responseResult.getResult().optString("txt"), "");
                    showContent(StringUtils.formatContent(txt), position);
                } else if (responseResult.getErrorStatus() == 1007) {
                    showLock(responseResult.getResult());
                } else if (responseResult.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(mContext);
                } else {
                    MyToast.show(mContext, responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyToast.show(mContext, "网络错误，请稍后重试");
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request, TAG);
    }

    private void showContent(String text, final int position) {
        mLockView.setVisibility(View.GONE);
        mContentTv.setText(text);
        // The scroll is posted so it runs after the new text is laid out. An immediate scrollTo
        // would be clamped to the old content height.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, position);
            }
        });
        // Every chapter shown updates the history, including reopening the same chapter.
        saveHistory();
    }

    /**
     * 付费章节未购买：不显示正文，显示价格和余额，等用户购买
     */
    private void showLock(JSONObject info) {
        String msg = "本章为付费章节，需要" + info.optString("bi") + "鬼币";
        // The balance line is added only when the user is logged in.
        if (AuthLogin.getInstance().isLogin()) {
            msg += "\n余额：" + info.optString("coins") + "鬼币，代金券" + info.optString("vouchers");
        }
        mLockMsgTv.setText(msg);
        mLockView.setVisibility(View.VISIBLE);
    }

    /**
     * 购买本章（member_purchase_book.php，勾选自动购买时带 pay=1），余额不足（1004）时提示去充值
     */
    private void httpBuy() {
        // When isLogin(mContext) returns false, no purchase request is sent.
        if (!AuthLogin.getInstance().isLogin(mContext)) {
            return;
        }
        // cid is captured final, so the charge flow receives the chapter that was current when the
        // request was sent.
        final String cid = mChapters.get(mCurrent - 1).getId();
        Map<String, String> params = baseParams();
        params.put("bid", bookId);
        params.put("cid", cid);
        // The auto-buy flag is sent only when the box is checked; unchecked sends no such
        // parameter.
        if (mAutoBuyCb.isChecked()) {
            params.put(NetParams.AUTO_READ_PAY, "1");
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_SINGLE_PURCHASE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    MyToast.show(mContext, "购买成功");
                    // Reopening fetches the now purchased text. The list refresh that follows does
                    // not reopen, because mCurrent > 0; it only updates the pay flags shown in the
                    // table of contents.
                    openChapter(mCurrent, 0);
                    httpGetChapterList();
                } else if (responseResult.getErrorStatus() == 1004) {
                    AuthLogin.getInstance().InsufficientBalance(mContext, bookId, cid);
                } else if (responseResult.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(mContext);
                } else {
                    MyToast.show(mContext, responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyToast.show(mContext, "网络错误，请稍后重试");
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request, TAG);
    }

    /**
     * 仿真翻页：翻一屏，到了章末/章首就换章
     */
    private void turnPage(boolean next) {
        // One screen minus one line, so the last visible line reappears at the top. For example, a
        // height of 1600 and a line height of 60 give a scroll of 1540.
        int step = mScrollView.getHeight() - mContentTv.getLineHeight();
        if (mScrollView.canScrollVertically(next ? 1 : -1)) {
            mScrollView.scrollBy(0, next ? step : -step);
        } else if (next) {
            // At the end or start of a chapter, the button handlers are reused, with their bounds
            // checks and toasts.
            onClick(findViewById(R.id.read_next));
        } else {
            onClick(findViewById(R.id.read_prev));
        }
    }

    private JSONArray getMarks() {
        try {
            // Bookmarks are kept per book under bookId + "-bookMarks". A missing entry gives "[]",
            // and malformed JSON gives an empty array.
            return new JSONArray(SharedPreferencesUtil.getInstance().getString(bookId + "-bookMarks", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * 书签：章节标题 + 当前位置起的一段正文，另记章节序号和位置供跳转
     */
    private void addMark() {
        // Nothing is marked before a chapter is opened, or while the text is empty because it is
        // loading or locked.
        if (mCurrent == 0 || mContentTv.length() == 0) {
            return;
        }
        int position = mScrollView.getScrollY();
        Layout layout = mContentTv.getLayout();
        // The scroll offset is turned into a character offset. Subtract the TextView's top inside
        // the scroll content, find that line and take its first character. For example, a scrollY
        // of 500 and a top of 120 look up the line at y 380. If there is no layout yet, start is
        // 0.
        int start = layout == null ? 0 : layout.getLineStart(layout.getLineForVertical(Math.max(0, position - mContentTv.getTop())));
        String text = mContentTv.getText().toString();
        JSONObject mark = new JSONObject();
        try {
            mark.put("title", mChapterTitleTv.getText().toString());
            // Up to 40 characters from that line; fewer near the end of the text.
            mark.put("desc", text.substring(start, Math.min(text.length(), start + 40)));
            mark.put("chapter", mCurrent);
            mark.put("pos", position);
        } catch (JSONException e) {
            // JSONObject.put throws only for non-finite numbers, and none are put here.
            e.printStackTrace();
        }
        // The array is read again, the new mark is appended at the end, and the whole array is
        // stored back.
        SharedPreferencesUtil.getInstance().putString(bookId + "-bookMarks", getMarks().put(mark).toString());
        MyToast.show(mContext, "已添加书签");
    }

    /**
     * 阅读记录（书架“最近阅读”列表）：本书放到最前面
     */
    private void saveHistory() {
        List<ReadHistoryBean> list = PublicDataUtil.getReadHistoryBeans();
        // The loop runs backwards, so removing an entry does not shift indices that are still to
        // be checked. Every entry for this book is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (bookId.equals(list.get(i).getB_id())) {
                list.remove(i);
            }
        }
        ReadHistoryBean bean = new ReadHistoryBean();
        bean.setB_id(bookId);
        bean.setBook_name(bookTitle);
        bean.setBook_cover_path(bookPicUrl);
        bean.setTime(System.currentTimeMillis());
        bean.setChapter_num(mChapters.size());
        bean.setRead_chapter(mChapterTitleTv.getText().toString());
        list.add(0, bean);
        // The expiry argument is 300 days counted in seconds (300 * 24 * 3600 = 25,920,000).
        ACache.get(mContext).put(HISTORY_KEY, (Serializable) list, 300 * 24 * 3600);
        //通知首页刷新“最近”列表
        for (BaseActivity activity : ScreenManager.getScreenManager().getActivityStack()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).OnRefreshRecentlyBookCase();
            }
        }
    }

    /**
     * Each call builds a new verify/key pair. uid and token are added only when logged in, so pay
     * in the chapter list reflects the current user.
     */
    private Map<String, String> baseParams() {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        Map<String, String> params = new HashMap<>();
        params.put(NetParams.VERIFY, verify);
        params.put(NetParams.KEY, NetParams.getKey(verify));
        if (AuthLogin.getInstance().isLogin()) {
            params.put(NetParams.USER_ID, MyApplication.getInstance().getUid());
            params.put(NetParams.TOKEN, MyApplication.getInstance().getAppToken());
        }
        return params;
    }

    private static String readText(File file) {
        // The buffer is sized from the file length. The loop repeats because read can return fewer
        // bytes than asked, and it stops at end of stream.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0, r;
            while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bytes are decoded as UTF-8.
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
