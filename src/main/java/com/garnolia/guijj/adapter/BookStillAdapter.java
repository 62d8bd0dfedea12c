/*
 * Binds SearchTagBean results to grid cells that use the shared normal book layout, each showing a
 * title and a cover loaded by Glide with a placeholder. The framework CommonAdapter supplies the
 * view holder and calls inflateContent on each bind.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.SearchTagBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class BookStillAdapter extends CommonAdapter<SearchTagBean> {

    public BookStillAdapter(Context context, List<SearchTagBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.gridview_book_normal;
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, SearchTagBean data) {
        // These view ids match the ones BookPushAdapter reads, because both adapters inflate
        // gridview_book_normal.
        viewHolder.setTextByString(R.id.view_index_sort_txt_name, data.getTitle());
        ImageView bookImg = (ImageView) viewHolder.getView(R.id.view_index_sort_img_name);
        Glide.with(MyApplication.getInstance())
                .load(data.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(bookImg);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
}
