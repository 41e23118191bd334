/*
 * Fetches the nearby city spot search results through the model and reshapes them into a flat list
 * the activity can display, where each non-empty group adds a title row and a members row. The
 * view is held only through a WeakReference, so every callback checks mIsAlice and that the
 * activity still exists before touching it. onBefore and onAfter wrap the request with showLoading
 * and hideLoading. An empty body, a JSON error, a rejected response, an error or a failure all end
 * in onSearchCitySpotDataFailed. initGroupData splits the parsed items by area type into at most
 * three titled groups.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractCitySpotDataActivity;
import com.fenrorex.tour.entity.CitySpotDataModel;
import com.fenrorex.tour.entity.CityTeam;
import com.fenrorex.tour.entity.GroupCity;
import com.fenrorex.tour.model.api.AbstractCitySpotDataModel;
import com.fenrorex.tour.model.impl.CitySpotDataModelImpl;
import com.fenrorex.tour.presenter.api.AbstractCitySpotDataPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySpotDataPresenterImpl extends AbstractCitySpotDataPresenter {
    /**
     * Held weakly so that a pending request does not keep a finished activity in memory; for that
     * reason get() is null-checked again in every callback.
     */
    private WeakReference<AbstractCitySpotDataActivity> mView;
    private AbstractCitySpotDataModel mModel;

    public CitySpotDataPresenterImpl(AbstractCitySpotDataActivity mView) {
        this.mView = new WeakReference<>(mView);
        // The model is built here rather than passed in, so each presenter owns its own
        // CitySpotDataModelImpl.
        mModel = new CitySpotDataModelImpl();
    }

    @Override
    public void onSearchCitySpotData(Map<String, Object> params) {
        // Returns before any request is sent unless HttpUtils.check accepts the view reference.
        if (!HttpUtils.check(mView)) return;
        // The activity doubles as the Context for the model. If get() is null or not a Context,
        // nothing is sent and no callback fires.
        if (mView.get() instanceof Context) {
            Context mContext = mView.get();
            mModel.onSearchCitySpotData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    // super.onBefore runs before the mIsAlice check, so the base class's work
                    // happens even when the view is skipped.
                    super.onBefore();
                    // When mIsAlice is false, each callback here returns before touching the view.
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
                    // Only a response that HttpUtils.checkHttp accepts for 8000 is parsed; any
                    // other response reports failure.
                    if (HttpUtils.checkHttp(response, 8000)) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // The items sit in the top-level body array. If the response has no
                            // such array, getJSONArray throws JSONException, which is reported as
                            // a failure.
                            List<GroupCity> data = JSON.parseArray(jsonObject.getJSONArray("body").toString(), GroupCity.class);
                            if (data.size() > 0) {
                                List<CityTeam> city_teams = new ArrayList<>();
                                // For example, items with area types 0, 2 and 2 give two teams:
                                // the place group with one item and the tour spot group with two.
                                city_teams.addAll(initGroupData(data));
                                List<CitySpotDataModel> mDatas = new ArrayList<>();
                                // type 1 is a group title, type 2 its members
                                for (CityTeam bean : city_teams) {
                                    mDatas.add(new CitySpotDataModel(1, bean.title));
                                    mDatas.add(new CitySpotDataModel(2, bean.members));
                                }
                                // For the example above, mDatas holds four rows in area-type
                                // order: title, members, title, members.
                                mView.get().onSearchCitySpotDataSuccess(mDatas);
                            } else {
                                // An empty body is treated as a failed search, not as an empty
                                // success.
                                mView.get().onSearchCitySpotDataFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.e("转换json数据失败");
                            mView.get().onSearchCitySpotDataFailed();
                        }
                    } else {
                        mView.get().onSearchCitySpotDataFailed();
                    }
                }

                public void onError(String error) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onSearchCitySpotDataFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice) {
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onSearchCitySpotDataFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    // super.onAfter is called without any condition, before the liveness checks,
                    // and hideLoading then closes the indicator that onBefore opened.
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
     * Sorts the parsed items by getAreaType: 0 goes to the place group, 1 to the spot place group
     * and 2 to the tour spot group, and each group takes its title from a string resource. Empty
     * groups are dropped, the groups always come in the order 0, 1, 2, and items with any other
     * area type are left out. Returns null when the view is gone or is not a Context, because the
     * titles need its resources.
     */
    private List<CityTeam> initGroupData(List<GroupCity> data) {
        if (mView.get() == null) return null;
        if (!(mView.get() instanceof Context)) return null;
        Context mContext = mView.get();
        List<CityTeam> teams = new ArrayList<>();
        CityTeam cityTeam = null;
        List<GroupCity> citys = new ArrayList<>();
        List<GroupCity> spots = new ArrayList<>();
        List<GroupCity> traces = new ArrayList<>();
        // The three passes run in a fixed order, and each pass scans the whole input list once, so
        // input order is kept within a group.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    for (GroupCity groupCity : data) {
                        if (groupCity.getAreaType() == 0)
                            citys.add(groupCity);
                    }
                    if (citys.size() > 0) {
                        cityTeam = new CityTeam(mContext.getResources().getString(R.string.place_str), citys);
                        teams.add(cityTeam);
                    }
                    break;
                case 1:
                    for (GroupCity groupCity : data) {
                        if (groupCity.getAreaType() == 1)
                            spots.add(groupCity);
                    }
                    if (spots.size() > 0) {
                        cityTeam = new CityTeam(mContext.getResources().getString(R.string.spot_place_str), spots);
                        teams.add(cityTeam);
                    }
                    break;
                case 2:
                    for (GroupCity groupCity : data) {
                        if (groupCity.getAreaType() == 2)
                            traces.add(groupCity);
                    }
                    if (traces.size() > 0) {
                        cityTeam = new CityTeam(mContext.getResources().getString(R.string.tour_spot_place_str), traces);
                        teams.add(cityTeam);
                    }
                    break;
                default:
                    break;
            }
        }
        return teams;
    }
}
