/*
 * Lists scenic spots for a city or country passed in the launching Intent, fetching them page by
 * page through CitySpotPresenterImpl and showing them in a pull-to-refresh list. getCitySpotData
 * builds each request from the Intent values, the device position and the current page. The
 * presenter answers through onLoadCitySpotSuccess or onLoadCitySpotFailed, which merge pages into
 * mData and track whether more pages exist. Tapping a spot bumps its shown play count and reports
 * the view through the presenter, and SpotDetailActivity opens only when that report succeeds.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractCitySpotActivity;
import com.fenrorex.tour.presenter.impl.CitySpotPresenterImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySpotActivity extends AbstractCitySpotActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private PullToRefreshRecyclerView mRecyclerView;
    private TextView empty_view, cityName, changeTv;
    private List<SpotBean> mData = new ArrayList<>();
    private BaseQuickAdapter<SpotBean, BaseViewHolder> mAdapter;
    /**
     * Device position as [longitude, latitude], sent as the request's position value.
     */
    private List<Double> near;
    private boolean flag = false;
    private String city_name;
    /**
     * 0 filters by city; any other value filters by country.
     */
    private int areaType = 0;
    /**
     * Cleared once a later page returns fewer than PAGE_SIZE items or none; load-more then only
     * shows a toast.
     */
    private boolean mHasMoreFlag = true;
    private String mPopularMark;
    private String mAreaMark;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_city_spot;
    }

    @Override
    public void setupActivityComponent() {

        initHeader(getString(R.string.spot_str));
        empty_view = (TextView) findViewById(R.id.empty_tv);
        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler);
        cityName = (TextView) findViewById(R.id.city_name);
        changeTv = (TextView) findViewById(R.id.change_tv);

        flag = getIntent().getBooleanExtra("flag", false);

        city_name = getIntentData("data");
        // An empty data1 means a city search; otherwise it is parsed as an int, so a non-numeric
        // value throws NumberFormatException here.
        if (EmptyUtils.isEmpty(getIntentData("data1"))) {
            areaType = 0;
        } else {
            areaType = Integer.parseInt(getIntentData("data1"));
        }
        // When both marks are set, getCitySpotData sends mPopularMark and ignores mAreaMark.
        mPopularMark = getIntentData("data2");
        mAreaMark = getIntentData("areaMark");
        cityName.setText(city_name);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        near = new ArrayList<>();
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLongitude()));
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLatitude()));

        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        // 3: 同时支持下拉刷新和上拉加载
        mRecyclerView.setMode(3)
                .setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        // Refresh restarts at page 1 and re-enables load-more;
                        // onLoadCitySpotSuccess clears the old list when that page arrives.
                        mPagerIndex = 1;
                        mHasMoreFlag = true;
                        getCitySpotData();
                    }
                }).setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (mHasMoreFlag) {
                    mPagerIndex++;
                    getCitySpotData();
                } else {
                    UIUtils.showToast(getString(R.string.tour_module_no_more_data));
                }
            }
        });

        mAdapter = new BaseQuickAdapter<SpotBean, BaseViewHolder>(R.layout.tip_item_layout, mData) {
            @Override
            protected void convert(BaseViewHolder helper, SpotBean item) {
                helper.setText(R.id.tip_name, item.getSaName());
                helper.setText(R.id.apart_tv, item.getDist());
                helper.setText(R.id.num_tv, CommonUtil.formatNumber(item.getPlayCount()));
                // Image load errors are swallowed so one bad logo does not stop the row from
                // binding.
                try {
                    ImagerStrategyManager.newInstance().loadImagerByUrl(mContext, item.getSaLogo(), (ImageView) helper.getView(R.id.tip_img));
                } catch (Exception e) {

                }
                // The star view is made visible before the switch because rows are recycled: a row
                // hidden for an unrated spot must show again when rebound to a 3, 4 or 5 star
                // spot.
                helper.setVisible(R.id.star_img, true);
                ImageView startImage = helper.getView(R.id.star_img);
                switch (item.getStar()) {
                    case 3:
                        startImage.setBackgroundResource(R.mipmap.three_a);
                        break;
                    case 4:
                        startImage.setBackgroundResource(R.mipmap.four_a);
                        break;
                    case 5:
                        startImage.setBackgroundResource(R.mipmap.five_a);
                        break;
                    default:
                        startImage.setVisibility(View.GONE);
                        break;
                }

                // Only the last row hides its divider; with 5 items, the row at position 4 has
                // none.
                if (mData != null && mData.size() - 1 == helper.getLayoutPosition()) {
                    helper.setVisible(R.id.tour_module_divider, false);
                } else {
                    helper.setVisible(R.id.tour_module_divider, true);
                }

            }
        };

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        changeTv.setOnClickListener(this);
        // The presenter is created after the list is wired and before the first request, which
        // needs it.
        mPresenter = new CitySpotPresenterImpl(this);
        // 获取热门景点
        getCitySpotData();
    }

    private void getCitySpotData() {
        Map<String, Object> params = new HashMap<>();
        // Example: areaType 1 with an empty mPopularMark sends country=city_name and
        // popularMark=mAreaMark, plus an empty saName, the position list, curPage and PAGE_SIZE.
        if (areaType == 0) {
            params.put("city", city_name);
        } else {
            params.put("country", city_name);
        }

        if (TextUtils.isEmpty(mPopularMark)) {
            params.put("popularMark", mAreaMark);
        } else {
            params.put("popularMark", mPopularMark);
        }

        params.put("saName", "");
        params.put("position", near);
        params.put("curPage", mPagerIndex);
        params.put("pageSize", IConstants.PAGE_SIZE);

        mPresenter.onLoadCitySpotData(params);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The count shown is bumped locally at once; the server update goes through
        // onLoadPvPlusData, and the detail screen opens only from its success callback.
        mData.get(position).addPlayCount();
        mAdapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<>();
        params.put("tid", mData.get(position).getTid());
        mPresenter.onLoadPvPlusData(params, mData.get(position));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.change_tv) {
            finish();
        }
    }

    @Override
    public void onLoadCitySpotSuccess(List<SpotBean> spotBeanList) {
        if (EmptyUtils.isNotEmpty(spotBeanList) && spotBeanList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);

            // Page 1 replaces the list. A later page shorter than PAGE_SIZE ends paging: with a
            // page size of 10, a third page of 4 items is appended and load-more stops. A short
            // first page leaves the flag set, so the next load-more gets an empty page and the
            // branch below ends paging.
            if (mPagerIndex == 1) {
                mData.clear();
                mHasMoreFlag = true;
            } else if (spotBeanList.size() < IConstants.PAGE_SIZE) {
                mHasMoreFlag = false;
            } else {
                mHasMoreFlag = true;
            }

            mData.addAll(spotBeanList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty first page leaves the current list and views as they are; an empty later
            // page ends paging with a toast.
            if (mPagerIndex != 1) {
                mHasMoreFlag = false;
                UIUtils.showToast(getString(R.string.tour_module_no_more_data));
            }
        }
    }

    @Override
    public void onLoadCitySpotFailed() {
        // Any failure, even for a later page, replaces the whole list with the empty view.
        mRecyclerView.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadPvPlusSuccess(SpotBean spotBean) {
        // The spot handed back by the presenter goes to the detail screen as the data extra.
        startActivity(new Intent(this, SpotDetailActivity.class).putExtra("data", spotBean));
        Logger.i("========参数" + spotBean.getTid());
    }

    @Override
    public void onLoadPvPlusFailed() {
        UIUtils.showToast(getString(R.string.tour_module_get_data_failed));
    }
}
