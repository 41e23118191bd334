/*
 * Shows a list of scenic spots under a banner, and both depend on the device location. initData
 * starts a location fix, and MyLocationListener stores the coordinates and city. It then either
 * requests banner data or first resolves the city from the coordinates through the presenter. Each
 * banner success triggers a page-1 spot query built from the city label, the search label and the
 * coordinates. Spot results then page through mPageNo and mHasMoreData as the user pulls to
 * refresh or load more. A row click first reports a view through the presenter and opens the
 * detail screen only after that succeeds.
 */
package com.fenrorex.tour.fragment.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.logger.Logger;
import com.fenrorex.map.utils.LBSUtil;
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.ConvenientData;
import com.fenrorex.moui.common.entity.dataBean.PlaceBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.NetUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.impl.SearchSpotActivity;
import com.fenrorex.tour.activity.impl.SelectCityActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TripDetailActivity;
import com.fenrorex.tour.activity.impl.WebViewActivity;
import com.fenrorex.tour.customView.Kanner;
import com.fenrorex.tour.fragment.api.AbstractTripFragment;
import com.fenrorex.tour.listener.OnClickKannerListener;
import com.fenrorex.tour.presenter.impl.TripPreseneterImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for TripPreseneterImpl: it builds each request as a parameter map and gets each
 * result through the success or failed callbacks below, which update the shared list and views.
 */
public class TripFragment extends AbstractTripFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Banner entries from the last banner success; banner clicks index into it, so its order must
     * match the image URLs handed to kanner.
     */
    private List<ConvenientData> mConvenientDatas = new ArrayList<>();
    private BaseQuickAdapter<SpotBean, BaseViewHolder> mAdapter;
    /**
     * Backing list handed to the adapter itself, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SpotBean> mDatas;
    /**
     * Page of the latest spot request; the reply handler clears the list for page 1 and appends
     * for later pages.
     */
    private int mPageNo = 1;
    /**
     * Row whose detail screen opens once the view report succeeds; -1 means no row has been
     * clicked yet.
     */
    private int mClickIndex = -1;
    private PullToRefreshRecyclerView mRecyclerView;
    //城市
    private View city_view, empty_view;
    private TextView city_tv, spot_tv;
    private Kanner kanner;
    /**
     * Set by pull-to-refresh and cleared once the banner reply arrives or fails.
     */
    private boolean mIsRrfresh;
    private StringBuilder currentAddress;
    private boolean mInit;//表明可见状态，再次进入时刷新数据
    /**
     * Created with the fragment, so posted tasks run on the thread that built it; onDestroy clears
     * its queue.
     */
    private Handler mHandler = new Handler();
    /**
     * True only after a network or GPS fix; refresh and resume reuse the stored coordinates
     * instead of locating again.
     */
    private boolean mLocationFlag;       //定位标识
    /**
     * Longitude then latitude of the last good fix, sent as position in spot, detail and city
     * queries; stays empty until a fix succeeds.
     */
    private List<Double> near;
    private boolean mIsChina = true;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_trip, null);
        return mView;
    }

    @Override
    public void setupFragmentComponent() {

        city_view = findView(R.id.city_view);
        city_tv = findView(R.id.city_tv);
        spot_tv = findView(R.id.spot_tv);
        empty_view = findView(R.id.empty_tv);
        kanner = findView(R.id.kanner);
        mRecyclerView = findView(R.id.recycler);
        near = new ArrayList<>();
        mDatas = new ArrayList<>();
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setMode(3)
                .setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener2() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        //下拉刷新 去外平台请求数据 先请求定位
                        mPageNo = 1;
                        // Paging state is reset before any request, so the page-1 reply clears the
                        // list and load more is allowed again.
                        mHasMoreData = true;
                        mIsRrfresh = true;
                        // With a fix already held, only the banner is reloaded, and its success
                        // reloads spots page 1; without one, location starts over and the listener
                        // drives the same chain.
                        if (mLocationFlag) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("location", 1001);
                            mPresenter.onLoadBannerData(mContext, params);
                        } else {
                            LBSUtil.startLBS(new MyLocationListener(), mContext, 0);
                        }
                    }

                    @Override
                    public void onLoadMore(RefreshLayout refreshlayout) {
                        if (!mHasMoreData) {
                            //无更多数据弹出提示
                            UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_no_more_data));
                            return;
                        } else {
                            //加载更多逻辑处理
                            mPageNo = mPageNo + 1;
                            // The counter advances before the request; onLoadTripDataFailed steps
                            // it back if this page fails.
                            getSoptData(mPageNo);
                        }
                    }
                });

        mAdapter = new BaseQuickAdapter<SpotBean, BaseViewHolder>(R.layout.tip_item_layout, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, SpotBean item) {
                // Position decides the divider: with five rows, position 4 equals size - 1, so
                // only the last row hides its divider.
                final int position = helper.getLayoutPosition();
                helper.setText(R.id.tip_name, item.getSaName());
                helper.setText(R.id.apart_tv, item.getDist());
                helper.setText(R.id.num_tv, CommonUtil.formatNumber(item.getPlayCount()));
                helper.setText(R.id.tv_address, item.getAddress());
                // Image load errors are swallowed so one bad logo does not stop the row from
                // binding.
                try {
                    ImagerStrategyManager.newInstance().loadImagerByUrl(mContext, item.getSaLogo(), (ImageView) helper.getView(R.id.tip_img));
                } catch (Exception e) {

                }
                ImageView imageStar = helper.getView(R.id.star_img);
                imageStar.setVisibility(View.VISIBLE);
                // Only star values 3, 4 and 5 have an icon; any other value hides the star view.
                switch (item.getStar()) {
                    case 3:
                        imageStar.setImageResource(R.mipmap.three_a);
                        break;
                    case 4:
                        imageStar.setImageResource(R.mipmap.four_a);
                        break;
                    case 5:
                        imageStar.setImageResource(R.mipmap.five_a);
                        break;
                    default:
                        imageStar.setVisibility(View.GONE);
                        break;
                }

                if (mDatas != null && mDatas.size() - 1 == position)
                    helper.setVisible(R.id.tour_module_divider, false);
                else
                    helper.setVisible(R.id.tour_module_divider, true);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAdapter.setOnItemClickListener(this);
        city_view.setOnClickListener(this);
        spot_tv.setOnClickListener(this);
        kanner.setOnClickKannerListener(new OnClickKannerListener() {
            @Override
            public void onClickImage(int position) {
                if (EmptyUtils.isEmpty(mConvenientDatas)) return;
                // Banner positions are taken as starting at 1 here: position 1 maps to the first
                // entry of mConvenientDatas.
                ConvenientData data = mConvenientDatas.get(position - 1);
                //跳转类型 0:不跳转
                if (data.getLinkType() == 0) return;
                // A link containing http opens in WebViewActivity with the link and the banner
                // name; any other link is treated as an id after a colon.
                if (data.getLinkUrl().contains("http")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("data", data.getLinkUrl());
                    params.put("nickname", data.getAdName());
                    launchActivityWithParams(WebViewActivity.class, params);
                } else {
                    // Takes the text after the first colon, so spot:42 gives 42; with no colon
                    // indexOf returns -1 and the whole link is used.
                    String id = data.getLinkUrl().substring(data.getLinkUrl().indexOf(":") + 1);
                    Map<String, Object> params = new HashMap<>();
                    params.put("tid",id);
                    params.put("position", near);
                    // The reply arrives in onLoadSpotDetailsSuccess, which opens
                    // TripDetailActivity.
                    mPresenter.onLoadSpotDetailsData(mContext, params);
                }
            }
        });

        // The presenter must exist before location starts, because the listener sends its
        // follow-up requests through it.
        mPresenter = new TripPreseneterImpl(this);
        // The loading view shown here is hidden by the location callback or by whichever request
        // ends the chain.
        showLoading();
        LBSUtil.startLBS(new MyLocationListener(), mContext, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地址更改，请求数据
        if (requestCode == IConstants.REQUEST && EmptyUtils.isNotEmpty(data)) {
            // The chosen city label becomes the city parameter of the page-1 reload.
            city_tv.setText(data.getStringExtra("data"));
            getSoptData(1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.city_view) {
            Intent intent = new Intent(getActivity(), SelectCityActivity.class);
            // The chosen city comes back in onActivityResult under IConstants.REQUEST.
            launchActivityForResult(intent, IConstants.REQUEST);
        } else if (id == R.id.spot_tv) {
            launchActivity(new Intent(mContext, SearchSpotActivity.class));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", mDatas.get(position).getTid());
        // The detail screen opens only from onLoadPvPlusSuccess, which reads the mClickIndex set
        // below.
        mPresenter.onLoadPvPlusData(mContext, params);
        mClickIndex = position;
    }


    /**
     * banner加载成功
     */
    @Override
    public void onLoadBannerDataSuccess(List<ConvenientData> datas) {
        this.mConvenientDatas.clear();
        this.mConvenientDatas.addAll(datas);
        CommonApplication.setBannerDatas(this.mConvenientDatas);
        if (EmptyUtils.isNotEmpty(this.mConvenientDatas) && this.mConvenientDatas.size() > 0) {
            // Image URLs are copied in list order so a click position lines up with its banner
            // entry.
            String[] imagesUrl = new String[this.mConvenientDatas.size()];
            for (int i = 0; i < this.mConvenientDatas.size(); i++) {
                imagesUrl[i] = this.mConvenientDatas.get(i).getImgUrl();
            }
            kanner.setVisibility(View.VISIBLE);
            kanner.clearImage();
            kanner.setImagesUrl(imagesUrl);
        } else {
            kanner.setVisibility(View.GONE);
        }

       // Both branches reload spots page 1; the refresh flag is only cleared here.
       if(mIsRrfresh){//刷新数据
            getSoptData(1);
            mIsRrfresh = false;
        }else{
           getSoptData(1);
       }

    }

    //获取景点数据
    private void getSoptData(int pageNo) {
        // Stores the page so the reply handler knows whether to clear or append.
        mPageNo = pageNo;
        Map<String, Object> params = new HashMap<>();
        // The city and search labels are read straight from the views, so the text they show at
        // this moment is what the query sends.
        params.put("city", city_tv.getText().toString());
        params.put("saName", spot_tv.getText().toString());
        params.put("position", near);
        params.put("curPage", pageNo);
        params.put("pageSize", IConstants.PAGE_SIZE);
        mPresenter.onLoadTripData(mContext, params);
    }

    /**
     * banner加载失败
     */
    @Override
    public void onLoadBannerDataFailed() {
        // Banner failure ends the chain: the spot list is not queried and the empty view replaces
        // it.
        hideLoading();
        mIsRrfresh = false;
        //隐藏列表，显示空页面
        mRecyclerView.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * 景点数据加载成功
     */
    @Override
    public void onLoadTripDataSuccess(List<SpotBean> spotBeanList) {
        // Each non-empty response is cached app-wide, so an empty one can fall back to it below.
        if (EmptyUtils.isNotEmpty(spotBeanList) && spotBeanList.size() > 0) {
            CommonApplication.setNearPersonBeanList(spotBeanList);
            // Page 1 replaces the list; later pages append.
            if (mPageNo == 1)
                mDatas.clear();

            mDatas.addAll(spotBeanList);
            mAdapter.notifyDataSetChanged();
            // A page shorter than IConstants.PAGE_SIZE is taken as the last one and stops further
            // load more.
            if (spotBeanList.size() < IConstants.PAGE_SIZE) {
                mHasMoreData = false;
            } else {
                mHasMoreData = true;
            }
        } else {
            //无数据重新加载缓存数据
            if (mPageNo == 1 && EmptyUtils.isNotEmpty(CommonApplication.getNearPersonBeanList()) && CommonApplication.getNearPersonBeanList().size() > 0) {
                mDatas.clear();
                mDatas.addAll(CommonApplication.getNearPersonBeanList());
                mAdapter.notifyDataSetChanged();
            }
            // An empty reply always ends paging, whether or not the cached rows were shown.
            mHasMoreData = false;
        }

        // Visibility follows the list after the merge, so cached rows still hide the empty view.
        if (mDatas == null || mDatas.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            UIUtils.showToast(getString(R.string.tour_module_no_data));
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }

        hideLoading();
    }

    /**
     * 景点加载失败
     */
    @Override
    public void onLoadTripDataFailed() {
        hideLoading();
        // A failed load more is asked for again by the next one.
        if (mPageNo > 1) {
            // For example, if page 3 fails, mPageNo goes back to 2, and the next onLoadMore raises
            // it to 3 again.
            mPageNo = mPageNo - 1;
        }
        // With a connection, existing rows stay and a toast reports the failure; without one, only
        // the no-network toast is shown and the views are left as they were.
        if (NetUtils.isConnected(mContext)) {
            //有网络
            if (mDatas.size() != 0) {
                UIUtils.showToast(getString(R.string.tour_module_refresh_failed));
            } else {
                mRecyclerView.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            }
        } else {
            UIUtils.showToast(getString(R.string.tour_module_no_network));
        }
    }

    /**
     * 点击banner景点详情 数据请求成功
     */
    @Override
    public void onLoadSpotDetailsSuccess(SpotBean data) {
        // Passes the SpotBean from the banner lookup as the data extra.
        launchActivity(new Intent(getActivity(), TripDetailActivity.class).putExtra("data", data));
    }

    /**
     * 景点详情请求失败
     */
    @Override
    public void onLoadSpotDetailsFailed() {
        hideLoading();
        UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_get_data_failed));
    }

    /**
     * 请求热度成功
     */
    @Override
    public void onLoadPvPlusSuccess() {
        // Ignores a reply when no row click has been recorded.
        if (mClickIndex == -1) return;
        launchActivity(new Intent(mContext, SpotDetailActivity.class).putExtra("data", mDatas.get(mClickIndex)));
    }

    /**
     * 请求热度失败
     */
    @Override
    public void onLoadPvPlusFailed() {
        hideLoading();
        UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_get_data_failed));
    }

    /**
     * 通过经纬度获取当前城市成功
     */
    @Override
    public void onGetLocationCitySuccess(List<SpotBean> spotBeanList) {
        // Takes the first result's city; the request asked for one item per page.
        String city =  spotBeanList.get(0).getCity();
        city_tv.setText(city);
        //更新全局的地址城市 给后面查询景点列表使用
        CommonApplication.getPlaceBean().setCity(city);
        Map<String, Object> params = new HashMap<>();
        params.put("location", 1001);
        // Continues the same chain as a direct fix: banner first, then spots.
        mPresenter.onLoadBannerData(mContext,params);
    }
    /**
     * 拿到地址失败
     */
    @Override
    public void onGetLocationCityFailed() {
        hideLoading();
        UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_get_data_failed));
    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            Logger.i("========导游首页，定位信息" + location.getCity() + location.getAddrStr() + location.getLocType());
            // Stops location updates on the first callback, so a later fix needs a new startLBS
            // call, as refresh does when no fix is held.
            LBSUtil.stopLBS();
            currentAddress = new StringBuilder();
            currentAddress.append(location.getProvince()).append(location.getCity()).append(location.getDistrict()).append(location.getStreet()).append(location.getStreetNumber());
            Logger.i("======定位详细地址：" + currentAddress.toString());
            // Only network and GPS fix types count as success; any other type clears mLocationFlag
            // and shows a toast.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeGpsLocation) {

                /** 定位成功 */
                mLocationFlag = true;
                CommonApplication.setPlaceBean(new PlaceBean(location.getLatitude(), location.getLongitude(), location.getProvince(), location.getCity(), currentAddress.toString(), location.getLocType()));
                near.clear();
                // Longitude goes in before latitude, which sets the order of the position list
                // sent in queries.
                near.add(CommonApplication.getPlaceBean().getLongitude());
                near.add(CommonApplication.getPlaceBean().getLatitude());
                // UI work and requests run in a posted task, which onDestroy can cancel.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all work if the host is finishing or destroyed, leaving the views
                        // untouched.
                        if (mContext.isFinishing() || mContext.isDestroyed()) {
                            Logger.i("======定位成功,activity销毁了");
                            return;

                        }
                        hideLoading();
                        if (!TextUtils.isEmpty(CommonApplication.getPlaceBean().getCity())) {
                            //有城市信息，请求banner，然后再获取景点数据
                            mIsChina = true;
                            // Shows the city with a 市 suffix; this label is later sent as the city
                            // parameter.
                            city_tv.setText(CommonApplication.getPlaceBean().getCity()+"市");
                            Map<String, Object> params = new HashMap<>();
                            params.put("location", 1001);
                            mPresenter.onLoadBannerData(mContext, params);
                        } else {
                            //没有城市信息则通过经纬度获取城市
                            mIsChina = false;
                            Map<String, Object> params = new HashMap<>();
                            params.put("position",near);
                            params.put("curPage",1);
                            // One result per page is enough, since only the first city is read.
                            params.put("pageSize",1);
                            mPresenter.onGetLocationCity(mContext, params);
                        }
                        Logger.i("======定位成功,进入请求");
                    }
                });
                Logger.i("======定位成功");
            } else {
                /** 定位失败 */
                mLocationFlag = false;
                Logger.i("======定位失败");
                hideLoading();
                UIUtils.showToast(mContext.getString(R.string.tour_module_location_failed));
            }
        }

        /**
         * Hides the loading view whenever this callback runs.
         */
        public void onConnectHotSpotMessage(String s, int i) {
            Log.i("LBSTest", "onConnectHotSpotMessage");
            hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets mInit, since initData already starts loading; later resumes
        // reload page 1 if a fix is held.
        if (mInit) {
            if (mLocationFlag) {
                /** 已定位后刷新位置请求数据 */
                getSoptData(1);
            }
        }
        mInit = true;
    }

    @Override
    public void onDestroy() {
        // Drops pending posted tasks so a late location result does not touch the views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
