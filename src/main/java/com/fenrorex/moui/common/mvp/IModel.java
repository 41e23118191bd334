package com.fenrorex.moui.common.mvp;

/**
 * Model side of a screen.
 */
public interface IModel {

    /**
     * Lets the owner end the model's work together with its screen.
     */
    void onDestroy();
}
