/*
 * Data holder for a school id and name. Its selected flag is the one field with a setter, so it is
 * the only value the app changes after the object is filled.
 */
package com.landevel.zhixin.entity;

/**
 * A school (college); selected is client-side only (the college popup's highlighted row).
 */
public class CollegeBean {
    private int id;
    private String collegeName;
    /**
     * Starts false, since it is a boolean field that nothing sets by default.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
