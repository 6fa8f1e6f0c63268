/*
 * Data holder for a city id and name as strings, with getters only.
 */
package com.landevel.zhixin.entity;

/**
 * A city of a province (showCity).
 */
public class CityBean {
    private String cityid;
    private String city;

    public String getCityid() {
        return cityid;
    }

    public String getCity() {
        return city;
    }
}
