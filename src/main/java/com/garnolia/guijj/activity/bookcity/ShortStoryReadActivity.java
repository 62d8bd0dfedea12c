/*
 * Shows one short story. It reads sid and type from the launching intent and posts them, with a
 * verify value and a key derived from it, to the story-content endpoint. It then fills a WebView
 * with the body, the header views with title, author, avatar and date, a flow of tag labels, the
 * author's note and up to four recommended stories. The load starts from doMoreInOnCreate and
 * again from the retry button, and the response callback is the only code that writes the story
 * fields. Recommendations and the previous/next buttons each start a new instance of this same
 * activity with a new sid and type "a".
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.main.StoryRectAdapter;
import com.garnolia.guijj.bean.main.StoryRectBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.CircleImageView;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短篇页面
 */
public class ShortStoryReadActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShortStoryReadActivity";

    /**
     * One placeholder serves both the server-failure and the network-error cases; setEmptyState
     * rewrites its image, retry button and text for each case.
     */
    private View emptyView;
    private Button mRetryBtn;

    private WebView contentWebView;
    private TextView timeTV;
    private TextView authotTV;
    private TextView storyTitleTV;
    private CircleImageView mpicCV;
    private SwipeRefreshLayout refreshLayout;
    private FlowLayout specialPriceTagsLL;//标签
    private TextView theAuthorsWordsTV;//作者有话说
    private ListView recommendStoryLV;
    private Button previousChapterBT;//上一章
    private Button nextChapterBT;//下一章
    private ImageView iv_exceptional;//打赏

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private StoryRectAdapter storyRectAdapter;

    /**
     * 书籍封面
     */
    private String mpic = "";
    /**
     * These are written only by a successful response. idUp and idNext stay null until then, which
     * the chapter buttons treat as having no neighbour.
     */
    private String time;
    private String idUp;
    private String idNext;
    private String contact;
    private String sid;
    /**
     * mpic and title start as empty strings, so the tip button passes empty values rather than
     * null if it is pressed before the story loads.
     */
    private String title = "";
    private String type;
    private String txt;
    private String authorWords;
    /**
     * The load replaces this field with the trimmed list it gives the adapter, and the item click
     * reads the field, so click positions line up with the rows shown.
     */
    private List<StoryRectBean> storyRectBeanList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_short_story_read);
    }

    @Override
    protected void findViews() {
        contentWebView = (WebView) findViewById(R.id.content_webView);
        timeTV = (TextView) findViewById(R.id.tv_time);
        authotTV = (TextView) findViewById(R.id.tv_author);
        mpicCV = (CircleImageView) findViewById(R.id.img_author);
        storyTitleTV = (TextView) findViewById(R.id.storyTitle_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        specialPriceTagsLL = (FlowLayout) findViewById(R.id.tags_flow);
        theAuthorsWordsTV = (TextView) findViewById(R.id.TheAuthorsWords_TV);
        recommendStoryLV = (ListView) findViewById(R.id.RecommendStory_lv);
        previousChapterBT = (Button) findViewById(R.id.previousChapter_bt);
        nextChapterBT = (Button) findViewById(R.id.nextChapter_bt);
        iv_exceptional = (ImageView) findViewById(R.id.iv_exceptional);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        emptyView = findViewById(R.id.empty_view);
        // R.id.retry is also the id that onClick switches on and that setEmptyState shows or
        // hides.
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);

    }

    @Override
    protected void initialization() {

        // type and sid are null if the extras are absent, and they go into the request params
        // unchanged.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            sid = getIntent().getStringExtra("sid");
        }

        storyRectBeanList = new ArrayList<>();
        // The adapter starts on an empty list; getStoryData later hands it the real data through
        // setData.
        storyRectAdapter = new StoryRectAdapter(this, storyRectBeanList);
        recommendStoryLV.setAdapter(storyRectAdapter);

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        //设置自动适应屏幕
        contentWebView.getSettings().setUseWideViewPort(true);
        // 允许JS自动打开窗口
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缓存
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 支持js
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // 允许加载网络图片
        contentWebView.getSettings().setBlockNetworkImage(false);

        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMixedContentMode exists only from API 21, so the guard keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= 21) {
            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        initAppBar();
    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        previousChapterBT.setOnClickListener(this);
        nextChapterBT.setOnClickListener(this);
        recommendStoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another instance of this activity for the tapped book. For example, if 6
                // recommendations come back, the list is cut to 4, and tapping position 3 sends
                // the fourth book's bid as sid.
                Intent intent = new Intent(ShortStoryReadActivity.this, ShortStoryReadActivity.class);
                intent.putExtra("sid", storyRectBeanList.get(position).getBid());
                intent.putExtra("type", "a");
                startActivity(intent);
            }
        });
        iv_exceptional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cover, sid and title held at click time, which are the last
                // successfully loaded values.
                startActivity(ExceptionalActivity.newIntent(ShortStoryReadActivity.this, mpic, sid, title));
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // View.post queues the runnable on the UI thread, so the spinner is shown and the request
        // is sent after the current onCreate work rather than during it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getStoryData();
            }
        });
        // Turns off the pull gesture, so the spinner is driven only from code.
        refreshLayout.setEnabled(false);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    private void getStoryData() {

        // key is derived from this same verify string and both are sent, so each request must
        // compute the pair together.
        final String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("type", type);
        params.put("sid", sid);
        String url = Urls.BOOK_STORY_CONTENT;
        LogUtils.d("ShortStoryReadActivity", "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every response first stops the spinner and resets the empty view to its
                        // network-error look. The success branch then hides the view, and the
                        // failure branch switches it to the no-content look.
                        refreshLayout.setRefreshing(false);
                        setEmptyState(1);
                        ResponseResult rr = new ResponseResult(response);
                        if (rr.isReqSuccess()) {
                            emptyView.setVisibility(View.GONE);
                            // Values are read with optString, so a missing key gives an empty
                            // string. ctime is treated as seconds and multiplied by 1000 for
                            // DateUtils' milliseconds; for example, 1500000000 becomes
                            // 1500000000000.
                            JSONObject resultJO = rr.getResult();
                            title = resultJO.optString("title");
                            mpic = resultJO.optString("mpic");
                            time = resultJO.optString("ctime");
                            contact = resultJO.optString("contact");
                            txt = resultJO.optString("txt");
                            authorWords = resultJO.optString("yu").trim();
                            idUp = resultJO.optString("id_up");
                            idNext = resultJO.optString("id_do");

                            // 推荐小说
                            List<StoryRectBean> stroyRecs = StoryRectBean.getList(resultJO.optJSONArray("story_rec"));
                            // 最多显示4本推荐小说
                            storyRectBeanList = stroyRecs.size() > 4 ? stroyRecs.subList(0, 4) : stroyRecs;
                            // With 7 recommendations, subList(0, 4) keeps indices 0 to 3. With 3
                            // or fewer, the list is kept whole.
                            storyRectAdapter.setData(storyRectBeanList);

                            // 内容
                            if (!TextUtils.isEmpty(txt)) {
                                String data;
                                // Text without its own head is wrapped in a minimal page that sets
                                // a fixed-scale viewport, images no wider than the screen and
                                // justified 16px text.
                                if (!txt.contains("<head>")) {
                                    // %% in the format string becomes a literal %, giving
                                    // max-width:100%. txt is passed as the %s argument, so a %
                                    // inside it is not read as a format code. Each blank line
                                    // becomes a paragraph break: "a\n\nb" turns into "a</p><p>b".
                                    data = String.format("<html>\n"
                                                    + "<head>\n"
                                                    + "<meta name = \"viewport\"" + "content=\"width= device-width,initial-scale=1,maximum-scale=1,minimum-scale=1,user-scalable=no\">"
                                                    // img设置最大宽度
                                                    + "<style type=text/css>img{max-width:100%%;}</style> "
                                                    + "<style type=text/css>body{text-align:justify;"
                                                    + "font-size:16px;line-height:30px} </style> "
                                                    + "</head>\n<body>" + "\n%s</body>\n<html>",
                                            txt.replaceAll("\\n\\n", "</p><p>"));
                                } else {
                                    // Text that already has a head is loaded unchanged.
                                    data = txt;
                                }
                                contentWebView.loadDataWithBaseURL(null,
                                        data, "text/html", "utf-8", null);
                            }

                            // 小说标题
                            storyTitleTV.setText(title);

                            // Actionbar标题
                            mAppBarTitle.setText(title);

                            // 作者
                            authotTV.setText(contact);

                            // 作者头像
                            Glide.with(MyApplication.getInstance())
                                    .load(mpic)
                                    .centerCrop()
                                    .placeholder(R.drawable.img_book)
                                    .crossFade()
                                    .into(mpicCV);

                            // 更新时间
                            timeTV.setText(DateUtils.formatDateTime(ShortStoryReadActivity.this,
                                    Long.parseLong(time) * 1000L, DateUtils.FORMAT_SHOW_YEAR));

                            // Tags are rebuilt on each load: removeAllViews clears the old set,
                            // then "a,b" yields two labels. An empty tag string still splits into
                            // one empty element and so gives one blank label.
                            specialPriceTagsLL.removeAllViews();
                            String tag = resultJO.optString("tag");
                            final String[] tagStrings = tag.split(",");
                            for (String tagString : tagStrings) {
                                TextView textView = new TextView(ShortStoryReadActivity.this);
                                textView.setText(tagString);
                                // setTextSize(12) is in sp, while the padding below and the 16
                                // right margin are raw pixels.
                                textView.setTextSize(12);
                                textView.setBackgroundResource(R.drawable.bg_tag);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                textView.setPadding(5, 3, 5, 3);
                                layoutParams.setMargins(0, 0, 16, 0);//4个参数按顺序分别是左上右下
                                specialPriceTagsLL.addView(textView, layoutParams);
                            }
                            // authorWords was trimmed when read, so leading or trailing whitespace
                            // from the server does not show.
                            theAuthorsWordsTV.setText(authorWords);
                        } else {
                            // A response the server marks as failed shows state 0, which hides the
                            // image and the retry button.
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows state 1, which shows the retry button so the user can
                // reload.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                setEmptyState(1);
            }
        });
        VolleyController.getInstance(ShortStoryReadActivity.this).addToQueue(volleyRequest);
    }

    /**
     * 0 is the no-content look with the retry button hidden, and 1 is the network-error look with
     * the retry button shown. Any other value leaves the view unchanged.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, so nothing uses it after this point.
        contentWebView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                // Retry repeats the initial load path: spinner on, then the same request with the
                // same sid and type.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getStoryData();
                    }
                });

                break;
            case R.id.previousChapter_bt:
                // A null or empty idUp means there is no previous chapter and the tap does
                // nothing. Otherwise a new instance opens on that id.
                if (!TextUtils.isEmpty(idUp)) {
                    Intent intent = new Intent(ShortStoryReadActivity.this, ShortStoryReadActivity.class);
                    intent.putExtra("sid", idUp);
                    intent.putExtra("type", "a");
                    startActivity(intent);
                }
                break;
            case R.id.nextChapter_bt:
                // Mirrors the previous-chapter case, using the id_do value saved as idNext.
                if (!TextUtils.isEmpty(idNext)) {
                    Intent intent = new Intent(ShortStoryReadActivity.this, ShortStoryReadActivity.class);
                    intent.putExtra("sid", idNext);
                    intent.putExtra("type", "a");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
