package com.garnolia.guijj.bean;

/**
 * A help question. type says what a click opens: 0 the answer page (title and content), 1 the fans
 * introduction, 2 the customer-service chat.
 */
public class HelpBean {

    private String title;
    private String content;
    private int type;

    /**
     * Private, so every entry comes from a factory below, which fixes type to 0, 1 or 2.
     */
    private HelpBean(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public static HelpBean getNormalEntity(String title, String content) {
        return new HelpBean(title, content, 0);
    }

    public static HelpBean getFansEntity(String title) {
        // The fans entry has no content, so getContent returns null for it. Check type first.
        return new HelpBean(title, null, 1);
    }

    public static HelpBean getKeFuEntity(String title, String content) {
        return new HelpBean(title, content, 2);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
