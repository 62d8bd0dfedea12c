/*
 * Lists the replies addressed to the current user. Each row shows the replier's avatar, name and
 * time, the like count, the content with emotion markup turned into spans, and the current user's
 * name as the original author. The like label picks its icon from is_laud. When an unliked row's
 * label is tapped, a like request is posted; on success it marks the bean liked, raises its count
 * and redraws the list. The reply button opens ComposeCommentActivity with the whole bean as an
 * extra.
 */
package com.garnolia.guijj.adapter.personal;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.content.Intent;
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
import com.garnolia.guijj.activity.bookcity.ComposeCommentActivity;
import com.garnolia.guijj.bean.personal.CommentReplyMeBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookReplyMeAdapter extends CommonAdapter<CommentReplyMeBean> {

    /**
     * One parser is built per adapter and reused for every row's content.
     */
    private EmotionsParser mParser;
    /**
     * Holds only the most recently parsed content; each bind overwrites it before setting the
     * text.
     */
    private SpannableString Emotionstring;   // 表情规则
    /**
     * Read once in the constructor, so getUserInfo must return non-null when the adapter is built,
     * and every row shows this same name.
     */
    private String userName;

    public BookReplyMeAdapter(Context mContext, List<CommentReplyMeBean> mList) {
        super(mContext, mList);
        mParser = new EmotionsParser(mContext);
        userName = MyApplication.getInstance().getUserInfo().getContact();
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_comment_replyme;
    }


    @Override
    public void inflateContent(ViewHolder holder, int position, final CommentReplyMeBean commentReplyMeBean) {
        ImageView view = (ImageView) holder.getView(R.id.item_avatar);
        Glide.with(MyApplication.getInstance()).load(commentReplyMeBean.getPic()).centerCrop()
                .crossFade().into(view);
        holder.setTextByString(R.id.group_creator, commentReplyMeBean.getName());  //用户名
        // ctime is in Unix seconds and is scaled to milliseconds. Only the date and time flags are
        // passed here, without the year flag the other adapters use.
        holder.setTextByString(R.id.item_time, DateUtils.formatDateTime(mContext, Long.parseLong(commentReplyMeBean
                .getCtime())*1000, DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_TIME));

        holder.setTextByString(R.id.item_nice, String.valueOf(commentReplyMeBean.getLaud()));  //点 赞

        TextView comment = (TextView) holder.getView(R.id.group_content);
        // Content is capped at five visible lines.
        comment.setMaxLines(5);

        holder.setTextByString(R.id.item_original, userName);
        Emotionstring = SpannableStringTool.parseStatusString(commentReplyMeBean.getCont(), mContext,
                mParser);
        comment.setText(Emotionstring);

        final TextView itemNice = (TextView) holder.getView(R.id.item_nice);
        // Only is_laud values 0 and 1 set an icon; any other value leaves the label's compound
        // drawable untouched.
        if (commentReplyMeBean.getIs_laud() == 0) {
            Drawable nice = mContext.getResources().getDrawable(R.drawable
                    .ic_topic_item_not_praised);
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // applied first.
            nice.setBounds(0, 0, nice.getMinimumWidth(), nice.getMinimumHeight());
            itemNice.setCompoundDrawables(nice, null, null, null);
        } else if (commentReplyMeBean.getIs_laud() == 1) {
            Drawable nice = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
            nice.setBounds(0, 0, nice.getMinimumWidth(), nice.getMinimumHeight());
            itemNice.setCompoundDrawables(nice, null, null, null);
        }

        itemNice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is disabled on each tap. Both callbacks of the like request enable it
                // again, so repeated taps cannot queue a second request while one is pending.
                itemNice.setClickable(false);
                if (commentReplyMeBean.getIs_laud() == 1) {
                    MyToast.show(mContext, "您已经点赞啦~");
                } else {
                    httpCommentLike(commentReplyMeBean, itemNice);
                }
            }
        });

        holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                // The whole bean travels as the extra book_reply, which requires
                // CommentReplyMeBean to be Serializable or Parcelable.
                intent.putExtra("book_reply", commentReplyMeBean);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sends a like for one comment, identified by cmid. uid is added only for a logged-in user, so
     * a guest's like is sent without it.
     */
    private void httpCommentLike(final CommentReplyMeBean bean, final TextView itemNice) {
        Map<String, String> map = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        map.put("verify", verify);
        map.put("key", key);
        map.put("source", "2");
        if (MyApplication.getInstance().getIsLogin()) {
            map.put("uid", MyApplication.getInstance().getUid());
        }
        map.put("cmid", bean.getId());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.BOOK_COMMENT_LIKE, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("BookDetailCommentAdapter",response);
                        itemNice.setClickable(true);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            if ("ok".equals(result.getResponse().optString
                                    ("result"))) {
                                bean
                                        .setIs_laud(1);
                                // laud is held as a string, so it is parsed, incremented and
                                // stored back, e.g. "4" becomes "5". A non-numeric count makes
                                // parseInt throw inside the callback.
                                bean.setLaud(String.valueOf(Integer.parseInt(bean.getLaud()) + 1));
                                // Redrawing the whole list picks up the new icon and count from
                                // the bean.
                                notifyDataSetChanged();
                            }
                        } else {
                            // A failed request shows the server's error message. A successful
                            // reply whose result is not ok changes nothing.
                            MyToast.show(mContext, result.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                itemNice.setClickable(true);
                MyToast.show(mContext, "点赞失败~");
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
