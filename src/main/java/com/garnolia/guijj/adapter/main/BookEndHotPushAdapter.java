/*
 * Fills the grid cells of the hot-push recommendations with a book title and a single cover. The
 * base adapter calls inflateContent for each cell, using the layout that setItemLayout returns.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookCityHotPushBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 看书 虚拟分类 推荐本本热推
 */
public class BookEndHotPushAdapter extends CommonAdapter<BookCityHotPushBean> {

    public BookEndHotPushAdapter(Context context, List<BookCityHotPushBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityHotPushBean item) {
        holder.setTextByString(R.id.view_index_sort_txt_name, item.getTitle());
        ImageView view = holder.getView(R.id.view_index_sort_img_name);
        // The book_prestrain drawable fills the cell until Glide finishes loading the cover, which
        // is cropped to fill the view.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(view);
    }

    /**
     * The id is the cell index and is not tied to the book, so it shifts when the list changes.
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
