/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.Overlay: something added to a BaiduMap, carrying
 * the caller's extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
