/*
 * Fills a grid of selectable reward amounts. Each cell shows the amount text and, when a
 * description exists, a bold orange description under it; cells without a description hide that
 * line.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.personal.PlayExceptionalBiBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 打赏分类和加油分类
 */
public class ExceptionalOrRecommendAdapter extends CommonAdapter<PlayExceptionalBiBean> {

    public ExceptionalOrRecommendAdapter(Context mContext, List<PlayExceptionalBiBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.gridview_pay_item;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PlayExceptionalBiBean itemData) {
        TextView money = (TextView) holder.getView(R.id.money_tv);
        TextView moneyGhost = (TextView) holder.getView(R.id.moneyGhost_tv);
        // Size and alpha are applied on every bind, so recycled cells all get the same amount
        // styling.
        money.setTextSize(14);
        money.setAlpha(0.87f);
        holder.setTextByString(R.id.money_tv, itemData.getExceptionalBiString());
        // An empty or null description hides the second line with GONE, so the cell collapses
        // around the amount. Otherwise the text, the orange color and bold type are set.
        if(!TextUtils.isEmpty(itemData.getExceptionalDescription())){
            holder.setTextByString(R.id.moneyGhost_tv, itemData.getExceptionalDescription());
            moneyGhost.setTextColor(ContextCompat.getColor(mContext , R.color.orange));
            moneyGhost.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            holder.getView(R.id.moneyGhost_tv).setVisibility(View.GONE);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
