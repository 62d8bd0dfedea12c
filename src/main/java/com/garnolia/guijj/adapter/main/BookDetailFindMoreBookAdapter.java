/*
 * Binds each recommended book list on the book detail page to one row: a title, an intro and three
 * cover images. The base adapter supplies the data and context and calls inflateContent with each
 * row's holder and item. setItemLayout names the layout that those holder views come from.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 书籍详情页推荐书单适配器
 */
public class BookDetailFindMoreBookAdapter extends CommonAdapter<BookListSelectionBookBean> {

    public BookDetailFindMoreBookAdapter(Context context, List<BookListSelectionBookBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListSelectionBookBean item) {
        //标题
        holder.setTextByString(R.id.tv_title, item.getTitle());
        //书籍介绍
        holder.setTextByString(R.id.tv_content, item.getIntro());
        //推荐的3本书籍
        ImageView imgBook1 = holder.getView(R.id.img_book1);
        // The Glide request is tied to the application rather than to the screen, and the img_book
        // placeholder stays up until the cover loads. The same chain repeats for the second and
        // third covers, each into its own image view.
        Glide.with(MyApplication.getInstance()).load(item.getPic1())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(imgBook1);

        ImageView imgBook2 = holder.getView(R.id.img_book2);
        Glide.with(MyApplication.getInstance()).load(item.getPic2())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(imgBook2);

        ImageView imgBook3 = holder.getView(R.id.img_book3);
        Glide.with(MyApplication.getInstance()).load(item.getPic3())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(imgBook3);
    }

    /**
     * The id is just the row index, so an item's id changes whenever rows above it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        // Every row uses this one layout, whatever the position.
        return R.layout.listview_bookdetail_booklist;
    }
}
