/*
 * Fills book-introduction rows with the title, author and summary, a finished or ongoing status, a
 * cover loaded through Glide, and one tag chip per comma-separated tag in a flow layout. The
 * CommonAdapter base supplies the view holder and calls inflateContent for each row, and each
 * row's item id is its position.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookCityGirlOrBoyBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

public class BookBoyOrGirLookAdapter extends CommonAdapter<BookCityGirlOrBoyBean> {

    public BookBoyOrGirLookAdapter(Context context, List<BookCityGirlOrBoyBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityGirlOrBoyBean item) {

        holder.setTextByString(R.id.tv_title, item.getTitle());//标题
        holder.setTextByString(R.id.tv_author, item.getContact());//作者
        holder.setTextByString(R.id.tv_content, item.getDaodu());//内容


        // Only the string "1" counts as finished and gets an orange label; anything else is shown
        // as ongoing in blue. getEnd must not be null.
        if (item.getEnd().equals("1")) {
            holder.setTextByString(R.id.tv_status, "已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }


        ImageView bookPic = (ImageView)holder.getView(R.id.img_book);
        // Loading through the application context ties the Glide request to the application rather
        // than to one screen, and the placeholder shows until the cover arrives.
        Glide.with(MyApplication.getInstance()).load(item.getPic()).centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(bookPic);


        //流式布局
        FlowLayout flowLayout = (FlowLayout)holder.getView(R.id.flow_layout);
        // Recycled rows still hold the previous item's chips, so they are cleared before the new
        // ones are added.
        flowLayout.removeAllViews();

        // A tag string of "a,b,c" yields three chips, and an empty string still yields one empty
        // chip.
        String[] mVals = item.getTag().split(",");
        for (int i = 0; i < mVals.length; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(mVals[i]);
            textView.setTextSize(12);
            textView.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(5, 3, 5, 3);
            marginLayoutParams.setMargins(0, 0, 16, 10);
            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(textView, marginLayoutParams);
        }



    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_book_introduces;
    }
}
