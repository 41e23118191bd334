/*
 * Declares the screen-side callbacks through which its presenter delivers loaded HistoryData
 * entries or signals that loading them failed.
 */
package com.fenrorex.tour.activity.api;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.presenter.api.AbstaractsearchMapSpotPresenter;

import java.util.List;

public abstract class AbstaractSearchMapSpotActivity extends MVPActivity<AbstaractsearchMapSpotPresenter> {
	public abstract void onLoadHistoryDataSuccess(List<HistoryData> data);
	public abstract void onLoadHistoryDataFailed();

}
