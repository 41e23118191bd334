/*
 * Declares two success and failure callback pairs for a city spot screen: one pair receives a list
 * of SpotBean items, the other a single SpotBean from the PvPlus load.
 */
package com.fenrorex.tour.activity.api;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.presenter.api.AbstractCitySpotPresenter;

import java.util.List;

public abstract class AbstractCitySpotActivity extends MVPActivity<AbstractCitySpotPresenter> {
    public abstract void onLoadCitySpotSuccess(List<SpotBean>data);
    public abstract void onLoadCitySpotFailed();

    public abstract void onLoadPvPlusSuccess(SpotBean data);
    public abstract void onLoadPvPlusFailed();

}
