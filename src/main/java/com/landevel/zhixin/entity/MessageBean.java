/*
 * Read-only holder for one system message: a numeric id plus title, body and time, all kept as
 * text, with getters only.
 */
package com.landevel.zhixin.entity;

/**
 * One system message of the user.
 */
public class MessageBean {

    private int msgId;
    private String title;
    private String content;
    private String msgTime;

    public int getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsgTime() {
        return msgTime;
    }
}
