/*
 * Read-only holder of one result row: a numeric id, a title and a time kept as text, exposed
 * through getters only.
 */
package com.landevel.zhixin.entity;

/**
 * One test result on a student's archive; id is the result item it opens.
 */
public class PersonExamBean {
    private int id;

    private String title;

    private String time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
