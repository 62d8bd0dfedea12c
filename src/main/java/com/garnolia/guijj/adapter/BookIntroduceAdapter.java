/*
 * Shows BookBean items as rows with title, content, author, a status label and tag chips in a
 * FlowLayout. Each row is inflated once, and recycled rows are rebound through a holder stored in
 * the view tag.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookBean;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

public class BookIntroduceAdapter extends ArrayAdapter<BookBean> {

    private Context mContext;
    /**
     * Same list passed to ArrayAdapter; getView reads from it directly.
     */
    private List<BookBean> mBooks;

    public BookIntroduceAdapter(Context context, int resource, List<BookBean> list) {
        super(context, resource, list);
        mContext = context;
        mBooks = list;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the row's XML layout params take
            // effect.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_book_introduces, parent, false);
            holder = new ViewHolder();
            holder.titleTv = convertView.findViewById(R.id.tv_title);
            holder.statusTv = convertView.findViewById(R.id.tv_status);
            holder.contentTv = convertView.findViewById(R.id.tv_content);
            holder.authorTv = convertView.findViewById(R.id.tv_author);
            holder.tagsLl = convertView.findViewById(R.id.flow_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookBean book = mBooks.get(position);
        holder.titleTv.setText(book.getTitle());
        holder.contentTv.setText(book.getContent());
        holder.authorTv.setText(book.getAuthor());
        // Status 1 shows the completed label in orange. Any other number shows the serializing
        // label in blue.
        if (book.getStatus() == 1) {
            holder.statusTv.setText("已完结");
            holder.statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.statusTv.setText("连载中");
            holder.statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.picton_blue));
        }

        // A recycled row still holds the previous book's chips, so they are removed before this
        // book's are added.
        holder.tagsLl.removeAllViews();
        for (String tag : book.getTags()) {
            TextView textView = new TextView(mContext);
            textView.setText(tag);
            // Chips keep the default text size. Padding and margins are pixels, with 16 px to the
            // right and no bottom margin.
            textView.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(5, 3, 5, 3);
            params.setMargins(0, 0, 16, 0);
            holder.tagsLl.addView(textView, params);
        }

        return convertView;
    }


    /**
     * Caches the child views at inflation for reuse on rebinding.
     */
    class ViewHolder {
        TextView titleTv;
        TextView statusTv;
        TextView contentTv;
        TextView authorTv;
        FlowLayout tagsLl;
    }


}
