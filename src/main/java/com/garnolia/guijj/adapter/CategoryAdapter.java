/*
 * Binds CategoryBean entries to category grid cells that show an image, a name and an
 * introduction. Images load through Glide bound to the application instance, with a default image
 * shown until loading finishes.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.CategoryBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 书籍类型的适配器
 */
public class CategoryAdapter extends CommonAdapter<CategoryBean>{
    public CategoryAdapter(Context context, List<CategoryBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.item_gv_category;
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, final int position, final CategoryBean data) {
        ImageView imgScreening = (ImageView) viewHolder.getView(R.id.img_type);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tvIntroduction = (TextView) viewHolder.getView(R.id.tv_introduction);

        // centerCrop fills the image view and trims any overflow, so category images of any aspect
        // ratio fill the cell.
        Glide.with(MyApplication.getInstance())
                .load(data.getPic())
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .crossFade()
                .into(imgScreening);
        tvName.setText(data.getName());
        tvIntroduction.setText(data.getIntro());

    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
}
