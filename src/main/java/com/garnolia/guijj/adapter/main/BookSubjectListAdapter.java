/*
 * Lists topics, each row showing a title, an intro and a banner image. The base adapter passes
 * each item to inflateContent and builds the row from the single layout given by setItemLayout.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookSubjectListBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * @package com.garnolia.guijj.adapter.main
 * @description 专题列表适配器
 */
public class BookSubjectListAdapter extends CommonAdapter<BookSubjectListBean> {

    public BookSubjectListAdapter(Context context, List<BookSubjectListBean> data) {
        super(context, data);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookSubjectListBean item) {
        holder.setTextByString(R.id.tv_SpecialTitle,item.getTitle());
        holder.setTextByString(R.id.tv_SpecialContent,item.getIntro());
        ImageView imageView = holder.getView(R.id.iv_specialSubject);
        // Unlike the other lists here, no placeholder is set. Until the new image loads, the view
        // shows whatever it held before the request.
        Glide.with(MyApplication.getInstance()).load(item.getPic())
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    /**
     * The id is the row index, so it changes when topics are added or removed above a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_subject;
    }
}
