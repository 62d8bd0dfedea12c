/*
 * Fills grid cells for the upcoming free-period notice with each book's title and cover, in the
 * shared plain book grid layout. The base adapter calls inflateContent per cell.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.FreeTimeMoreNextNoticeBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 限免预告通知
 */
public class FreeTimeNextNoticeAdapter extends CommonAdapter<FreeTimeMoreNextNoticeBean> {

    public FreeTimeNextNoticeAdapter(Context context, List<FreeTimeMoreNextNoticeBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, FreeTimeMoreNextNoticeBean item) {
        holder.setTextByString(R.id.view_index_sort_txt_name, item.getTitle());
        ImageView view = holder.getView(R.id.view_index_sort_img_name);
        // The cover is cropped to fill the cell, and book_prestrain shows until Glide delivers it.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(view);

    }

    /**
     * The id equals the cell position and changes whenever earlier cells are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.gridview_book_normal;
    }
}
