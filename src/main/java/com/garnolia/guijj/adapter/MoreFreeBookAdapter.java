/*
 * Fills each listview_book_introduces row from a MoreFreeBookBean. A row shows the title, the
 * contact field as author, the daodu field as summary, a completion badge, a cover loaded by
 * Glide, and tags built as chips in a FlowLayout. Because CommonAdapter hands back recycled rows,
 * the chips are rebuilt on every bind.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.MoreFreeBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;
import com.garnolia.jframework.widget.flowlayout.FlowLayout;

import java.util.List;

public class MoreFreeBookAdapter extends CommonAdapter<MoreFreeBookBean> {
	public MoreFreeBookAdapter(Context mContext, List<MoreFreeBookBean> mList) {
		super(mContext, mList);
	}

	@Override
	public void inflateContent(ViewHolder viewHolder, int position, MoreFreeBookBean moreFreeBookBean) {
		viewHolder.setTextByString(R.id.tv_title, moreFreeBookBean.getTitle());
		viewHolder.setTextByString(R.id.tv_author, moreFreeBookBean.getContact());
		viewHolder.setTextByString(R.id.tv_content, moreFreeBookBean.getDaodu());
		//设置小说连载状态，1为已完结，其余为连载中
		if (moreFreeBookBean.getEnd().equals("1")) {
			viewHolder.setTextByString(R.id.tv_status, "已完结");
			viewHolder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
		} else {
			viewHolder.setTextByString(R.id.tv_status, "连载中");
			viewHolder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
		}
		//更新加载响应更新Item的图片
		ImageView bookImg = (ImageView) viewHolder.getView(R.id.img_book);
		// Glide is bound to the application instance, so the load is not tied to the hosting
		// screen; img_book shows until the cover arrives.
		Glide.with(MyApplication.getInstance())
				.load(moreFreeBookBean.getPic())
				.centerCrop()
				.placeholder(R.drawable.img_book)
				.crossFade()
				.into(bookImg);
		//流式布局设置标签
		((FlowLayout) viewHolder.getView(R.id.flow_layout)).removeAllViews();
		// Tags are comma separated, so "a,b" gives two chips; an empty string still gives one
		// blank chip, because split returns one element.
		String[] tags = moreFreeBookBean.getTag().split(",");
		for (String str : tags) {
			TextView tv = new TextView(mContext);
			tv.setText(str);
			tv.setTextSize(12);
			tv.setBackgroundResource(R.drawable.bg_tag);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Padding and margins are raw pixels, not dp, so chip spacing changes with screen
			// density.
			tv.setPadding(5, 3, 5, 3);
			params.setMargins(0, 0, 16, 10);
			((FlowLayout) viewHolder.getView(R.id.flow_layout)).addView(tv, params);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int setItemLayout(int viewType) {
		return R.layout.listview_book_introduces;
	}
}
