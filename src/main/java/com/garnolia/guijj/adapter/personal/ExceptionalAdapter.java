/*
 * Renders a ranked list of rewards given. Each row shows a sentence built from the contact, the
 * book title and the amount, plus the row's rank and time.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.ExceptionalBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 打赏榜适配器
 */

public class ExceptionalAdapter extends CommonAdapter<ExceptionalBean> {

    public ExceptionalAdapter(Context mContext, List<ExceptionalBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_encourage;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ExceptionalBean itemData) {
        // The pieces are joined with no separators: prefix, contact, book title, amount, then the
        // currency word. A null piece makes concat throw.
        holder.setTextByString(R.id.tv_encourageContent, "打赏".concat(itemData.getContact()
                .concat(itemData.getBtitle()).concat(itemData.getMoney()).concat("鬼币")));
        // Rank is one-based, so position 0 shows 1.
        holder.setTextByString(R.id.tv_encourageNum, String.valueOf(position+1));
        // ctime is in seconds and is multiplied by 1000 before formatting, with year, date and
        // time shown.
        holder.setTextByString(R.id.tv_encourageTime, DateUtils.formatDateTime
                (mContext, Long.parseLong(itemData.getCtime()) * 1000, DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
