/*
 * Fills the grid cells of the good-book collection with each book's title and cover, using the
 * same cell layout as the other plain book grids. inflateContent is called per cell by the base
 * adapter.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookCityGridGoodConvergeBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 看书 虚分类 好书荟
 */
public class BookGoodConvergeAdapter extends CommonAdapter<BookCityGridGoodConvergeBean> {

    public BookGoodConvergeAdapter(Context context, List<BookCityGridGoodConvergeBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityGridGoodConvergeBean item) {
        holder.setTextByString(R.id.view_index_sort_txt_name, item.getTitle());
        ImageView view = holder.getView(R.id.view_index_sort_img_name);
        // Loads the cover with a centre crop and a fade-in, showing book_prestrain while it waits.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.book_prestrain)
                .crossFade()
                .into(view);

    }

    /**
     * Ids match cell positions, so the same book gets a new id if the list order changes.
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
