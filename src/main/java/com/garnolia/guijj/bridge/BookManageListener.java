/*
 * Callback told of a single book being added or removed, or of all books being cleared.
 */
package com.garnolia.guijj.bridge;

import com.garnolia.guijj.bean.bookcase.MyBookShelfBookBean;

public interface BookManageListener {
    void addBookChanged(MyBookShelfBookBean book);

    void removeBookChanged(MyBookShelfBookBean book);

    void clearBook();
}
