/*
 * Binds a book detail row: title, contact as author, daodu as the blurb, a word-count text from
 * PublicUtils, a status label, and a Glide-loaded cover with img_book as placeholder.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookDetailBean;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class BookDetailAdapter extends CommonAdapter<BookDetailBean> {

    public BookDetailAdapter(Context context, List<BookDetailBean> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to a bean when the list changes.
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_book_detail;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookDetailBean content) {
        holder.setTextByString(R.id.tv_title, content.getTitle());//书名
        holder.setTextByString(R.id.tv_author, content.getContact());//作者
        holder.setTextByString(R.id.tv_content, content.getDaodu());//导读
        holder.setTextByString(R.id.tv_text_num, PublicUtils.getArticleWordsNum(content.getNum()));//字数
        // Only an end of "1" shows the completed label in orange. Every other value, "0" included,
        // shows the serializing label in blue. A null end throws at equals.
        if (content.getEnd().equals("1")) {
            holder.setTextByString(R.id.tv_status, "已完结");//完结或连载
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");//完结或连载
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }
        //图片
        ImageView imageView = holder.getView(R.id.img_book);
        // The cover is centre-cropped and fades in once loaded; img_book shows until then.
        Glide.with(MyApplication.getInstance()).load(content.getPic())
                .centerCrop().placeholder(R.drawable.img_book)
                .crossFade().into(imageView);

    }
}
