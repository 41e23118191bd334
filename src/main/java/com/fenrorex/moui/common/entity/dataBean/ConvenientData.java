package com.fenrorex.moui.common.entity.dataBean;

import java.io.Serializable;

/**
 * A home banner. linkType 0 is not clickable; linkUrl is a web address or "prefix:saTid".
 */
public class ConvenientData implements Serializable {

    private String imgUrl;
    private int linkType;
    private String linkUrl;
    private String adName;

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Per the class rule, 0 marks a banner that is not clickable.
     */
    public int getLinkType() {
        return linkType;
    }

    /**
     * Either a web address or "prefix:saTid"; callers must tell the two apart.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAdName() {
        return adName;
    }
}
