/*
 * Lists books as rows holding the title wrapped in 《 》 marks and a status label, with the
 * CommonAdapter base supplying the row layout and holder.
 */
package com.garnolia.guijj.adapter.main;

import android.content.Context;

import com.garnolia.guijj.R;
import com.garnolia.guijj.bean.main.BookDetailDataOtherBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;
import com.garnolia.jframework.adapter.list.ViewHolder;

import java.util.List;

public class BookDetailDataOtherAdapter extends CommonAdapter<BookDetailDataOtherBean> {

    public BookDetailDataOtherAdapter(Context context, List<BookDetailDataOtherBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookDetailDataOtherBean item) {

        holder.setTextByString(R.id.bookTitle_tv, "《".concat(item.getTitle()).concat("》"));
        // "1" shows finished and "0" shows ongoing; any other value leaves the status text
        // untouched by this call.
        if(item.getEnd().equals("1")){
            holder.setTextByString(R.id.bookStatus_tv, "完结");
        }else if(item.getEnd().equals("0")){
            holder.setTextByString(R.id.bookStatus_tv, "连载中");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int position) {
        return R.layout.listview_bookdetail_data_other;
    }
}
