/*
 * Data holder for a department id and name plus a selected flag. departmentName and selected have
 * setters, so both can be changed in place after the object is filled.
 */
package com.landevel.zhixin.entity;

/**
 * A department of a school; selected is client-side only (the department popup's highlighted row).
 */
public class DeparmentBean {
    private int id;
    private String departmentName;
    /**
     * Starts false and is changed only through setSelected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
