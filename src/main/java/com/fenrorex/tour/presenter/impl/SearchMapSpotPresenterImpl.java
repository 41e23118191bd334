/*
 * Builds a search history list for a map spot activity from entries saved locally under the user
 * name, then hands the result to the activity. The stored order is reversed and some entries are
 * dropped. It makes no network call.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.tour.activity.api.AbstaractSearchMapSpotActivity;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.presenter.api.AbstaractsearchMapSpotPresenter;
import com.fenrorex.tour.util.SaveArrayListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchMapSpotPresenterImpl extends AbstaractsearchMapSpotPresenter {

    private WeakReference<AbstaractSearchMapSpotActivity> mView;
    private String userName;

    public SearchMapSpotPresenterImpl(AbstaractSearchMapSpotActivity view, String userName) {
        this.mView = new WeakReference<AbstaractSearchMapSpotActivity>(view);
        this.userName = userName;
    }


    @Override
    public void onLoadHistoryData(Map<String, Object> params) {
        if (null == mView || null == mView.get()) {
            return;
        }
        if (mView.get() instanceof Context) {
            Context mContext = mView.get();
            // ""+userName turns a null name into the key "null". When the stored history string is
            // empty, the view receives no callback at all.
            if (EmptyUtils.isNotEmpty(SpUtil.getHistoryString(mContext,""+userName))) {
                // newest entries first
                List<HistoryData> hList=new ArrayList<>();
                for (int i = SaveArrayListUtil.getSearchArrayList(mContext,""+userName).size()-1; i >=0; i--) {
                    hList.add(SaveArrayListUtil.getSearchArrayList(mContext,""+userName).get(i));
                }
                final List<HistoryData> historyData = new ArrayList<>();
                for (HistoryData hd:hList) {
                    Log.i("zk",hd.getTid());
                    // Entries whose trimmed tid contains the substring "8001" anywhere are left
                    // out, so a tid of "18001" is dropped just as "8001" is.
                    if (!hd.getTid().trim().contains("8001")){
                        historyData.add(hd);
                    }
                }
                mView.get().onLoadHistoryDataSuccess(historyData);
            }
        }
    }
}
