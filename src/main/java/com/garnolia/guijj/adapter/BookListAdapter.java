/*
 * Backs a list of BookBean entries with rows that show a title, content text and one tag chip per
 * tag string. getView reuses recycled rows through a ViewHolder stored as the row's tag, so
 * findViewById runs only when a row is first inflated. Every call then rebinds both texts and
 * rebuilds the chip row from scratch.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookBean;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

/**
 * 书单界面中的适配器
 */
public class BookListAdapter extends ArrayAdapter<BookBean> {

    private Context mContext;
    /**
     * This is the same list handed to the ArrayAdapter super constructor, and getView reads items
     * from it by position.
     */
    private List<BookBean> mBooks;

    public BookListAdapter(Context context, int resource, List<BookBean> books) {
        super(context, resource, books);
        this.mContext = context;
        mBooks = books;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a new holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listview_booklist, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tagsLl = (FlowLayout) convertView.findViewById(R.id.flow_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BookBean bookBean = mBooks.get(position);
        viewHolder.titleTv.setText(bookBean.getTitle());
        viewHolder.contentTv.setText(bookBean.getContent());
        // A recycled row still holds the previous book's chips, so they are cleared first; without
        // this, chips from earlier books would pile up.
        viewHolder.tagsLl.removeAllViews();
        for (String tag : bookBean.getTags()){
            TextView textView = new TextView(mContext);
            textView.setText(tag);
            textView.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setPadding and setMargins take raw pixels, so chip spacing (5/3 padding, 16 right
            // and 10 bottom margin) is not scaled by screen density.
            textView.setPadding(5, 3, 5, 3);
            layoutParams.setMargins(0,0,16,10);
            viewHolder.tagsLl.addView(textView, layoutParams);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleTv;
        TextView contentTv;
        FlowLayout tagsLl;
    }
}
