package com.garnolia.guijj.bean.personal;

/**
 * A reward or vote choice built in code: the amount, its label and a short description.
 */
public class PlayExceptionalBiBean {

    private int exceptionalBi;
    private String exceptionalBiString;
    private String exceptionalDescription;

    /**
     * No setters: the three values are fixed here, so a changed choice needs a new instance.
     */
    public PlayExceptionalBiBean(int exceptionalBi, String exceptionalBiString, String exceptionalDescription) {
        this.exceptionalBi = exceptionalBi;
        this.exceptionalBiString = exceptionalBiString;
        this.exceptionalDescription = exceptionalDescription;
    }

    public int getExceptionalBi() {
        return exceptionalBi;
    }

    public String getExceptionalBiString() {
        return exceptionalBiString;
    }

    public String getExceptionalDescription() {
        return exceptionalDescription;
    }
}
