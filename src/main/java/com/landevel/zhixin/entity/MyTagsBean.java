/*
 * Read-only holder for one chat partner; unlike UserBean, the user id is kept as text here, and
 * the avatar field is named img.
 */
package com.landevel.zhixin.entity;

/**
 * A user to chat with: id, login name, nickname and avatar.
 */
public class MyTagsBean {

    private String userId;
    private String loginName;
    private String userName;
    private String img;

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserName() {
        return userName;
    }

    public String getImg() {
        return img;
    }
}
