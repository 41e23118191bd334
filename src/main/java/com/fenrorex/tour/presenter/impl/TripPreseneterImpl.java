/*
 * Presenter that sends five kinds of trip requests through a TripModelImpl and reports each
 * outcome to an AbstractTripFragment held by a weak reference. Each public method first checks the
 * view with HttpUtils.check, takes the fragment's context and hands the model a callback. Most
 * callbacks show loading in onBefore; onSuccess parses the JSON response and calls the matching
 * success or failure method on the fragment. Every callback method returns early when mIsAlice is
 * false and checks the weak reference before touching the fragment. The params map is passed to
 * the model unchanged.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.entity.dataBean.ConvenientData;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.fragment.api.AbstractTripFragment;
import com.fenrorex.tour.model.api.AbstractTripModel;
import com.fenrorex.tour.model.impl.TripModelImpl;
import com.fenrorex.tour.presenter.api.AbstractTripPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripPreseneterImpl extends AbstractTripPresenter {

    /**
     * Performs the actual requests; it is created once in the constructor and never replaced.
     */
    private AbstractTripModel mModle;
    /**
     * Weak, so a pending request does not keep the fragment alive; callbacks must expect get() to
     * return null.
     */
    private WeakReference<AbstractTripFragment> mView;

    public TripPreseneterImpl(AbstractTripFragment view) {
        mView = new WeakReference<>(view);
        mModle = new TripModelImpl();
    }

    @Override
    public void onLoadBannerData(Context context, Map<String, Object> params) {
        // Debug log of whether the context and params arguments are null.
        Log.d("TAG", "============"+(context==null)+"    "+(params==null));
        // No request is sent when the check fails, and the mView.get() call below relies on it
        // having passed.
        if (!HttpUtils.check(mView)) {
            return;
        }
        // The model receives the fragment's own context, not the context argument.
        Context mContext = mView.get().getContext();
        mModle.onLoadBannerData(mContext, params, new HttpCallBackDecorate() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Runs after the base class's onBefore, so a false mIsAlice skips showing the
                // loading indicator.
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                if(!mIsAlice){
                    return;
                }
                if (mView.get() == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // optJSONArray returns null when "body" is missing or not an array; the
                    // toString call below then throws, and the catch reports failure.
                    JSONArray jsonArray = jsonObject.optJSONArray("body");
                    List<ConvenientData> data = new Gson().fromJson(jsonArray.toString(), new
                            TypeToken<List<ConvenientData>>() {
                            }.getType());
                    // An empty body such as [] gives an empty list and is treated as a failed
                    // load, the same as unparsable data.
                    if (data == null || data.size() == 0) {
                        mView.get().onLoadBannerDataFailed();
                        return;
                    }
                    mView.get().onLoadBannerDataSuccess(data);
                } catch (Exception e) {
                    mView.get().onLoadBannerDataFailed();
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadBannerDataFailed();
                }
            }

            // Network errors and failures end the same way: the fragment gets
            // onLoadBannerDataFailed.
            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadBannerDataFailed();
                }
            }
        });
    }

    @Override
    public void onLoadTripData(Context context, Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        Context mContext = mView.get().getContext();
        mModle.onLoadTripData(mContext, params, new HttpCallBackDecorate() {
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
                if(!mIsAlice){
                    return;
                }
                if (mView.get() == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Same parsing as the banner load, but into SpotBean, so a missing or empty
                    // body also ends in onLoadTripDataFailed.
                    JSONArray body = jsonObject.optJSONArray("body");
                    List<SpotBean> data = new Gson().fromJson(body.toString(), new
                            TypeToken<List<SpotBean>>() {
                            }.getType());
                    if (data == null || data.size() == 0) {
                        mView.get().onLoadTripDataFailed();
                        return;
                    }
                    mView.get().onLoadTripDataSuccess(data);
                } catch (Exception e) {
                    mView.get().onLoadTripDataFailed();
                }
            }

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadTripDataFailed();
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadTripDataFailed();
                }
            }
        });
    }

    @Override
    public void onLoadPvPlusData(Context context, Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        Context mContext = mView.get().getContext();
        mModle.onLoadPvPlusData(mContext, params, new HttpCallBackDecorate() {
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
                if(!mIsAlice){
                    return;
                }
                if (mView.get() == null) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is absent, so a response without a code counts
                    // as a failure, the same as any value other than 8000.
                    int code = jsonObject.optInt("code");
                    if(code==8000){
                        mView.get().onLoadPvPlusSuccess();
                    }else{
                        mView.get().onLoadPvPlusFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadPvPlusFailed();
                }
            }

            // Hides the loading indicator shown in onBefore once the request has finished, unless
            // mIsAlice is false or the fragment is gone.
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

    @Override
    public void onLoadSpotDetailsData(Context context, Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        Context mContext = mView.get().getContext();
        // No onBefore is overridden here, so this request shows no loading indicator.
        mModle.onLoadSpotDetailsData(mContext, params, new HttpCallBackDecorate() {

            @Override
            public void onSuccess(String response) {
                if(!mIsAlice){
                    return;
                }
                if (mView.get() == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // The body is read as a single object rather than an array; a missing body is
                    // null, and the NullPointerException from toString is caught below.
                    JSONObject body = jsonObject.optJSONObject("body");
                    SpotBean bean = new Gson().fromJson(body.toString(), SpotBean.class);
                    // A null result from Gson is reported as a failure rather than passed to the
                    // fragment.
                    if (bean == null) {
                        mView.get().onLoadSpotDetailsFailed();
                        return;
                    }
                    mView.get().onLoadSpotDetailsSuccess(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.get().onLoadSpotDetailsFailed();
                }
            }

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadSpotDetailsFailed();
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onLoadSpotDetailsFailed();
                }
            }
        });
    }

    @Override
    public void onGetLocationCity(Context context, Map<String, Object> params) {
        if (!HttpUtils.check(mView)) {
            return;
        }
        Context mContext = mView.get().getContext();
        // The location lookup parses its body as a SpotBean list with the same rules as the trip
        // data: an empty or missing body means failure.
        mModle.onGetLocationCity(mContext, params, new HttpCallBackDecorate() {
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
                if(!mIsAlice){
                    return;
                }
                if (mView.get() == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray body = jsonObject.optJSONArray("body");
                    List<SpotBean> data = new Gson().fromJson(body.toString(), new
                            TypeToken<List<SpotBean>>() {}.getType());
                    if (data == null || data.size() == 0) {
                        mView.get().onGetLocationCityFailed();
                        return;
                    }
                    mView.get().onGetLocationCitySuccess(data);
                } catch (Exception e) {
                    mView.get().onGetLocationCityFailed();
                }
            }

            @Override
            public void onFail(String fail) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onGetLocationCityFailed();
                }
            }

            public void onError(String error) {
                if (!mIsAlice) {
                    return;
                }
                if (mView.get() != null) {
                    mView.get().onGetLocationCityFailed();
                }
            }
        });
    }
}
