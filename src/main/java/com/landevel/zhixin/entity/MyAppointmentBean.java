/*
 * Holds one appointment record of seven strings and the int orderId, and lets Android copy it
 * through a Parcel. Values arrive through the setters after the no-argument constructor runs.
 * writeToParcel flattens them in a fixed order, and CREATOR rebuilds a copy by handing the Parcel
 * to the protected constructor, which reads that same order back.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAppointmentBean implements Parcelable {
    private String address;

    private String commentStatus;

    private String extTime;

    /**
     * The only int field; it is written with writeInt, so an instance whose orderId was never set
     * parcels and unparcels as 0.
     */
    private int orderId;

    private String orderStatus;

    private String orderTime;

    private String speName;

    private String speheadImg;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setExtTime(String extTime) {
        this.extTime = extTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSpeName(String speName) {
        this.speName = speName;
    }

    public void setSpeheadImg(String speheadImg) {
        this.speheadImg = speheadImg;
    }

    public String getAddress() {
        return address;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public String getExtTime() {
        return extTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getSpeName() {
        return speName;
    }

    public String getSpeheadImg() {
        return speheadImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the Parcel layout. The constructor below reads address,
        // commentStatus, extTime, orderId, then the four remaining strings in exactly this
        // sequence. Moving one write without the matching read shifts every later value, so
        // orderId would be read from a string slot.
        dest.writeString(this.address);
        dest.writeString(this.commentStatus);
        dest.writeString(this.extTime);
        dest.writeInt(this.orderId);
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderTime);
        dest.writeString(this.speName);
        dest.writeString(this.speheadImg);
    }

    /**
     * Android looks up this public static field by name to unparcel the class. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array of the requested
     * size.
     */
    public static final Creator<MyAppointmentBean> CREATOR = new Creator<MyAppointmentBean>() {
        @Override
        public MyAppointmentBean createFromParcel(Parcel source) {
            return new MyAppointmentBean(source);
        }

        @Override
        public MyAppointmentBean[] newArray(int size) {
            return new MyAppointmentBean[size];
        }
    };

    public MyAppointmentBean() {
    }

    /**
     * Called only through CREATOR. It must consume exactly the values writeToParcel produced, in
     * the same order and with the same int or string reads.
     */
    protected MyAppointmentBean(Parcel in) {
        this.address = in.readString();
        this.commentStatus = in.readString();
        this.extTime = in.readString();
        this.orderId = in.readInt();
        this.orderStatus = in.readString();
        this.orderTime = in.readString();
        this.speName = in.readString();
        this.speheadImg = in.readString();
    }
}
