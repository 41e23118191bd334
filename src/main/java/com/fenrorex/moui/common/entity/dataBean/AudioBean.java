package com.fenrorex.moui.common.entity.dataBean;

import java.io.Serializable;

/**
 * An attraction as the narration screens show it (JSON keys tid, aName, aLogo, synopsis).
 */
public class AudioBean implements Serializable {

    /**
     * Serializable without an explicit serialVersionUID, so changing the fields changes the
     * computed id, and copies serialized before no longer read back.
     */
    private String tid;
    private String aName;
    private String aLogo;
    /** A URL of the detail page, or plain text. */
    private String synopsis;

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

    public String getALogo() {
        return aLogo;
    }

    public void setALogo(String aLogo) {
        this.aLogo = aLogo;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }
}
