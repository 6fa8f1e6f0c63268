/*
 * Holds one posted entry as four plain Strings (text content, head image, issue time and user
 * name) with matching setters and getters.
 */
package com.landevel.zhixin.entity;

public class ExamResultBean {
    private String context;
    private String headImg;
    /**
     * Kept as text, so no date parsing or ordering happens here.
     */
    private String issueTime;
    private String userName;

    public void setContext(String context) {
        this.context = context;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContext() {
        return context;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getUserName() {
        return userName;
    }
}
