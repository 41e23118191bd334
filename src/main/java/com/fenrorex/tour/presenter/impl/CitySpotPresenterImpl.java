/*
 * Drives the city spot activity's two network requests through CitySpotModelImpl: raising a spot's
 * page-view count and loading the spot list for a city. Both methods follow the same pattern. They
 * return unless the weakly held activity passes HttpUtils.check and is a Context, then pass an
 * HttpCallBackDecorate whose onBefore and onAfter show and hide loading and whose other callbacks
 * turn the outcome into a success or failed call on the view. Each callback returns early when
 * mIsAlice is false or the activity has been collected.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractCitySpotActivity;
import com.fenrorex.tour.model.api.AbstractCitySpotModel;
import com.fenrorex.tour.model.impl.CitySpotModelImpl;
import com.fenrorex.tour.presenter.api.AbstractCitySpotPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySpotPresenterImpl extends AbstractCitySpotPresenter {
    /**
     * Held weakly so that requests in flight do not keep the activity alive; every callback reads
     * it again and null-checks it.
     */
    private WeakReference<AbstractCitySpotActivity> mView;
    private AbstractCitySpotModel mModel;

    public CitySpotPresenterImpl(AbstractCitySpotActivity mView) {
        this.mView = new WeakReference<>(mView);
        mModel = new CitySpotModelImpl();
    }

    @Override
    public void onLoadPvPlusData(Map<String, Object> params, final SpotBean spotBean) {
        if (!HttpUtils.check(mView)) return;
        if (mView.get() instanceof Context) {
            Context mContext = mView.get();
            mModel.onLoadPvPlusData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    // super.onBefore runs whether or not the view is still present.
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
                    // The response body is never parsed here; the HttpUtils.checkHttp result alone
                    // chooses between success and failure.
                    if (HttpUtils.checkHttp(response, 8000)) {
                        // The view receives the same SpotBean the caller passed in, so it gets the
                        // spot the count request was for.
                        mView.get().onLoadPvPlusSuccess(spotBean);
                    } else {
                        mView.get().onLoadPvPlusFailed();
                    }
                }

                // Errors and failures both end in onLoadPvPlusFailed, exactly as a rejected
                // response does.
                public void onError(String error) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onLoadPvPlusFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onLoadPvPlusFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    // super.onAfter is called without any condition, before the checks, and
                    // hideLoading then closes what onBefore opened.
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

    @Override
    public void onLoadCitySpotData(Map<String, Object> params) {
        // Same guards as the count request: nothing is sent unless the view passes HttpUtils.check
        // and is a Context.
        if (!HttpUtils.check(mView)) return;
        if (mView.get() instanceof Context) {
            Context mContext = mView.get();
            mModel.onLoadCitySpotData(mContext, params, new HttpCallBackDecorate() {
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
                    if (HttpUtils.checkHttp(response, 8000)) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Parses the body array into SpotBean items, and a missing array
                            // raises JSONException, which is reported as a failure. An empty array
                            // is passed on as a success, unlike the grouped search in
                            // CitySpotDataPresenterImpl.
                            List<SpotBean> beans = JSON.parseArray(jsonObject.getJSONArray("body").toString(), SpotBean.class);
                            mView.get().onLoadCitySpotSuccess(beans);
                        } catch (JSONException e) {
                            Logger.e("转换json数据失败");
                            mView.get().onLoadCitySpotFailed();
                        }
                    } else {
                        mView.get().onLoadCitySpotFailed();
                    }
                }

                // A transport error takes the same failure path as a rejected response, and so
                // does onFail below.
                public void onError(String error) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onLoadCitySpotFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onLoadCitySpotFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    // The base after-step runs first; hiding the loading view only happens while
                    // mIsAlice holds and the activity is still alive.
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
