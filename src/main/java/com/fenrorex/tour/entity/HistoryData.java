/*
 * Describes one place entry: tid, name, type, and either an id or latitude/longitude, with an
 * optional areaMark. Every constructor that takes a name derives seleName as the text before the
 * first "/" in it. The no-argument constructor leaves everything at defaults for the setters to
 * fill.
 */
package com.fenrorex.tour.entity;

public class HistoryData {
    private String tid;
    private String name;
    private String id;
    private int type;
    private double latitude;
    private double longitude;
    private String seleName;

    public String getAreaMark() {
        return areaMark;
    }

    public void setAreaMark(String areaMark) {
        this.areaMark = areaMark;
    }

    private String areaMark;

    public String getSeleName() {
        return seleName;
    }

    public void setSeleName(String seleName) {
        this.seleName = seleName;
    }

    /**
     * Id-based form; latitude and longitude stay 0.0.
     */
    public HistoryData(String tid, String name, String id,int type) {
        this.tid = tid;
        this.name = name;
        this.id = id;
        this.type = type;
        // "Hangzhou/West Lake" gives seleName "Hangzhou". With no slash, seleName stays null. The
        // name must not be null, since indexOf is called on it.
        if (name.indexOf("/")!=-1){
            this.seleName = name.substring(0,name.indexOf("/"));
        }
    }

    public HistoryData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    /**
     * Does not recompute seleName, so after this the two can disagree.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Coordinate form; id stays null, and areaMark stays null unless set later.
     */
    public HistoryData(String tid, String name, double latitude, double longitude,int type) {
        this.tid = tid;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type= type;
        if (name.indexOf("/")!=-1){
            this.seleName = name.substring(0,name.indexOf("/"));
        }
    }

    /**
     * Same as the coordinate form, but also records areaMark.
     */
    public HistoryData(String tid, String name, double latitude, double longitude,int type,String areaMark) {
        this.tid = tid;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type= type;
        this.areaMark = areaMark;
        if (name.indexOf("/")!=-1){
            this.seleName = name.substring(0,name.indexOf("/"));
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
