/*
 * Read-only holder of one barrage topic: numeric id, name and description text, exposed by getters
 * only.
 */
package com.landevel.zhixin.entity;

/**
 * The barrage topic ("slotPoint" of indexInfo) shown on the home tab.
 */
public class SlotPointBean {
    private int id;
    private String slotName;
    private String slotDescription;

    public int getId() {
        return id;
    }

    public String getSlotName() {
        return slotName;
    }

    public String getSlotDescription() {
        return slotDescription;
    }
}
