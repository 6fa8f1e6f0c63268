/*
 * Carries one appointment slot (ids, current and maximum head counts, date and time text, and
 * status flags) and implements Parcelable so Android can pass it between components. A bean is
 * filled either through the empty constructor and setters or rebuilt by CREATOR from a Parcel.
 * writeToParcel and the Parcel constructor must visit the ten fields in the same order with the
 * same int or String call, because a Parcel stores values without field names.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentBean implements Parcelable {
    private int appointmentId;
    /**
     * Stored as given; nothing in this class compares it with maxPersonCounts or keeps it in
     * range.
     */
    private int curPersonCounts;
    private String detailTime;//详细时间
    private String detailDateApp;
    private int id;
    /**
     * This flag and isExpired are Strings while isValid and status are ints, so checks on them
     * must compare text, not numbers.
     */
    private String isAppointment;
    private int isValid;
    private int maxPersonCounts;
    private int status;
    private String isExpired;

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setCurPersonCounts(int curPersonCounts) {
        this.curPersonCounts = curPersonCounts;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }
    public void setDetailDateApp(String detailDateApp) {
        this.detailDateApp = detailDateApp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAppointment(String isAppointment) {
        this.isAppointment = isAppointment;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setMaxPersonCounts(int maxPersonCounts) {
        this.maxPersonCounts = maxPersonCounts;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public int getCurPersonCounts() {
        return curPersonCounts;
    }

    public String getDetailTime() {
        return detailTime;
    }
    public String getDetailDateApp() {
        return detailDateApp;
    }

    public int getId() {
        return id;
    }

    public String getIsAppointment() {
        return isAppointment;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public int getIsValid() {
        return isValid;
    }

    public int getMaxPersonCounts() {
        return maxPersonCounts;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: each value written here is read back by the field
        // at the same position in the Parcel constructor.
        dest.writeInt(this.appointmentId);
        dest.writeInt(this.curPersonCounts);
        // writeString accepts null and readString returns it as null, so an unset string comes
        // back unset.
        dest.writeString(this.detailTime);
        dest.writeString(this.detailDateApp);
        dest.writeInt(this.id);
        dest.writeString(this.isAppointment);
        dest.writeInt(this.isValid);
        dest.writeInt(this.maxPersonCounts);
        dest.writeInt(this.status);
        dest.writeString(this.isExpired);
    }

    public AppointmentBean() {
    }

    /**
     * Reads in exactly the writeToParcel order; swapping the first two reads, for example, would
     * put curPersonCounts into appointmentId without any error.
     */
    protected AppointmentBean(Parcel in) {
        this.appointmentId = in.readInt();
        this.curPersonCounts = in.readInt();
        this.detailTime = in.readString();
        this.detailDateApp = in.readString();
        this.id = in.readInt();
        this.isAppointment = in.readString();
        this.isValid = in.readInt();
        this.maxPersonCounts = in.readInt();
        this.status = in.readInt();
        this.isExpired = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name.
     */
    public static final Parcelable.Creator<AppointmentBean> CREATOR = new Parcelable.Creator<AppointmentBean>() {
        @Override
        public AppointmentBean createFromParcel(Parcel source) {
            return new AppointmentBean(source);
        }

        @Override
        public AppointmentBean[] newArray(int size) {
            return new AppointmentBean[size];
        }
    };
}
