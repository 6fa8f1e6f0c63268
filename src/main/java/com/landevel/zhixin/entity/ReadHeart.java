/*
 * Article record with a title, content, two image strings, an issue time string and three ints:
 * id, readCount and praiseCount. writeToParcel writes the eight fields in declaration order. The
 * protected constructor, reached from CREATOR at the end of the class, reads them back the same
 * way.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadHeart implements Parcelable {
    private String articleTitle;

    private String content;

    private int id;

    private String imgPath;

    private String headImg;

    private String issuetime;

    private int readCount;

    private int praiseCount;

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIssuetime(String issuetime) {
        this.issuetime = issuetime;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIssuetime() {
        return issuetime;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence articleTitle, content, id, imgPath, headImg, issuetime, readCount,
        // praiseCount is the Parcel layout. readCount and praiseCount are the last two ints, so
        // swapping them on one side only would quietly exchange them, turning 300 reads and 12
        // praises into 12 reads and 300 praises.
        dest.writeString(this.articleTitle);
        dest.writeString(this.content);
        dest.writeInt(this.id);
        dest.writeString(this.imgPath);
        dest.writeString(this.headImg);
        dest.writeString(this.issuetime);
        dest.writeInt(this.readCount);
        dest.writeInt(this.praiseCount);
    }

    public ReadHeart() {
    }

    /**
     * Consumes the Parcel in writeToParcel order. Any field added to the class needs a matching
     * write and read at the same position in both methods.
     */
    protected ReadHeart(Parcel in) {
        this.articleTitle = in.readString();
        this.content = in.readString();
        this.id = in.readInt();
        this.imgPath = in.readString();
        this.headImg = in.readString();
        this.issuetime = in.readString();
        this.readCount = in.readInt();
        this.praiseCount = in.readInt();
    }

    /**
     * Android finds this field by name when rebuilding instances. createFromParcel builds a new
     * instance on every call, so each unparcel yields a separate object.
     */
    public static final Creator<ReadHeart> CREATOR = new Creator<ReadHeart>() {
        @Override
        public ReadHeart createFromParcel(Parcel source) {
            return new ReadHeart(source);
        }

        @Override
        public ReadHeart[] newArray(int size) {
            return new ReadHeart[size];
        }
    };
}
