/*
 * Comment entry with an int commentId and four strings that Android can pass through a Parcel.
 * writeToParcel writes commentId first, then comprehensive, content, headImg and speName. CREATOR
 * calls the protected constructor, which reads them back in that same order.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCommentExpertBean implements Parcelable {
    private int commentId;

    private String comprehensive;

    private String content;

    private String headImg;

    private String speName;

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setComprehensive(String comprehensive) {
        this.comprehensive = comprehensive;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setSpeName(String speName) {
        this.speName = speName;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getComprehensive() {
        return comprehensive;
    }

    public String getContent() {
        return content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSpeName() {
        return speName;
    }

    /**
     * Returning 0 declares that no file descriptors are among the written values, which matches
     * this class since only an int and strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentId);
        dest.writeString(this.comprehensive);
        dest.writeString(this.content);
        dest.writeString(this.headImg);
        dest.writeString(this.speName);
    }

    public static final Creator<MyCommentExpertBean> CREATOR = new Creator<MyCommentExpertBean>() {
        @Override
        public MyCommentExpertBean createFromParcel(Parcel source) {
            return new MyCommentExpertBean(source);
        }

        @Override
        public MyCommentExpertBean[] newArray(int size) {
            return new MyCommentExpertBean[size];
        }
    };

    public MyCommentExpertBean() {
    }

    /**
     * Reads commentId with readInt before the strings because writeToParcel puts it first.
     * Reordering either side alone makes the Parcel hand back shifted values, such as content
     * landing in comprehensive.
     */
    protected MyCommentExpertBean(Parcel in) {
        this.commentId = in.readInt();
        this.comprehensive = in.readString();
        this.content = in.readString();
        this.headImg = in.readString();
        this.speName = in.readString();
    }
}
