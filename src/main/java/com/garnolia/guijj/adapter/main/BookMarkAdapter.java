/*
 * Shows each bookmark as one line of text: a colored numbered prefix, followed by the bookmark's
 * description with spacing removed. The text is built per row in inflateContent, and every row
 * uses the same layout.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.support.BookMark;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 书签列表适配器
 */
public class BookMarkAdapter extends CommonAdapter<BookMark> {

    public BookMarkAdapter(Context context, List<BookMark> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookMark item) {
        TextView tvMarkItem = (TextView) holder.getView(R.id.tvMarkItem);
        // Numbering starts at 1: position + 1 is added as a number before the string is joined, so
        // position 0 gives "1. ". A title of "Ch 3" then gives "1. Ch 3: ".
        String index = position + 1 + ". ";
        String title = index + item.getTitle() + ": ";
        SpannableString span = new SpannableString(title);
        // The color covers the whole prefix. Because the span's end is exclusive, text appended
        // after it keeps the view's default color.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.light_coffee)),
                0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMarkItem.setText(span);
        // With no description, only the colored prefix is shown.
        if (item.getDesc() != null) {
            // Full-width spaces, normal spaces and newlines are all stripped, so the description
            // runs on as one unbroken line after the prefix.
            tvMarkItem.append(item.getDesc().replaceAll("　", "")
                    .replaceAll(" ", "")
                    .replaceAll("\n", ""));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.item_read_mark;
    }
}
