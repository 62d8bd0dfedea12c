package com.garnolia.guijj.bean.support;

/**
 * A reader bookmark as the bookmark list shows it: the chapter title and a text excerpt (desc).
 */
public class BookMark {

    /**
     * No setters or constructor arguments, so both fields stay null unless set reflectively.
     */
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
