/*
 * Shows each history string in its own listview_history_record row by writing it into
 * single_text_view through CommonAdapter. The row id is the list position, so ids shift when
 * entries are added or removed.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;

import com.garnolia.guijj.R;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class HistoryRecordAdapter extends CommonAdapter<String> {
    public HistoryRecordAdapter(Context context, List<String> mList) {
        super(context, mList);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, String item) {
        viewHolder.setTextByString(R.id.single_text_view, item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_history_record;
    }
}
