/*
 * Fills ranking rows from BookRankBean. A row shows a medal image on the first three positions,
 * the title, the contact field as author, a summary from daodu, a finished or ongoing badge, a
 * cover loaded by Glide, and comma-separated tags as chips in a FlowLayout. Every view that varies
 * by position or book is reset on each bind, because CommonAdapter hands back recycled rows.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookRankBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

public class RankContentAdapter extends CommonAdapter<BookRankBean> {

    public RankContentAdapter(Context mContext, List<BookRankBean> mList) {
        super(mContext, mList);
    }

    @Override
    public void inflateContent(ViewHolder vHolder, int position, BookRankBean bookBean) {
        //设置榜单前三Icon
        ImageView rankTagIV = (ImageView) vHolder.getView(R.id.rankTagIV);
        // The position, not a field on the bean, picks the medal, so the list must already be in
        // rank order. Positions 3 and up hide the medal with INVISIBLE, which still reserves its
        // space.
        switch (position) {
            case 0:
                rankTagIV.setImageResource(R.drawable.bookranklist_no_1);
                rankTagIV.setVisibility(View.VISIBLE);
                break;
            case 1:
                rankTagIV.setImageResource(R.drawable.bookranklist_no_2);
                rankTagIV.setVisibility(View.VISIBLE);
                break;
            case 2:
                rankTagIV.setVisibility(View.VISIBLE);
                rankTagIV.setImageResource(R.drawable.bookranklist_no_3);
                break;
            default:
                rankTagIV.setVisibility(View.INVISIBLE);
                break;
        }
        vHolder.setTextByString(R.id.tv_title, bookBean.getTitle());
        vHolder.setTextByString(R.id.tv_author, bookBean.getContact());
        vHolder.setTextByString(R.id.tv_content, bookBean.getDaodu());//内容来自导读
        //设置小说连载状态，1为已完结，其余为连载中
        if (bookBean.getEnd() == 1) {
            vHolder.setTextByString(R.id.tv_status, "已完结");
            vHolder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            vHolder.setTextByString(R.id.tv_status, "连载中");
            vHolder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }
        //更新加载响应更新Item的图片
        ImageView bookImg = (ImageView) vHolder.getView(R.id.img_book);
        // The cover loads through the application instance, with img_book shown until it arrives
        // and the image center-cropped into the view.
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(bookImg);
        //流式布局设置标签
        ((FlowLayout) vHolder.getView(R.id.flow_layout)).removeAllViews();
        // "a,b,c" gives three chips; an empty tag string still gives one blank chip, because split
        // then returns the whole string.
        String[] tags = bookBean.getTag().split(",");//标签以逗号分隔
        for (String str : tags) {
            TextView tv = new TextView(mContext);
            tv.setText(str);
            tv.setTextSize(12);
            tv.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Chip padding and margins are raw pixel values, not dp.
            tv.setPadding(5, 3, 5, 3);
            params.setMargins(0, 0, 16, 10);
            ((FlowLayout) vHolder.getView(R.id.flow_layout)).addView(tv, params);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_ranking_list;
    }
}
