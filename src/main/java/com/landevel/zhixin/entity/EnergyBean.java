package com.landevel.zhixin.entity;

import java.util.List;

/**
 * One topic of the "趣能量" lists (array "topicBean" of topicAct showTopics). The nested classes are
 * the parts of a topic's page (topicAct topicDetails): the header and the comments with their
 * replies.
 */
public class EnergyBean {
    /**
     * Holds a topic as listed: an int id, a name, a description, an int comment count and an issue
     * time. The three nested classes model a topic's page. Topic carries the page header,
     * TopicCommentBean carries a comment with its praise state and replies, and
     * TwoTopicCommentBean carries one reply. Only the praise count and the praise flag have
     * setters, so those two are the values the app updates in place. All other values stay as they
     * were filled.
     */
    private int topicId;
    private String topicName;
    private String topicDescription;
    /**
     * An int, so it reads 0 when the count is never filled.
     */
    private int commentCounts;
    private String issueTime;

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public String getIssueTime() {
        return issueTime;
    }

    /**
     * Header row of a topic's page.
     */
    public static class Topic {
        private String topicName;
        private String topicDescription;

        public String getTopicName() {
            return topicName;
        }

        public String getTopicDescription() {
            return topicDescription;
        }
    }

    /**
     * A comment on a topic. isSelft and hasZan are "yes" or "no" for the user who asked.
     */
    public static class TopicCommentBean {
        private int id;
        private String headImg;
        private String issueTime;
        /**
         * An int code here, while CommentBean keeps userType as a String.
         */
        private int userType;
        private String userName;
        /**
         * Kept as a String even though the comment's own id is an int.
         */
        private String speInfoId;
        private String content;
        /**
         * Changed in place through setPraseCount so a shown count can be updated without
         * reloading.
         */
        private int praseCount;
        private String hasZan;
        private String isSelft;
        /**
         * Null when no replies were filled; the list is returned as stored, not copied.
         */
        private List<TwoTopicCommentBean> twotopicCommentsBean;

        public int getId() {
            return id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public int getUserType() {
            return userType;
        }

        public String getUserName() {
            return userName;
        }

        public String getSpeInfoId() {
            return speInfoId;
        }

        public String getContent() {
            return content;
        }

        public int getPraseCount() {
            return praseCount;
        }

        /**
         * Any int is accepted; the class itself places no bounds on the count.
         */
        public void setPraseCount(int praseCount) {
            this.praseCount = praseCount;
        }

        public String getHasZan() {
            return hasZan;
        }

        /**
         * Takes any string; the "yes"/"no" rule is kept by the callers, not checked here.
         */
        public void setHasZan(String hasZan) {
            this.hasZan = hasZan;
        }

        public String getIsSelft() {
            return isSelft;
        }

        public List<TwoTopicCommentBean> getTwotopicCommentsBean() {
            return twotopicCommentsBean;
        }
    }

    /**
     * A reply to a comment.
     */
    public static class TwoTopicCommentBean {
        private int id;
        private String userName;
        /**
         * An int code, the same type as the parent comment's userType.
         */
        private int userType;
        private String content;
        /**
         * Carries the same "yes" or "no" meaning as the parent comment's isSelft.
         */
        private String isSelft;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserType() {
            return userType;
        }

        public String getContent() {
            return content;
        }

        public String getIsSelft() {
            return isSelft;
        }
    }
}
