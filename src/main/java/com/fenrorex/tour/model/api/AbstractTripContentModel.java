/*
 * Model contract that loads image strings from string-valued params. It answers through a nested
 * callback rather than an HTTP callback: success passes the list, and failure carries no detail.
 */
package com.fenrorex.tour.model.api;

import android.content.Context;

import com.fenrorex.moui.common.mvp.IModel;

import java.util.List;
import java.util.Map;

public abstract class AbstractTripContentModel implements IModel {

    public abstract void loadImageData(Context context, Map<String, String> params, ITripContentModelCallBack callBack);

    @Override
    public void onDestroy() {

    }

    public interface ITripContentModelCallBack{
        void onLoadSuccess(List<String> imgs);
        void onLoadFailed();
    }
}
