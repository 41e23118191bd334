package com.fenrorex.moui.common.mvp;

/**
 * Presenter side of a screen. The view tells it when it is destroyed.
 */
public interface IPresenter {

    /** Called from the view's onDestroy; later responses must not reach the view. */
    void onDestroy();
}
