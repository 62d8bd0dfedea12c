/*
 * Fills grid cells for the fans' favourite books with a title and a cover, using the shared plain
 * book grid layout. The base adapter calls inflateContent for each cell.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.FansBestLoveBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 粉丝最爱书籍适配器
 */
public class FansBestLoveAdapter extends CommonAdapter<FansBestLoveBean> {

    public FansBestLoveAdapter(Context context, List<FansBestLoveBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, FansBestLoveBean item) {
        holder.setTextByString(R.id.view_index_sort_txt_name, item.getTitle());
        ImageView view = holder.getView(R.id.view_index_sort_img_name);
        // The cover loads through the application-scoped Glide, with a centre crop, a fade-in and
        // the book_prestrain placeholder.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(view);

    }

    /**
     * The id is just the position, so it does not follow a book when the list changes.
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
