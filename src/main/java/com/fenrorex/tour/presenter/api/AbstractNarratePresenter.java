/*
 * Defines the presenter contract for the narration fragment, pairing AbstractNarrateModel with
 * AbstractNarrateFragment; subclasses load a spot's audio list and send the request that raises an
 * audio entry's count.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.fragment.api.AbstractNarrateFragment;
import com.fenrorex.tour.model.api.AbstractNarrateModel;

import java.util.Map;

public abstract class AbstractNarratePresenter extends BasePresenter<AbstractNarrateModel,AbstractNarrateFragment> {
    /**
     * 获取景点对应的语音列表
     */
    public abstract void onLoadAudioListData(Map<String,Object> params);


    /**
     * 获取景点对应的语音列表 数量+1
     * @param params
     */
    public abstract void onLoadAudioPvPluse(Map<String,Object> params);
}
