/*
 * Fills book search-result rows and lets the user add a listed book to the bookshelf. The shelf
 * button is wired only when the bean's bookshelf flag is "0". A click checks login, then
 * httpAddBooKToBookcase posts a signed request through the shared Volley queue. An "ok" result
 * relabels the button and asks each MainActivity on the ScreenManager stack to refresh its
 * bookcase.
 */
package com.garnolia.guijj.adapter.main;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.garnolia.guijj.activity.MainActivity;
import com.garnolia.guijj.bean.main.SearchBookBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.manager.ScreenManager;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.AuthLogin;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SearchBookAdapter extends CommonAdapter<SearchBookBean> {

    public SearchBookAdapter(Context context, List<SearchBookBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, final SearchBookBean itemData) {

        viewHolder.setTextByString(R.id.tv_bookName, itemData.getTitle());
        viewHolder.setTextByString(R.id.tv_contact, itemData.getContact());
        //文字描述 字数
        String articleNum = PublicUtils.getArticleWordsNum(Integer.parseInt(itemData.getNum()));

        // The button is final so the click listener and the later network callback can change its
        // label after this method returns.
        final Button addToBookShelf = (Button) viewHolder.getView(R.id.tv_addBookShelf);
        //是否在书架
        if (itemData.getBookshelf().equals("0")) {
            addToBookShelf.setText("+书架");
            addToBookShelf.setClickable(true);

            addToBookShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //登陆判断
                    if (!AuthLogin.getInstance().isLogin(mContext)) {
                        return;
                    }

                    //添加到书架
                    httpAddBooKToBookcase(addToBookShelf, itemData.getId());

                }
            });

        } else {
            addToBookShelf.setText("已加入");
            addToBookShelf.setClickable(false);
        }

        //是否完结
        if (itemData.getEnd().equals("0")) {
            // An end flag of "0" selects the serial label and any other value selects the finished
            // label; both append the word-count text.
            viewHolder.setTextByString(R.id.tv_bookNum, "连载 " + articleNum);
        } else {
            viewHolder.setTextByString(R.id.tv_bookNum, "完结 " + articleNum);
        }

        //图片
        Glide.with(MyApplication.getInstance()).load(itemData.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into((ImageView) viewHolder.getView(R.id.img_book));

        //tag标签
        FlowLayout flowLayout = (FlowLayout) viewHolder.getView(R.id.flow_layout);
        // Rows are recycled, so old tag views are removed first; otherwise tags from a previously
        // shown book would pile up.
        flowLayout.removeAllViews();
        // Builds one chip per comma-separated tag. For example, "fantasy,romance" yields two
        // chips, while an empty tag string still yields one empty chip because split returns a
        // single empty element.
        String[] strings = itemData.getTag().split(",");
        for (String s : strings) {
            TextView tv = new TextView(mContext);
            tv.setText(s);
            tv.setTextSize(12);
            tv.setBackgroundResource(R.drawable.bg_tag);
            // Each chip gets its own layout params with a 16 px right margin and a 10 px bottom
            // margin, so chips wrap in the FlowLayout with gaps between them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setPadding(5, 3, 5, 3);
            lp.setMargins(0, 0, 16, 10);
            ((FlowLayout) viewHolder.getView(R.id.flow_layout)).addView(tv, lp);
        }
    }

    /**
     * 添加到书架
     */
    private void httpAddBooKToBookcase(final Button addToBookShelf, String bookId) {
        // verify is a time value from PublicUtils and key is derived from it by NetParams.getKey,
        // so both come from the same reading and are sent together.
        long verifyNum = PublicUtils.getProofReadingTime();
        String verify = String.valueOf(verifyNum);
        String key = NetParams.getKey(verify);
        // 用户UID
        String uid = MyApplication.getInstance().getUid();
        // 用户TOKEN
        String token = MyApplication.getInstance().getAppToken();


        // An empty book id stops here before any request is built, and the values read above are
        // discarded.
        if (TextUtils.isEmpty(bookId)) return;

        final Map<String, String> map = new HashMap<>();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        map.put("bid", bookId);      //小说 id
        map.put("source", "2");    //加入书架时候的栏目

        //request
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.ADD_BOOK_TO_BOOKCASE,
                map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ResponseResult wraps the raw body. Only a successful request whose JSON result
                // field is "ok" updates the button.
                ResponseResult req = new ResponseResult(response);
                if (req.isReqSuccess()) {
                    JSONObject jsonObject = req.getResponse();
                    if (!jsonObject.optString("result").equals("ok")) return;
                    // 加入书架成功
                    addToBookShelf.setText("已加入");

                    //通知书架更新
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Scans the whole ScreenManager activity stack and calls
                            // OnRefreshBookCase on every MainActivity found there, so the bookcase
                            // shown elsewhere reloads.
                            Stack<BaseActivity> activityStack = ScreenManager.getScreenManager().getActivityStack();
                            for (int i = 0; i < activityStack.size(); i++) {
                                BaseActivity activity = activityStack.get(i);
                                if (activityStack.get(i) instanceof MainActivity) {
                                    ((MainActivity) activity).OnRefreshBookCase();
                                }
                            }
                        }
                    }).start();

                } else {
                    //如果别处登陆
                    if (req.getErrorStatus() == 1006) {
                        // Error status 1006 is handed to AuthLogin.isLoginOther; this callback
                        // takes no action for other failure statuses.
                        AuthLogin.getInstance().isLoginOther(mContext);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_search_book;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the list order or contents change.
        return position;
    }

}
