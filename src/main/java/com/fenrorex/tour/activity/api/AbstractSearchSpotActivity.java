/*
 * Declares the callbacks a spot-search screen implements to receive a SpotBean detail with its
 * guide point id, or a list of HistoryData search history, each paired with a failure callback.
 */
package com.fenrorex.tour.activity.api;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.presenter.api.AbstractSearchSpotPresenter;

import java.util.List;

public abstract class AbstractSearchSpotActivity extends  MVPActivity<AbstractSearchSpotPresenter> {
	public abstract  void showSpotDetail(SpotBean mSpotBean, String mGuidePointId);
	public abstract  void showSpotDetailFailed();
	public abstract  void showHistory(List<HistoryData> mHistoryData);
	public abstract  void showHistoryFailed();

}
