/*
 * Holds one city record with its province and country codes and names, status fields and a pingyin
 * string. Sorting a list of these beans, for example with Collections.sort, orders them by pingyin
 * alone through compareTo. The other fields play no part in ordering, and there is no equals or
 * hashCode override, so two beans are equal only when they are the same object.
 */
package com.fenrorex.tour.entity;

import android.support.annotation.NonNull;

public class CityBean implements Comparable<CityBean> {

    private String createby;
    private String updateby;
    private String createtime;
    private String updatetime;
    private String tid;
    private String provinceCode;
    private int pcIndex;
    private String cityName;
    private int statusInfo;
    private String provinceName;
    private int online;
    private String cityCode;
    /**
     * The only field compareTo reads, so it decides list order.
     */
    private String pingyin;

    public String getPopularMark() {
        return popularMark;
    }

    public void setPopularMark(String popularMark) {
        this.popularMark = popularMark;
    }

    /**
     * Declared between accessors like countryCode, areaType and countryName; field position has no
     * effect on behaviour.
     */
    private String popularMark;


    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    private int areaType;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }


    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    private String countryName;

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getUpdateby() {
        return updateby;
    }

    public void setUpdateby(String updateby) {
        this.updateby = updateby;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getPcIndex() {
        return pcIndex;
    }

    public void setPcIndex(int pcIndex) {
        this.pcIndex = pcIndex;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(int statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Orders by String.compareTo on pingyin, which compares UTF-16 code units case-sensitively:
     * "Shanghai" sorts before "beijing" because 'S' is below 'b'. Both beans need a non-null
     * pingyin; a null on either side throws NullPointerException. The ordering is not tied to
     * equals, so two different beans with the same pingyin compare as 0.
     */
    @Override
    public int compareTo(@NonNull CityBean o) {
        return this.pingyin.compareTo(o.getPingyin());
    }
}
