/*
 * Fills a list row for each recently read book: the last read time, title, author, summary text
 * and cover image. Each row also gets a button that opens SimilarActivity for that book. The row's
 * bean is captured by the click listener, which is why the parameter is final.
 */
package com.garnolia.guijj.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.personal.SimilarActivity;
import com.garnolia.guijj.bean.personal.RecentHistoryBookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PersonalFootPrintAdapter extends CommonAdapter<RecentHistoryBookBean> {

	public PersonalFootPrintAdapter(Context context, List<RecentHistoryBookBean> arrayList) {
		super(context, arrayList);
	}

	@Override
	public int setItemLayout(int position) {
		return R.layout.listview_item_footprint;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void inflateContent(ViewHolder holder, final int position,
			final RecentHistoryBookBean bean) {
		// mtime is in seconds; multiplying by 1000 gives the milliseconds that formatDateTime
		// expects.
		holder.setTextByString(
				R.id.tv_readTime,
				DateUtils.formatDateTime(
						mContext,
						Long.parseLong(bean.getMtime()) * 1000,
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
		holder.setTextByString(R.id.tv_title, bean.getTitle());
		holder.setTextByString(R.id.tv_author, bean.getContact());
		holder.setTextByString(R.id.tv_content, bean.getDaodu());
		ImageView img_book = (ImageView) holder.getView(R.id.img_book);
		// Loads through the application context rather than mContext. The cover is centre-cropped,
		// and R.drawable.img_book shows until the image arrives.
		Glide.with(MyApplication.getInstance()).load(bean.getPic()).centerCrop().placeholder(R.drawable.img_book).crossFade().into(img_book);
		Button bt_more = (Button) holder.getView(R.id.bt_more);
		// A new listener is set on each bind, replacing the previous one, so the button always
		// acts on the bean currently shown in that row.
		bt_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SimilarActivity.class);
				intent.putExtra("title", bean.getTitle());
				// SimilarActivity receives the book title under "title" and its cname under "kw".
				intent.putExtra("kw", bean.getCname());
				mContext.startActivity(intent);
			}
		});
	}
}
