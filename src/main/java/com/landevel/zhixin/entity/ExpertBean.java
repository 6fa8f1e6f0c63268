/*
 * Carries one expert's consultation profile (contact data, school and association, counts, tag
 * strings and time ranges) and implements Parcelable so it can move between Android components. A
 * bean is either filled through the empty constructor and setters or rebuilt by CREATOR through
 * the Parcel constructor. writeToParcel and that constructor handle the nineteen fields in one
 * shared order, which follows the field declarations rather than the order of the accessors.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertBean implements Parcelable {
    private String consultAddress;//详细地址
    private String consultTimeRange;//时间范围
    private String expertDetail;//专家详细介绍
    /**
     * funsCount, hourLength and personCount are stored as given; none is summed or derived here.
     */
    private int funsCount;//总粉丝数
    private int hourLength;//总时长
    private String imgHead;//专家头像
    private String introduction;//简介
    private int personCount;//总人数
    private String schoolName;//学校
    /**
     * speInfoId and userId are two separate ids, and both travel through the Parcel.
     */
    private int speInfoId;//咨询id
    private String spePhoneNo;//电话
    private String specialName;//名字
    private String specialType;// 专家标签分类
    /**
     * All tags arrive as one String, not a list; no splitting happens in this class.
     */
    private String   tags;//      咨询服务标签
    private String associationName;//协会名字
    private String level;//标签
    private String online;//标签
    private String dateRange;//起始时间
    private int userId;

    public void setConsultAddress(String consultAddress) {
        this.consultAddress = consultAddress;
    }

    public void setConsultTimeRange(String consultTimeRange) {
        this.consultTimeRange = consultTimeRange;
    }

    /**
     * Accessor placement differs from field order, but only the writeToParcel and constructor
     * order matters for the Parcel format.
     */
    public String getAssociationName() {
        return associationName;
    }

    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }

    public void setExpertDetail(String expertDetail) {
        this.expertDetail = expertDetail;
    }

    public void setFunsCount(int funsCount) {
        this.funsCount = funsCount;
    }

    public void setHourLength(int hourLength) {
        this.hourLength = hourLength;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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

    public void setSpePhoneNo(String spePhoneNo) {
        this.spePhoneNo = spePhoneNo;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getConsultAddress() {
        return consultAddress;
    }

    public String getConsultTimeRange() {
        return consultTimeRange;
    }

    public String getExpertDetail() {
        return expertDetail;
    }

    public int getFunsCount() {
        return funsCount;
    }

    public int getHourLength() {
        return hourLength;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getIntroduction() {
        return introduction;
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

    public String getSpePhoneNo() {
        return spePhoneNo;
    }

    public String getSpecialName() {
        return specialName;
    }

    public String getSpecialType() {
        return specialType;
    }

    public String getTags() {
        return tags;
    }

    public String getLevel() {
        return level;
    }

    public String getOnline() {
        return online;
    }

    public String getDateRange() {
        return dateRange;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen strings and five ints in field declaration order; reading them back in any
        // other order would hand values to the wrong fields.
        dest.writeString(this.consultAddress);
        dest.writeString(this.consultTimeRange);
        dest.writeString(this.expertDetail);
        dest.writeInt(this.funsCount);
        dest.writeInt(this.hourLength);
        dest.writeString(this.imgHead);
        dest.writeString(this.introduction);
        dest.writeInt(this.personCount);
        dest.writeString(this.schoolName);
        dest.writeInt(this.speInfoId);
        dest.writeString(this.spePhoneNo);
        dest.writeString(this.specialName);
        dest.writeString(this.specialType);
        dest.writeString(this.tags);
        dest.writeString(this.associationName);
        // These four follow tags here just as in the field declarations and the constructor.
        dest.writeString(this.level);
        dest.writeString(this.online);
        dest.writeString(this.dateRange);
        dest.writeInt(this.userId);
    }

    /**
     * Ints start at 0 and Strings at null until set.
     */
    public ExpertBean() {
    }

    /**
     * Reads in writeToParcel order; for example, the tenth read is speInfoId as an int, matching
     * the tenth write.
     */
    protected ExpertBean(Parcel in) {
        this.consultAddress = in.readString();
        this.consultTimeRange = in.readString();
        this.expertDetail = in.readString();
        this.funsCount = in.readInt();
        this.hourLength = in.readInt();
        this.imgHead = in.readString();
        this.introduction = in.readString();
        this.personCount = in.readInt();
        this.schoolName = in.readString();
        this.speInfoId = in.readInt();
        this.spePhoneNo = in.readString();
        this.specialName = in.readString();
        this.specialType = in.readString();
        this.tags = in.readString();
        this.associationName = in.readString();
        this.level = in.readString();
        this.online = in.readString();
        this.dateRange = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Looked up by Android under the exact name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<ExpertBean> CREATOR = new Parcelable.Creator<ExpertBean>() {
        @Override
        public ExpertBean createFromParcel(Parcel source) {
            return new ExpertBean(source);
        }

        @Override
        public ExpertBean[] newArray(int size) {
            // Array of the requested length, every slot null.
            return new ExpertBean[size];
        }
    };
}
