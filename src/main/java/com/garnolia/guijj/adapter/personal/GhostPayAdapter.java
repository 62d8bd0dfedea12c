/*
 * Shows recharge options in a grid. Each cell shows the price, the book coins it buys and the
 * bonus vouchers that come with it. A cell whose tag is 1 gets a translucent pink background.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.view.View;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.PayItemBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class GhostPayAdapter extends CommonAdapter<PayItemBean> {

    public GhostPayAdapter(Context mContext, List<PayItemBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.gridview_pay_item;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PayItemBean itemData) {
        holder.setTextByString(R.id.money_tv, String.valueOf(itemData.getMoney()).concat("元"));
        holder.setTextByString(R.id.moneyGhost_tv, String.valueOf(itemData.getGhostMoney())
                .concat
                ("书币"));

        // Both branches show the bonus text. The value "0" only hides the bonus tag icon, using
        // INVISIBLE so the icon's space stays in the layout. equals is called on the value itself,
        // so it must not be null.
        if(itemData.getPresentedVotes().equals("0")){
            holder.getView(R.id.iv_presentedTag).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_presentedVotes).setVisibility(View.VISIBLE);
            holder.setTextByString(R.id.tv_presentedVotes, "+送".concat(itemData.getPresentedVotes
                    ()).concat("书券"));
        } else {
            holder.getView(R.id.iv_presentedTag).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_presentedVotes).setVisibility(View.VISIBLE);
            holder.setTextByString(R.id.tv_presentedVotes, "+送".concat(itemData.getPresentedVotes
                    ()).concat("书券"));
        }

        // Only tag 1 changes the background; other values leave the background as it already is.
        if(itemData.getTag() == 1){
            holder.getView(R.id.ll_content).setBackgroundResource(R.color.transparent_half_pink);
        }
    }



    @Override
    public long getItemId(int position) {
        return position;
    }
}
