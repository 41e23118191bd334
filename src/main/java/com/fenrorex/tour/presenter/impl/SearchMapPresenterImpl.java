/*
 * Connects a map search fragment to SearchMapModelImpl. Each public method checks the fragment
 * reference, takes its Context and hands the request params to the model along with an anonymous
 * HttpCallBackDecorate. Each callback first returns if the inherited mIsAlice flag is false, then
 * skips its work if the fragment has been collected. Spot loading unwraps the "body" array with
 * fastjson once HttpUtils.checkHttp accepts the response. The location-city lookup parses "body"
 * with Gson and treats an empty list as failure. Both requests share the weakly held fragment and
 * the single model instance.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.fragment.api.AbstractSearchMapFragment;
import com.fenrorex.tour.model.api.AbstractSearchMapModel;
import com.fenrorex.tour.model.impl.SearchMapModelImpl;
import com.fenrorex.tour.presenter.api.AbstractSearchMapPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMapPresenterImpl extends AbstractSearchMapPresenter {

    /**
     * Held weakly so a pending request does not keep the fragment alive; every callback reads it
     * again and tolerates null.
     */
    private WeakReference<AbstractSearchMapFragment> mView;
    /**
     * One model instance, built in the constructor, serves every request from this presenter.
     */
    private AbstractSearchMapModel mModel;

    public SearchMapPresenterImpl(AbstractSearchMapFragment view) {
        this.mView = new WeakReference<AbstractSearchMapFragment>(view);
        this.mModel = new SearchMapModelImpl();
    }

    @Override
    public void onLoadSpotData(final Map<String, Object> params) {
        // Stops before any request when HttpUtils.check rejects the view reference, so mView.get()
        // below is only reached after that check passes.
        if (!HttpUtils.check(mView)) {
            return;
        }
        // The model receives the fragment's Context, not the fragment itself.
        Context mContext = mView.get().getContext();
        mModel.onLoadSpotData(mContext, params, new HttpCallBackDecorate() {

            @Override
            public void onBefore() {
                // super runs before the mIsAlice check, so the decorator's own before-hook runs
                // even when this presenter then ignores the event.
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
                if (mView.get() ==null){
                    return;
                }

                // Only a response that HttpUtils.checkHttp accepts with the argument 8000 is
                // parsed; any other response goes straight to the failure callback.
                if (HttpUtils.checkHttp(response, 8000)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws JSONException when "body" is missing or not an
                        // array, which lands in the catch and reports failure; otherwise the array
                        // text is parsed again by fastjson into SpotBean objects.
                        List<SpotBean> spotBeans = JSON.parseArray(jsonObject.getJSONArray("body").toString(), SpotBean.class);
                        mView.get().onLoadSpotDataSuccess(spotBeans);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.get().onLoadSpotDataFailed();
                    }
                } else {
                    mView.get().onLoadSpotDataFailed();
                }
            }

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadSpotDataFailed();
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadSpotDataFailed();
                }
            }

            @Override
            public void onAfter(String s) {
                // Hides the loading indicator shown in onBefore once the success or failure
                // callback has run.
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

    @Override
    public void onGetLocationCity(Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        Context mContext = mView.get().getContext();
        mModel.onGetLocationCity(mContext, params, new HttpCallBackDecorate() {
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
                if (mView.get() ==null){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONArray returns null for a missing or non-array "body"; body.toString()
                    // then throws, and the catch below turns that into a failure.
                    JSONArray body = jsonObject.optJSONArray("body");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the List<SpotBean> element type, so
                    // Gson builds SpotBean objects rather than maps.
                    List<SpotBean> data = gson.fromJson(body.toString(), new TypeToken<List<SpotBean>>() {
                    }.getType());
                    // An empty array such as "body":[] counts as failure, so the success callback
                    // always receives at least one spot.
                    if (data == null || data.size() == 0) {
                        mView.get().onGetLocatonCityFailed();
                        return;
                    }
                    mView.get().onGetLocatonCitySuccess(data);
                } catch (Exception e) {
                    mView.get().onGetLocatonCityFailed();
                }

            }

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onGetLocatonCityFailed();
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onGetLocatonCityFailed();
                }
            }
        });
    }
}
