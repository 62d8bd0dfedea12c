/*
 * Renders the replies under one comment: avatar, name, an optional replied-to name, an owner
 * badge, a floor label, time, emoticon-parsed text and a like counter. commentPersonId decides
 * both the badge and whether the replied-to name appears. Tapping the counter either shows a
 * toast, when the reply is already liked, or posts a like request. On success the bean is updated
 * in place and the list is redrawn, so the new count and icon come from a normal rebind.
 */
package com.garnolia.guijj.adapter;

import com.garnolia.guijj.constants.Urls;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.BookCommentReplyBean;
import com.garnolia.guijj.constants.NetParams;
import com.garnolia.guijj.network.ResponseResult;
import com.garnolia.guijj.tool.EmotionsParser;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.guijj.tool.SpannableStringTool;
import com.garnolia.guijj.utils.MyToast;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.volley.VolleyController;
import com.garnolia.jframework.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 「个人中心」->「评论」->「评论」->「评论详情」
 */
public class PersonalCommentDetailAdapter extends CommonAdapter<BookCommentReplyBean> {
    private EmotionsParser mParser;
    private SpannableString Emotionstring;
    /**
     * Compared with each reply's ruid and buid; it must be non-null, since equals is called on it.
     */
    private String commentPersonId;

    public PersonalCommentDetailAdapter(Context context, List<BookCommentReplyBean> mList, String commentPersonId) {
        super(context, mList);
        mParser = new EmotionsParser(context);
        this.commentPersonId = commentPersonId;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final BookCommentReplyBean bookBean) {
        //评论人头像
        ImageView imageAvatar = (ImageView) holder.getView(R.id.item_avatar);
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getRpic())
                .centerCrop()
                .crossFade()
                .into(imageAvatar);
        //评论人昵称
        holder.setTextByString(R.id.group_creator, bookBean.getRname());
        // The replied-to name shows only when buid matches neither commentPersonId nor the
        // signed-in uid; otherwise both views go INVISIBLE and keep their space.
        if (!commentPersonId.equals(bookBean.getBuid()) && !MyApplication.getInstance().getUid().equals(bookBean.getBuid())) {
            //被回复人昵称
            holder.setTextByString(R.id.item_original, bookBean.getBname());
            holder.getView(R.id.item_original).setVisibility(View.VISIBLE);
            holder.getView(R.id.item_reply).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.item_original).setVisibility(View.INVISIBLE);
            holder.getView(R.id.item_reply).setVisibility(View.INVISIBLE);
        }
        //楼主标记，隐藏；显示
        if (commentPersonId.equals(bookBean.getRuid())) {
            holder.getView(R.id.tv_ownerMark).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_ownerMark).setVisibility(View.INVISIBLE);
        }
        //楼层
        TextView tvFloor = (TextView) holder.getView(R.id.tv_floor);
        // Positions 0 and 1 get their own labels; later rows count from one, so position 4 reads
        // "5楼".
        if (position == 0) {
            tvFloor.setText("沙发");
        } else if (position == 1) {
            tvFloor.setText("板凳");
        } else {
            tvFloor.setText(String.valueOf(position + 1).concat("楼"));
        }
        //话题发布时间
        holder.setTextByString(R.id.item_time, DateUtils.formatDateTime(mContext, bookBean.getCtime() * 1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
        //话题内容
        TextView tvTopicContent = (TextView) holder.getView(R.id.group_content);
        // Emoticon codes in the reply text become image spans through the parser created in the
        // constructor.
        Emotionstring = SpannableStringTool.parseStatusString(bookBean.getCont(), mContext, mParser);
        tvTopicContent.setText(Emotionstring);
        //点赞数设置图片
        final TextView itemNice = (TextView) holder.getView(R.id.item_nice);
        // laud is a string count; it is shown as is and parsed as an int only when a like
        // succeeds.
        itemNice.setText(bookBean.getLaud());

        //点赞状态：0表示未点赞，1表示已点赞
        if (bookBean.getIs_laud() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null);//只放左边
        } else if (bookBean.getIs_laud() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemNice.setCompoundDrawables(drawable, null, null, null);//只放左边
        }
        itemNice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so that a second tap cannot send a duplicate
                // request while one is pending.
                itemNice.setClickable(false);
                if (bookBean.getIs_laud() == 1) {
                    MyToast.show(mContext, "您已经点赞啦~");
                } else {
                    httpCommentLike(bookBean, itemNice);
                }
            }
        });
    }

    /**
     * 回复点赞
     */
    private void httpCommentLike(final BookCommentReplyBean bookBean, final TextView itemNice) {
        // The request fields are as follows. verify is the value of
        // PublicUtils.getProofReadingTime() as text, and key is derived from it by NetParams.
        // source is always "2". uid is added only when logged in. reid names the reply being
        // liked.
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "2");
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        params.put("reid", bookBean.getId());
        VolleyRequest localVolleyRequest = new VolleyRequest(com.android.volley.Request.Method.POST, Urls.BOOK_COMMENT_LIKE, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        itemNice.setClickable(true);
                        ResponseResult response = new ResponseResult(s);
                        if (response.isReqSuccess()) {
                            // Only a "result" of "ok" counts as liked; a successful request with
                            // any other result changes nothing.
                            if ("ok".equals(response.getResponse().optString("result"))) {
                                bookBean.setIs_laud(1);
                                // The local count goes up by one, so "12" becomes "13"; a laud
                                // that is not numeric throws NumberFormatException here.
                                bookBean.setLaud(String.valueOf(Integer.parseInt(bookBean.getLaud()) + 1));
                                // A rebind redraws the row with the praised icon and the new
                                // count, rather than editing the views directly.
                                notifyDataSetChanged();
                            }
                        } else {
                            MyToast.show(mContext, response.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the button is enabled again so the user can retry.
                itemNice.setClickable(true);
                MyToast.show(mContext, "点赞失败~");
            }
        });

        // The request runs in the background; Volley delivers both listeners on the main thread,
        // so they may touch views.
        VolleyController.getInstance(mContext).addToQueue(localVolleyRequest);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_reply;
    }
}
