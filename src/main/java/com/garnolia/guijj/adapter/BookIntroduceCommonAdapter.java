/*
 * Builds the same row as BookIntroduceAdapter, but through CommonAdapter: title, author, content,
 * a status label coloured orange or blue, and tag chips added to the FlowLayout.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

public class BookIntroduceCommonAdapter extends CommonAdapter<BookBean> {

    public BookIntroduceCommonAdapter(Context context, List<BookBean> list) {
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
    public void inflateContent(ViewHolder holder, int position, BookBean content) {
        holder.setTextByString(R.id.tv_title, content.getTitle());
        holder.setTextByString(R.id.tv_author, content.getAuthor());
        holder.setTextByString(R.id.tv_content, content.getContent());
        // Status 1 shows the completed label. Any other value shows the serializing label.
        if (content.getStatus() == 1) {
            holder.setTextByString(R.id.tv_status, "已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }

        ((FlowLayout)holder.getView(R.id.flow_layout)).removeAllViews();
        // The FlowLayout was cleared just above, so only this item's tags remain. Each chip gets
        // 12 sp text, pixel padding, and 16 px right and 10 px bottom margins, matching
        // BookFreeListAdapter's chips.
        for (String tag : content.getTags()) {
            TextView textView = new TextView(mContext);
            textView.setText(tag);
            textView.setTextSize(12);
            textView.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(5, 3, 5, 3);
            params.setMargins(0, 0, 16, 10);
            ((FlowLayout)holder.getView(R.id.flow_layout)).addView(textView,params);
        }
    }
}
