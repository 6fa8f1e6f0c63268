/*
 * Record with text fields, three ints (count, qaId, readCounts) and two lists of nested reply and
 * tag entries, which Android can flatten into a Parcel. The scalar fields are written one by one,
 * followed by both lists via writeList. The protected constructor, reached through CREATOR, reads
 * the scalars in the same order and refills fresh ArrayLists, passing each nested class's
 * ClassLoader so the list elements resolve to the nested types. The two nested classes have no
 * Parcel code of their own.
 */
package com.landevel.zhixin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Weibo implements Parcelable {

    private int count;

    private String headImg;

    private String imgs;

    private String issueTime;

    private String qaContent;

    private int qaId;

    private String qaTitle;

    private int readCounts;

    private String userName;

    /**
     * Both lists stay null until their setters run. writeToParcel passes them to writeList as they
     * are, while the Parcel constructor always replaces them with new ArrayList instances.
     */
    private List<ReplyBeanEntity> replyBean;
    private List<TagBeanBean> tagBean;

    public void setCount(int count) {
        this.count = count;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public void setQaContent(String qaContent) {
        this.qaContent = qaContent;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public void setQaTitle(String qaTitle) {
        this.qaTitle = qaTitle;
    }

    public void setReadCounts(int readCounts) {
        this.readCounts = readCounts;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setReplyBean(List<ReplyBeanEntity> replyBean) {
        this.replyBean = replyBean;
    }

    public int getCount() {
        return count;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getImgs() {
        return imgs;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getQaContent() {
        return qaContent;
    }

    public int getQaId() {
        return qaId;
    }

    public String getQaTitle() {
        return qaTitle;
    }

    public int getReadCounts() {
        return readCounts;
    }

    public String getUserName() {
        return userName;
    }

    public List<ReplyBeanEntity> getReplyBean() {
        return replyBean;
    }

    public List<TagBeanBean> getTagBean() {
        return tagBean;
    }

    public void setTagBean(List<TagBeanBean> tagBean) {
        this.tagBean = tagBean;
    }

    /**
     * Tag entry holding three ids and the tag text; it is Serializable, not Parcelable, so the
     * Parcel writes it whole.
     */
    public static class TagBeanBean implements Serializable {
        /**
         * None of the four fields is transient, so every one of them travels with each tag element
         * when the list is serialized.
         */
        private int specialistId;
        private String tag;
        private int tagId;
        private int userId;

        public int getSpecialistId() {
            return specialistId;
        }

        public void setSpecialistId(int specialistId) {
            this.specialistId = specialistId;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // The scalar writes must match the constructor's reads exactly: count, headImg, imgs,
        // issueTime, qaContent, qaId, qaTitle, readCounts, userName.
        dest.writeString(this.headImg);
        dest.writeString(this.imgs);
        dest.writeString(this.issueTime);
        dest.writeString(this.qaContent);
        dest.writeInt(this.qaId);
        dest.writeString(this.qaTitle);
        dest.writeInt(this.readCounts);
        dest.writeString(this.userName);
        // Both lists come after all the scalars, replyBean before tagBean, and the constructor's
        // two readList calls depend on that order.
        dest.writeList(this.replyBean);
        dest.writeList(this.tagBean);
    }

    public Weibo() {
    }

    protected Weibo(Parcel in) {
        this.count = in.readInt();
        this.headImg = in.readString();
        this.imgs = in.readString();
        this.issueTime = in.readString();
        this.qaContent = in.readString();
        this.qaId = in.readInt();
        this.qaTitle = in.readString();
        this.readCounts = in.readInt();
        this.userName = in.readString();
        // A new list is created first because readList fills a list it is given instead of
        // returning one. An unparcelled instance therefore never holds a null replyBean.
        this.replyBean = new ArrayList<ReplyBeanEntity>();
        // The nested class's ClassLoader is passed so the read elements can be resolved to
        // ReplyBeanEntity. The same is done with TagBeanBean for tagBean just below.
        in.readList(this.replyBean, ReplyBeanEntity.class.getClassLoader());
        this.tagBean = new ArrayList<TagBeanBean>();
        in.readList(this.tagBean, TagBeanBean.class.getClassLoader());
    }

    /**
     * Android reads this field by name to rebuild instances. newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<Weibo> CREATOR = new Creator<Weibo>() {
        @Override
        public Weibo createFromParcel(Parcel source) {
            return new Weibo(source);
        }

        @Override
        public Weibo[] newArray(int size) {
            return new Weibo[size];
        }
    };

    /**
     * Reply entry holding the reply text and the name of the user who replied; Serializable, so
     * the Parcel writes it whole.
     */
    public static class ReplyBeanEntity implements Serializable {
        /**
         * Both fields are non-transient strings, so each reply keeps its text and user name
         * through serialization inside the parcelled list.
         */
        private String replyContext;

        private String replyUserName;

        public void setReplyContext(String replyContext) {
            this.replyContext = replyContext;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public String getReplyContext() {
            return replyContext;
        }

        public String getReplyUserName() {
            return replyUserName;
        }
    }
}
