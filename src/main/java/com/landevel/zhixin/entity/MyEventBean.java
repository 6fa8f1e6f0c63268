/*
 * Event record with an int activityId and three strings, made Parcelable so Android can flatten
 * and rebuild it. writeToParcel and the protected Parcel constructor share one order:
 * activityAddress, activityId, activityTime, associationName. CREATOR is the entry point that
 * turns a Parcel back into an instance.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyEventBean implements Parcelable {
    private String activityAddress;

    private int activityId;

    private String activityTime;

    private String associationName;

    public void setActivityAddress(String activityAddress) {
        this.activityAddress = activityAddress;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }

    public String getActivityAddress() {
        return activityAddress;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getAssociationName() {
        return associationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityAddress);
        // The int sits second, between two strings. The constructor's readInt must stay at the
        // same position, or activityTime and associationName would be read from the wrong slots.
        dest.writeInt(this.activityId);
        dest.writeString(this.activityTime);
        dest.writeString(this.associationName);
    }

    public static final Creator<MyEventBean> CREATOR = new Creator<MyEventBean>() {
        @Override
        public MyEventBean createFromParcel(Parcel source) {
            return new MyEventBean(source);
        }

        @Override
        public MyEventBean[] newArray(int size) {
            return new MyEventBean[size];
        }
    };

    /**
     * Used by code that fills the bean through setters. Unset strings stay null and activityId
     * stays 0 until a setter runs.
     */
    public MyEventBean() {
    }

    protected MyEventBean(Parcel in) {
        this.activityAddress = in.readString();
        this.activityId = in.readInt();
        this.activityTime = in.readString();
        this.associationName = in.readString();
    }
}
