package com.fenrorex.moui.common.entity.dataBean;

import java.io.Serializable;
import java.util.List;

/**
 * A scenic area ("sa") as the backend sends it. Field names match the JSON keys; fastjson binds
 * through the setters, Gson through the fields.
 */
public class SpotBean implements Serializable {

    private String tid;
    private String saName;
    private String saLogo;
    /** Distance from the asked position, already formatted (for example "1.2km"). */
    private String dist;
    private int playCount;
    private int star;
    /** [longitude, latitude]. */
    private List<Double> position;
    /** A URL of the summary page, or plain text. */
    private String synopsis;
    private List<AreasBean> areas;
    private String city;
    private String address;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSaName() {
        return saName;
    }

    public void setSaName(String saName) {
        this.saName = saName;
    }

    public String getSaLogo() {
        return saLogo;
    }

    public void setSaLogo(String saLogo) {
        this.saLogo = saLogo;
    }

    /**
     * This is display text such as "1.2km", so do not parse it as a number.
     */
    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /** Counts one more view locally, matching the counter the server has just raised. */
    public void addPlayCount() {
        // Only this local copy changes; the server's counter is raised separately.
        playCount++;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Index 0 is longitude and index 1 is latitude, the reverse of PlaceBean's constructor order.
     */
    public List<Double> getPosition() {
        return position;
    }

    public void setPosition(List<Double> position) {
        this.position = position;
    }

    /**
     * Check whether it is a URL before loading it as a page, since it may be plain text.
     */
    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public List<AreasBean> getAreas() {
        return areas;
    }

    public void setAreas(List<AreasBean> areas) {
        this.areas = areas;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
