/*
 * Holds one article comment and the list of its replies, each reply a SecondCommentBean. The outer
 * class has getters only. The flags are strings, and the reply list is returned as stored, not
 * copied.
 */
package com.landevel.zhixin.entity;

import java.util.List;

/**
 * One comment on an article, with the replies to it (filled by Gson from the "commentBeans" of
 * articleAct.htm articleComments). isSelft is "yes" for the logged-in user's own comment or reply.
 */
public class CommentBean {
    private int id;
    private String content;
    private String headImg;
    private String userName;
    private String userType;
    private String issueTime;
    /**
     * Compared as text; any value other than "yes" means the comment is not the user's own.
     */
    private String isSelft;
    /**
     * Null when no replies were given, since nothing here sets a default list.
     */
    private List<SecondCommentBean> secondCommentBeans;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getIsSelft() {
        return isSelft;
    }

    public List<SecondCommentBean> getSecondCommentBeans() {
        return secondCommentBeans;
    }

    /**
     * A reply to a comment.
     */
    public static class SecondCommentBean {
        /**
         * The reply's id, independent of the id of the comment it belongs to.
         */
        private int id;
        private String content;
        private String userName;
        private String isSelft;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUserName() {
            return userName;
        }

        public String getIsSelft() {
            return isSelft;
        }
    }
}
