/*
 * Binds listview_rank_ggs rows from BookRankBean: title, the contact field as author, the creation
 * date, an optional cover and the author's avatar. Both images are loaded by Glide on the
 * application instance.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookRankBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.utils.TimeUtils;

import java.util.List;

public class RankContentGgsAdapter extends CommonAdapter<BookRankBean> {

    public RankContentGgsAdapter(Context context, List<BookRankBean> mList) {
        super(context, mList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookRankBean item) {
        holder.setTextByString(R.id.tv_title, item.getTitle());
        holder.setTextByString(R.id.tv_author, item.getContact());
        // ctime is in seconds, so it is scaled to milliseconds first, for example 1500000000
        // becomes 1500000000000, and then formatted as "yy-MM-dd".
        holder.setTextByString(R.id.tv_time, TimeUtils.parseTimeMillis(item.getCtime() * 1000L, "yy-MM-dd"));
        //更新加载响应更新Item的图片
        ImageView imgBook = (ImageView) holder.getView(R.id.img_book);
        // An empty or null cover URL hides the image with GONE, so it takes no space. A recycled
        // row that was hidden must be set VISIBLE again before loading, as the else branch does.
        if(TextUtils.isEmpty(item.getPic())) {
            imgBook.setVisibility(View.GONE);
        }else{
            imgBook.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getInstance())
                    .load(item.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.img_book)
                    .crossFade()
                    .into(imgBook);
        }
        ImageView imgAvatar = (ImageView) holder.getView(R.id.img_author);
        // The avatar always loads, with the gery colour as placeholder until it arrives.
        Glide.with(MyApplication.getInstance())
                .load(item.getMpic())
                .centerCrop()
                .placeholder(R.color.gery)
                .crossFade()
                .into(imgAvatar);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_rank_ggs;
    }
}
