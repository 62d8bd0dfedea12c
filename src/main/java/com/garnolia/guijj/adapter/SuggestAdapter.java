/*
 * Lists feedback entries, each showing its creation time and its text, in one fixed row layout
 * through the CommonAdapter base class.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.text.format.DateUtils;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.SuggestBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class SuggestAdapter extends CommonAdapter<SuggestBean> {

    public SuggestAdapter(Context context, List<SuggestBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SuggestBean item) {
        // The creation time string is parsed as a long and multiplied by 1000 to give the
        // milliseconds that formatDateTime expects.
        holder.setTextByString(R.id.tv_time, DateUtils.formatDateTime(mContext, Long.parseLong(item.getCtime()) * 1000, 21));
        holder.setTextByString(R.id.tv_suggest, item.getTxt());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_suggest;
    }
}
