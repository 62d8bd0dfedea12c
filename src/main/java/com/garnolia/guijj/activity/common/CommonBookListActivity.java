/*
 * Shows a fixed list of books passed in the launching Intent and opens a detail screen for the
 * tapped book. The "title" extra becomes the header text and the "list_book_detail" extra becomes
 * the list contents. findViews must fill the view fields, and initialization must read the extras,
 * before doMoreInOnCreate builds the adapter and sets the title. bindEvent also relies on those
 * view fields. No network call is made, so the list is exactly what the caller serialized.
 */
package com.garnolia.guijj.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnolia.guijj.R;
import com.garnolia.guijj.activity.BaseActivity;
import com.garnolia.guijj.activity.bookcity.BookDetailActivity;
import com.garnolia.guijj.adapter.BookDetailAdapter;
import com.garnolia.guijj.bean.BookDetailBean;
import com.garnolia.jframework.adapter.list.CommonAdapter;

import java.util.List;

public class CommonBookListActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    /**
     * Deserialized from the "list_book_detail" extra and handed to the adapter as-is; it stays
     * null if the Intent carries no such extra.
     */
    private List<BookDetailBean> bookList;

    //actionbar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView bookLv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_book_list);
    }

    @Override
    protected boolean onRestoreState(Bundle state) {
        return false;
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        bookLv = (ListView) findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            bookList = (List<BookDetailBean>) getIntent().getSerializableExtra("list_book_detail");
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is read back from the adapter's own data rather than from
                // bookList, so the position always indexes the list the adapter is currently
                // showing.
                CommonAdapter<BookDetailBean> adapter = (CommonAdapter<BookDetailBean>) bookLv.getAdapter();
                List<BookDetailBean> list = adapter.getData();
                BookDetailBean bookBean = list.get(position);

                Intent intent = new Intent(CommonBookListActivity.this, BookDetailActivity.class);
                // The detail screen receives the book's id, title and cover picture under the keys
                // "bid", "title" and "img_url".
                intent.putExtra("bid", bookBean.getId());
                intent.putExtra("title", bookBean.getTitle());
                intent.putExtra("img_url", bookBean.getPic());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        BookDetailAdapter bookDetailAdapter = new BookDetailAdapter(this, bookList);
        bookLv.setAdapter(bookDetailAdapter);

        mAppBarTitle.setText(title);
        // INVISIBLE rather than GONE hides the more-button but keeps its space, so the title does
        // not shift.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
