/*
 * Lists the books the user has bought chapters of, with each book's cover, title, count of
 * purchased chapters and purchase time. Tapping a row's button opens PersonalBuyBookDetailActivity
 * with that book's bid.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.personal.PersonalBuyBookDetailActivity;
import com.garnolia.guijj.bean.personal.BuyBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 购买记录列表书列表
 */

public class PersonalBuyBookAdapter extends CommonAdapter<BuyBookBean> {

    public PersonalBuyBookAdapter(Context mContext, List<BuyBookBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_buybookrecord;
    }


    @Override
    public void inflateContent(ViewHolder holder, int position, final BuyBookBean bookBean) {
        holder.setTextByString(R.id.tv_bookName, bookBean.getTitle());
        // num is inserted as given between a fixed prefix and suffix with no spaces, e.g. "12"
        // sits directly between them.
        holder.setTextByString(R.id.tv_payChapter, "已购".concat(bookBean.getNum()).concat("章"));
        ImageView view = (ImageView) holder.getView(R.id.img_book);
        Glide.with(MyApplication.getInstance()).load(bookBean.getPic()).centerCrop()
                .placeholder(R.drawable.img_book).crossFade().into(view);
        // ctime is in seconds and is multiplied by 1000 for DateUtils; a fixed suffix follows the
        // formatted date.
        holder.setTextByString(R.id.tv_payTime, DateUtils.formatDateTime
                (mContext, Long.parseLong(bookBean.getCtime()) * 1000, DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat("成功"));

        ((Button) holder.getView(R.id.tv_chargeGuiNum)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bid travels to the detail screen, as the extra named bid.
                Intent intent = new Intent(mContext, PersonalBuyBookDetailActivity.class);
                intent.putExtra("bid", bookBean.getBid());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Every row reports id 0, whereas the other adapters here return the position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
