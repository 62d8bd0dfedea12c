package com.garnolia.guijj.bean;

/**
 * A book of the "more free books" list. It is the same record as BookListThreeBean, built without
 * the unit prices, which stay "".
 */
public class MoreFreeBookBean extends BookListThreeBean {

    public MoreFreeBookBean(String id, String title, String pic, String tag, String end, String daodu, String contact) {
        super(id, title, pic, tag, end, daodu, "", "", contact);
    }
}
