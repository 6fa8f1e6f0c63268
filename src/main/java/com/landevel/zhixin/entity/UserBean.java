/*
 * Mutable holder of one contact with a getter and setter per field; the user id is an int here,
 * and the avatar is userImg.
 */
package com.landevel.zhixin.entity;

/**
 * A chat contact as the local contacts table keeps it: user id, login name, nickname and avatar.
 */
public class UserBean {

    /**
     * Held as an int, while the contacts table stores userId as text.
     */
    private int userId;
    private String loginName;
    private String userName;
    private String userImg;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getloginName() {
        return loginName;
    }

    public void setloginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
