/*
 * Holds a group label and a checked flag as a plain mutable pair. A new instance starts unchecked
 * with a null label.
 */
package com.garnolia.guijj.bean.support;

public class ChaptersGroup {

    private boolean checked;
    private String groupTxt;

    public String getGroupTxt() {
        return groupTxt;
    }

    public void setGroupTxt(String groupTxt) {
        this.groupTxt = groupTxt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
