/*
 * Presenter for the city search screen: it sends search parameters through SearchCityDataModelImpl
 * and delivers the parsed CityBean list, or a failure, to the activity, which it holds only
 * weakly. The request goes out only while the weak reference still yields the activity, which also
 * serves as the request's Context. Each callback first stops if mIsAlice is false or the activity
 * has been collected. Loading is shown in onBefore and hidden in onAfter.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstaractSearchCityDataActivity;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.model.api.AbstractSearchCityDataModel;
import com.fenrorex.tour.model.impl.SearchCityDataModelImpl;
import com.fenrorex.tour.presenter.api.AbstractSearchCityDataPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ==========================================
 * PACKAGE_NAME :com.fenrorex.tour.presenter.impl
 * ==========================================
 */
public class SearchCityDataPresenterImpl extends AbstractSearchCityDataPresenter {

    /** model层接口 */
    private AbstractSearchCityDataModel mModel;

    /** 弱引用view层 */
    private WeakReference<AbstaractSearchCityDataActivity> mView;

    /**
     * 业务逻辑构造函数
     * @param view
     */
    public SearchCityDataPresenterImpl(AbstaractSearchCityDataActivity view){
        // The diamond takes the type argument from the field; the reference is weak so that a
        // pending search does not keep a closed activity alive.
        mView = new WeakReference<>(view);
        mModel = new SearchCityDataModelImpl();
    }

    /**
     * 搜索城市数据
     * @param params
     */
    @Override
    public void onSearchCityData(Map<String, Object> params) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        // The activity is assigned to a Context without a cast, so this test fails only on a
        // cleared reference; in that case the search is silently skipped.
        if (mView.get() instanceof Context){
            /** 强引用view层，必须对该引用进行非空判断 */
            Context mContext = mView.get();
            mModel.onSearchCityData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() == null){
                        return;
                    }
                    // Only a reply accepted by HttpUtils.checkHttp with 8000 is parsed; any other
                    // reply goes straight to onSearchCityDataFailed.
                    if (HttpUtils.checkHttp(response, 8000)){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws JSONException when "body" is absent or not an
                            // array, and the catch below turns that into onSearchCityDataFailed;
                            // an empty array gives an empty list, which is passed to
                            // onSearchCityDataSuccess.
                            List<CityBean> cityBeans = JSON.parseArray(jsonObject.getJSONArray("body").toString(), CityBean.class);
                            mView.get().onSearchCityDataSuccess(cityBeans);
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Logger.e("转换json数据失败");
                            mView.get().onSearchCityDataFailed();
                        }
                    }else {
                        mView.get().onSearchCityDataFailed();
                    }
                }

                // Errors and fails give the view the same failure call as a rejected or unparsable
                // reply.
                public void onError(String error) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().onSearchCityDataFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().onSearchCityDataFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        // Clears the indicator shown in onBefore once the search ends, unless the
                        // page is already gone.
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }
}
