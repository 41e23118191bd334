package com.fenrorex.moui.common.mvp;

/**
 * Base of every presenter. Subclasses keep their own view reference and model; mIsAlice tells
 * their callbacks whether the view still lives.
 */
public abstract class BasePresenter<M extends IModel, V> implements IPresenter {

    /** True while the view lives, false once its onDestroy has told this presenter. */
    protected boolean mIsAlice = true;

    @Override
    public void onDestroy() {
        // Subclass callbacks check this before touching the view; nothing here sets it back to
        // true.
        mIsAlice = false;
    }
}
