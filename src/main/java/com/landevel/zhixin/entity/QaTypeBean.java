/*
 * Holder of one Q&A type: id and name as read, plus a selection flag that a picker can set and
 * clear.
 */
package com.landevel.zhixin.entity;

/**
 * A Q&A type (one home tab); childSelect is client-side only (the topic type picker).
 */
public class QaTypeBean {
    private int id;
    private String typeName;
    /**
     * Starts false for every new object.
     */
    private boolean childSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isChildSelect() {
        return childSelect;
    }

    public void setChildSelect(boolean childSelect) {
        this.childSelect = childSelect;
    }
}
