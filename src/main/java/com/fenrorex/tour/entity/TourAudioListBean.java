/*
 * Bean for one narration row of an attraction. It holds server fields with getters and setters,
 * plus a play flag that is local state only.
 */
package com.fenrorex.tour.entity;

/**
 * One narration of an attraction (audioList/findPageByScenicId); duration is in seconds.
 */
public class TourAudioListBean {
    private String tid;
    private String audioUrl;
    private String audioName;
    private String belongsId;
    /**
     * Whole seconds. For example, 125 shown as minutes and seconds is 125 / 60 = 2 and 125 % 60 =
     * 5, giving 2:05.
     */
    private int duration;
    private int playCount;
    /**
     * Reuses Item's nested type, so both narration lists read the same nickname and avatar fields.
     */
    private Item.UpUser upUser;
    /** Local state: this row is the one playing. */
    private boolean play;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getBelongsId() {
        return belongsId;
    }

    public void setBelongsId(String belongsId) {
        this.belongsId = belongsId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public Item.UpUser getUpUser() {
        return upUser;
    }

    public void setUpUser(Item.UpUser upUser) {
        this.upUser = upUser;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
