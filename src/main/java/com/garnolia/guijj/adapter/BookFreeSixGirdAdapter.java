/*
 * Binds grid cells that each show a book title and a centre-cropped cover loaded by Glide.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookGridSixBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class BookFreeSixGirdAdapter extends CommonAdapter<BookGridSixBean> {

    public BookFreeSixGirdAdapter(Context context, List<BookGridSixBean> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and follow the list order only.
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.gridview_book_normal;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookGridSixBean content) {
        holder.setTextByString(R.id.view_index_sort_txt_name, content.getTitle());//书名
        ImageView imageView = holder.getView(R.id.view_index_sort_img_name);
        // The cover is loaded through the application instance, with book_prestrain shown until
        // the image arrives.
        Glide.with(MyApplication.getInstance()).load(content.getPic())
                .centerCrop().placeholder(R.drawable.book_prestrain)
                .crossFade().into(imageView);
    }
}
