/*
 * Record with the strings address, associationName and imgUrl plus the ints attAssociationId and
 * fansCounts, made Parcelable. writeToParcel emits the five values in declaration order. The
 * protected constructor, reached through CREATOR, reads them back in that order.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFocusGroupBean implements Parcelable {
    private String address;

    private String associationName;

    private int attAssociationId;

    private int fansCounts;

    private String imgUrl;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }

    public void setAttAssociationId(int attAssociationId) {
        this.attAssociationId = attAssociationId;
    }

    public void setFansCounts(int fansCounts) {
        this.fansCounts = fansCounts;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getAssociationName() {
        return associationName;
    }

    public int getAttAssociationId() {
        return attAssociationId;
    }

    public int getFansCounts() {
        return fansCounts;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.associationName);
        // The two ints are written back to back, attAssociationId then fansCounts. Because both
        // are ints, swapping only one side raises no error but silently exchanges them: an id of 7
        // and a count of 120 would come back as id 120 and count 7.
        dest.writeInt(this.attAssociationId);
        dest.writeInt(this.fansCounts);
        dest.writeString(this.imgUrl);
    }

    /**
     * This field must be public, static and named exactly CREATOR for Android's Parcel machinery
     * to find it. newArray only allocates, leaving every slot null.
     */
    public static final Creator<MyFocusGroupBean> CREATOR = new Creator<MyFocusGroupBean>() {
        @Override
        public MyFocusGroupBean createFromParcel(Parcel source) {
            return new MyFocusGroupBean(source);
        }

        @Override
        public MyFocusGroupBean[] newArray(int size) {
            return new MyFocusGroupBean[size];
        }
    };

    public MyFocusGroupBean() {
    }

    protected MyFocusGroupBean(Parcel in) {
        this.address = in.readString();
        this.associationName = in.readString();
        this.attAssociationId = in.readInt();
        this.fansCounts = in.readInt();
        this.imgUrl = in.readString();
    }
}
