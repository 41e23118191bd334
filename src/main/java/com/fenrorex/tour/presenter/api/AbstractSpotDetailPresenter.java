/*
 * Defines the presenter contract for the spot detail screen, pairing AbstractSpotDetailModel with
 * AbstractSpotDetailActivity. Its seven abstract requests cover spot and audio data, automatic
 * guiding, the user's own location and audio play counts, and each one takes a parameter map.
 */
package com.fenrorex.tour.presenter.api;

import com.baidu.mapapi.map.Marker;
import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractSpotDetailActivity;
import com.fenrorex.tour.model.api.AbstractSpotDetailModel;

import java.util.Map;

public abstract class AbstractSpotDetailPresenter extends BasePresenter<AbstractSpotDetailModel,AbstractSpotDetailActivity>{
    /**
     * 获取景点对应的语音列表
     *
     */
    public abstract void onLoadSpotData(Map<String,Object> params);


    /**
     * 获取自动导览数据
     *
     */
    public abstract void onLoadRecordData(Map<String,Object> params,Marker marker);
    /**
     * 切换到马甲模式
     *
     */
    public abstract void onSwitchAutoGuide(Map<String,Object> params);

    /**
     * 获取本地当前位置经纬度
     *
     */
    public abstract void onLoadLocalMe(Map<String,Object> params);


    /**
     * 获取自动导览的景点
     *
     */
    public abstract void onAutoGuide(Map<String,Object> params);

    /**
     * 获取自动导览玩之前根据景点的id获取最新的数据
     *
     */
    public abstract void onGuideGetSpotData(Map<String,Object> params);
    /**
     * 语音播放获times算法
     */
    public abstract void onAudioPvPluse(Map<String,Object> params);
}
