package com.garnolia.guijj.bean;

import java.util.List;

/**
 * A book of the book-introduction rows (title, content, author, status 1 = finished, tags). Only
 * the unreferenced introduction adapters read it, and nothing builds one.
 */
public class BookBean {

    private String title;
    private String content;
    private String author;
    private int status;
    /**
     * No field is assigned anywhere in this class, so every getter returns null or 0 unless the
     * fields are filled from outside.
     */
    private List<String> tags;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Per the class note, 1 means finished; other values are not told apart here.
     */
    public int getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }
}
