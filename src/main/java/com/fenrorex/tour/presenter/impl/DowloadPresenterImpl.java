/*
 * Presenter for the download screen. It sends three requests through one DowloadModelImpl and
 * routes each reply to the activity, which it holds only weakly. Each public method first passes
 * the weak reference to HttpUtils.check, then hands the activity itself to the model as the
 * Context, together with an anonymous HttpCallBackDecorate. Every callback stops early when the
 * inherited mIsAlice flag is false or the activity has been collected, so a late reply never
 * touches a gone screen. Successful replies are parsed from their "body" array with fastjson; a
 * missing array, a parse error, a rejected reply or an error or fail callback each end in a
 * failure method on the view.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.utils.DateUtil;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractDowloadActivity;
import com.fenrorex.tour.entity.GuideWordDownloadResponse;
import com.fenrorex.tour.entity.Item;
import com.fenrorex.tour.model.api.AbstractDowloadModel;
import com.fenrorex.tour.model.impl.DowloadModelImpl;
import com.fenrorex.tour.presenter.api.AbstractDowloadPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ==========================================
 * PACKAGE_NAME :com.fenrorex.tour.presenter.impl
 * 描述: 下载页面业务实现类
 * ==========================================
 */
public class DowloadPresenterImpl extends AbstractDowloadPresenter {

    /** model层接口 */
    private AbstractDowloadModel mModel;

    /** 弱引用view层 */
    private WeakReference<AbstractDowloadActivity> mView;

    /**
     * 业务逻辑构造函数
     * @param view
     */
    public DowloadPresenterImpl(AbstractDowloadActivity view){
        // Only a weak reference is kept so that the presenter, and any callback still waiting on a
        // request, does not keep the activity alive after it closes; every later use must
        // therefore re-read mView.get() and test it for null.
        mView = new WeakReference<AbstractDowloadActivity>(view);
        // The model is created once here and shared by all three request methods for the
        // presenter's lifetime.
        mModel = new DowloadModelImpl();
    }

    /**
     * 获取二级数据
     * @param params
     */
    @Override
    public void onGetGuideData(Map<String, Object> params) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        // The activity is assigned to a Context below without a cast, so this test can only be
        // false when get() returns null, since instanceof is false for null; in that case no
        // request is sent and the view gets no callback at all.
        if (mView.get() instanceof Context){
            /** 强引用view层，必须对该引用进行非空判断 */
            final Context mContext = mView.get();
            // The callback never uses mContext; each handler re-reads the weak reference instead,
            // so the activity is not pinned for the length of the request.
            mModel.onGetGuideData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    // The loading indicator shown here is paired with hideLoading in onAfter; both
                    // steps are skipped once the page is gone.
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

                    // The reply text and 8000 go to HttpUtils.checkHttp; any reply it rejects is
                    // reported as a failure without being parsed.
                    if (HttpUtils.checkHttp(response, 8000)){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optJSONArray returns null rather than throwing when "body" is absent
                            // or not an array, so that case falls to the else branch below instead
                            // of the catch.
                            JSONArray jsonArray = jsonObject.optJSONArray("body");
                            if (jsonArray!=null){
                                // The array is turned back into text so fastjson can bind each
                                // element to a GuideWordDownloadResponse; an empty array gives an
                                // empty list, which still reaches showGroupData as a success.
                                List<GuideWordDownloadResponse> data = JSON.parseArray(jsonArray.toString(), GuideWordDownloadResponse.class);
                                mView.get().showGroupData(data);
                            }else {
                                mView.get().showGroupDataFailed();
                            }
                        }catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            // Both the org.json and the fastjson exception types are caught, so a
                            // malformed envelope and an element that cannot bind to the entity end
                            // the same way, in showGroupDataFailed.
                            e.printStackTrace();
                            Logger.e("转换json数据失败");
                            mView.get().showGroupDataFailed();
                        }
                    }else {
                        mView.get().showGroupDataFailed();
                    }
                }

                // Errors here and failures in onFail are handled alike: the view only learns that
                // the group data failed, and the error text is dropped.
                public void onError(String error) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().showGroupDataFailed();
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
                        mView.get().showGroupDataFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    // super.onAfter runs first, regardless of whether the page is still alive.
                    super.onAfter(s);
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        // Clears the indicator shown in onBefore, so it does not stay on screen
                        // after the request ends.
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * 获取三级数据
     * @param params
     */
    @Override
    public void onRequestTwoLevelData(Map<String, Object> params, final int groupPosition) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        // Same guard as in onGetGuideData: because the activity converts to Context without a
        // cast, this acts as a null test on the weak reference.
        if (mView.get() instanceof Context){
            /** 强引用view层，必须对该引用进行非空判断 */
            Context mContext = mView.get();
            // groupPosition is declared final so this callback can carry it and hand it back to
            // showItemData, which tells the view which group the loaded items belong under.
            mModel.onRequestTwoLevelData(mContext, params, new HttpCallBackDecorate() {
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
                    if (HttpUtils.checkHttp(response, 8000)){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("body");
                            if (jsonArray!=null){
                                List<Item> items = JSON.parseArray(jsonArray.toString(), Item.class);
                                // Each item is stamped with the device clock at the moment the
                                // reply is handled, not with any value from the reply;
                                // DateUtil.now is called twice per item, so a reply processed
                                // across a second boundary can give items different time values,
                                // and an item's date and time can straddle midnight.
                                for (Item item : items){
                                    /** 格式yyyy/MM/dd **/
                                    item.setCreatetime(DateUtil.now("yyyy/MM/dd"));
                                    /** 格式HH:mm:ss **/
                                    item.setCurrentHMS(DateUtil.now("HH:mm:ss"));
                                }
                                // An empty body array still reaches showItemData, as an empty list
                                // with the same position.
                                mView.get().showItemData(items,groupPosition);
                            }else {
                                mView.get().showItemDataFailed();
                            }
                        }catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            // This catch, the else branches, onError and onFail all go to
                            // showItemDataFailed, which takes no position, so the view is not told
                            // which group failed.
                            e.printStackTrace();
                            Logger.e("转换json数据失败");
                            mView.get().showItemDataFailed();
                        }
                    }else {
                        mView.get().showItemDataFailed();
                    }
                }

                public void onError(String error) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().showItemDataFailed();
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
                        mView.get().showItemDataFailed();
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
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * 搜索接口
     * @param params
     */
    @Override
    public void onSearchData(Map<String, Object> params) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        // Same null guard as the other request methods; a cleared reference means the search is
        // silently skipped.
        if (mView.get() instanceof Context){
            /** 强引用view层，必须对该引用进行非空判断 */
            Context mContext = mView.get();
            // The search reply has the same shape as the guide data reply and is parsed to the
            // same entity.
            mModel.onSearchData(mContext, params, new HttpCallBackDecorate() {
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
                    if (HttpUtils.checkHttp(response, 8000)){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("body");
                            if (jsonArray!=null){
                                // A successful search is displayed by the same view method as
                                // onGetGuideData; only failures use the separate
                                // onSearchDataFailed.
                                List<GuideWordDownloadResponse> data = JSON.parseArray(jsonArray.toString(), GuideWordDownloadResponse.class);
                                /** 搜索获得二级数据时改变状态 **/
                                mView.get().showGroupData(data);
                            }else {
                                // A reply without a body array counts as a failed search, the same
                                // as a rejected reply or a parse error.
                                mView.get().onSearchDataFailed();
                            }
                        }catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            Logger.e("转换json数据失败");
                            mView.get().onSearchDataFailed();
                        }
                    }else {
                        mView.get().onSearchDataFailed();
                    }
                }

                public void onError(String error) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().onSearchDataFailed();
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
                        mView.get().onSearchDataFailed();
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
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }
}
