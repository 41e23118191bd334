/*
 * Loads city lists for a city picker activity through SelectCityModelImpl and routes them to the
 * domestic or international result handlers. The request params must carry an Integer "areaType":
 * 0 selects the domestic handlers and any other value the international ones, and the callbacks
 * read it back from the same map. The anonymous HttpCallBackDecorate shows loading before the
 * request and ignores events when its mIsAlice flag is false or the activity is gone. A successful
 * response is checked with HttpUtils.checkHttp, and its "body" array is parsed into CityBean
 * objects with Gson.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractSelectCityActivity;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.model.api.AbstractSelectCityModel;
import com.fenrorex.tour.model.impl.SelectCityModelImpl;
import com.fenrorex.tour.presenter.api.AbstractSelectCityPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityPresenterImpl extends AbstractSelectCityPresenter {

    /**
     * Weak reference, so callbacks that arrive after the activity is collected find null and do
     * nothing.
     */
    private WeakReference<AbstractSelectCityActivity> mView;
    private AbstractSelectCityModel mModel;

    public SelectCityPresenterImpl(AbstractSelectCityActivity view) {
        this.mView = new WeakReference<>(view);
        this.mModel = new SelectCityModelImpl();
    }

    /**
     * 搜索城市数据
     *
     * @param params areaType 地理类型 Integer 0=国内 其他=国外
     */
    @Override
    public void onSearchCityData(final Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        Context mContext = mView.get();
        // params is final because the anonymous callbacks below capture it and read areaType from
        // it after the request completes.
        mModel.onSearchCityData(mContext, params, new HttpCallBackDecorate() {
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
                new HttpUtils();
                if (HttpUtils.checkHttp(response, 8000)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray body = jsonObject.optJSONArray("body");
                        Gson gson = new Gson();
                        // String.valueOf turns a missing "body" into the text "null", which Gson
                        // parses to a null list, so that case takes the failure branch below
                        // instead of throwing.
                        ArrayList<CityBean> datas = gson.fromJson(String.valueOf(body), new TypeToken<ArrayList<CityBean>>() {
                        }.getType());
                        // The cast unboxes an Integer. A missing "areaType" throws
                        // NullPointerException and a non-Integer value throws ClassCastException;
                        // the JSONException handler catches neither.
                        int areaType = (int) params.get("areaType");
                        // For example, areaType 0 with "body":[] calls onSearchChinaCityFailed,
                        // while areaType 2 with the same body calls onSearchInterCityFailed.
                        if (datas == null || datas.size() == 0) {
                            if (areaType == 0) {
                                mView.get().onSearchChinaCityFailed();
                            } else {
                                mView.get().onSearchInterCityFailed();
                            }
                            return;
                        }
                        if (areaType == 0) {
                            mView.get().onSearchChinaCitySuccess(datas);
                        } else {
                            mView.get().onSearchInterCitySuccess(datas);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // When checkHttp rejects the response, areaType is not consulted and both
                    // failure callbacks are invoked.
                    mView.get().onSearchChinaCityFailed();
                    mView.get().onSearchInterCityFailed();
                }
            }

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    int areaType = (int) params.get("areaType");
                    if (areaType == 0) {
                        mView.get().onSearchChinaCityFailed();
                    } else {
                        mView.get().onSearchInterCityFailed();
                    }
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    int areaType = (int) params.get("areaType");
                    if (areaType == 0) {
                        mView.get().onSearchChinaCityFailed();
                    } else {
                        mView.get().onSearchInterCityFailed();
                    }
                }
            }

            @Override
            public void onAfter(String s) {
                super.onAfter(s);
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    int areaType = (int) params.get("areaType");
                    // hideLoading is called here only when areaType equals 1; for 0 or any other
                    // value, this callback leaves the view unchanged.
                    if (areaType == 1) {
                        mView.get().hideLoading();
                    }
                }
            }
        });
    }


}
