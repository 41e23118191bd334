/*
 * View side of the trip screen for AbstractTripPresenter. Each request has its own success and
 * failure pair: banner, single spot details, trip list, PV plus and location city. Subclasses
 * implement every callback, failure ones included.
 */
package com.fenrorex.tour.fragment.api;

import com.fenrorex.moui.common.acitivity.IMVPFragment;
import com.fenrorex.moui.common.entity.dataBean.ConvenientData;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.presenter.api.AbstractTripPresenter;

import java.util.List;

public abstract class AbstractTripFragment extends IMVPFragment<AbstractTripPresenter> {
    public abstract void onLoadBannerDataSuccess(List<ConvenientData> datas);

    public abstract void onLoadBannerDataFailed();

    public abstract void onLoadSpotDetailsSuccess(SpotBean spotBean);

    public abstract void onLoadSpotDetailsFailed();

    public abstract void onLoadTripDataSuccess(List<SpotBean> list);

    public abstract void onLoadTripDataFailed();

    /**
     * Carries no payload; only the outcome is reported.
     */
    public abstract void onLoadPvPlusSuccess();

    public abstract void onLoadPvPlusFailed();

    public abstract void onGetLocationCitySuccess(List<SpotBean> list);

    public abstract void onGetLocationCityFailed();

}
