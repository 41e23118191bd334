/*
 * Serializable holder for a user profile record with extra aName, aLogo and totalCount values.
 * Identity is tied to tid: equals compares tids of two instances and hashCode hashes the tid, so
 * hash-based collections treat records with the same tid as one entry. Each equals call between
 * two instances also writes both tids to the log under the "maptext" tag.
 */
package com.fenrorex.tour.entity;

import android.util.Log;

import java.io.Serializable;

public class GuideWordDownloadResponse implements Serializable {
    private String adr;
    private String avatar;
    private String birthdate;
    private String creationdate;
    private String intro;
    private String monoid;
    private String nickname;
    private String password;
    private String sex;
    private String username;
    private String aName;
    private String tid;
    private String aLogo;
    /**
     * Boxed, so it stays null when never set.
     */
    private Long totalCount;

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getaLogo() {
        return aLogo;
    }

    public void setaLogo(String aLogo) {
        this.aLogo = aLogo;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * Only another instance of this class is compared by tid; the two tids are logged first.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GuideWordDownloadResponse){
            GuideWordDownloadResponse guideWordDownloadResponse=  (GuideWordDownloadResponse) obj;
            Log.i("maptext","equals"+guideWordDownloadResponse.getTid()+"---"+getTid());
            // The argument's tid is dereferenced, so a null tid on it throws NullPointerException;
            // a null tid on this object alone just gives false.
            return guideWordDownloadResponse.getTid().equals(getTid());
        }
        // For any other type or null, Object.equals compares references, which cannot match here,
        // so the result is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so equal tids give equal hashes; a null tid throws
        // NullPointerException here.
        return tid.hashCode();
    }

}
