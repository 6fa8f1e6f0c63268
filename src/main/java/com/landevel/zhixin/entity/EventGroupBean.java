/*
 * Describes one association record: names, address and zip code, province, city and county ids,
 * fan count, description, two image strings and int flags, with Parcelable support for passing it
 * between Android components. The empty constructor plus setters build a fresh object, while
 * CREATOR rebuilds one through the Parcel constructor. That constructor must read the seventeen
 * fields in the same order, and with the same int or String call, that writeToParcel uses.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EventGroupBean implements Parcelable {
    private String address;
    private int associationCategory;
    private String associationName;
    private int associationType;
    private String briefName;
    /**
     * provinceId, cityId and countyId are separate ints; nothing here checks that the county lies
     * within the city or the city within the province.
     */
    private int cityId;
    private int countyId;
    private int fansCounts;
    private int id;
    private String illustration;
    /**
     * imgUrl and imgUrlApp are independent strings; setting one leaves the other unchanged.
     */
    private String imgUrl;
    private String imgUrlApp;
    private int isAudit;
    private int isValid;
    private int provinceId;
    private int source;
    /**
     * Kept as a String, so leading zeros survive and no numeric range applies.
     */
    private String zipCode;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssociationCategory(int associationCategory) {
        this.associationCategory = associationCategory;
    }

    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }

    public void setAssociationType(int associationType) {
        this.associationType = associationType;
    }

    public void setBriefName(String briefName) {
        this.briefName = briefName;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setFansCounts(int fansCounts) {
        this.fansCounts = fansCounts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIllustration(String illustration) {
        this.illustration = illustration;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrlApp(String imgUrlApp) {
        this.imgUrlApp = imgUrlApp;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public int getAssociationCategory() {
        return associationCategory;
    }

    public String getAssociationName() {
        return associationName;
    }

    public int getAssociationType() {
        return associationType;
    }

    public String getBriefName() {
        return briefName;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCountyId() {
        return countyId;
    }

    public int getFansCounts() {
        return fansCounts;
    }

    public int getId() {
        return id;
    }

    public String getIllustration() {
        return illustration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgUrlApp() {
        return imgUrlApp;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public int getIsValid() {
        return isValid;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getSource() {
        return source;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Override
    public int describeContents() {
        // Zero: the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints interleave here; each writeString must meet a readString and each
        // writeInt a readInt at the same position, or later fields are read from the wrong bytes.
        dest.writeString(this.address);
        dest.writeInt(this.associationCategory);
        dest.writeString(this.associationName);
        dest.writeInt(this.associationType);
        dest.writeString(this.briefName);
        dest.writeInt(this.cityId);
        dest.writeInt(this.countyId);
        dest.writeInt(this.fansCounts);
        dest.writeInt(this.id);
        dest.writeString(this.illustration);
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgUrlApp);
        dest.writeInt(this.isAudit);
        dest.writeInt(this.isValid);
        dest.writeInt(this.provinceId);
        dest.writeInt(this.source);
        dest.writeString(this.zipCode);
    }

    /**
     * Leaves ints at 0 and Strings null until setters run.
     */
    public EventGroupBean() {
    }

    /**
     * Mirrors writeToParcel line for line; a field added to one must be added at the same position
     * in the other.
     */
    protected EventGroupBean(Parcel in) {
        this.address = in.readString();
        this.associationCategory = in.readInt();
        this.associationName = in.readString();
        this.associationType = in.readInt();
        this.briefName = in.readString();
        this.cityId = in.readInt();
        this.countyId = in.readInt();
        this.fansCounts = in.readInt();
        this.id = in.readInt();
        this.illustration = in.readString();
        this.imgUrl = in.readString();
        this.imgUrlApp = in.readString();
        this.isAudit = in.readInt();
        this.isValid = in.readInt();
        this.provinceId = in.readInt();
        this.source = in.readInt();
        this.zipCode = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling an EventGroupBean.
     */
    public static final Parcelable.Creator<EventGroupBean> CREATOR = new Parcelable.Creator<EventGroupBean>() {
        @Override
        public EventGroupBean createFromParcel(Parcel source) {
            return new EventGroupBean(source);
        }

        @Override
        public EventGroupBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new EventGroupBean[size];
        }
    };
}
