/*
 * Binds bookshelf entries to grid cells; an entry whose getLast is true is drawn as an add-book
 * placeholder instead of a book. Other entries show title, serial status, reading progress and a
 * Glide-loaded cover. Cells are recycled, so each branch sets the visibility of all three text
 * views explicitly. A placeholder cell reused for a book therefore becomes visible again, and a
 * book cell reused as the placeholder is hidden.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 书架中的适配器
 */
public class BookShelfAdapter extends CommonAdapter<MyBookShelfBookBean> {

    public BookShelfAdapter(Context context, List<MyBookShelfBookBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.gridview_bookcase;
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, MyBookShelfBookBean data) {
        if (!data.getLast()) {
            viewHolder.getView(R.id.bookTitle_tv).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.bookStatus_tv).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.bookReadStatus_tv).setVisibility(View.VISIBLE);
            viewHolder.setTextByString(R.id.bookTitle_tv, data.getTitle());
            TextView bookStatus_tv = (TextView) viewHolder.getView(R.id.bookStatus_tv);
            // An end value of "0" shows the serial label in the theme color and "1" shows the
            // completed label in orange. Any other value leaves the text and color from whatever
            // book the recycled cell last showed, and a null end value throws.
            if (data.getEnd().equals("0")) {
                bookStatus_tv.setText("连载");
                bookStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            } else if (data.getEnd().equals("1")) {
                bookStatus_tv.setText("完结");
                bookStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            }

            // "0" means unread. Otherwise the string is parsed as a double and formatted to one
            // decimal, so "50" shows "50.0%" and "12.345" shows "12.3%". "0.0" fails the equals
            // test and shows "0.0%", and a non-numeric string throws NumberFormatException.
            if (data.getPercent().equals("0")) {
                viewHolder.setTextByString(R.id.bookReadStatus_tv, "未读");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                viewHolder.setTextByString(R.id.bookReadStatus_tv, decimalFormat.format(Double.parseDouble(data.getPercent())).concat("%"));
            }

            ImageView bookPicIv = (ImageView) viewHolder.getView(R.id.bookPic_iv);
            Glide.with(MyApplication.getInstance())
                    .load(data.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.img_book)
                    .crossFade()
                    .into(bookPicIv);
        } else {
            ((ImageView) viewHolder.getView(R.id.bookPic_iv)).setImageResource(R.drawable.book_add_default);
            // The placeholder hides the texts with INVISIBLE rather than GONE, so they keep their
            // space and the cell stays the same size as book cells.
            viewHolder.getView(R.id.bookTitle_tv).setVisibility(View.INVISIBLE);
            viewHolder.getView(R.id.bookStatus_tv).setVisibility(View.INVISIBLE);
            viewHolder.getView(R.id.bookReadStatus_tv).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
