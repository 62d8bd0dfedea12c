package com.garnolia.guijj.bean;

/**
 * A classify or rank entry built in code: an icon drawable, its title and its tags.
 */
public class ClassifyBean {

    private int icons;
    private String title;
    private String[] tags;

    public ClassifyBean(int icons, String title, String[] tags) {
        this.icons = icons;
        this.title = title;
        // The array is stored as passed, not copied, so later changes by the caller show here.
        this.tags = tags;
    }

    public int getIcons() {
        return icons;
    }

    public String getTitle() {
        return title;
    }

    public String[] getTags() {
        return tags;
    }
}
