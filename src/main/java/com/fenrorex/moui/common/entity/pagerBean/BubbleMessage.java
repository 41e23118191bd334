package com.fenrorex.moui.common.entity.pagerBean;

import java.io.Serializable;

/**
 * A message bubble of one of the app's modules; modelType names the module.
 */
public class BubbleMessage implements Serializable {

    /**
     * A plain int, so a missing JSON key reads as 0.
     */
    private int modelType;

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }
}
