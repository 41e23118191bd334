/*
 * Plain bean for one area-search hit, with getters and setters only. Which fields matter depends
 * on areaType, so callers read saId and position according to it.
 */
package com.fenrorex.tour.entity;

import java.util.List;

/**
 * One hit of the area search (sa/findAreaListPage). areaType: 0 city, 1 scenic area,
 * 2 attraction (saId is then its scenic area); position is [longitude, latitude].
 */
public class GroupCity {
    private String tid;
    /**
     * Check this for 0, 1 or 2 before relying on saId.
     */
    private int areaType;
    private String areaName;
    private String areaMark;
    private String saId;
    /**
     * When building a map point, read index 1 as latitude and index 0 as longitude.
     */
    private List<Double> position;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaMark() {
        return areaMark;
    }

    public void setAreaMark(String areaMark) {
        this.areaMark = areaMark;
    }

    public String getSaId() {
        return saId;
    }

    public void setSaId(String saId) {
        this.saId = saId;
    }

    public List<Double> getPosition() {
        return position;
    }

    public void setPosition(List<Double> position) {
        this.position = position;
    }
}
