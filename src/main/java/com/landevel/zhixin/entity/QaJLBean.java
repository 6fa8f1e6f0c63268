/*
 * Plain holder for an int qaId and the strings qaTime and qaTitle. Unlike the neighbouring entity
 * classes it does not implement Parcelable, so it has no methods for writing itself to a Parcel.
 */
package com.landevel.zhixin.entity;

public class QaJLBean {
    private int qaId;

    private String qaTime;

    private String qaTitle;

    public int getQaId() {
        return qaId;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public String getQaTime() {
        return qaTime;
    }

    public void setQaTime(String qaTime) {
        this.qaTime = qaTime;
    }

    public String getQaTitle() {
        return qaTitle;
    }

    public void setQaTitle(String qaTitle) {
        this.qaTitle = qaTitle;
    }
}
