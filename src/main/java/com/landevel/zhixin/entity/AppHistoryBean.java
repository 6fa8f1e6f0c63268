/*
 * Data holder for one past consultation: time, specialist, department, feedback and comment, all
 * as strings. It has getters only, so nothing in the class changes the values once they are set.
 */
package com.landevel.zhixin.entity;

/**
 * One past consultation of a student.
 */
public class AppHistoryBean {
    private String consultationTime;

    private String specialistName;

    private String department;

    private String feedback;

    private String comment;

    public String getConsultationTime() {
        return consultationTime;
    }

    public String getSpecialistName() {
        return specialistName;
    }

    public String getDepartment() {
        return department;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getComment() {
        return comment;
    }
}
