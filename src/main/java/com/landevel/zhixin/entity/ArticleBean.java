/*
 * Data holder for one article entry with getters only and no setters. id, readCount, praiseCount
 * and articleCategoryId are ints, so they read as 0 when they are never set. The collection and
 * praise flags are kept as strings rather than booleans.
 */
package com.landevel.zhixin.entity;

/**
 * An article as the server lists it: the home banner (articleBeans of indexInfo) and the article
 * columns (articleCategoryId/articleCategoryName).
 */
public class ArticleBean {
    private int id;
    private String picPath;
    private String articleTitle;
    private String releaseTime;
    private int readCount;
    private int praiseCount;
    /**
     * A String, not a boolean, so callers compare its text instead of testing it directly.
     */
    private String isColletion;
    private String isPraise;
    private int articleCategoryId;
    private String articleCategoryName;

    public int getId() {
        return id;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getIsColletion() {
        return isColletion;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public int getArticleCategoryId() {
        return articleCategoryId;
    }

    public String getArticleCategoryName() {
        return articleCategoryName;
    }
}
