/*
 * Binds BookBean items to listview_item_comment rows through CommonAdapter, with the position as
 * row id. inflateContent writes no views, so every row shows only what its layout declares.
 */
package com.garnolia.guijj.adapter;

import android.content.Context;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.BookBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 「个人中心」->「评论」->「评论」
 */
public class PersonalCommentAdapter extends CommonAdapter<BookBean> {
	public PersonalCommentAdapter(Context context, List<BookBean> mList) {
		super(context, mList);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void inflateContent(ViewHolder holder, int position, BookBean bookBean) {
	}

	@Override
	public int setItemLayout(int viewType) {
		return R.layout.listview_item_comment;
	}
}
