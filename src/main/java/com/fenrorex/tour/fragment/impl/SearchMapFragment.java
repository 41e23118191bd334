/*
 * Shows a Baidu map centred on the device's position and places markers for nearby spots loaded
 * through SearchMapPresenterImpl. initData seeds the shared position list near and calls
 * initBaiDuMap, which starts the location client, the orientation sensor and the map listeners.
 * Each usable fix updates the application PlaceBean and near, then loads spots by city; when
 * getLocationWhere() is not 1, it first asks the presenter for a city. Panning reverse-geocodes
 * the new centre and reloads spots around it, and a place picked in SearchMapSpotActivity moves
 * the map and searches that area. The presenter answers through the onLoadSpotData and
 * onGetLocatonCity callbacks, and tapping a marker opens SpotDetailActivity with the SpotBean
 * stored on it.
 */
package com.fenrorex.tour.fragment.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenrorex.logger.Logger;
import com.fenrorex.map.utils.LBSUtil;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.PlaceBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.BaseUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.impl.SearchMapSpotActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.fragment.api.AbstractSearchMapFragment;
import com.fenrorex.tour.listener.MyOrientationListener;
import com.fenrorex.tour.presenter.impl.SearchMapPresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景点地图：定位并在地图上显示附近景点
 */
public class SearchMapFragment extends AbstractSearchMapFragment implements View.OnClickListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;

    public MyLocationListener mMyLocationListener;

    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * True until a fix has recentred the map; initBaiDuMap and the locate button set it back so
     * the next fix recentres again.
     */
    private volatile boolean isFristLocation = true;
    /**
     * Last fix's latitude, longitude and accuracy, kept so orientation updates can re-publish the
     * location with a new heading; they stay 0 until the first fix arrives.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private float mCurrentAccracy;
    private MyOrientationListener myOrientationListener;
    /**
     * Latest compass heading in whole degrees, truncated from the sensor's float and reused when a
     * new fix is published.
     */
    private int mXDirection;
    private int mCurrentStyle = 0;
    private BitmapDescriptor mIconMaker;
    /**
     * Search position as a two-element list in [longitude, latitude] order, sent as the "position"
     * parameter; it is replaced by each fix, by a reverse-geocoded map centre and by a picked
     * place, and every LatLng built from it swaps the order back.
     */
    private List<Double> near;

    private LinearLayout spot_tv;
    private View marker_view;
    /**
     * Cleared when a picked place moves the map, so the reverse geocode triggered by that move
     * skips its reload once and sets this back to true.
     */
    public boolean searchOnGeocode = true;
    /**
     * Area kind used with a picked place in getSpotData(String, int): 0 selects the city key, 1
     * saName and 3 country.
     */
    public static int type = 0;
    /**
     * Last tapped marker; a plain map tap resets its icon to the yellow marker.
     */
    private Marker mMarker;
    private ImageView mLocationBtn;



    /**
     * 构造布局
     */
    @Override
    public void setupFragmentComponent() {
        spot_tv = (LinearLayout) findView(R.id.spot_tv);
        mLocationBtn = (ImageView) findView(R.id.local_img);
    }

    /**
     * initialize layout view
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_map, null);
        return mView;
    }

    /**
     * init Data
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mLocationBtn.setOnClickListener(this);
        // One inflated marker layout is reused for every spot marker; addInfosOverlay rewrites its
        // name text before taking each bitmap.
        marker_view = LayoutInflater.from(getContext()).inflate(R.layout.location_layout, null);
        near = new ArrayList<>();
        // Seeds near from the stored PlaceBean, longitude first, so onMapLoaded and early searches
        // have a position before any fix arrives.
        near.add(CommonApplication.getPlaceBean().getLongitude());
        near.add(CommonApplication.getPlaceBean().getLatitude());

        spot_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked place comes back through onActivityResult with result code
                // IConstants.RESULT.
                startActivityForResult(new Intent(getActivity(), SearchMapSpotActivity.class), IConstants.REQUEST);
            }
        });
        // Created before initBaiDuMap because handled fixes reach mPresenter.onGetLocationCity
        // without a null check.
        mPresenter = new SearchMapPresenterImpl(this);
        initBaiDuMap();
    }

    /**
     * 根据城市获取景点数据
     *
     * @param city
     */
    private void getSpotData(String city) {
        // Requests page mPagerIndex of IConstants.PAGE_SIZE spots for the city around near;
        // results come back in onLoadSpotDataSuccess or onLoadSpotDataFailed.
        Map<String, Object> params = new HashMap<>();
        params.put("city", city);
        params.put("position", near);
        params.put("curPage", mPagerIndex);
        params.put("pageSize", IConstants.PAGE_SIZE);

        // Creates the presenter on demand so this path works even if it runs before initData.
        if (null == mPresenter)
            mPresenter = new SearchMapPresenterImpl(this);
        mPresenter.onLoadSpotData(params);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A grant for request 999 rebuilds the location setup so fixes start with the
            // permission in place, then loads spots for the stored city.
            case 999:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The client and sensor listener of the first setup give way to the rebuilt ones.
                    mLocationClient.stop();
                    myOrientationListener.stop();
                    initBaiDuMap();
                    getSpotData(CommonApplication.getPlaceBean().getCity());

                } else {
                    // A denial, or an empty grantResults from a cancelled request, only shows a
                    // toast.
                    UIUtils.showToast(getString(R.string.tour_module_get_permissin_failed));
                }
                break;

            default:
                break;
        }
    }

    private void initMyLocation() {
        // Builds a fresh client with this fragment's listener; initBaiDuMap starts it, and
        // onDestroyView and the permission handler stop it.
        mLocationClient = new LocationClient(getContext()); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll is Baidu's latitude/longitude system, the one the map and every LatLng here use.
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocationClient.setLocOption(option);
    }

    private void initMapClickEvent() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }

            public void onMapClick(LatLng point) {
                Log.i("zk", "onMapClick");
                // A tap on empty map closes any info window and resets the last tapped marker's
                // icon.
                mBaiduMap.hideInfoWindow();
                clearMarker();
            }
        });
    }

    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // 获得marker中的数据
                mMarker = marker;
                // The "info" key is written by addInfosOverlay; the cast expects each marker to
                // carry a SpotBean under it.
                SpotBean info = (SpotBean) marker.getExtraInfo().get("info");

                // 将信息传递给SpotDetailActivity，并开启新的Activity
                startActivity(new Intent(getActivity(), SpotDetailActivity.class).putExtra("data", info)
                );
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }


    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(BaseUtil.getApplicationContext());
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        // Each heading change re-publishes the last stored fix with the new
                        // direction, so the location arrow turns between fixes; before the first
                        // fix the position is 0,0.
                        mXDirection = (int) x;

                        // 构造定位数据
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                        // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection)
                                .latitude(mCurrentLantitude)
                                .longitude(mCurrentLongitude).build();
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);
                        //设置自定义图标
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_travel_fix);
                        // The configuration is rebuilt on every sensor event with the same mode
                        // and icon; true turns on the direction display.
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                mCurrentMode, true, mCurrentMarker);
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                });

    }


    /**
     * 设置icon样式
     * icon是一个view
     *
     * @param infos
     */

    public void addInfosOverlay(List<SpotBean> infos) {
        LatLng latLng = null;
        OverlayOptions overlayOptions = null;
        Marker marker = null;

        for (SpotBean info : infos) {
            // 位置
            latLng = new LatLng(info.getPosition().get(1), info.getPosition().get(0));
            // 图标
            TextView name = (TextView) marker_view.findViewById(R.id.name);
            name.setText(info.getSaName());
            // fromView captures marker_view as it looks now, so each marker keeps the name set
            // just above although the view is reused; mIconMaker ends up holding the last spot's
            // bitmap.
            mIconMaker = BitmapDescriptorFactory.fromView(marker_view);
            // 获取绘制参数
            overlayOptions = new MarkerOptions().position(latLng)
                    .icon(mIconMaker).zIndex(5);
            marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            // 将信息写到marker，点击时通过intent携带到SpotDetailActivity
            Bundle bundle = new Bundle();
            // Read back under the same key by the marker click listener and passed on to
            // SpotDetailActivity.
            bundle.putSerializable("info", info);
            marker.setExtraInfo(bundle);
        }
    }

    private void clearMarker() {
        // Does nothing until a marker has been tapped.
        if (EmptyUtils.isNotEmpty(mMarker)) {
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.maker_yello));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the fixes and sensor events started in initBaiDuMap before destroying the map.
        mLocationClient.stop();
        myOrientationListener.stop();
        mMapView.onDestroy();
        mIconMaker.recycle();
        // With mMapView null, a fix that arrives afterwards returns early in onReceiveLocation.
        mMapView = null;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("zk", "onReceiveLocation");
            // Null fixes and fixes arriving after onDestroyView are dropped.
            if (location == null || mMapView == null)
                return;
            // Only GPS and network fixes are used; every other result type falls to the log
            // branch.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {

                // The address is a plain concatenation of province, city, district, street and
                // street number with no separators, stored as the PlaceBean address.
                currentAddress = new StringBuilder();
                currentAddress.append(location.getProvince());
                currentAddress.append(location.getCity());
                currentAddress.append(location.getDistrict());
                currentAddress.append(location.getStreet());
                currentAddress.append(location.getStreetNumber());


                // The global PlaceBean is replaced on each usable fix; later city searches and
                // onGetLocatonCitySuccess read it.
                CommonApplication.setPlaceBean(new PlaceBean(location.getLatitude(), location.getLongitude(),
                        location.getProvince(), location.getCity(), currentAddress.toString(), location.getLocType()));

                // near is refilled from the new PlaceBean, longitude first.
                near.clear();
                near.add(CommonApplication.getPlaceBean().getLongitude());
                near.add(CommonApplication.getPlaceBean().getLatitude());


                //构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mXDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                // These stored values feed the orientation listener's re-published location.
                mCurrentAccracy = location.getRadius();
                //设置定位数据
                mBaiduMap.setMyLocationData(locData);
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                //自定义定位图标
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        //设置自定义图标
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_travel_fix);
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                mCurrentMode, true, mCurrentMarker);
                        mBaiduMap.setMyLocationConfigeration(config);

                        //是否是首次定位
                        if (isFristLocation) {

                            isFristLocation = false;
                            //地图移动至定位点中心
                            LatLng ll = new LatLng(location.getLatitude(),
                                    location.getLongitude());
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                            mBaiduMap.animateMapStatus(u);

                        }
                        // 1: 定位点在国内
                        if (location.getLocationWhere() == 1) {
                            // A getLocationWhere() of 1 loads spots by the stored city at once;
                            // any other value first asks the presenter for one spot near this
                            // position, and onGetLocatonCitySuccess then loads by that spot's
                            // city.
                            mIsChina = true;
                            getSpotData(CommonApplication.getPlaceBean().getCity());
                        } else {
                            mIsChina = false;
                            Map<String, Object> params = new HashMap<>();
                            params.put("position", near);
                            params.put("curPage", 1);
                            params.put("pageSize", 1);
                            mPresenter.onGetLocationCity(params);
                        }
                    }
                });

            } else {
                //定位失败
                Logger.i("======searmapfragment定位失败");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int errorCode) {
        }
    }


    private class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            hideLoading();
            // A failed reverse geocode has no address and no POI list.
            Log.i("zk", String.valueOf(reverseGeoCodeResult.getAddress()));
            // A move caused by a picked place consumes the flag here, so the area search from
            // onActivityResult is not followed by a city reload.
            if (!searchOnGeocode) {
                searchOnGeocode = true;
                return;
            }
            // Only a result with at least one POI moves near to the geocoded point and reloads;
            // the city still comes from the stored PlaceBean, not from this result.
            if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                near.clear();
                near.add(reverseGeoCodeResult.getLocation().longitude);
                near.add(reverseGeoCodeResult.getLocation().latitude);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSpotData(CommonApplication.getPlaceBean().getCity());
                    }
                });
            }
        }
    }

    /**
     * 地图状态监听回调
     */
    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        // Map centres at the start and end of a camera change; a change that ends where it began
        // triggers no lookup.
        LatLng startLng;
        LatLng finishLng;

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            startLng = mapStatus.target;
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            showDialogTouch();
            finishLng = mapStatus.target;
            // No lookup until both a start and a finish centre are known.
            if (EmptyUtils.isEmpty(finishLng) || EmptyUtils.isEmpty(startLng)) {
                return;
            }
            if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
                Projection projection = mBaiduMap.getProjection();
                Point startPoint = projection.toScreenLocation(startLng);
                Point finishPoint = projection.toScreenLocation(finishLng);
                // x and y are the move's screen-pixel distances and are only logged.
                double x = Math.abs(finishPoint.x - startPoint.x);
                double y = Math.abs(finishPoint.y - startPoint.y);

                Log.i("zk", "onMapStatusChangeFinish" + x + "---" + y);
                double latitude = finishLng.latitude;
                double longitude = finishLng.longitude;
                LatLng point = new LatLng(latitude, longitude);
                System.out.println("latitude=" + latitude + ",longitude=" + longitude);

                // A new GeoCoder is made for each move; its result arrives in
                // MyOnGetGeoCoderResultListener.
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
//	设置反地理编码位置坐标
                op.location(point);
                geoCoder.reverseGeoCode(op);
                // The listener is set after the request is sent. Its handler reads and resets
                // searchOnGeocode.
                geoCoder.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListener());
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }
    };

    private void initBaiDuMap() {
        // Reset so the first fix after (re)building the map recentres it.
        isFristLocation = true;
        mMapView = (MapView) findView(R.id.map);
        mBaiduMap = mMapView.getMap();
        mIconMaker = BitmapDescriptorFactory
                .fromResource(R.mipmap.maker_yello);
        //设置缩放比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        // The map starts at zoom level 15 before location starts.
        mBaiduMap.setMapStatus(msu);
        //初始化定位
        initMyLocation();

        //初始化方向传感器
        initOritationListener();
        //设置marker点击事件
        initMarkerClickEvent();

        //设置地图点击事件
        initMapClickEvent();


        mBaiduMap.setMyLocationEnabled(true);
        // The loading indicator shown here is hidden when a fix is handled or a presenter request
        // fails.
        if (!mLocationClient.isStarted()) {
            showLoading();
            mLocationClient.start();
        }
        myOrientationListener.start();
        //地图加载完成之后添加比例尺
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // Scale control placed at pixel point (100, 750) and zoom buttons hidden.
                mMapView.setScaleControlPosition(new Point(100, 750));
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(false);
                // near is [longitude, latitude], so index 1 is the latitude; the status limits are
                // built from this single point.
                LatLng llA = new LatLng(near.get(1), near.get(0));

                LatLngBounds bounds = new LatLngBounds.Builder().include(llA).build();
                // 设置地图地理位置范围
                mBaiduMap.setMapStatusLimits(bounds);

            }
        });


        //添加地图监听
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    /**
     * Rebuilt from each usable fix.
     */
    private StringBuilder currentAddress;
    /**
     * True when the last handled fix reported getLocationWhere() == 1.
     */
    private boolean mIsChina;


    /**
     * callback
     *
     * @name onLoadSpotDataSuccess
     */
    @Override
    public void onLoadSpotDataSuccess(List<SpotBean> spotBeanList) {
        // Adds a marker for every spot in the page; nothing here removes markers from earlier
        // loads.
        addInfosOverlay(spotBeanList);
    }

    /**
     * callback
     *
     * @name onLoadSpotDataFailed
     */
    @Override
    public void onLoadSpotDataFailed() {
        hideLoading();
        UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_get_data_failed));
    }

    /**
     * callback
     *
     * @name onGetLocatonCitySuccess
     */
    @Override
    public void onGetLocatonCitySuccess(List<SpotBean> spotBeanList) {
        // Takes the city of the first spot returned for the fix position, so the list must hold at
        // least one entry; that city is saved into the PlaceBean and used for the spot search.
        CommonApplication.getPlaceBean().setCity(spotBeanList.get(0).getCity());
        getSpotData(CommonApplication.getPlaceBean().getCity());
    }

    /**
     * callback
     *
     * @name onGetLocatonCityFailed
     */
    @Override
    public void onGetLocatonCityFailed() {
        hideLoading();
        UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_get_data_failed));
    }


    @Override
    public void onClick(View v) {
        // The locate button resets the first-fix flag and hands mMyLocationListener to
        // LBSUtil.startLBS, so the next fix this listener handles recentres the map.
        if (v.getId() == R.id.local_img) {
            isFristLocation = true;
            showLoading();
            LBSUtil.startLBS(mMyLocationListener, mContext, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // near is replaced only by a picked place; a cancelled pick keeps the last position.
        if (resultCode == IConstants.RESULT) {
            near.clear();
            // Set before animateMapStatus so the reverse geocode started by the resulting camera
            // move skips its reload.
            searchOnGeocode = false;
            // Extras carry the longitude in "data1" and the latitude in "data2", defaulting to -1;
            // LatLng takes latitude first and near takes longitude first. Example: data1=116.4,
            // data2=39.9 gives LatLng(39.9, 116.4) and near [116.4, 39.9].
            LatLng ll = new LatLng(data.getDoubleExtra("data2", -1),
                    data.getDoubleExtra("data1", -1));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
            near.add(data.getDoubleExtra("data1", -1));
            near.add(data.getDoubleExtra("data2", -1));
            // Searches by the area name in "data", using type to choose the key.
            getSpotData(data.getStringExtra("data"), type);
        }
    }

    /**
     * 根据城市和saName获取景点数据
     *
     * @param areaName
     */
    private void getSpotData(String areaName, int areaType) {
        Map<String, Object> params = new HashMap<>();
        // Chooses the area key from areaType: 0 city, 1 saName, 3 country; any other value, such
        // as 2, sends only position and paging. Example: areaType 1 with name "A" sends saName=A
        // with position, curPage and pageSize.
        if (areaType == 0) {
            params.put("city", areaName);
        } else if (areaType == 1) {
            params.put("saName", areaName);
        }else if (areaType == 3) {
            params.put("country", areaName);
        }
        params.put("position", near);
        params.put("curPage", mPagerIndex);
        params.put("pageSize", IConstants.PAGE_SIZE);
        if (null == mPresenter)
            mPresenter = new SearchMapPresenterImpl(this);
        mPresenter.onLoadSpotData(params);
    }

}
