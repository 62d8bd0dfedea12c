/*
 * Renders book comments as list rows and sends a like for a comment when its like counter is
 * tapped. Each row shows an optional section title, the avatar, author and time, like and reply
 * counts, a pinned marker and the comment text. Emoticons in the text become spans through
 * SpannableStringTool, using the parser built once in the constructor. A tap disables the counter
 * and, unless the comment is already liked, calls httpCommentLike. That method posts the comment
 * id through Volley, and an "ok" result marks the bean liked, raises its count and refreshes the
 * list.
 */
package com.garnolia.guijj.adapter.main;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookCommentBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.EmotionsParser;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.SpannableStringTool;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.utils.LogUtils;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDetailCommentAdapter extends CommonAdapter<BookCommentBean> {

    /**
     * Holds only the most recently parsed comment text; each bind overwrites it before use.
     */
    private SpannableString Emotionstring;
    private EmotionsParser mParser;

    public BookDetailCommentAdapter(Context context, List<BookCommentBean> datas) {
        super(context, datas);
        // Created once per adapter and reused for every row's emoticon parsing.
        mParser = new EmotionsParser(context);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final BookCommentBean bookCommentBean) {
        // Title rows show the header text above the comment; other rows hide it with GONE so it
        // takes no space.
        if (bookCommentBean.isTitle()) {
            holder.getView(R.id.tv_item_title).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_item_title)).setText(bookCommentBean.getTitle());
        } else {
            holder.getView(R.id.tv_item_title).setVisibility(View.GONE);
        }

        ImageView bookPic = (ImageView) holder.getView(R.id.item_avatar);
        Glide.with(MyApplication.getInstance()).load(bookCommentBean.getPic()).centerCrop()
                .crossFade()
                .into(bookPic);

        holder.setTextByString(R.id.group_creator, bookCommentBean.getName());
        // The creation time in seconds is scaled to milliseconds and shown with both date and
        // time.
        holder.setTextByString(R.id.item_time,
                DateUtils.formatDateTime(mContext, bookCommentBean.getCtime() * 1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils
                        .FORMAT_SHOW_DATE));
        holder.setTextByString(R.id.item_nice, String.valueOf(bookCommentBean.getLaud()));
        TextView My_Text_Test = ((TextView) holder.getView(R.id.group_content));
        // A comment whose money is "0" and whose votes are zero uses a translucent dark color; any
        // other money value or any votes turn the text red.
        if (bookCommentBean.getMoney().equals("0") && bookCommentBean.getVotes() == 0) {
            My_Text_Test.setTextColor(Color.parseColor("#6a000000"));
        } else {
            My_Text_Test.setTextColor(Color.parseColor("#FF0000"));
        }
        Emotionstring = SpannableStringTool.parseStatusString(bookCommentBean.getCont(), mContext, mParser);

        My_Text_Test.setText(Emotionstring);

        // 点赞属性的设置

        final TextView itemNice = (TextView) holder.getView(R.id.item_nice);
        if (bookCommentBean.getIs_laud() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null); // 顺序为左、上、右、下
        } else if (bookCommentBean.getIs_laud() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null); // 顺序为左、上、右、下
        }

        holder.setTextByString(R.id.item_comment, String.valueOf(bookCommentBean.getReply_num()));

        itemNice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the counter blocks repeat taps while the request is in flight; the
                // response and error listeners enable it again.
                itemNice.setClickable(false);
                if(bookCommentBean.getIs_laud() == 1){
                    MyToast.show(mContext,"您已经点赞啦~");
                }else {
                    httpCommentLike(bookCommentBean,itemNice);
                }

            }
        });

        if (bookCommentBean.getTop() == 1) {
            holder.getView(R.id.top_icon).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the pinned icon's space so the row layout does not shift.
            holder.getView(R.id.top_icon).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 评论点赞
     */
    private void httpCommentLike(final BookCommentBean bookCommentBean, final TextView itemNice) {
        // Each request carries a verify value from PublicUtils, the key that NetParams derives
        // from it, a source of "2" and the comment id as cmid. A uid is added only for a logged-in
        // user.
        Map<String, String> lParams = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        lParams.put("verify", verify);
        lParams.put("key", key);
        lParams.put("source", "2");
        if (MyApplication.getInstance().getIsLogin()) {
            lParams.put("uid", MyApplication.getInstance().getUid());
        }

        lParams.put("cmid", bookCommentBean.getId());

        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, Urls.BOOK_COMMENT_LIKE, lParams, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtils.e("BookDetailCommentAdapter", result);
                // The counter is enabled again before the result is checked, so it works whatever
                // the outcome.
                itemNice.setClickable(true);
                ResponseResult responseResult = new ResponseResult(result);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getResponse();
                    // A successful response whose result is not "ok" changes nothing and shows no
                    // message.
                    if ("ok".equals(object.optString("result"))) {
                        bookCommentBean.setIs_laud(1);
                        bookCommentBean.setLaud(bookCommentBean.getLaud() + 1);
                        // Updating the bean and then notifying makes the adapter rebind, which
                        // switches the icon and the count text for this row.
                        notifyDataSetChanged();
                    }
                } else {
                    String errorMsg = responseResult.getErrorMsg();
                    MyToast.show(mContext, errorMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reported by Volley enable the counter again and show a generic failure
                // toast.
                itemNice.setClickable(true);
                MyToast.show(mContext,"点赞失败~");
            }
        });
        VolleyController.getInstance(mContext).addToQueue(stringRequest);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_bookdetail_comment;
    }
}
