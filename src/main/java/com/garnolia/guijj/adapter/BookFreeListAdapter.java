/*
 * Binds a free-book row with title, contact, blurb, status label, cover, and a set of tag chips.
 * The chips are built from the comma-separated tag string into the FlowLayout.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookListThreeBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

public class BookFreeListAdapter extends CommonAdapter<BookListThreeBean> {

    public BookFreeListAdapter(Context context, List<BookListThreeBean> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not item keys.
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_book_introduces;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListThreeBean content) {
        holder.setTextByString(R.id.tv_title, content.getTitle());
        holder.setTextByString(R.id.tv_author, content.getContact());
        holder.setTextByString(R.id.tv_content, content.getDaodu());
        // Only "1" and "0" set the status. Any other value sets neither text nor colour, so
        // tv_status keeps what it last held. A null end throws at equals.
        if (content.getEnd().equals("1")) {
            holder.setTextByString(R.id.tv_status, "已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else if (content.getEnd().equals("0")) {
            holder.setTextByString(R.id.tv_status, "连载中");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }
        ImageView imageView = holder.getView(R.id.img_book);
        Glide.with(MyApplication.getInstance()).load(content.getPic())
                .centerCrop().placeholder(R.drawable.img_book)
                .crossFade().into(imageView);

        // The chips already in the FlowLayout are removed just below, so only this item's tags are
        // shown.
        String str = content.getTag();
        ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();
        // "a,b" gives two chips. An empty string gives one empty chip, and a null tag throws.
        // Spaces around commas are kept in the chip text.
        for (String tag : str.split(",")) {
            TextView textView = new TextView(mContext);
            textView.setText(tag);
            // Text size 12 is in sp. Padding and margins are raw pixels, leaving 16 px to the
            // right of and 10 px below each chip so wrapped lines stay apart.
            textView.setTextSize(12);
            textView.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(5, 3, 5, 3);
            params.setMargins(0, 0, 16, 10);
            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(textView, params);
        }
    }
}
