/*
 * Holds summary data for one exam result: two title strings, form and result item ids, a person
 * count, a short description and a percentage, all set and read through plain accessors.
 */
package com.landevel.zhixin.entity;

public class ExamHeaderBean {
    /**
     * Separate from title; the two are set by different setters.
     */
    private String examtitle;
    private int formId;
    private int personCount;
    private int resultItemId;
    private String shortDesc;

    /**
     * A String supplied as is; it is not computed from personCount or any other field here.
     */
    private String percent;
    private String title;

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public void setResultItemId(int resultItemId) {
        this.resultItemId = resultItemId;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExamtitle(String examtitle) {
        this.examtitle = examtitle;
    }

    public int getFormId() {
        return formId;
    }

    public int getPersonCount() {
        return personCount;
    }

    public int getResultItemId() {
        return resultItemId;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getPercent() {
        return percent;
    }

    public String getTitle() {
        return title;
    }

    public String getExamtitle() {
        return examtitle;
    }
}
