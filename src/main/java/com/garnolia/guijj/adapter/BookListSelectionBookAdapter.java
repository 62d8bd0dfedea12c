/*
 * Binds BookListSelectionBookBean items through the framework CommonAdapter, which asks
 * setItemLayout for the row layout and then calls inflateContent with a ViewHolder for each
 * position. Each row shows a title, an intro, three cover images loaded asynchronously by Glide
 * and a row of tag chips built from one comma-separated tag string.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookListSelectionBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

/**
 * 书单精选界面中的适配器
 */
public class BookListSelectionBookAdapter extends CommonAdapter<BookListSelectionBookBean> {

    public BookListSelectionBookAdapter(Context context, List<BookListSelectionBookBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_booklist;
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, BookListSelectionBookBean data) {
        viewHolder.setTextByString(R.id.tv_title, data.getTitle());
        viewHolder.setTextByString(R.id.tv_content, data.getIntro());
        ImageView img_book1 = (ImageView) viewHolder.getView(R.id.img_book1);
        // Glide is bound to the application instance rather than to the adapter's context, so
        // loads are not tied to a screen's lifecycle. The same crop, placeholder and fade settings
        // are repeated for the second and third covers.
        Glide.with(MyApplication.getInstance())
                .load(data.getPic1())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(img_book1);
        ImageView img_book2 = (ImageView) viewHolder.getView(R.id.img_book2);
        Glide.with(MyApplication.getInstance())
                .load(data.getPic2())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(img_book2);
        ImageView img_book3 = (ImageView) viewHolder.getView(R.id.img_book3);
        Glide.with(MyApplication.getInstance())
                .load(data.getPic3())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .into(img_book3);
        FlowLayout flowLayout = (FlowLayout) viewHolder.getView(R.id.flow_layout);
        // The flow layout comes back with the recycled row, so old chips are removed before this
        // item's chips are added.
        flowLayout.removeAllViews();

        // getTag must not be null or split throws. For example, "a,b" gives two chips and "a,b,"
        // also gives two, because split drops trailing empty strings. However, "a,,b" gives an
        // empty middle chip and "" gives one empty chip.
        String[] tags = data.getTag().split(",");
        for (String tag : tags) {
            TextView tv = new TextView(mContext);
            tv.setText(tag);
            // setTextSize with a single argument uses scaled pixels, so chip text follows the
            // user's font size setting.
            tv.setTextSize(12);
            tv.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setPadding(5, 3, 5, 3);
            layoutParams.setMargins(0, 0, 16, 10);
            ((FlowLayout) viewHolder.getView(R.id.flow_layout)).addView(tv, layoutParams);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not stable across list changes.
        return position;
    }
}
