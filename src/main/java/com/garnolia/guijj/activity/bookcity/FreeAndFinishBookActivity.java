/*
 * Shows a screen of four book sections, either free or finished books depending on the "type"
 * extra ("m" or "w"), which also sets the section titles and the app bar title. Setup binds a grid
 * adapter and three list adapters to empty lists, then one POST request fetches all four sections
 * together. On success the JSON result is parsed into the four list fields, and the adapters are
 * given at most six grid books and three books per list. Tapping any book opens BookDetailActivity
 * with that book's id, title and picture URL, and the "more" link opens MoreFreeActivity.
 */
package com.garnolia.guijj.activity.bookcity;

import com.garnolia.guijj.constants.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.adapter.BookFreeListAdapter;
import com.garnolia.guijj.adapter.BookFreeSixGirdAdapter;
import com.garnolia.guijj.bean.BookGridSixBean;
import com.garnolia.guijj.bean.BookListThreeBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.view.SelfGridView;
import com.garnolia.guijj.view.SelfListView;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyErrorHelper;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views looked up in findViews are read by initialization, bindEvent and the request callbacks, so
 * findViews must run before those hooks.
 */
public class FreeAndFinishBookActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FreeAndFinishBookActivity";
    private SelfGridView mFirstSelfGridView;
    private SelfListView mFirstSelfListView;
    private SelfListView mSecondSelfListView;
    private SelfListView mThirdSelfListView;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView mMoreBookTv;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These four lists start empty in initialization and are replaced by new lists in
     * parseSpecialData; the adapters only see the new contents once setData is called.
     */
    private List<BookGridSixBean> Gridlist1;   //大网格数据
    private List<BookListThreeBean> Lvlist1;    //第一个listVIEW的数据
    private List<BookListThreeBean> Lvlist2;    //第二个ListView的数据
    private List<BookListThreeBean> Lvlist3;   //第三个ListVIEw的数据
    private BookFreeSixGirdAdapter gridAdapter;
    private BookFreeListAdapter list1Adapter;
    private BookFreeListAdapter list2Adapter;
    private BookFreeListAdapter list3Adapter;

    /**
     * Read from the launching intent. Only "m" and "w" set titles here and pick JSON keys in
     * parseSpecialData.
     */
    private String type;
    private TextView title1TV;
    private TextView title2TV;
    private TextView title3TV;
    private TextView title4TV;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_free_and_finish_book);
    }

    @Override
    protected void findViews() {
        mFirstSelfGridView = (SelfGridView) findViewById(R.id.grid_1);
        mFirstSelfListView = (SelfListView) findViewById(R.id.lv_1);
        mSecondSelfListView = (SelfListView) findViewById(R.id.lv_2);
        mThirdSelfListView = (SelfListView) findViewById(R.id.lv_3);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mMoreBookTv = (TextView) findViewById(R.id.tv_more);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        title1TV = (TextView) findViewById(R.id.title1_tv);
        title2TV = (TextView) findViewById(R.id.title2_tv);
        title3TV = (TextView) findViewById(R.id.title3_tv);
        title4TV = (TextView) findViewById(R.id.title4_tv);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // The two colors alternate in the refresh spinner's animation.
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.dark_theme_color);
        type = getIntent().getStringExtra("type");
        // Any other value leaves the title views with their layout text and makes parseSpecialData
        // change nothing.
        switch (type) {
            case "m":
                title1TV.setText("免费小说-【最新】");
                title2TV.setText("免费小说-【潜力】");
                title3TV.setText("免费小说-【男频】");
                title4TV.setText("免费小说-【女频】");
                mAppBarTitle.setText("免费");
                break;

            case "w":
                mAppBarTitle.setText("完结");
                title1TV.setText("完结小说-【红文】");
                title2TV.setText("完结小说-【潜力】");
                title3TV.setText("完结小说-【男频】");
                title4TV.setText("完结小说-【女频】");
                // Only the free variant keeps the "more" link.
                mMoreBookTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Each section starts empty, so the views can be drawn before the response arrives.
        Gridlist1 = new ArrayList<>();
        gridAdapter = new BookFreeSixGirdAdapter(this, Gridlist1);
        mFirstSelfGridView.setAdapter(gridAdapter);

        Lvlist1 = new ArrayList<>();
        list1Adapter = new BookFreeListAdapter(this, Lvlist1);
        mFirstSelfListView.setAdapter(list1Adapter);

        Lvlist2 = new ArrayList<>();
        list2Adapter = new BookFreeListAdapter(this, Lvlist2);
        mSecondSelfListView.setAdapter(list2Adapter);

        Lvlist3 = new ArrayList<>();
        list3Adapter = new BookFreeListAdapter(this, Lvlist3);
        mThirdSelfListView.setAdapter(list3Adapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mMoreBookTv.setOnClickListener(this);

        // Looks the row up in the adapter's data, not in Lvlist1, then passes the book's id, title
        // and picture URL to BookDetailActivity as "bid", "title" and "img_url".
        mFirstSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BookListThreeBean bookListThreeBean = list1Adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookListThreeBean.getId());
                intent.putExtra("title", bookListThreeBean.getTitle());
                intent.putExtra("img_url", bookListThreeBean.getPic());
                startActivity(intent);
            }
        });
        // Same lookup and extras as the first list, read from the second list's adapter.
        mSecondSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BookListThreeBean bookListThreeBean = list2Adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookListThreeBean.getId());
                intent.putExtra("title", bookListThreeBean.getTitle());
                intent.putExtra("img_url", bookListThreeBean.getPic());
                startActivity(intent);
            }
        });
        // Same lookup and extras, read from the third list's adapter.
        mThirdSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BookListThreeBean bookListThreeBean = list3Adapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookListThreeBean.getId());
                intent.putExtra("title", bookListThreeBean.getTitle());
                intent.putExtra("img_url", bookListThreeBean.getPic());
                startActivity(intent);
            }
        });
        // The grid uses BookGridSixBean but sends the same three extras as the lists.
        mFirstSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BookGridSixBean bookGridSixBean = gridAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookGridSixBean.getId());
                intent.putExtra("title", bookGridSixBean.getTitle());
                intent.putExtra("img_url", bookGridSixBean.getPic());
                startActivity(intent);
            }

        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting runs the block after the layout is attached, so the spinner actually shows while
        // the single load starts.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getSpecialPageMessage(type);
            }
        });
        // Turns off the pull gesture, so this one load is the only refresh; the spinner is still
        // started and stopped in code.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    private void initAppBar() {
        // INVISIBLE rather than GONE, so the icon still takes up its space in the app bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.tv_more:
                startActivity(new Intent(FreeAndFinishBookActivity.this, MoreFreeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends one POST with key, verify and type. On success it parses the four arrays and fills the
     * adapters; on a server-reported failure or a network error it only logs.
     */
    private void getSpecialPageMessage(final String type) {
        // Returns before building a request when type is null or empty.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String specialPageUrl = Urls.BOOK_SPECIFIC;
        Map<String, String> params = new HashMap<>();
        // The key is derived from this verify value by NetParams.getKey, so both must come from
        // the same call and be sent together.
        String verify = String.valueOf(PublicUtils.getProofReadingTime()); //获取校对数据
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("type", type);

        LogUtils.d(TAG, "http请求地址:" + specialPageUrl + "\n" +
                "http请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, specialPageUrl, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Stops the spinner before checking the result, so it stops for both
                        // success and server-reported failure; the error listener stops it for
                        // network errors.
                        swipeRefreshLayout.setRefreshing(false);
                        ResponseResult responseResult = new ResponseResult(s);
                        if (responseResult.isReqSuccess()) {
                            JSONObject jsonObject = responseResult.getResult();

                            // A JSONException stops parsing partway. Fields assigned before the
                            // bad key keep their new lists, later fields keep their previous
                            // contents, and the adapters below are still updated from whatever is
                            // there.
                            try {
                                parseSpecialData(jsonObject, type);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // subList returns a view of the first six books, not a copy. For
                            // example, 10 parsed grid books give indices 0 to 5, while a list of 6
                            // or fewer is passed whole.
                            List<BookGridSixBean> temGirdList = Gridlist1.size() > 6 ? Gridlist1.subList(0, 6) : Gridlist1;
                            gridAdapter.setData(temGirdList);
                            // Each list section is capped at three. For example, 5 parsed books
                            // give indices 0 to 2, and 2 books are passed as they are.
                            List<BookListThreeBean> temFirstList = Lvlist1.size() > 3 ? Lvlist1.subList(0, 3) : Lvlist1;
                            list1Adapter.setData(temFirstList);
                            List<BookListThreeBean> temSecondList = Lvlist2.size() > 3 ? Lvlist2.subList(0, 3) : Lvlist2;
                            list2Adapter.setData(temSecondList);
                            List<BookListThreeBean> temThirdList = Lvlist3.size() > 3 ? Lvlist3.subList(0, 3) : Lvlist3;
                            list3Adapter.setData(temThirdList);
                        } else {
                            // Server-side failures are only logged; the views keep whatever they
                            // already show.
                            LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse-level Volley errors are only logged, and the spinner is
                // cleared.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                swipeRefreshLayout.setRefreshing(false);
            }

        });

        // The request runs asynchronously; both listeners fire later, after this method has
        // returned.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * The key prefix follows type: "m" reads m1 to m4 and "w" reads w1 to w4. The first array
     * feeds the grid and the next three feed the lists in order. getJSONArray throws if a key is
     * missing or does not hold an array.
     */
    private void parseSpecialData(JSONObject jsonObject, String type) throws JSONException {
        switch (type) {
            case "m":
                Gridlist1 = getBookGridListFromJsonArray(jsonObject.getJSONArray("m1"));
                Lvlist1 = getBookListFromJsonArray(jsonObject.getJSONArray("m2"));
                Lvlist2 = getBookListFromJsonArray(jsonObject.getJSONArray("m3"));
                Lvlist3 = getBookListFromJsonArray(jsonObject.getJSONArray("m4"));
                break;

            case "w":
                Gridlist1 = getBookGridListFromJsonArray(jsonObject.getJSONArray("w1"));
                Lvlist1 = getBookListFromJsonArray(jsonObject.getJSONArray("w2"));
                Lvlist2 = getBookListFromJsonArray(jsonObject.getJSONArray("w3"));
                Lvlist3 = getBookListFromJsonArray(jsonObject.getJSONArray("w4"));
                break;
            default:
                break;
        }
    }

    /**
     * Builds one BookGridSixBean per element. optString turns a missing field into an empty string
     * rather than an error, but each element is cast to JSONObject, so the array must hold only
     * objects. An empty array gives an empty list.
     */
    private List<BookGridSixBean> getBookGridListFromJsonArray(JSONArray jsonArray) throws JSONException {
        List<BookGridSixBean> bookList = new ArrayList<>();
        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            BookGridSixBean book = new BookGridSixBean(jsonObject.optString("id"),
                    jsonObject.optString("title"),
                    jsonObject.optString("pic"),
                    jsonObject.optString("unit_price"),
                    jsonObject.optString("unit_price_pre"));

            bookList.add(book);
        }

        return bookList;
    }

    /**
     * Follows the same pattern as the grid parser but reads nine fields, including tag, end, daodu
     * and contact. They are passed in the order the BookListThreeBean constructor takes them, and
     * missing fields become empty strings.
     */
    private List<BookListThreeBean> getBookListFromJsonArray(JSONArray jsonArray) throws JSONException {
        List<BookListThreeBean> bookList = new ArrayList<>();
        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            BookListThreeBean book = new BookListThreeBean(jsonObject.optString("id"),
                    jsonObject.optString("title"),
                    jsonObject.optString("pic"),
                    jsonObject.optString("tag"),
                    jsonObject.optString("end"),
                    jsonObject.optString("daodu"),
                    jsonObject.optString("unit_price"),
                    jsonObject.optString("unit_price_pre"),
                    jsonObject.optString("contact"));

            bookList.add(book);
        }

        return bookList;
    }
}
