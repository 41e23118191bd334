/*
 * Drives a spot search activity through SearchSpotModelImpl with two requests: one loads the
 * search history and one loads a single spot's details. Each method checks the weakly held
 * activity, passes it to the model as the Context and supplies an anonymous HttpCallBackDecorate.
 * That decorator's onBefore shows loading and its onAfter hides it. Every callback returns early
 * if the inherited mIsAlice flag is false or the activity has been collected. History responses
 * are parsed whole as an array of HistoryData, while detail responses must pass
 * HttpUtils.checkHttp and are unwrapped from their "body" object first.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractSearchSpotActivity;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.model.api.AbstractSearchSpotModel;
import com.fenrorex.tour.model.impl.SearchSpotModelImpl;
import com.fenrorex.tour.presenter.api.AbstractSearchSpotPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSpotPresenterImpl extends AbstractSearchSpotPresenter {

    /**
     * Weak so that a request in flight does not keep the activity alive; all callbacks check it
     * for null before use.
     */
    private WeakReference<AbstractSearchSpotActivity> mView;
    private AbstractSearchSpotModel mModel;

    public SearchSpotPresenterImpl(AbstractSearchSpotActivity view) {
        this.mView = new WeakReference<AbstractSearchSpotActivity>(view);
        this.mModel = new SearchSpotModelImpl();
    }


    /**
     * 获取景点搜索记录
     *
     * @param params
     */
    @Override
    public void onGetHistoryData(Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        // The activity type is itself a Context, so it is handed straight to the model.
        if (mView.get() instanceof Context) {
            Context mContext = mView.get();
            mModel.onGetHistoryData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {

                        // The entire response text is parsed as a JSON array of HistoryData, with
                        // no checkHttp test and no "body" unwrapping, unlike the detail request
                        // below.
                        List<HistoryData> historyDatas = JSON.parseArray(response, HistoryData.class);
                        mView.get().showHistory(historyDatas);
                    }
                }

                public void onError(String error) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().showHistoryFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().showHistoryFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }


    /**
     * 获取景点详情数据
     *
     * @param params
     * @param id
     */
    @Override
    public void onGetSpotDataById(Map<String, Object> params, final String id) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        if (mView.get() instanceof Context) {
            Context mContext = mView.get();
            mModel.onGetSpotDataById(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() == null) {
                        return;
                    }
                    // A response rejected by HttpUtils.checkHttp with 8000 skips parsing and
                    // reports failure directly.
                    if (HttpUtils.checkHttp(response, 8000)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONObject throws JSONException if "body" is absent or not an
                            // object, which reaches the catch, logs and reports failure; otherwise
                            // fastjson parses the body text again into a SpotBean.
                            SpotBean spotBean = JSON.parseObject(jsonObject.getJSONObject("body").toString(), SpotBean.class);
                            // The caller's id is not read from the response; it is passed back
                            // unchanged beside the parsed bean.
                            mView.get().showSpotDetail(spotBean, id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.e("转换json数据失败");
                            mView.get().showSpotDetailFailed();
                        }
                    } else {
                        mView.get().showSpotDetailFailed();
                    }
                }

                public void onError(String error) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().showSpotDetailFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().showSpotDetailFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    // Hides the loading shown in onBefore once the request has finished, after the
                    // success, error or fail callback.
                    super.onAfter(s);
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

}
