/*
 * Holder of one tag: its text, which can be replaced, a numeric id, and the isMyself marker kept
 * as text.
 */
package com.landevel.zhixin.entity;

/**
 * One tag on a student's archive; isMyself is "yes" when the viewer added it.
 */
public class TagBean {
    private String tag;

    private int tagId;

    private String isMyself;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTagId() {
        return tagId;
    }

    public String getIsMyself() {
        return isMyself;
    }
}
