/*
 * Data holder for one narration choice: the attraction's tid, the audio URL to play and the name
 * to show. Each field has a getter and setter, and the class has no other logic.
 */
package com.fenrorex.tour.entity;

/**
 * Narration that attractions/autoGuide picks for the current position; tid is the attraction's.
 */
public class AutoGuideBean {
    private String tid;
    private String audioUrl;
    private String audioName;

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
}
