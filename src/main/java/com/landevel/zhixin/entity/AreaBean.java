/*
 * Data holder for a county id and name as strings, with getters only.
 */
package com.landevel.zhixin.entity;

/**
 * A county of a city (showCountry).
 */
public class AreaBean {
    private String countyid;
    private String county;

    public String getCountyid() {
        return countyid;
    }

    public String getCounty() {
        return county;
    }
}
