/*
 * View side of the map search screen for AbstractSearchMapPresenter, with success and failure
 * callbacks for loading spot data and for getting the location city. Both success callbacks
 * deliver SpotBean lists.
 */
package com.fenrorex.tour.fragment.api;

import com.fenrorex.moui.common.acitivity.IMVPFragment;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.presenter.api.AbstractSearchMapPresenter;

import java.util.List;

public abstract class AbstractSearchMapFragment extends IMVPFragment<AbstractSearchMapPresenter> {

    public abstract void onLoadSpotDataSuccess(List<SpotBean> list);

    public abstract void onLoadSpotDataFailed();

    /**
     * Subclasses must override with this exact spelling for the call to reach them.
     */
    public abstract void onGetLocatonCitySuccess(List<SpotBean> list);

    public abstract void onGetLocatonCityFailed();


}
