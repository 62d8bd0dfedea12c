/*
 * Shows one book list. On creation it shows a spinner and POSTs the type and id taken from the
 * launching intent. It then fills the header texts, a row of colored tag chips, the book ListView
 * and up to four cover images from the reply. initialization and the request handlers use the
 * views set in findViews, so those must be found first. Each successful reply replaces
 * contentBeanList and hands it to the adapter, and a background thread blurs the fourth cover into
 * the header background before posting it back to the UI thread. Tapping a tag opens the tag
 * search screen, and tapping a book opens its detail screen.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.main.BookListContentAdapter;
import com.garnolia.guijj.bean.main.BookListContentBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.view.MarqueeTextView;
import com.garnolia.jframework.graphic.FastBlur;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：书单内容列表界面
 */
public class BookListContentActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private Button mRetryButton;
    private RelativeLayout mRlBookImg;
    private SwipeRefreshLayout swipeRefreshLayout; //刷新模块
    private BookListContentAdapter adapter;
    private ListView ListContent;
    private View listEmptyView;
    private TextView TitleTV, IntroTV, BookNumTV;
    private FlowLayout FlowTag;
    /**
     * Comma-split tag field of the last successful reply; the chips are rebuilt from it each time.
     */
    private String[] tags;
    private String title, bookIntro, bookNum;
    private String type;
    private String id;
    private MarqueeTextView mAppMarqeeTitle;
    /**
     * Replaced rather than appended to whenever a reply holds at least one book, and the same list
     * is then handed to the adapter.
     */
    private List<BookListContentBean> contentBeanList;
    /**
     * Four cover slots filled in reverse order: the first book goes into ImageTitleFour and the
     * fourth into ImageTitleOne.
     */
    private ImageView ImageTitleOne, ImageTitleTwo, ImageTitleThree, ImageTitleFour;
    private ScrollView mScrollView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_booklist_content);
    }

    @Override
    protected void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mRlBookImg = (RelativeLayout) findViewById(R.id.mRlBookImg);
        ImageTitleOne = (ImageView) findViewById(R.id.iv_one);
        ImageTitleTwo = (ImageView) findViewById(R.id.iv_two);
        ImageTitleThree = (ImageView) findViewById(R.id.iv_three);
        ImageTitleFour = (ImageView) findViewById(R.id.iv_four);
        TitleTV = (TextView) findViewById(R.id.tv_title);
        IntroTV = (TextView) findViewById(R.id.tv_intro);
        BookNumTV = (TextView) findViewById(R.id.tv_bookNum);
        FlowTag = (FlowLayout) findViewById(R.id.FL_tag);
        ListContent = (ListView) findViewById(R.id.LL_bookList);
        listEmptyView = findViewById(R.id.empty_view);
        // The retry button sits inside the empty view, so it is looked up there rather than on the
        // whole layout.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppMarqeeTitle = (MarqueeTextView) findViewById(R.id.marqueeTV_title);
        // Called here because it needs the app bar views found just above: it hides the more icon
        // and the plain title and shows the marquee title in their place.
        initAppBar();
    }

    @Override
    protected void initialization() {
        // Both extras are sent to the server unchanged as request parameters; BookListTagActivity
        // starts this screen with type "bl" and the chosen list's id.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        // The adapter gets an empty list up front; the first successful reply swaps in a new list
        // through adapter.setData.
        contentBeanList = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        adapter = new BookListContentAdapter(this, contentBeanList);
        ListContent.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the spinner and repeats the whole request; both steps are queued on
                // the refresh layout rather than run inside the click.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        getBookListContentFromServer();
                    }
                });
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ListContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the book from the adapter's current data, which after a load is the list
                // set in the response handler, and passes its id, title and cover URL under the
                // keys bid, title and img_url.
                BookListContentBean bookListContentBean = adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookListContentBean.getId());
                intent.putExtra("title", bookListContentBean.getTitle());
                intent.putExtra("img_url", bookListContentBean.getPic());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posted so the first spinner and request run after this setup call returns, once the
        // refresh layout is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getBookListContentFromServer();
            }
        });
        // Turns off the pull gesture at once, so data loads only from this post and from the retry
        // button.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setVisibility(View.GONE);
        mAppMarqeeTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 接口：booklist_cont.php
     * 方法：post
     * 描述：书单内容
     * 提交参数：
     * 类型	  名称	说明
     * STR    type  请求类型
     * STR    id    请求id
     */
    private void getBookListContentFromServer() {
        // The time value and the key that NetParams.getKey derives from it are sent together as
        // verify and key, and both are rebuilt for every request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("source", "2");
        params.put("verify", verify);
        params.put("key", key);

        // type and id are the intent extras read in initialization, so that method must run before
        // any request.
        params.put("type", type);
        params.put("id", id);
        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_LIST_CONTENT, params, new Response.Listener<String>() {
            @Override
            public void onResponse(final String responseString) {
                // Any reply, success or not, stops the spinner and first resets the empty view to
                // its network-error look with retry shown; only the null-response branch below
                // switches it to the no-content look.
                swipeRefreshLayout.setRefreshing(false);
                setEmptyState(1);
                ResponseResult result = new ResponseResult(responseString);
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject response = result.getResult();
                    // optString returns an empty string for a missing key, so trim and split
                    // cannot throw here; an empty tag field still splits into one element, which
                    // gives one blank chip.
                    title = response.optString("title").trim();
                    tags = response.optString("tag").split(",");
                    bookIntro = response.optString("intro");
                    bookNum = response.optString("num");
                    // Old chips are cleared so that a retry does not stack a second set after the
                    // first.
                    FlowTag.removeAllViews();
                    for (int i = 0; i < tags.length; i++) {
                        final String tag = tags[i];
                        TextView textView = new TextView(BookListContentActivity.this);
                        textView.setText(tag);
                        textView.setTextSize(12);
                        // Colors cycle every five tags by index: with seven tags, indexes 0 and 5
                        // are blue, 1 and 6 orange, 2 pink, 3 violet and 4 green. Since i is never
                        // negative, the default case is never reached.
                        switch (i % 5) {
                            case 0:
                                textView.setBackgroundResource(R.drawable.bg_blue_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.dark_blue));
                                break;
                            case 1:
                                textView.setBackgroundResource(R.drawable.bg_oringe_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.orange));
                                break;
                            case 2:
                                textView.setBackgroundResource(R.drawable.bg_pink_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.light_pink));
                                break;
                            case 3:
                                textView.setBackgroundResource(R.drawable.bg_violet_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.violet));
                                break;
                            case 4:
                                textView.setBackgroundResource(R.drawable.bg_green_tag);
                                textView.setTextColor(ContextCompat.getColor(BookListContentActivity.this, R.color.theme_color));
                                break;
                            default:
                        }
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Padding and margins are raw pixel values, not density-independent units.
                        textView.setPadding(32, 8, 32, 8);
                        layoutParams.setMargins(0, 0, 24, 8);
                        // tag is a final local, so each chip opens BookListTagActivity with its
                        // own text as the kw extra.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(BookListContentActivity.this, BookListTagActivity.class);
                                intent.putExtra("kw", tag);
                                startActivity(intent);
                            }
                        });
                        FlowTag.addView(textView, layoutParams);
                    }
                    try {
                        // A missing book_list array throws JSONException, which skips the list and
                        // covers but still lets the header texts below be set.
                        List<BookListContentBean> list = BookListContentBean.getList(response.getJSONArray("book_list"));
                        // An empty list leaves the previous list, covers and header background in
                        // place.
                        if (list.size() != 0) {
                            contentBeanList = list;
                            adapter.setData(contentBeanList);
                            // Scrolls the outer ScrollView back to the top once new data is shown.
                            mScrollView.smoothScrollTo(0, 0);
                            // Each slot after the first checks the list size before loading. For
                            // example, with two books only ImageTitleFour and ImageTitleThree
                            // load, and the other two slots keep what they showed before.
                            if (!TextUtils.isEmpty(contentBeanList.get(0).getPic())) {
                                Glide.with(MyApplication.getInstance()).load(contentBeanList.get(0).getPic()).centerCrop().placeholder(R.drawable.book_prestrain).crossFade().into(ImageTitleFour);
                            }
                            if (contentBeanList.size() > 1 && !TextUtils.isEmpty(contentBeanList.get(1).getPic())) {
                                Glide.with(MyApplication.getInstance()).load(contentBeanList.get(1).getPic()).centerCrop().placeholder(R.drawable.book_prestrain).crossFade().into(ImageTitleThree);
                            }
                            if (contentBeanList.size() > 2 && !TextUtils.isEmpty(contentBeanList.get(2).getPic())) {
                                Glide.with(MyApplication.getInstance()).load(contentBeanList.get(2).getPic()).centerCrop().placeholder(R.drawable.book_prestrain).crossFade().into(ImageTitleTwo);
                            }
                            if (contentBeanList.size() > 3 && !TextUtils.isEmpty(contentBeanList.get(3).getPic())) {
                                Glide.with(MyApplication.getInstance()).load(contentBeanList.get(3).getPic()).centerCrop().placeholder(R.drawable.book_prestrain).crossFade().into(ImageTitleOne);
                            }

                            // 将第四本书的封面模糊后作为头部背景
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on its own thread because Glide's get() blocks until
                                    // the bitmap is decoded.
                                    Bitmap myBitmap = null;
                                    try {
                                        // Needs at least four books and a non-empty fourth cover;
                                        // otherwise the header background is left as it was.
                                        if (contentBeanList.size() < 4 || TextUtils.isEmpty(contentBeanList.get(3).getPic())) {
                                            return;
                                        }
                                        // Blocks this worker until Glide decodes the fourth cover,
                                        // center-cropped to 300 by 200 pixels; the blur is then
                                        // applied to that bitmap.
                                        myBitmap = Glide.with(MyApplication.getInstance()).load(contentBeanList.get(3).getPic()).asBitmap().centerCrop().into(300, 200).get();
                                        myBitmap = FastBlur.doBlur(myBitmap, 80, false);
                                    } catch (InterruptedException | ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    // A failed or interrupted load leaves myBitmap null, and the
                                    // thread ends here without touching the view.
                                    if (myBitmap == null) {
                                        return;
                                    }
                                    Palette.from(myBitmap).generate();
                                    // Copied to a final local so that the runnable can capture it;
                                    // the background change itself must run on the UI thread.
                                    final Bitmap finalMyBitmap = myBitmap;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRlBookImg.setBackgroundDrawable(new BitmapDrawable(finalMyBitmap));
                                        }
                                    });
                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Header texts are set after the try block, so they update even when the book
                    // array fails to parse.
                    TitleTV.setText(title);
                    IntroTV.setText(bookIntro);
                    BookNumTV.setText(bookNum);
                    mAppMarqeeTitle.setText(title);
                } else if (result.isResponseNull()) {
                    listEmptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows the empty view in whatever look setEmptyState last gave it, since this
                // handler does not call setEmptyState itself.
                swipeRefreshLayout.setRefreshing(false);
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected boolean onRestoreState(Bundle icicle) {
        return false;
    }

    /**
     * @param state 0 数据空，按钮隐藏；1 网络不佳，按钮显示
     */
    private void setEmptyState(int state) {
        // Any state other than 0 or 1 matches no case and changes nothing; the child views are
        // looked up again on each call rather than cached.
        switch (state) {
            case 0://数据空
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1://网络不佳
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }
}
