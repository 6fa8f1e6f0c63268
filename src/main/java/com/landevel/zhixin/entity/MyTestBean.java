/*
 * Record of two ints, resultItemId and examResultId, placed around two strings, title and
 * examTime, with Parcelable support. writeToParcel writes int, string, string, int, and the
 * protected constructor that CREATOR calls reads the same pattern back.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyTestBean implements Parcelable {
    private int resultItemId;

    private String title;

    private String examTime;

    private int examResultId;

    public void setResultItemId(int resultItemId) {
        this.resultItemId = resultItemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setExamResultId(int examResultId) {
        this.examResultId = examResultId;
    }

    public int getResultItemId() {
        return resultItemId;
    }

    public String getTitle() {
        return title;
    }

    public String getExamTime() {
        return examTime;
    }

    public int getExamResultId() {
        return examResultId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints bracket the strings. Both readInt calls in the constructor must stay first
        // and last, or resultItemId and examResultId would trade places with string slots.
        dest.writeInt(this.resultItemId);
        dest.writeString(this.title);
        dest.writeString(this.examTime);
        dest.writeInt(this.examResultId);
    }

    public static final Creator<MyTestBean> CREATOR = new Creator<MyTestBean>() {
        @Override
        public MyTestBean createFromParcel(Parcel source) {
            return new MyTestBean(source);
        }

        @Override
        public MyTestBean[] newArray(int size) {
            return new MyTestBean[size];
        }
    };

    /**
     * No-argument form for filling the bean through setters. Both ints default to 0 and both
     * strings to null.
     */
    public MyTestBean() {
    }

    protected MyTestBean(Parcel in) {
        this.resultItemId = in.readInt();
        this.title = in.readString();
        this.examTime = in.readString();
        this.examResultId = in.readInt();
    }
}
