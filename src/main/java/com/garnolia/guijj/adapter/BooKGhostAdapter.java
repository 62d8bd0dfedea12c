/*
 * Binds one list row per BookGhostBean. The comma-separated pic field decides whether the row
 * shows no picture, one large picture, or a strip of up to three thumbnails. Title, contact name,
 * date and avatar are filled in on every call. All images load through Glide with the application
 * instance and the book_prestrain placeholder.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookGhostBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.CircleImageView;

import java.util.List;

public class BooKGhostAdapter extends CommonAdapter<BookGhostBean> {

    public BooKGhostAdapter(Context context, List<BookGhostBean> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not items, so an id stops matching its bean once the list is
        // reordered.
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_item_ghost;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookGhostBean content) {
        ImageView title_IV=holder.getView(R.id.title_IV);//单图
        LinearLayout pic_ll=holder.getView(R.id.pic_ll);
        ImageView pic1_IV=holder.getView(R.id.pic1_IV);
        ImageView pic2_IV=holder.getView(R.id.pic2_IV);
        ImageView pic3_IV=holder.getView(R.id.pic3_IV);
        // TextUtils.isEmpty is true for both null and "", so either value hides the single image
        // and the thumbnail strip.
        if(TextUtils.isEmpty(content.getPic())){
            title_IV.setVisibility(View.GONE);
            pic_ll.setVisibility(View.GONE);
        }else{
            // Entries are trimmed before loading, so "a.jpg, b.jpg" loads "a.jpg" and "b.jpg".
            // Entries past the third are never shown.
            String[] strings=content.getPic().split(",");
            if(strings.length==1){
                pic_ll.setVisibility(View.GONE);
                title_IV.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getInstance()).load(strings[0].trim()).centerCrop()
                        .placeholder(R.drawable.book_prestrain).crossFade().into(title_IV);
            }else{
                title_IV.setVisibility(View.GONE);
                pic_ll.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getInstance()).load(strings[0].trim()).centerCrop()
                        .placeholder(R.drawable.book_prestrain).crossFade().into(pic1_IV);
                Glide.with(MyApplication.getInstance()).load(strings[1].trim()).centerCrop()
                        .placeholder(R.drawable.book_prestrain).crossFade().into(pic2_IV);
                if(strings.length>2){
                    Glide.with(MyApplication.getInstance()).load(strings[2].trim()).centerCrop()
                            .placeholder(R.drawable.book_prestrain).crossFade().into(pic3_IV);
                }else{
                    // With exactly two pictures, the third slot is cleared so no earlier request
                    // or image is left in it.
                    Glide.clear(pic3_IV);
                }
            }
        }

        holder.setTextByString(R.id.title_tv, content.getTitle());//标题
        holder.setTextByString(R.id.name_tv, content.getContact());//名字
        // ctime holds seconds as a decimal string; multiplying by 1000 gives the milliseconds
        // DateUtils expects, e.g. "1500000000" becomes 1500000000000. A null or non-numeric value
        // makes parseLong throw.
        holder.setTextByString(R.id.time_tv,DateUtils.formatDateTime(mContext,Long.parseLong(content.getCtime())*1000, DateUtils.FORMAT_SHOW_YEAR));//日期
        CircleImageView circleImageView=holder.getView(R.id.avatar_cv);
        Glide.with(MyApplication.getInstance()).load(content.getMpic())
                .centerCrop().placeholder(R.drawable.book_prestrain)
                .crossFade().into(circleImageView);//照片


    }
}
