/*
 * View side of the narration screen for AbstractNarratePresenter. The presenter reports the audio
 * list load through the success callback with the list, or through the failure callback.
 */
package com.fenrorex.tour.fragment.api;

import com.fenrorex.moui.common.acitivity.IMVPFragment;
import com.fenrorex.tour.entity.TourAudioListBean;
import com.fenrorex.tour.presenter.api.AbstractNarratePresenter;

import java.util.List;

public abstract class AbstractNarrateFragment extends IMVPFragment<AbstractNarratePresenter> {

    public abstract void onLoadAudioListDataSuccess(List<TourAudioListBean> audioListBeans);

    public abstract void onLoadAudioListDataFailed();

}
