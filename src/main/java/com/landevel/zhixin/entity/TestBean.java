/*
 * Record with the ints examCount and formId and the strings examImg, examTitle and shortDesc, made
 * Parcelable. writeToParcel lays them out as int, string, string, int, string. CREATOR's
 * createFromParcel passes the Parcel to the protected constructor, which reads that layout back.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TestBean implements Parcelable {
    private int examCount;

    private String examImg;

    private String examTitle;

    private int formId;

    private String shortDesc;

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public void setExamImg(String examImg) {
        this.examImg = examImg;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public int getExamCount() {
        return examCount;
    }

    public String getExamImg() {
        return examImg;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public int getFormId() {
        return formId;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // examCount leads and formId comes fourth, and the constructor uses readInt at exactly
        // those two positions. Inserting a field therefore requires editing both methods
        // identically.
        dest.writeInt(this.examCount);
        dest.writeString(this.examImg);
        dest.writeString(this.examTitle);
        dest.writeInt(this.formId);
        dest.writeString(this.shortDesc);
    }

    public static final Creator<TestBean> CREATOR = new Creator<TestBean>() {
        @Override
        public TestBean createFromParcel(Parcel source) {
            return new TestBean(source);
        }

        @Override
        public TestBean[] newArray(int size) {
            return new TestBean[size];
        }
    };

    /**
     * Leaves examCount and formId at 0 and all three strings null until setters run.
     */
    public TestBean() {
    }

    protected TestBean(Parcel in) {
        this.examCount = in.readInt();
        this.examImg = in.readString();
        this.examTitle = in.readString();
        this.formId = in.readInt();
        this.shortDesc = in.readString();
    }
}
