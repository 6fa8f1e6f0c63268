/*
 * Record with five strings and three ints (hourLength, personCount, speInfoId) that Android can
 * write to and rebuild from a Parcel. writeToParcel and the protected constructor alternate
 * strings and ints in one shared order. CREATOR, declared after the constructor here, routes
 * unparcelling to that constructor.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFocusTeacherBean implements Parcelable {
    private String expertDetail;
    private int hourLength;
    /**
     * Starts as an empty string, so a bean built with the no-argument constructor has a non-null
     * imgHead until setImgHead is called. The Parcel constructor does not keep this default; it
     * overwrites it with whatever value was written.
     */
    private String imgHead = "";
    private int personCount;
    private String schoolName;
    private int speInfoId;
    private String specialName;
    private String tags;

    public void setExpertDetail(String expertDetail) {
        this.expertDetail = expertDetail;
    }

    public void setHourLength(int hourLength) {
        this.hourLength = hourLength;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSpeInfoId(int speInfoId) {
        this.speInfoId = speInfoId;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getExpertDetail() {
        return expertDetail;
    }

    public int getHourLength() {
        return hourLength;
    }

    public String getImgHead() {
        return imgHead;
    }

    public int getPersonCount() {
        return personCount;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSpeInfoId() {
        return speInfoId;
    }

    public String getSpecialName() {
        return specialName;
    }

    public String getTags() {
        return tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order expertDetail, hourLength, imgHead, personCount, schoolName, speInfoId,
        // specialName, tags is shared with the constructor below. With ints and strings
        // interleaved, a single misplaced read desynchronises every later field.
        dest.writeString(this.expertDetail);
        dest.writeInt(this.hourLength);
        dest.writeString(this.imgHead);
        dest.writeInt(this.personCount);
        dest.writeString(this.schoolName);
        dest.writeInt(this.speInfoId);
        dest.writeString(this.specialName);
        dest.writeString(this.tags);
    }

    public MyFocusTeacherBean() {
    }

    /**
     * Reads back in writeToParcel order. The field initializer for imgHead has already run by the
     * time this body assigns it, so the parcelled value always wins.
     */
    protected MyFocusTeacherBean(Parcel in) {
        this.expertDetail = in.readString();
        this.hourLength = in.readInt();
        this.imgHead = in.readString();
        this.personCount = in.readInt();
        this.schoolName = in.readString();
        this.speInfoId = in.readInt();
        this.specialName = in.readString();
        this.tags = in.readString();
    }

    public static final Creator<MyFocusTeacherBean> CREATOR = new Creator<MyFocusTeacherBean>() {
        @Override
        public MyFocusTeacherBean createFromParcel(Parcel source) {
            return new MyFocusTeacherBean(source);
        }

        @Override
        public MyFocusTeacherBean[] newArray(int size) {
            return new MyFocusTeacherBean[size];
        }
    };
}
