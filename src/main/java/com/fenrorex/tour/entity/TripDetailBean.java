package com.fenrorex.tour.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One attraction (景点) of a scenic area, as attractions/findList returns it; position is
 * [longitude, latitude]. Serializable because it rides in marker bundles and intents.
 */
public class TripDetailBean implements Serializable {
    /**
     * Any value put in position must be a serializable List before this bean goes into an intent
     * or bundle.
     */
    private String tid;
    private String aName;
    /**
     * Index 0 is longitude and index 1 is latitude, the reverse of latitude-first points.
     */
    private List<Double> position;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAName() {
        return aName;
    }

    public void setAName(String aName) {
        this.aName = aName;
    }

    public List<Double> getPosition() {
        return position;
    }

    public void setPosition(List<Double> position) {
        this.position = position;
    }
}
