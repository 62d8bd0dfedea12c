/*
 * Shows free-area books in a grid and opens the book detail screen when a cell is tapped. Each
 * cell has a cover, a title and a savings label derived from two prices. refresh swaps in a new
 * list reference and redraws. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.bean.BookFreeBean;

import java.util.List;

/**
 * 免费专区书籍的适配器
 */
public class FreeDistrictAdapter extends BaseAdapter {

    private List<BookFreeBean> mList;
    private Context mContext;

    public FreeDistrictAdapter(Context context, List<BookFreeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * The list is replaced by reference and must be non-null, since getCount calls size on it.
     */
    public void refresh(List<BookFreeBean> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns null for every position; getView reads the list directly instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup count) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.gridview_book_free, null);
            viewHolder = new ViewHolder();
            viewHolder.bookImg = (ImageView) convertView.findViewById(R.id.view_index_sort_img_name);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.view_index_sort_txt_name);
            viewHolder.prizeTv = (TextView) convertView.findViewById(R.id.view_index_sort_txt_prize);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BookFreeBean bookBean = mList.get(i);
        viewHolder.titleTv.setText(bookBean.getTitle());
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(viewHolder.bookImg);

        // The saving is the first price minus the second, and the int cast truncates toward zero.
        // For example, prices 30.5 and 10.0 give 20.5, which is shown as 省20元.
        int prize = (int) (bookBean.getPrice_yj() - bookBean.getPrice_yhj());
        viewHolder.prizeTv.setText("省"+prize+"元");
        // setFlags replaces the paint's whole flag set rather than adding to it, leaving only
        // strike-through on this text.
        viewHolder.prizeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A new listener is attached on each bind; it starts BookDetailActivity with a bare
        // intent, so no book data is passed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, BookDetailActivity.class));
            }
        });

        return convertView;
    }


    class ViewHolder {
        ImageView bookImg;
        TextView titleTv;
        TextView prizeTv;
    }
}
