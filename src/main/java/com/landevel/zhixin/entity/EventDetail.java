/*
 * Groups the data for one activity's detail view: an ActivityInfoEntity with the activity's
 * schedule, counts and images, an admin name and image, a code string, a UserPraiseInfoEntity of
 * flags, and a list of user image strings. The outer class only stores references to these parts.
 * Its two nested static classes are plain value holders that can be created without an outer
 * instance. Nothing here derives one value from another, so every count, time and flag is exactly
 * what was last set.
 */
package com.landevel.zhixin.entity;

import java.util.List;

public class EventDetail {

    /**
     * The accessors for this field are named setActivityInfo and getActivityInfo, so anything that
     * binds by field name sees activityInfoBean while accessor-based code sees activityInfo.
     */
    private ActivityInfoEntity activityInfoBean;
    private String adminImg;
    private String adminName;
    private String code;

    private UserPraiseInfoEntity userPraiseInfo;
    /**
     * The setter stores the caller's list and the getter hands back that same list object, so
     * changes made through either reference show up in this bean.
     */
    private List<String> userImages;

    public void setActivityInfo(ActivityInfoEntity activityInfoBean) {
        this.activityInfoBean = activityInfoBean;
    }

    public void setAdminImg(String adminImg) {
        this.adminImg = adminImg;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUserPraiseInfo(UserPraiseInfoEntity userPraiseInfo) {
        this.userPraiseInfo = userPraiseInfo;
    }

    public void setUserImages(List<String> userImages) {
        this.userImages = userImages;
    }

    public ActivityInfoEntity getActivityInfo() {
        return activityInfoBean;
    }

    public String getAdminImg() {
        return adminImg;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getCode() {
        return code;
    }

    public UserPraiseInfoEntity getUserPraiseInfo() {
        return userPraiseInfo;
    }

    public List<String> getUserImages() {
        return userImages;
    }

    /**
     * Static, so an instance needs no enclosing EventDetail; EventDetail links to one only through
     * setActivityInfo.
     */
    public static class ActivityInfoEntity {

        private String activityAddress;
        /**
         * activityTime and activityTimeApp are two separate strings; no code here converts one
         * into the other.
         */
        private String activityTime;
        private String activityTimeApp;
        private int adminId;
        private int categoryId;
        private int collectionTotal;
        private String content;
        /**
         * currentCounts and maxCounts are set independently; nothing here caps one by the other.
         */
        private int currentCounts;
        /**
         * Numeric enrolment times sit beside the String App variants; each pair is two separate
         * fields, so setting one never updates its partner.
         */
        private long enrollBeginTime;
        private String enrollBeginTimeApp;
        private long enrollEndTime;
        private String enrollEndTimeApp;
        /**
         * Exposed through setId and getId rather than through accessors named after the field.
         */
        private int activityId;
        /**
         * imgPath, picPath and picPathApp are three independent image strings; none is derived
         * from another.
         */
        private String imgPath;
        private String picPathApp;
        private int institutionId;
        /**
         * These int flags hold whatever codes were set; no values are checked or enumerated here.
         */
        private int isAudit;
        private int isDisabled;
        private int isRecommend;
        private int maxCounts;
        private String picPath;
        /**
         * Like the other totals, this is only stored; nothing in this class increments it.
         */
        private int praiseTotal;
        /**
         * releaseSysTime and releaseTime are likewise a separate number and text field with no
         * conversion between them.
         */
        private long releaseSysTime;
        private String releaseTime;
        private int shareTotal;
        /**
         * Exposed through setTitle and getTitle.
         */
        private String activityTitle;
        private int topLevel;
        private int visitTotal;

        public void setActivityAddress(String activityAddress) {
            this.activityAddress = activityAddress;
        }

        public void setActivityTime(String activityTime) {
            this.activityTime = activityTime;
        }

        public void setAdminId(int adminId) {
            this.adminId = adminId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCollectionTotal(int collectionTotal) {
            this.collectionTotal = collectionTotal;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCurrentCounts(int currentCounts) {
            this.currentCounts = currentCounts;
        }

        public void setEnrollBeginTime(long enrollBeginTime) {
            this.enrollBeginTime = enrollBeginTime;
        }

        public void setEnrollBeginTimeApp(String enrollBeginTimeApp) {
            this.enrollBeginTimeApp = enrollBeginTimeApp;
        }

        public void setEnrollEndTime(long enrollEndTime) {
            this.enrollEndTime = enrollEndTime;
        }

        public void setEnrollEndTimeApp(String enrollEndTimeApp) {
            this.enrollEndTimeApp = enrollEndTimeApp;
        }

        public void setActivityTimeApp(String activityTimeApp) {
            this.activityTimeApp = activityTimeApp;
        }

        public void setId(int activityId) {
            this.activityId = activityId;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setPicPathApp(String picPathApp) {
            this.picPathApp = picPathApp;
        }

        public void setInstitutionId(int institutionId) {
            this.institutionId = institutionId;
        }

        public void setIsAudit(int isAudit) {
            this.isAudit = isAudit;
        }

        public void setIsDisabled(int isDisabled) {
            this.isDisabled = isDisabled;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public void setMaxCounts(int maxCounts) {
            this.maxCounts = maxCounts;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public void setPraiseTotal(int praiseTotal) {
            this.praiseTotal = praiseTotal;
        }

        public void setReleaseSysTime(long releaseSysTime) {
            this.releaseSysTime = releaseSysTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setShareTotal(int shareTotal) {
            this.shareTotal = shareTotal;
        }

        public void setTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public void setTopLevel(int topLevel) {
            this.topLevel = topLevel;
        }

        public void setVisitTotal(int visitTotal) {
            this.visitTotal = visitTotal;
        }

        public String getActivityAddress() {
            return activityAddress;
        }

        public String getActivityTime() {
            return activityTime;
        }

        public int getAdminId() {
            return adminId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getCollectionTotal() {
            return collectionTotal;
        }

        public String getContent() {
            return content;
        }

        public int getCurrentCounts() {
            return currentCounts;
        }

        public long getEnrollBeginTime() {
            return enrollBeginTime;
        }

        public String getEnrollBeginTimeApp() {
            return enrollBeginTimeApp;
        }

        public long getEnrollEndTime() {
            return enrollEndTime;
        }

        public String getEnrollEndTimeApp() {
            return enrollEndTimeApp;
        }

        public int getId() {
            return activityId;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getPicPathApp() {
            return picPathApp;
        }

        public int getInstitutionId() {
            return institutionId;
        }

        public int getIsAudit() {
            return isAudit;
        }

        public int getIsDisabled() {
            return isDisabled;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public int getMaxCounts() {
            return maxCounts;
        }

        public String getPicPath() {
            return picPath;
        }

        public int getPraiseTotal() {
            return praiseTotal;
        }

        public long getReleaseSysTime() {
            return releaseSysTime;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public int getShareTotal() {
            return shareTotal;
        }

        public String getTitle() {
            return activityTitle;
        }

        public int getTopLevel() {
            return topLevel;
        }

        public int getVisitTotal() {
            return visitTotal;
        }

        public String getActivityTimeApp() {
            return activityTimeApp;
        }
    }

    /**
     * Static holder for five flags, each kept as a String rather than a boolean; a flag stays null
     * until its setter is called.
     */
    public static class UserPraiseInfoEntity {
        private String isCollection;
        private String isEnd;
        private String isFull;
        private String isJoin;
        private String isPraise;

        public void setIsCollection(String isCollection) {
            this.isCollection = isCollection;
        }

        public void setIsEnd(String isEnd) {
            this.isEnd = isEnd;
        }

        public void setIsFull(String isFull) {
            this.isFull = isFull;
        }

        public void setIsJoin(String isJoin) {
            this.isJoin = isJoin;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public String getIsCollection() {
            return isCollection;
        }

        public String getIsEnd() {
            return isEnd;
        }

        public String getIsFull() {
            return isFull;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public String getIsPraise() {
            return isPraise;
        }
    }
}
