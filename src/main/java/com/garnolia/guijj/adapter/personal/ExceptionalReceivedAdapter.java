/*
 * Renders the rewards a user has received as a numbered list. Each row joins the sender, book and
 * amount into one sentence and shows the formatted time. It reuses the row layout of the list of
 * rewards given.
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
 * 打赏收到的鬼币
 */

public class ExceptionalReceivedAdapter extends CommonAdapter<ExceptionalBean> {

    public ExceptionalReceivedAdapter(Context mContext, List<ExceptionalBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_encourage;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ExceptionalBean itemData) {
        // Pieces join with no spaces: the received prefix, sender contact, reward word, book
        // title, amount and currency word. A null piece makes concat throw.
        holder.setTextByString(R.id.tv_encourageContent, "收到".concat(itemData.getContact()
                .concat("打赏")
                .concat(itemData.getBtitle())
                .concat(itemData.getMoney()).concat("鬼币")));

        // Numbering starts at 1 for position 0.
        holder.setTextByString(R.id.tv_encourageNum, String.valueOf(position+1));
        // ctime seconds times 1000 gives the milliseconds DateUtils expects.
        holder.setTextByString(R.id.tv_encourageTime, DateUtils.formatDateTime
                (mContext, Long.parseLong(itemData.getCtime()) * 1000, DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
