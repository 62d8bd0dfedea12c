package com.garnolia.guijj.bean;

/**
 * A fans level of the fans introduction: its name, the value that reaches it and its icon.
 */
public class FansBean {

    private String levelName;
    /**
     * value is display text, not a number, so ordering levels by it needs parsing first.
     */
    private String value;
    private int iconId;

    public FansBean(String levelName, String value, int iconId) {
        this.levelName = levelName;
        this.value = value;
        this.iconId = iconId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getValue() {
        return value;
    }

    public int getIconId() {
        return iconId;
    }
}
