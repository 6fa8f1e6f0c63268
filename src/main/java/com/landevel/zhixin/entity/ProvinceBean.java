/*
 * Read-only pair of a province's id, kept as text, and its name.
 */
package com.landevel.zhixin.entity;

/**
 * A province of the area lists (showProvince).
 */
public class ProvinceBean {
    private String provinceid;
    private String province;

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvince() {
        return province;
    }
}
