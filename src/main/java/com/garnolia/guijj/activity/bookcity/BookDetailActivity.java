/*
 * Shows one book's detail page. The book id, title and cover URL arrive as intent extras. A single
 * POST to the book detail endpoint then fills the header, price, tags, chapter info and four short
 * lists, and a background thread blurs the cover to paint the header and pick status-bar and
 * toolbar colors. The response listener stores the parsed book and lists in fields and then calls
 * setBookView, the one place that copies them into views and adapters; bookInfoBean stays null
 * until then, so handlers that need it check for null or catch the failure. Adding to the shelf
 * posts a second request and then asks each MainActivity on the ScreenManager stack to refresh its
 * shelf, while a returned comment repeats the detail request so the whole page is rebuilt.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.IntentParams;
import com.garnolia.guijj.constants.Urls;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.LoginActivity;
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.activity.ReadActivity;
import com.garnolia.guijj.activity.personal.PersonalMyCommentDetailActivity;
import com.garnolia.guijj.adapter.BookStillAdapter;
import com.garnolia.guijj.adapter.main.BookDetailCommentAdapter;
import com.garnolia.guijj.adapter.main.BookDetailDataOtherAdapter;
import com.garnolia.guijj.adapter.main.BookDetailFindMoreBookAdapter;
import com.garnolia.guijj.bean.BookCommentBean;
import com.garnolia.guijj.bean.BookInfoBean;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
import com.garnolia.guijj.bean.main.BookDetailDataOtherBean;
import com.garnolia.guijj.bean.main.SearchTagBean;
import com.garnolia.guijj.bridge.AppBarStateChangeListener;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.UnicodeUtils;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.graphic.FastBlur;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.dialog.DialogCreator;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 书籍详情
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private Toolbar mToolbar;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private NestedScrollView mNestedScrollView;
    private String copyright = "";
    /**
     * Raw HTTP Date header of the last detail response, written in parseNetworkResponse and read
     * by setBookView to decide whether the free window is open; null until a response has been
     * parsed or when the header is absent.
     */
    private String serverTime;
    private View topView;

    private ImageView bookImg;
    private TextView titleTv;
    private TextView authorTv;
    private TextView wordsNumTv;
    private TextView prizeTv;
    private TextView tv_copyright;
    private TextView tv_copyrightState;
    private TextView tv_originalPrize;
    private TextView stateTv;
    private TextView introTv;
    private TextView newChapterTv;
    private TextView directoryTv;
    private TextView stillChangeTv;
    private ImageView stillChangeIv;

    private FlowLayout flowLayout;
    private GridView stillGridView;
    private ListView commentLv, moreBookLv;
    private ListView mAuthorOtherBookLV;
    /**
     * Number of taps on the featured-books refresh control; it is pre-incremented before each call
     * to PublicUtils.changeListMethod, so the first tap passes 1, and it only grows when the list
     * is long enough to page.
     */
    private int bookStillClickTime = 0;
    private ImageView bookFreeImg;
    /**
     * Activity stack from ScreenManager, kept so that a successful shelf add can find MainActivity
     * instances and tell them to refresh their shelf.
     */
    private Stack<BaseActivity> stack;
    private LinearLayout mLlNewChapter;
    private LinearLayout mLLBookList;
    /**
     * Full featured-book list from the last response; the grid adapter is given at most three of
     * it, and the refresh control pages through the rest of this list.
     */
    private List<SearchTagBean> bookStillList;

    /**
     * Comment list parsed from the response; it is replaced as a whole on each load that carries
     * book_cmt, while the adapter only receives its first two entries.
     */
    private List<BookCommentBean> commentBeanList;

    private BookStillAdapter bookStillAdapter;
    private BookDetailCommentAdapter mBookDetailCommentAdapter;
    private BookDetailDataOtherAdapter mBookDetailDataOtherAdapter;
    private BookDetailFindMoreBookAdapter mFindMoreBookAdapter;
    /**
     * Lists for the author's other books and the recommended book lists; both start empty and are
     * replaced by parsed lists on each successful load.
     */
    private List<BookDetailDataOtherBean> mBookDetailDataOtherBeanList;
    private List<BookListSelectionBookBean> mFindMoreBookList;

    /**
     * Toolbar background while the app bar is fully expanded; set to the transparent resource in
     * initialization and never changed afterwards.
     */
    private int defaultToolBarColor;
    /**
     * Toolbar background while collapsed; starts transparent and is overwritten on the main thread
     * once the blurred cover has been run through Palette.
     */
    private int newToolBarColor;

    private String bookId;
    private String bookTitle;
    private String bookImgUrl;
    /**
     * Parsed book_info of the last successful response; null before it arrives, so click handlers
     * that read it either test for null or catch the exception.
     */
    private BookInfoBean bookInfoBean;
    private LinearLayout mDataOtherBookLL;
    private LinearLayout mBookDisclaimerMessageLL;
    private TextView mSpread;
    private TextView mAddBookToBookCaseTV, readBookTV;
    private FrameLayout fl_follow_GuijjWeChat;
    /**
     * Centered dialog built once from the follow layout in findViews; its own close and copy
     * buttons are wired in bindEvent and handled in onClick.
     */
    private Dialog mWeChatSpreadDialog;
    private TextView tv_follow_one, tv_follow_two;
    private Button bt_copyToWeChat;
    private ImageView iv_dismiss_follow_dialog;
    private LinearLayout mllReward, mllRottenEgg, mllFans, mllRecommendedVotes;
    private TextView mtvWriteComment;
    private ImageView mIvWriteComment;

    private LinearLayout mllCommentArea;
    private TextView mtvDownload;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared VolleyController to cancel its pending requests when this screen is
        // destroyed, since both request listeners write into this activity's views and fields.
        VolleyController.getInstance(this).cancelPendingRequests();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_detail);
    }

    @Override
    protected void findViews() {
        mllReward = ((LinearLayout) findViewById(R.id.llReward));
        mllRottenEgg = ((LinearLayout) findViewById(R.id.llRottenEgg));
        mllFans = ((LinearLayout) findViewById(R.id.llFans));
        mllRecommendedVotes = ((LinearLayout) findViewById(R.id.llRecommendedVotes));
        mtvWriteComment = ((TextView) findViewById(R.id.tvWriteComment));
        mIvWriteComment = ((ImageView) findViewById(R.id.ivWriteComment));
        mllCommentArea = ((LinearLayout) findViewById(R.id.llCommentArea));
        mtvDownload = ((TextView) findViewById(R.id.tvDownload));

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mNestedScrollView = ((NestedScrollView) findViewById(R.id.nestedScrollView));

        topView = findViewById(R.id.view_top);
        bookImg = (ImageView) findViewById(R.id.img_book);
        titleTv = (TextView) findViewById(R.id.tv_title);
        authorTv = (TextView) findViewById(R.id.tv_author);
        wordsNumTv = (TextView) findViewById(R.id.tv_words_num);
        prizeTv = (TextView) findViewById(R.id.tv_prize);
        stateTv = (TextView) findViewById(R.id.tv_state);
        introTv = (TextView) findViewById(R.id.tv_introduction);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        newChapterTv = (TextView) findViewById(R.id.tv_new_chapter);
        directoryTv = (TextView) findViewById(R.id.tv_directory);
        bookFreeImg = ((ImageView) findViewById(R.id.img_free));
        tv_originalPrize = (TextView) findViewById(R.id.tv_originalPrize);
        tv_copyrightState = ((TextView) findViewById(R.id.tv_copyrightState));
        tv_copyright = ((TextView) findViewById(R.id.tv_copyright));


        mLlNewChapter = (LinearLayout) findViewById(R.id.llNewChapter);
        mLLBookList = (LinearLayout) findViewById(R.id.LL_bookList);

        commentLv = (ListView) findViewById(R.id.lv_comment);
        stillGridView = (GridView) findViewById(R.id.grid_still);
        stillChangeTv = (TextView) findViewById(R.id.tv_still_change);
        stillChangeIv = (ImageView) findViewById(R.id.iv_still_change);
        mAuthorOtherBookLV = ((ListView) findViewById(R.id.authorOtherBook_lv));
        mDataOtherBookLL = ((LinearLayout) findViewById(R.id.dataOtherBook_LL));
        moreBookLv = (ListView) findViewById(R.id.lv_more_book);
        mBookDisclaimerMessageLL = ((LinearLayout) findViewById(R.id.BookDisclaimerMessage_LL));
        mSpread = ((TextView) findViewById(R.id.spreadTV));
        mAddBookToBookCaseTV = ((TextView) findViewById(R.id.addBookToBookCase_tv));
        readBookTV = ((TextView) findViewById(R.id.readBook_TV));

        fl_follow_GuijjWeChat = ((FrameLayout) findViewById(R.id.fl_follow_GuijjWeChat));
        // The follow dialog's content is inflated without a parent, so its buttons are looked up
        // on that inflated view; the activity's findViewById only searches the content view and
        // would not find them.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_follow_wechat, null);
        iv_dismiss_follow_dialog = ((ImageView) view.findViewById(R.id.iv_dismiss_follow_dialog));
        tv_follow_one = ((TextView) view.findViewById(R.id.tv_follow_one));
        tv_follow_two = ((TextView) view.findViewById(R.id.tv_follow_two));
        bt_copyToWeChat = ((Button) view.findViewById(R.id.bt_copyToWeChat));

        // The dialog is created once here and reused for the life of the screen; onClick only
        // shows or dismisses it.
        mWeChatSpreadDialog = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.CENTER);
    }


    @Override
    protected void initialization() {
        // The stack reference is read once here; httpAddBooKToBookcase walks it later from a
        // worker thread after a successful add.
        stack = ScreenManager.getScreenManager().getActivityStack();

        // The extras "bid", "title" and "img_url" are the same keys startBookDetailActivity
        // writes, so a related-book click opens this screen with a title and cover URL before any
        // response arrives; a missing extra leaves its field null.
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("bid");//获取书籍ID
            bookTitle = getIntent().getStringExtra("title");
            bookImgUrl = getIntent().getStringExtra("img_url");
        }

        // Both toolbar colors start as the transparent resource, so the toolbar stays see-through
        // in both states until the palette thread replaces newToolBarColor.
        defaultToolBarColor = ContextCompat.getColor(this, R.color.transparent);
        newToolBarColor = ContextCompat.getColor(this, R.color.transparent);

        // initAppBar writes bookTitle into views, so it has to run after the extras are read and
        // after findViews has filled titleTv and mAppBarTitle.
        initAppBar();

        mNestedScrollView.smoothScrollTo(0, 0);

        // Each list starts with an empty backing list and its adapter; the response later hands
        // new lists to each adapter through setData instead of filling these ones.
        bookStillList = new ArrayList<>();
        bookStillAdapter = new BookStillAdapter(this, bookStillList);
        stillGridView.setAdapter(bookStillAdapter);

        commentBeanList = new ArrayList<>();
        mBookDetailCommentAdapter = new BookDetailCommentAdapter(this, commentBeanList);
        commentLv.setAdapter(mBookDetailCommentAdapter);

        mBookDetailDataOtherBeanList = new ArrayList<>();
        mBookDetailDataOtherAdapter = new BookDetailDataOtherAdapter(this, mBookDetailDataOtherBeanList);
        mAuthorOtherBookLV.setAdapter(mBookDetailDataOtherAdapter);


        mFindMoreBookList = new ArrayList<>();
        mFindMoreBookAdapter = new BookDetailFindMoreBookAdapter(this, mFindMoreBookList);
        moreBookLv.setAdapter(mFindMoreBookAdapter);
    }

    private void initAppBar() {
        // INVISIBLE hides the more button but keeps its layout space, so the title stays where it
        // was placed.
        mAppBarMore.setVisibility(View.INVISIBLE);
        titleTv.setText(bookTitle);
        mAppBarTitle.setText(bookTitle);
    }

    @Override
    protected void bindEvent() {
        mtvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloading needs a logged-in user; otherwise only the login screen is opened
                // and the download screen is not started from here.
                if (AuthLogin.getInstance().isLogin()) {
                    Intent intent = new Intent(BookDetailActivity.this, BookDownloadActivity.class);
                    intent.putExtra("bid", bookId);
                    intent.putExtra("title", bookTitle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(BookDetailActivity.this, LoginActivity.class));
                }
            }
        });
        mllReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ExceptionalAndRecommendActivity with the current cover URL and book id,
                // which may still be the intent values if the detail response has not arrived.
                ExceptionalAndRecommendActivity.startActivity(mContext,bookImgUrl, bookId);
            }
        });
        mllRottenEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.show(BookDetailActivity.this, "正在拼命开发中.....");
            }
        });
        mllFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.show(BookDetailActivity.this, "正在拼命开发中.....");
            }
        });
        mllRecommendedVotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.show(BookDetailActivity.this, "正在拼命开发中.....");
            }
        });
        mtvWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the text and the icon open the compose screen for a result under
                // START_COMPOSE_ACTIVITY; onActivityResult reloads the whole page when that screen
                // returns RESULT_OK.
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                intent.putExtra("bid", bookId);
                startActivityForResult(intent, IntentParams.START_COMPOSE_ACTIVITY);
            }
        });
        mIvWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                intent.putExtra("bid", bookId);
                startActivityForResult(intent, IntentParams.START_COMPOSE_ACTIVITY);
            }
        });
        mllCommentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bookInfoBean is null until the detail response arrives, so getContact throws on
                // an early click; the catch prints it and nothing opens.
                try {
                    BookCommentAreaActivity.startActivity(mContext, bookImgUrl, bookId, bookTitle, bookInfoBean.getContact());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAppBarBack.setOnClickListener(this);
        mSpread.setOnClickListener(this);
        readBookTV.setOnClickListener(this);
        commentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click at the position equal to commentBeanList.size() does nothing; any other
                // position passes the adapter's item at that position, cast to Serializable, to
                // the comment detail screen under "comment_data".
                if (position != commentBeanList.size()) {
                    Intent commentIntent = new Intent(new Intent(BookDetailActivity.this, PersonalMyCommentDetailActivity.class));
                    commentIntent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position));
                    startActivity(commentIntent);
                }
            }
        });
        mLlNewChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The newest-chapter row and the book-list row both open ReadActivity for this
                // book with the same leading arguments and differ only in their trailing boolean
                // flags.
                ReadActivity.startActivity(BookDetailActivity.this, bookId, bookTitle, false, bookImgUrl, true);
            }
        });
        mLLBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadActivity.startActivity(BookDetailActivity.this, bookId, bookTitle, false, bookImgUrl, false, true);
            }
        });
        stillChangeTv.setOnClickListener(this);
        stillChangeIv.setOnClickListener(this);
        mAddBookToBookCaseTV.setOnClickListener(this);

        stillGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid and both lists read the clicked item from the adapter's current data at
                // that position, and null entries are skipped.
                if (bookStillAdapter.getData().get(position) != null) {
                    // Opens another instance of this screen on top, seeded with the clicked book's
                    // id, title and picture.
                    startBookDetailActivity(bookStillAdapter.getData().get(position).getId(),
                            bookStillAdapter.getData().get(position).getTitle(),
                            bookStillAdapter.getData().get(position).getPic());
                }
            }
        });
        mAuthorOtherBookLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBookDetailDataOtherAdapter.getData().get(position) != null) {
                    //组装阅读信息
                    startBookDetailActivity(mBookDetailDataOtherAdapter.getData().get(position).getId(),
                            mBookDetailDataOtherAdapter.getData().get(position).getTitle(),
                            mBookDetailDataOtherAdapter.getData().get(position).getPic());
                }
            }
        });
        moreBookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFindMoreBookAdapter.getData().get(position) != null) {
                    //书单
                    Intent roofIntent = new Intent(BookDetailActivity.this, BookListContentActivity.class);
                    // Recommended book lists open BookListContentActivity with the list id and
                    // type "bl" instead of another detail page.
                    roofIntent.putExtra("id", mFindMoreBookAdapter.getData().get(position).getId());
                    roofIntent.putExtra("type", "bl");
                    startActivity(roofIntent);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only the fully expanded and fully collapsed states change the toolbar color; any
                // other state the listener reports leaves the last color in place.
                if (state == State.EXPANDED) {
                    //展开状态
                    mToolbar.setBackgroundColor(defaultToolBarColor);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mToolbar.setBackgroundColor(newToolBarColor);
                }
            }
        });
        fl_follow_GuijjWeChat.setOnClickListener(this);
        bt_copyToWeChat.setOnClickListener(this);
        iv_dismiss_follow_dialog.setOnClickListener(this);
    }


    @Override
    protected void doMoreInOnCreate() {
        // The cover is first blurred from the intent's img_url; setBookView repeats this with the
        // server's picture URL once the response arrives.
        initImgAndStatusBar();
        httpGetBookInfo(bookId);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The label change is posted through runOnUiThread, so it is applied on the main thread
        // whichever thread calls onRefresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAddBookToBookCaseTV.setText("已加入");
            }
        });
    }

    //初始化图片和状态栏
    private void initImgAndStatusBar() {
        // Glide's blocking get() has to be called off the main thread, so loading, blurring and
        // palette work run on a new plain thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmpBlur = null;
                try {
                    // The image is center-cropped to 300 by 200 pixels and then blurred with
                    // radius 80; if loading is interrupted or fails, the exception is printed and
                    // bmpBlur stays null.
                    bmpBlur = Glide.with(MyApplication.getInstance()).load(bookImgUrl).asBitmap().centerCrop().into(300, 200).get();
                    if (bmpBlur != null)
                        bmpBlur = FastBlur.doBlur(bmpBlur, 80, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Palette analysis and the UI update have their own try, so any exception here is
                // only printed and the header keeps its previous background and colors.
                try {
                    final Palette palette = Palette.from(bmpBlur).generate();
                    final Bitmap finalBmpBlur = bmpBlur;
                    // Views and window colors can only be changed on the main thread, so the
                    // blurred bitmap and palette results are posted there.
                    BookDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topView.setBackgroundDrawable(new BitmapDrawable(finalBmpBlur));
                            // The dark muted swatch wins if present: its raw RGB becomes the
                            // collapsed toolbar color, and a version darkened by colorBurn colors
                            // the status and navigation bars.
                            Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();//首先获取DarkMutedSwatch
                            if (darkMutedSwatch != null) {
                                newToolBarColor = darkMutedSwatch.getRgb();
                                LogUtils.d(TAG, "暗色调" + newToolBarColor);
                                // Window.setStatusBarColor and setNavigationBarColor exist from
                                // API 21, so older devices keep their default bars.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    Window window = getWindow();
                                    window.setStatusBarColor(colorBurn(darkMutedSwatch.getRgb()));
                                    window.setNavigationBarColor(colorBurn(darkMutedSwatch.getRgb()));
                                }
                            } else {
                                // Without a dark muted swatch, the first of all swatches is used,
                                // and here the toolbar color is also darkened by colorBurn; with
                                // no swatches at all nothing changes.
                                List<Palette.Swatch> swatches = palette.getSwatches();
                                if (swatches.size() > 0) {
                                    Palette.Swatch swatch = swatches.get(0);
                                    if (swatch != null) {
                                        newToolBarColor = colorBurn(swatch.getRgb());
                                        LogUtils.e(TAG, "普通色调" + newToolBarColor);
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            Window window = getWindow();
                                            window.setStatusBarColor(colorBurn(swatch.getRgb()));
                                            window.setNavigationBarColor(colorBurn(swatch.getRgb()));
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Runs on the calling thread right after the worker starts: the sharp cover is loaded
        // asynchronously into bookImg with a placeholder and a cross-fade.
        Glide.with(MyApplication.getInstance()).load(bookImgUrl).centerCrop().placeholder(R.drawable.img_book).crossFade().into(bookImg);
    }

    /**
     * 获取小说详情
     * book_info	＊	书籍具体信息
     * book_cmt	＊	书籍评论
     * book_still	＊	精选书籍
     * data_other	＊	大家都在看
     * book_list	＊	推荐书单
     */
    private void httpGetBookInfo(String bid) {
        // Parameters are bid always, uid only when logged in, a verify timestamp from
        // PublicUtils.getProofReadingTime, and a key that NetParams.getKey derives from that same
        // verify string.
        Map<String, String> map = new HashMap<>();
        String verify = PublicUtils.getProofReadingTime() + "";
        map.put("bid", bid);
        if (MyApplication.getInstance().getIsLogin()) {
            map.put("uid", MyApplication.getInstance().getUid());
        }
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        LogUtils.d(TAG, "http请求地址:" + Urls.BOOK_DETAIL + "\n" + "http请求数据:" + map.toString());
        // The request is subclassed only to override parseNetworkResponse, which keeps the
        // server's Date header alongside the body.
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, Urls.BOOK_DETAIL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "返回数据 --》 " + UnicodeUtils.decodeUnicode(response));
                // The progress dialog is dismissed on every response and on network errors;
                // onActivityResult shows it before a reload.
                dismissProgressDialog();
                ResponseResult result = new ResponseResult(response);
                // Only a successful result is parsed; otherwise the error status and message are
                // logged and the page keeps whatever it already shows.
                if (result.isReqSuccess()) {
                    JSONObject jsonObject = result.getResult();
                    try {
                        // book_info, book_still and book_list use getJSONObject or getJSONArray,
                        // which throw JSONException when absent; that skips setBookView, although
                        // fields assigned before the throw keep their new values.
                        bookInfoBean = BookInfoBean.getEntity(jsonObject.getJSONObject("book_info"));//获取书籍具体信息
                        // book_cmt and data_other are optional: optString gives an empty string
                        // for a missing key, and then the previous list is kept, with the
                        // data_other section hidden.
                        if (!TextUtils.isEmpty(jsonObject.optString("book_cmt"))) {
                            commentBeanList = BookCommentBean.getList(jsonObject.getJSONArray("book_cmt"));//获取全部评论
                        }
                        bookStillList = SearchTagBean.getList(jsonObject.getJSONArray("book_still"));//获取精选书籍
                        mFindMoreBookList = BookListSelectionBookBean.getList(jsonObject.getJSONArray("book_list"));//推荐书单
                        if (!TextUtils.isEmpty(jsonObject.optString("data_other"))) {
                            mDataOtherBookLL.setVisibility(View.VISIBLE);
                            mBookDetailDataOtherBeanList = BookDetailDataOtherBean.getList(jsonObject.getJSONArray("data_other"));//大家都在看
                        } else {
                            mDataOtherBookLL.setVisibility(View.GONE);
                        }
                        setBookView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, result.getErrorStatus() + "  -- > " + result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        }){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Map<String, String> responseHeaders = response.headers;
                    serverTime = responseHeaders.get("Date");
                    // The body is decoded as UTF-8 regardless of any charset in the headers; an
                    // UnsupportedEncodingException becomes a ParseError, which reaches the error
                    // listener.
                    String responseString = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }


    private void setBookView() {
        // The server's title and picture URL replace the intent values, and the blur thread runs
        // again with the new URL.
        bookTitle = bookInfoBean.getTitle();
        titleTv.setText(bookTitle);
        mAppBarTitle.setText(bookTitle);
        bookImgUrl = bookInfoBean.getPic();
        initImgAndStatusBar();
        authorTv.setText(bookInfoBean.getContact());
        wordsNumTv.setText(PublicUtils.getArticleWordsNum(bookInfoBean.getNum()));

        if (TextUtils.isEmpty(bookInfoBean.getCopyright())) {
            tv_copyright.setText("墨雨书坊");
            tv_copyrightState.setText(String.format(getString(R.string.Disclaimer), "墨雨书坊"));
        } else {
            tv_copyright.setText(bookInfoBean.getCopyright());
            tv_copyrightState.setText(String.format(getString(R.string.Disclaimer), bookInfoBean.getCopyright()));
        }
        //获取当前系统时间
        long serTime = System.currentTimeMillis();
        // This prefers the HTTP Date header captured in parseNetworkResponse over the device
        // clock, so a wrong phone clock cannot move the free window. If the header is missing or
        // unparsable, serTime stays at the local time. A null header is skipped and not parsed.
        try {
            //serTime这个时间字段拿到和System.currentTimeMillis()就是一个时间戳啦，可以直接使用:
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);//固定格式
            // The HTTP Date header uses the RFC 1123 layout, which is why the pattern is fixed and
            // the locale is US, so English day and month names parse on any device locale.
            if (this.serverTime != null) {
                long serverTime = sdf.parse(this.serverTime).getTime();
                serTime = serverTime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // free_start and free_end are in seconds and multiplying by 1000L turns them into long
        // milliseconds. Example: start 1000, end 2000, serTime 1,500,000 gives 500,000 > 0 and
        // -500,000 < 0, so the window is open. Both bounds are exclusive.
        if (bookInfoBean.getFree_end() * 1000L - serTime > 0 && bookInfoBean.getFree_start() * 1000L - serTime < 0) {
            // Inside the window, is_free or is_long_free shows the unit_price_pre rate with the
            // free badge and the struck-through unit_price; is_free 0 with is_pref 1 uses the same
            // layout with the other badge. Any other combination leaves the price views unchanged.
            if (bookInfoBean.getIs_free() == 1 || bookInfoBean.getIs_long_free() == 1) {
                prizeTv.setText(bookInfoBean.getUnit_price_pre().concat("鬼币/千字"));
                String originalPrize = bookInfoBean.getUnit_price();
                bookFreeImg.setImageResource(R.drawable.book_free);
                tv_originalPrize.setText(originalPrize);
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                bookFreeImg.setVisibility(View.VISIBLE);
                tv_originalPrize.setVisibility(View.VISIBLE);
            } else if (bookInfoBean.getIs_free() == 0 && bookInfoBean.getIs_pref() == 1) {
                prizeTv.setText(bookInfoBean.getUnit_price_pre().concat("鬼币/千字"));
                String originalPrize = bookInfoBean.getUnit_price();
                bookFreeImg.setImageResource(R.drawable.book_tejia);
                tv_originalPrize.setText(originalPrize);
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                bookFreeImg.setVisibility(View.VISIBLE);
                tv_originalPrize.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside the window only is_long_free still gets the free badge and reduced rate;
            // otherwise the plain unit_price is shown and the badge and original price are hidden.
            if (bookInfoBean.getIs_long_free() == 1) {
                prizeTv.setText(bookInfoBean.getUnit_price_pre().concat("鬼币/千字"));
                String originalPrize = bookInfoBean.getUnit_price();
                bookFreeImg.setImageResource(R.drawable.book_free);
                tv_originalPrize.setText(originalPrize);
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                bookFreeImg.setVisibility(View.VISIBLE);
                tv_originalPrize.setVisibility(View.VISIBLE);
            } else {
                prizeTv.setText(bookInfoBean.getUnit_price().concat("鬼币/千字"));
                bookFreeImg.setVisibility(View.GONE);
                tv_originalPrize.setVisibility(View.GONE);
            }
        }
        /**完结状态*/
        if (bookInfoBean.getEnd() == 1) {
            stateTv.setText("已完结");
            stateTv.setTextColor(ContextCompat.getColor(this, R.color.carrot_orange));
        } else {
            stateTv.setText("连载中");
            stateTv.setTextColor(ContextCompat.getColor(this, R.color.picton_blue));
        }
        /**简介*/
        introTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        introTv.setText(bookInfoBean.getDaodu());
        introTv.setOnClickListener(new View.OnClickListener() {
            // Per-listener flag, true meaning collapsed; setBookView installs a new listener on
            // every load, so each reload starts the flag at true again.
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                // The first click clears the ellipsis and calls setSingleLine(false), which lifts
                // the line limit so the whole intro shows; the next click restores four lines with
                // an end ellipsis.
                if (flag) {
                    flag = false;
                    introTv.setEllipsize(null);
                    introTv.setSingleLine(flag);
                } else {
                    flag = true;
                    introTv.setLines(4);
                    introTv.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        /**五颜六色的标签*/
        flowLayout.removeAllViews();
        // The tag string is skipped when empty or when it is the literal text "null"; otherwise it
        // is split on commas and each piece becomes one TextView.
        if (!TextUtils.isEmpty(bookInfoBean.getTag()) && !bookInfoBean.getTag().equals("null")) {
            String[] tags = bookInfoBean.getTag().split(",");
            for (int i = 0; i < tags.length; i++) {
                // tag is final so the click listener can capture it; each tag opens
                // BookShowListActivity with type "tag" and the tag text as kw.
                final String tag = tags[i];
                TextView textView = new TextView(this);
                textView.setText(tag);
                textView.setTextSize(12);
                // Colors cycle through five styles by index: with seven tags, tags 0 and 5 are
                // blue, 1 and 6 orange, 2 pink, 3 violet and 4 green.
                switch (i % 5) {//根据不同的标签，动态改变标签的颜色
                    case 0:
                        textView.setBackgroundResource(R.drawable.bg_blue_tag);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
                        break;
                    case 1:
                        textView.setBackgroundResource(R.drawable.bg_oringe_tag);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.orange));
                        break;
                    case 2:
                        textView.setBackgroundResource(R.drawable.bg_pink_tag);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.light_pink));
                        break;
                    case 3:
                        textView.setBackgroundResource(R.drawable.bg_violet_tag);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.violet));
                        break;
                    case 4:
                        textView.setBackgroundResource(R.drawable.bg_green_tag);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                        break;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Padding and margins are raw pixel values, so their size on screen changes with
                // display density.
                textView.setPadding(32, 8, 32, 8);
                params.setMargins(0, 0, 24, 8);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BookDetailActivity.this, BookShowListActivity.class);
                        intent.putExtra("type", "tag");
                        intent.putExtra("kw", tag);
                        startActivity(intent);
                    }
                });
                flowLayout.addView(textView, params);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
        /**目录*/
        newChapterTv.setText(bookInfoBean.getChapter_new_title());
        // The chapter count is wrapped in the label text, so 120 chapters shows as 共120章.
        directoryTv.setText("共" + bookInfoBean.getChapter_count() + "章");
        /**是否加入书架*/
        if (bookInfoBean.getBookshelf() == 0) {
            mAddBookToBookCaseTV.setText("+书架");
        } else if (bookInfoBean.getBookshelf() == 1) {
            mAddBookToBookCaseTV.setText("已加入");
        }
        /**精彩评论*/
        List<BookCommentBean> commentList = commentBeanList;
        if (commentList != null) {
            if (commentList.size() > 2) {
                commentList = commentList.subList(0, 2);
            }
            mBookDetailCommentAdapter.setData(commentList);
        }
        /**大家都在看*/
        List<BookDetailDataOtherBean> book_auth = mBookDetailDataOtherBeanList;
        // The other-books list is limited the same way, to at most three entries.
        if (book_auth != null) {
            if (book_auth.size() > 3) {
                book_auth = book_auth.subList(0, 3);
            }
            mBookDetailDataOtherAdapter.setData(book_auth);
        }
        /**精选书籍，最多显示三本*/
        List<SearchTagBean> bookStills;
        // Featured books show at most three, while the full list stays in bookStillList for the
        // refresh control to page through.
        if (bookStillList.size() >= 3) {
            bookStills = bookStillList.subList(0, 3);
        } else {
            bookStills = bookStillList;
        }
        bookStillAdapter.setData(bookStills);

        // Unlike the lists above, mFindMoreBookList itself is cut to its first three entries.
        if (mFindMoreBookList.size() >= 3) {
            mFindMoreBookList = mFindMoreBookList.subList(0, 3);
        }
        mFindMoreBookAdapter.setData(mFindMoreBookList);
    }

    /**
     * 跳转界面
     */
    private void startBookDetailActivity(String id, String title, String picture) {
        // Starts a new detail screen with the same three extras initialization reads; the current
        // screen stays on the back stack underneath.
        Intent intent = new Intent(this, BookDetailActivity.class);
        intent.putExtra("bid", id);
        intent.putExtra("title", title);
        intent.putExtra("img_url", picture);
        startActivity(intent);
    }

    /**
     * 根据传过来的颜色值返回比原色深百分之十的颜色值
     */
    private int colorBurn(int RGBValues) {
        // Splits the packed color into 8-bit channels, scales each by 0.9 rounding down and
        // repacks with Color.rgb, which makes the result fully opaque. Example: 0xFF8040C0 gives
        // red 128 to 115, green 64 to 57, blue 192 to 172, so 0xFF7339AC.
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));
        return Color.rgb(red, green, blue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBookToBookCase_tv:
                // The request is posted only when isLogin(this) returns true and the label is not
                // already the added text, so taps after a successful add send nothing.
                if (AuthLogin.getInstance().isLogin(this)) {
                    if (!mAddBookToBookCaseTV.getText().equals("已加入"))
                        httpAddBooKToBookcase();
                }
                break;
            case R.id.bt_copyToWeChat:
                try {
                    // Copies a fixed text to the clipboard, then launches another app's launcher
                    // activity by explicit package and class name; if that app is not installed,
                    // startActivity throws and the catch shows the install toast.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("复制墨雨书坊故事", "墨雨书坊故事"));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task instead of on
                    // top of this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(BookDetailActivity.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fl_follow_GuijjWeChat:
                // Show and dismiss are guarded by isShowing, so repeated taps do nothing extra.
                if (!mWeChatSpreadDialog.isShowing()) {
                    mWeChatSpreadDialog.show();
                }
                break;
            case R.id.iv_dismiss_follow_dialog:
                if (mWeChatSpreadDialog.isShowing()) {
                    mWeChatSpreadDialog.dismiss();
                }
                break;
            case R.id.iv_still_change:
            case R.id.tv_still_change:
                // Either control spins the icon, but the grid changes only when there are more
                // than six featured books; the full list, page size 3 and the incremented tap
                // count then go to PublicUtils.changeListMethod.
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                stillChangeIv.startAnimation(hyperspaceJumpAnimation);

                if (bookStillList.size() > 6) {
                    bookStillAdapter.setData(PublicUtils.changeListMethod(bookStillList, 3, ++bookStillClickTime));
                }
                break;
            case R.id.navigation_back:
                finish();
                break;
            case R.id.readBook_TV:
                // Reading needs the loaded book, so taps before the response do nothing; it uses
                // the server's id and title with the current bookImgUrl.
                if (bookInfoBean != null) {
                    ReadActivity.startActivity(BookDetailActivity.this, bookInfoBean.getId(), bookInfoBean.getTitle(), bookImgUrl);
                }
                break;
            case R.id.spreadTV:
                // The disclaimer block is shown and, after a 200 ms delay that lets it be laid
                // out, the scroll view jumps to the bottom so it comes into view; the label
                // switches between the collapse and expand texts.
                if (!mBookDisclaimerMessageLL.isShown()) {
                    mBookDisclaimerMessageLL.setVisibility(View.VISIBLE);
                    mNestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNestedScrollView.fullScroll(View.FOCUS_DOWN);// 滑动到底部
                        }
                    }, 200);
                    mSpread.setText("收起");
                } else {
                    mBookDisclaimerMessageLL.setVisibility(View.GONE);
                    mSpread.setText("展开");
                }
                break;
        }
    }

    /**
     * http请求:添加到书架
     */
    private void httpAddBooKToBookcase() {
        String times = String.valueOf(PublicUtils.getProofReadingTime());//当前时间戳
        String key = NetParams.getKey(times);//加密key
        String t = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        // Returns before any request is built when the book has not loaded yet.
        if (bookInfoBean == null) {
            return;
        }
        String id = bookInfoBean.getId();
        Map<String, String> map = new HashMap<String, String>();
        //添加请求参数
        map.put("verify", times);
        map.put("key", key);
        map.put("uid", t);
        map.put("token", token);
        map.put("bid", id);
        map.put("source", "2");
        // 日志中不输出登录令牌
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.put("token", "***");
        LogUtils.d(TAG, logMap.toString());
        // 0x1 is Volley's Request.Method.POST code.
        VolleyRequest addBooKToBookcaseRequest = new VolleyRequest(0x1, Urls.ADD_BOOK_TO_BOOKCASE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject json;
                    json = result.getResponse();
                    // Only a result field of "ok" marks the book as added; any other successful
                    // payload changes nothing.
                    if (json.optString("result").equals("ok")) {
                        mAddBookToBookCaseTV.setText("已加入");
                        // The stack scan and each MainActivity.OnRefreshBookCase call run on a new
                        // thread, not on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < stack.size(); i++) {
                                    BaseActivity activity = stack.get(i);
                                    if (stack.get(i) instanceof MainActivity) {
                                        ((MainActivity) activity).OnRefreshBookCase();
                                    }
                                }
                            }
                        }).start();
                    }
                } else {
                    // An error status of 1006 hands over to AuthLogin.isLoginOther; other failed
                    // results and network errors are ignored silently.
                    if (result.getErrorStatus()==1006){
                        AuthLogin.getInstance().isLoginOther(BookDetailActivity.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(this).addToQueue(addBooKToBookcaseRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the compose screen reloads the page; the progress dialog
        // shown here is dismissed by the detail request's listeners.
        if (requestCode == IntentParams.START_COMPOSE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                showDialog();
                httpGetBookInfo(bookId);
            }
        }
    }

    @Override
    protected boolean onRestoreState(Bundle bundle) {
        return false;
    }
}
