/*
 * Lists the books inside one book list, one row each with a title, an author line, a guide text
 * and a cover. The base adapter passes each item and its holder to inflateContent. setItemLayout
 * supplies the single row layout.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookListContentBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 书单书籍列表适配器
 */
public class BookListContentAdapter extends CommonAdapter<BookListContentBean> {

    public BookListContentAdapter(Context context, List<BookListContentBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListContentBean item) {
        holder.setTextByString(R.id.tv_title, item.getTitle());
        // The author field is filled from getContact, and the text field from getDaodu.
        holder.setTextByString(R.id.tv_author, item.getContact());
        holder.setTextByString(R.id.tv_content, item.getDaodu());

        ImageView bookImg = holder.getView(R.id.img_book);
        // The cover is cropped to fill the image view, and img_book shows until the load finishes.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(bookImg);
    }

    /**
     * Row position is returned as the id, so ids are not stable across changes to the data.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_booklist_content;
    }
}
