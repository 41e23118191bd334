/*
 * Stand-in for FlycoDialog's com.flyco.dialog.listener.OnBtnClickL: a button tap callback.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {

    void onBtnClick();
}
