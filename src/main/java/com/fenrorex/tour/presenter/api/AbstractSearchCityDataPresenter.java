/*
 * Defines the presenter contract that pairs AbstractSearchCityDataModel with
 * AbstaractSearchCityDataActivity, requiring subclasses to look up the cities matching the search
 * box value passed in params.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstaractSearchCityDataActivity;
import com.fenrorex.tour.model.api.AbstractSearchCityDataModel;

import java.util.Map;

public abstract class AbstractSearchCityDataPresenter extends BasePresenter<AbstractSearchCityDataModel,AbstaractSearchCityDataActivity> {
    /**
     * 根据搜索框的值获取对应的城市
     * @param params
     */
    public abstract void onSearchCityData(Map<String,Object> params);
}
