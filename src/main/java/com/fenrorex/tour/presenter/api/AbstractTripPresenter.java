package com.fenrorex.tour.presenter.api;

import android.content.Context;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.fragment.api.AbstractTripFragment;
import com.fenrorex.tour.model.api.AbstractTripModel;

import java.util.Map;

/**
 * Trip fragment presenter. Each method takes the Context explicitly and matches one method of the
 * same name on AbstractTripModel, which TripModelImpl posts to its own endpoint.
 */
public abstract class AbstractTripPresenter extends BasePresenter<AbstractTripModel, AbstractTripFragment> {
    /**
     * 获取导览页面轮播图数据
     *
     * @param context
     * @param params
     */
    public abstract void onLoadBannerData(Context context, Map<String, Object> params);

    /**
     * 获取导览页面列表数据
     *
     * @param context
     * @param params
     */
    public abstract void onLoadTripData(Context context, Map<String, Object> params);

    /**
     * 触发 pv+1
     *
     * @param context
     * @param params
     */
    public abstract void onLoadPvPlusData(Context context, Map<String, Object> params);

    /**
     * 根据景点id和当前位置获取距离
     *
     * @param context
     * @param params
     */
    public abstract void onLoadSpotDetailsData(Context context, Map<String, Object> params);

    /**
     * 根据定位获取所在城市名称
     *
     * @param context
     * @param params
     */
    public abstract void onGetLocationCity(Context context, Map<String, Object> params);
}
