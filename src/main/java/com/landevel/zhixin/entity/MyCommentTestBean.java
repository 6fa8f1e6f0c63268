/*
 * Read-only holder for one comment the user left on a test: its id, the comment text, the test's
 * title and the time, as text.
 */
package com.landevel.zhixin.entity;

/**
 * One of the user's comments on a test (an element of "myTestComBeans").
 */
public class MyCommentTestBean {
    private int id;
    private String comment;
    private String examTitle;
    private String issueTime;

    public int getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getIssueTime() {
        return issueTime;
    }
}
