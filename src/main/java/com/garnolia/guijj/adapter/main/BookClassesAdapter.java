/*
 * Fills book-category rows with the title, author and summary, a finished or ongoing status, a
 * Glide-loaded cover and a word count formatted by PublicUtils. The CommonAdapter base class
 * supplies the view holder and the row layout.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookClassesBean;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class BookClassesAdapter extends CommonAdapter<BookClassesBean> {

    public BookClassesAdapter(Context context, List<BookClassesBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookClassesBean item) {

        holder.setTextByString(R.id.tv_title, item.getTitle());//标题
        holder.setTextByString(R.id.tv_author, item.getContact());//作者
        holder.setTextByString(R.id.tv_content, item.getDaodu());//内容


        // The end flag is parsed as an integer, so "01" also counts as finished, and a non-numeric
        // value throws NumberFormatException.
        if (Integer.valueOf(item.getEnd()).intValue() == 1) {
            holder.setTextByString(R.id.tv_status, "已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }


        ImageView bookPic = (ImageView)holder.getView(R.id.img_book);
        // The cover loads against the application context, with a placeholder shown until the
        // image arrives.
        Glide.with(MyApplication.getInstance()).load(item.getPic()).centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(bookPic);

        ((TextView)holder.getView(R.id.tv_bookWordNumber)).setText(PublicUtils.getArticleWordsNum(Integer.parseInt(item.getNum())));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_classes;
    }
}
