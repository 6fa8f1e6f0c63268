/*
 * Data holder for one consultation comment: picture path, name, content, time and score. All
 * fields are strings and read-only.
 */
package com.landevel.zhixin.entity;

/**
 * One consultation comment on an expert's page (an element of "consultCommentsBeans").
 */
public class DoctorCommentBean {
    private String path;
    private String name;
    private String content;
    private String time;
    /**
     * The comment's score as integer text, "1" to "5", or empty for none.
     */
    private String commentItem;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returned as text, so a caller wanting a number must parse it and handle the empty, unscored
     * case first.
     */
    public String getCommentItem() {
        return commentItem;
    }
}
