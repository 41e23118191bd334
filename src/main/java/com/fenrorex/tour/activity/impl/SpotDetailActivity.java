/*
 * Lists the attractions of the scenic area passed as the serializable "data" extra. initData sets
 * the header, the adapter over data and the click handling, then asks the presenter for the area's
 * attractions by its tid. onLoadSpotDataSuccess replaces the rows, refreshes the adapter and puts
 * the count in the title. Both a row tap and the header icon open TripDetailActivity with the same
 * SpotBean, but only the icon closes this screen.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractSpotDetailActivity;
import com.fenrorex.tour.adapter.CommonAdapter;
import com.fenrorex.tour.adapter.MultiItemTypeAdapter;
import com.fenrorex.tour.adapter.ViewHolder;
import com.fenrorex.tour.entity.AutoGuideBean;
import com.fenrorex.tour.entity.TripDetailBean;
import com.fenrorex.tour.presenter.impl.SpotDetailPresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scenic area's attractions as a list, the list-mode twin of TripDetailActivity's map. A row
 * opens the map focused on that attraction; the header's map icon switches to the map.
 */
public class SpotDetailActivity extends AbstractSpotDetailActivity {

    /**
     * Read from the intent in initData. The header, the request and both map launches all use it.
     */
    private SpotBean spotBean;
    private RecyclerView recycler;
    private TextView emptyTv;
    /**
     * The adapter keeps this same list, so results are copied into it rather than assigned.
     */
    private List<TripDetailBean> data = new ArrayList<>();
    private CommonAdapter<TripDetailBean> commonAdapter;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_spot_detail;
    }

    @Override
    public void setupActivityComponent() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The caller must put a SpotBean under "data", because getSaName is called on it right
        // away.
        spotBean = (SpotBean) getIntent().getSerializableExtra("data");
        initHeader(spotBean.getSaName());
        setRightContent(R.mipmap.tour_icon_addredss, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(new Intent(SpotDetailActivity.this, TripDetailActivity.class).putExtra("data", spotBean));
                // Finishing swaps list mode for map mode instead of stacking both screens.
                finish();
            }
        });

        // Each row binds the attraction's name into the text_item layout.
        commonAdapter = new CommonAdapter<TripDetailBean>(mContext, R.layout.text_item, data) {
            @Override
            protected void convert(ViewHolder holder, TripDetailBean bean, int position) {
                holder.setText(R.id.city_tv, bean.getAName());
                // Hides the divider under the last row only. For example, with 3 attractions, rows
                // 0 and 1 give position != 2 and show it, and row 2 does not.
                holder.setVisible(R.id.tour_module_divider, position != data.size() - 1);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The map screen reads the attraction from "data1" and centres on it.
                launchActivity(new Intent(mContext, TripDetailActivity.class)
                        .putExtra("data", spotBean).putExtra("data1", data.get(position)));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        mPresenter = new SpotDetailPresenterImpl(this);
        Map<String, Object> params = new HashMap<>();
        // The scenic area is sent as its tid under the saId key.
        params.put("saId", spotBean.getTid());
        mPresenter.onLoadSpotData(params);
    }

    @Override
    public void onLoadSpotDataSuccess(List<TripDetailBean> beans) {
        // The title becomes the area name followed by "(", the count, the jd_str text and ")". For
        // example, 5 beans put "5" before the jd_str text.
        initHeader(spotBean.getSaName() + "(" + beans.size() + getString(R.string.jd_str) + ")");
        // Clearing and then adding replaces the content while keeping the list object the adapter
        // holds.
        data.clear();
        data.addAll(beans);
        commonAdapter.notifyDataSetChanged();
        emptyTv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadSpotDataFailed() {
        UIUtils.showToast(getString(R.string.request_failed));
        // After a failed reload, rows from an earlier success stay on screen. The empty view shows
        // only when data is still empty.
        emptyTv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * This and the callbacks below are required by AbstractSpotDetailActivity's view interface.
     * This list screen does nothing with them.
     */
    @Override
    public void onAudioPvPluseSuccess() {
    }

    @Override
    public void onAudioPvPluseFailed() {
    }

    @Override
    public void onLoadRecordDataSuccess(Marker marker, AudioBean bean) {
    }

    @Override
    public void onLoadRecordDataFailed() {
    }

    @Override
    public void onSwitchAutoGuideSucess(int code, String saId) {
    }

    @Override
    public void onLoadLocalMeSuccess(int code, String saId) {
    }

    @Override
    public void onAutoGuideSuccess(AutoGuideBean autoGuideBean) {
    }

    @Override
    public void onShowAudioGuideFailed() {
    }

    @Override
    public void onGuideGetSpotDataSuccess(AudioBean audioBean) {
    }

    @Override
    public void onGuideGetSpotDataFailed() {
    }
}
