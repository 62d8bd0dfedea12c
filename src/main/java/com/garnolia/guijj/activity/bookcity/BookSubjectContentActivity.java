/*
 * Shows one subject collection: its title, intro text, cover image and the books it contains. The
 * type and id come from the launching intent and are sent in a signed POST; the success callback
 * fills the header views and the book list. Errors and empty replies are shown through the empty
 * view, whose retry button sends the same request again. Tapping a book opens BookDetailActivity
 * with that book's id, title and cover URL.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.main.BookSubJectContentAdapter;
import com.garnolia.guijj.bean.main.BookSubjectListContentBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题内容
 */
public class BookSubjectContentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button mRetryButton;
    /**
     * type and id are read from the intent in initialization and sent unchanged, so a missing
     * extra reaches the request as a null parameter value.
     */
    private String type;
    private String id;
    private View listEmptyView;
    private ListView ListContentLV;
    /**
     * Filled from the last successful response and applied to the header at the end of that same
     * callback.
     */
    private String title,intro,pic;
    private TextView IntroTV;
    private ImageView picTitleIV;

    private BookSubJectContentAdapter adapter;

    private List<BookSubjectListContentBean> contentListData;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_subject_content);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        ListContentLV = (ListView) findViewById(R.id.LL_bookList);
        IntroTV = (TextView) findViewById(R.id.tv_SpecialContent);
        picTitleIV = (ImageView) findViewById(R.id.iv_specialSubject);
    }

    @Override
    protected void initialization() {
        // Only the extras are guarded here; when they are missing, type and id stay null.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            id = getIntent().getStringExtra("id");
        }
        initAppBar();
        contentListData = new ArrayList<>();
        // The adapter starts with an empty list and is refilled through setData in the response
        // callback.
        adapter=new BookSubJectContentAdapter(this,contentListData);
        ListContentLV.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        ListContentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The book is read from the adapter's own data, not from contentListData, so the
                // tapped position always matches what is displayed.
                BookSubjectListContentBean bean = adapter.getData().get(position);
                Intent intent = new Intent(mContext,
                        BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        getSubjectContentFromServer();
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 从服务器获取专题内容
     *
     */
    private void getSubjectContentFromServer() {
        String proofReadingTime = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(proofReadingTime);
        Map<String, String> params = new HashMap<>();
        // Unlike the list screen, this request also sends source "2" and the subject's type and
        // id.
        params.put("source", "2");
        params.put("verify", proofReadingTime);
        params.put("key", key);
        params.put("type",type);
        params.put("id", id);
        String url = Urls.BOOK_LIST_CONTENT;
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resultStr) {
                        // Sets the network-error look up front, so later branches that show the
                        // view without choosing a state offer the retry button.
                        setEmptyState(1);
                        ResponseResult responseResult = new ResponseResult(resultStr);
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            // The subject comes from getResult(), while the list screen reads its
                            // data through getResponse().
                            JSONObject result = responseResult.getResult();
                            // optString yields an empty string for a missing key, so trim() cannot
                            // fail here and the header may end up blank.
                            title = result.optString("title").trim();
                            intro= result.optString("intro").trim();
                            pic = result.optString("pic").trim();
                            try {
                                List<BookSubjectListContentBean> list = BookSubjectListContentBean.getList(result.getJSONArray("book_list"));
                                // An empty or null book list leaves the adapter holding its
                                // previous rows, and the empty view stays hidden.
                                if (list != null && list.size() > 0) {
                                    contentListData = list;
                                    adapter.setData(contentListData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The header is filled after the try block, so the title, intro and
                            // image still appear when the book array fails to parse.
                            mAppBarTitle.setText(title);
                            IntroTV.setText(intro);
                            // Glide is given the application context, so this image load is tied
                            // to the application's lifetime rather than this activity's.
                            Glide.with(MyApplication.getInstance())
                                    .load(pic)
                                    .centerCrop()
                                    .crossFade()
                                    .into(picTitleIV);
                        } else if (responseResult.isResponseNull()) {
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the empty view in whichever state was set last; before any response this
                // is the layout's default.
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });

        VolleyController.getInstance(this).addToQueue(request);

    }
    /**
     * 根据不同的页面状态设置空数据界面的显示
     *
     * @param pageState 页面状态
     */
    private void setEmptyState(int pageState) {
        // State 0 hides the retry button, leaving no way to reload from the empty view; state 1
        // shows it.
        switch (pageState) {
            // 无数据
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            // 网络异常
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back://返回按钮
                // The back arrow finishes the activity directly instead of going through
                // onBackPressed as the list screen does.
                finish();
                break;
            case R.id.retry:
                // Retry sends the request again right away; this screen has no refresh spinner,
                // and the empty view stays visible until a successful reply hides it.
                getSubjectContentFromServer();
                break;
            default:
                break;
        }
    }
}
