package com.fenrorex.tour.entity;

/**
 * One narration on the download screen (audioList/findPageByScenicId). It is also written as JSON
 * to the download cache, so createtime and currentHMS, set on receipt, have getters too.
 */
public class Item {
    private String tid;
    private String audioUrl;
    /** Size in bytes, as digits. */
    private String audioSize;
    /**
     * The server's count; addPlayCount raises it locally between loads.
     */
    private int playCount;
    /**
     * Null until set, so readers of the nickname or avatar check it first.
     */
    private UpUser upUser;
    private String createtime;
    private String currentHMS;
    /** Local state: this row is the one playing. */
    public boolean isPlay;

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

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        // Holds the size in bytes as digits only, as text.
        this.audioSize = audioSize;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /** Counts a play locally, so the row shows it before the next load. */
    public void addPlayCount() {
        playCount++;
    }

    public UpUser getUpUser() {
        return upUser;
    }

    public void setUpUser(UpUser upUser) {
        this.upUser = upUser;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCurrentHMS() {
        return currentHMS;
    }

    public void setCurrentHMS(String currentHMS) {
        this.currentHMS = currentHMS;
    }

    /**
     * The user who uploaded a narration.
     */
    public static class UpUser {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
