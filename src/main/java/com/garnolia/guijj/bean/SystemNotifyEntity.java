package com.garnolia.guijj.bean;

/**
 * The member_notify.php response as Gson types, nested as its JSON (result.bookshelf). Only the
 * bookshelf notice is read: MainActivity parses result.bookshelf with Gson into
 * ResultBean.BookshelfBean. rd is 1 when it has been read, rid the notice id, pic the picture
 * the notice dialog shows.
 */
public class SystemNotifyEntity {

    /**
     * The classes are static nested so Gson can create them without an outer instance.
     */
    public static class ResultBean {

        public static class BookshelfBean {

            /**
             * An int, so Gson leaves 0, unread, when rd is missing.
             */
            private int rd;
            private String rid;
            private String pic;

            public int getRd() {
                return rd;
            }

            public String getRid() {
                return rid;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
