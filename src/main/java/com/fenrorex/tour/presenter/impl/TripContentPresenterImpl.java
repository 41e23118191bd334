/*
 * Loads a list of image strings for a trip-content screen. onLoadImage takes a Context from the
 * weakly held view, calls TripContentModelImpl.loadImageData with the params, and forwards the
 * model's list or failure to the view, unless mIsAlice is false or the view is gone.
 */
package com.fenrorex.tour.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractTripContentActivity;
import com.fenrorex.tour.model.api.AbstractTripContentModel;
import com.fenrorex.tour.model.impl.TripContentModelImpl;
import com.fenrorex.tour.presenter.api.AbstractTripContentPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TripContentPresenterImpl extends AbstractTripContentPresenter {
    /**
     * Held weakly so the presenter alone does not keep a closed screen alive; the callbacks check
     * get() for null again before each use.
     */
    private WeakReference<AbstractTripContentActivity> mView;
    private AbstractTripContentModel mModel;

    public TripContentPresenterImpl(AbstractTripContentActivity view) {
        super();
        mView = new WeakReference<AbstractTripContentActivity>(view);
        mModel = new TripContentModelImpl();
    }

    @Override
    public void onLoadImage(Context context, Map<String, String> params, AbstractTripContentModel.ITripContentModelCallBack callBack) {
        if (!HttpUtils.check(mView)){
            return;
        }
        // A collected view yields null, which fails instanceof, so no load starts; otherwise the
        // view itself is the Context handed to the model.
        if (mView.get() instanceof Activity) {
            Context mContext = mView.get();
            mModel.loadImageData(mContext, params, new AbstractTripContentModel.ITripContentModelCallBack() {
                @Override
                public void onLoadSuccess(List<String> mDatas) {
                    if (!mIsAlice){
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onLoadImageSuccess(mDatas);
                    }
                }

                @Override
                public void onLoadFailed() {
                    if (!mIsAlice){
                        return;
                    }
                    if (mView.get() != null) {
                        mView.get().onLoadImageFailed();
                    }
                }
            });
        }
    }
}
