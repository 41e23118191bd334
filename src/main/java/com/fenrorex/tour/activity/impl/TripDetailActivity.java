/*
 * Shows a scenic spot's trip points on a Baidu map with the user's live position, heading and an
 * auto-guide switch, and plays audio guides for those points. initData reads the spot and an
 * optional preselected trip from the intent, sets up the map, location client and orientation
 * listener, then asks the presenter for the spot's trip points. onLoadSpotDataSuccess builds the
 * spot list popup and adds one marker per point. Marker taps, list taps and the preselected trip
 * all go through onLoadRecordData, whose success callback restyles the marker and opens an info
 * window. Each location fix updates the shared current latitude, longitude and accuracy, which the
 * orientation listener, location() and the auto-guide request read.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.image.api.IImagerServer;
import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.customview.FluctuateView;
import com.fenrorex.moui.common.entity.dataBean.AreasBean;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.DisplayUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractSpotDetailActivity;
import com.fenrorex.tour.customPopuWindon.FeedPoupWindow;
import com.fenrorex.tour.customPopuWindon.ListPoupWindow;
import com.fenrorex.tour.entity.AutoGuideBean;
import com.fenrorex.tour.entity.TripDetailBean;
import com.fenrorex.tour.listener.MyOrientationListener;
import com.fenrorex.tour.listener.OnImageClickListener;
import com.fenrorex.tour.manager.PlayerManager;
import com.fenrorex.tour.presenter.api.AbstractSpotDetailPresenter;
import com.fenrorex.tour.presenter.impl.SpotDetailPresenterImpl;
import com.fenrorex.tour.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:旅行详情
 */

public class TripDetailActivity extends AbstractSpotDetailActivity implements PlayerManager.PlayerStateListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Spot passed in the intent under "data"; initData, the click handlers and most presenter
     * requests read it without a null check, so it must be present when the activity starts.
     */
    private SpotBean spotBean;
    /**
     * Assigned in initBaiDuMap and set back to null in onDestroy; the location callback returns
     * early once it is null.
     */
    private MapView mMapView=null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Mode applied every time the my-location layer is reconfigured, by both the location callback
     * and the orientation callback.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode=MyLocationConfiguration.LocationMode.NORMAL;
    private volatile boolean isFristLocation = true;
    /**
     * Last location fix, written by MyLocationListener; all three stay 0 until the first fix, so
     * location() or the auto-guide switch used before then sends the position [0.0, 0.0].
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private float mCurrentAccracy;
    private MyOrientationListener myOrientationListener;
    /**
     * Heading in whole degrees, truncated from the sensor's float (271.8 becomes 271), and reused
     * by every location fix.
     */
    private int mXDirection;
    private int mCurrentStyle = 0;
    /**
     * Default marker icon for trip points; addInfosOverlay stops adding markers when its bitmap is
     * null, and onDestroy recycles it.
     */
    private BitmapDescriptor mIconMaker;
    /**
     * Becomes true only after onSwitchAutoGuideSucess confirms the request; unchecking the toggle
     * sets it false at once.
     */
    private boolean isAutoGuideOn = false;//是否自动导览
    private ListPoupWindow listPoupWindow;
    /**
     * Audio record list popup, built in initData and shown or dismissed opposite the spot list
     * popup by the two list buttons.
     */
    private ListPoupWindow recordPoupWindow;
    private String title;
    private TripDetailBean tripDetailBean;
    private ImageView mImageViewSummary,mImageViewDownload,mImageViewFeed;
    private ImageView mImageViewTrip,mImageViewRecord,mImageViewLocation;
    /**
     * Marker tapped most recently; clearMarker resets its icon to the default.
     */
    private Marker mMarker;
    /**
     * Trip points from the last spot data load; stays empty until onLoadSpotDataSuccess replaces
     * it.
     */
    private List<TripDetailBean> tripDetailBeans = new ArrayList<>();
    private ToggleButton togglebut;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_trip_details;
    }


    /**
     * Only looks up the toggle and the six image buttons; their listeners are attached later in
     * initData.
     */
    @Override
    public void setupActivityComponent() {

        togglebut=(ToggleButton)findViewById(R.id.togglebut);
        mImageViewSummary=(ImageView)findViewById(R.id.summary_tv);
        mImageViewDownload=(ImageView)findViewById(R.id.dowmload_tv);
        mImageViewFeed=(ImageView)findViewById(R.id.feed_tv);
        mImageViewTrip=(ImageView)findViewById(R.id.trip_img);
        mImageViewRecord=(ImageView)findViewById(R.id.record_img);
        mImageViewLocation=(ImageView)findViewById(R.id.local_img);


    }



    /**
     * 初始化布局
     */
    @Override
    public void initData(Bundle savedInstanceState) {


        // The spot supplies the title fallback, the saId for every presenter request and the
        // position sent with record requests.
        spotBean=(SpotBean)getIntent().getSerializableExtra("data");
        tripDetailBean=(TripDetailBean)getIntent().getSerializableExtra("data1");
        // When no trip bean is passed but a "tid" extra is, a bean holding only that tid is built,
        // so addInfosOverlay can still preselect the matching marker, while onMapLoaded centres on
        // it only if its position has two entries.
        if (EmptyUtils.isEmpty(tripDetailBean) &&EmptyUtils.isNotEmpty(getIntentData("tid"))){
            tripDetailBean=new TripDetailBean();
            tripDetailBean.setTid(getIntentData("tid"));
        }
        // A "flag" extra overrides the header title; when it is empty the spot's name is used
        // instead.
        title=getIntentData("flag");
        if (EmptyUtils.isEmpty(title)){
            title=spotBean.getSaName();
        }

        // The right header button reopens the spot detail screen with the same spot and finishes
        // this one.
        setRightContent(R.mipmap.nav_list_n, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(new Intent(TripDetailActivity.this,SpotDetailActivity.class).putExtra("data",spotBean));
                finish();
            }
        });


        // The record popup is created now with the spot name, whereas the spot list popup has to
        // wait for the spot data.
        recordPoupWindow=new ListPoupWindow(this,findViewById(R.id.activity_me_info_activiy),spotBean.getSaName(),mImageViewTrip,mImageViewRecord);

        initHeader(title);

        // Must run before onStart, which uses mBaiduMap, mLocationClient and myOrientationListener
        // created inside it.
        initBaiDuMap();


        togglebut.setOnCheckedChangeListener(this);

        mImageViewSummary.setOnClickListener(this);
        mImageViewDownload.setOnClickListener(this);
        mImageViewFeed.setOnClickListener(this);
        mImageViewTrip.setOnClickListener(this);
        mImageViewRecord.setOnClickListener(this);
        mImageViewLocation.setOnClickListener(this);

        // A presenter is created here; every later caller recreates it only if it is null.
        mPresenter = new SpotDetailPresenterImpl(this);
        Map<String,Object> params=new HashMap<>();
        // The spot's tid is sent as saId; the reply arrives in onLoadSpotDataSuccess or
        // onLoadSpotDataFailed.
        params.put("saId",spotBean.getTid());
        mPresenter.onLoadSpotData(params);

    }



    /**
     * 初始化定位工具
     */
    private void initMyLocation(){
        // Creates and configures the client and registers MyLocationListener, but does not start
        // it; onStart does that.
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // bd09ll coordinates are the ones the Baidu map uses, so a fix can be handed to the map as
        // it is.
        option.setCoorType("bd09ll");
        // Asks for a fix every 10 * 1000 = 10000 ms, so MyLocationListener runs about every ten
        // seconds while the client is started.
        option.setScanSpan(10*1000);
        mLocationClient.setLocOption(option);

    }

    /**
     * 地图点击事件监听
     */
    private void initMapClickEvent(){
        // A tap on empty map hides any open info window and resets all marker icons; POI taps
        // return false, so they are not consumed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                Log.i("zk","onMapClick");
                mBaiduMap.hideInfoWindow();
                clearMarker();
            }
        });
    }

    /**
     * maker点击事件监听
     */
    private void initMarkerClickEvent(){
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Without a network the tap is consumed and no record request is sent.
                if (CommonUtil.getInstance().hasNoActiveNetwork(TripDetailActivity.this)){
                    T.showToast(TripDetailActivity.this,getString(R.string.err_tip6));
                    return true;
                }


                // Kept so clearMarker can reset this marker's icon when another marker is chosen
                // or the map is tapped.
                mMarker = marker;
                // Each marker carries its TripDetailBean under the "info" key, attached in
                // addInfosOverlay.
                TripDetailBean info = (TripDetailBean) (marker.getExtraInfo()).get("info");

                Map<String,Object> params=new HashMap<>();
                params.put("tid",info.getTid());
                // The position sent is the spot's, not the tapped point's; the marker itself is
                // passed along so onLoadRecordDataSuccess can restyle it.
                params.put("position",spotBean.getPosition());
                if (null==mPresenter){
                    mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
                }
                mPresenter.onLoadRecordData(params,marker);

                // Returning true consumes the click.
                return true;
            }
        });
    }


    /**
     * 初始化方向传感器
     */
    private void initOritationListener(){
        // Each heading change rebuilds the my-location data from the last stored fix plus the new
        // direction, so the arrow turns between ten-second location updates.
        myOrientationListener=new MyOrientationListener(getApplicationContext());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

            @Override
            public void onOrientationChanged(float x) {

                mXDirection=(int)x;
                MyLocationData locData = new MyLocationData.Builder().accuracy(mCurrentAccracy)
                        .direction(mXDirection).latitude(mCurrentLantitude)
                        .longitude(mCurrentLongitude).build();
                mBaiduMap.setMyLocationData(locData);
                // A new icon descriptor and configuration are built on every sensor event.
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_travel_fix);
                MyLocationConfiguration config=new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
                mBaiduMap.setMyLocationConfigeration(config);

            }
        });

    }

    /**
     * 添加描点
     * @param infos
     */
    public void addInfosOverlay(List<TripDetailBean> infos){
        // The header becomes the title plus the point count, for example title "Park" with 12
        // points gives "Park(12" followed by the jd_str text and ")".
        initHeader(title+"("+infos.size()+""+getString(R.string.jd_str)+")");
        OverlayOptions overlayOptions=null;
        Marker marker=null;
        Marker selected=null;
        LatLng latLng=null;
        for(TripDetailBean info:infos){
            // Positions are [longitude, latitude], so index 1 is the latitude and index 0 the
            // longitude.
            latLng=new LatLng(info.getPosition().get(1),info.getPosition().get(0));
            // Once the default icon has no bitmap the loop stops, and this point and all later
            // ones get no marker.
            if (mIconMaker.getBitmap()==null){
                break;
            }
            overlayOptions=new MarkerOptions()
                    .position(latLng)
                    .icon(mIconMaker)
                    .zIndex(5);
            marker=(Marker)(mBaiduMap.addOverlay(overlayOptions));
            Bundle bundle=new Bundle();
            bundle.putSerializable("info",info);
            marker.setExtraInfo(bundle);
            // Remembers the marker whose trimmed tid equals the intent trip's trimmed tid; if
            // several points match, the last one is kept.
            if (EmptyUtils.isNotEmpty(tripDetailBean) &&tripDetailBean.getTid().trim().equals(info.getTid().trim())){
                selected=marker;
            }
        }
        // Only after every marker is added does this look for the trip passed in through the
        // intent. The record request receives the marker created for that trip.
        for(TripDetailBean info:infos){
            if (EmptyUtils.isNotEmpty(tripDetailBean) &&tripDetailBean.getTid().trim().equals(info.getTid().trim())){

                Map<String,Object> params=new HashMap<>();
                params.put("tid",tripDetailBean.getTid());
                params.put("position",spotBean.getPosition());
                if (null==mPresenter){
                    mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
                }
                mPresenter.onLoadRecordData(params,selected);
                // Stops at the first match, so at most one record request is sent for the
                // preselected trip.
                break;
            }
        }

    }

    /**
     * 清除描点
     */
    private void clearMarker(){
        Log.i("zk","aaa");
        // Resets the last tapped marker, then every marker inside the map's status limit, to the
        // default icon; the markers in bounds are fetched separately for the check, the loop and
        // the log.
        if (EmptyUtils.isNotEmpty(mMarker)){
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.maker_buleb));
        }
        if (EmptyUtils.isNotEmpty(mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit()))){
            for(Marker marker: mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit())){
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.maker_buleb));
            }
            Log.i("zk", "size" + mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit()).size());
        }
    }

    /**
     * 加载当前位置所属景区返回
     * @param code
     * @param saId
     */
    @Override
    public void onLoadLocalMeSuccess(int code, String saId) {
        Log.i("zk",""+code+"==="+saId+"----"+spotBean.getTid());
        // Only when code equals 8000 and the trimmed saId equals the spot's tid is the map
        // recentred on the last fix and the location button shown; any other reply hides the
        // button.
        if (code==8000 && saId.trim().equals(spotBean.getTid())){//显示
            LatLng latLng=new LatLng(mCurrentLantitude,mCurrentLongitude);
            MapStatusUpdate u= MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.setMapStatus(u);
            mImageViewLocation.setVisibility(View.VISIBLE);
        }else {//不显示
            mImageViewLocation.setVisibility(View.GONE);
        }
    }

    /**
     * 自动导览成功
     * @param autoGuideBean
     */
    @Override
    public void onAutoGuideSuccess(AutoGuideBean autoGuideBean) {
            String currentUrl = autoGuideBean.getAudioUrl();
            // A reply without an audio URL is ignored.
            if (TextUtils.isEmpty(currentUrl)){
                return;
            }
            // urlList holds every URL already played, so a URL returned again by a later guide
            // request plays at most once while this activity lives.
            if (!urlList.contains(currentUrl)){
                urlList.add(currentUrl);
                playRecord(autoGuideBean.getAudioUrl(), autoGuideBean.getAudioName(),autoGuideBean.getTid());
                // tripDetailBeans stays empty until the spot data loads; a guide result before
                // that requests no spot details.
                for (TripDetailBean bean : tripDetailBeans) {
                    // The trimmed tid of each trip point is compared with the guide's untrimmed
                    // tid, and only the first match sends a spot data request.
                    if (bean.getTid() != null && bean.getTid().trim().equals(autoGuideBean.getTid())) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("tid", bean.getTid());
                        params.put("position", bean.getPosition());
                        if (null == mPresenter) {
                            mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
                        }
                        // The reply goes to onGuideGetSpotDataSuccess, which stores the AudioBean
                        // application-wide.
                        mPresenter.onGuideGetSpotData(params);
                        break;
                    }
                }
            }
    }

    @Override
    public void onShowAudioGuideFailed() {

    }

    /**
     * 自动导览成功是获取景点信息
     * @param audioBean
     */
    @Override
    public void onGuideGetSpotDataSuccess(AudioBean audioBean) {
        // Shares the same application-wide audioBean field that onLoadRecordDataSuccess also
        // writes, so the last reply of either kind wins.
        CommonApplication.audioBean = audioBean;
    }

    /**
     * 自动导览成功获取景点信息失败
     */
    @Override
    public void onGuideGetSpotDataFailed() {

    }


    private List<String> urlList = new ArrayList<>();
    /**
     * 播放录音
     */
    private void playRecord(String url,String name,String tid){
        // Sets the application-wide isShow flag, counts the play through onAudioPvPluse, starts
        // the shared trip player and then updates the playing bar through setPlayingStaus.
        CommonApplication.isShow = true;
        Map<String,Object> params=new HashMap<>();
        params.put("tid",tid);
        if (null==mPresenter){
            mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
        }
        mPresenter.onAudioPvPluse(params);//音频pv
        // The same shared player is checked with isPlaying in the location callback before the
        // next guide is requested, so auto-guide waits until this audio ends.
        CommonApplication.tripPlayManager.playUrl(url);
        setPlayingStaus(name,tid,null);
    }

    /**
     * 播放完成 需要手动调用停止录音等操作
     */
    @Override
    public void onComplete() {
        // Only view state changes here: the play bar is hidden and the wave animation stopped.
        findViewById(R.id.play_view).setVisibility(View.GONE);
        FluctuateView fluctuateView=(FluctuateView)findViewById(R.id.fluct_view);
        fluctuateView.stop();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPlay() {

    }

    /**
     * Routes the six image buttons by view id; the toggle goes to onCheckedChanged instead.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.summary_tv){
            // The synopsis and a fixed label are passed as string extras to TourContentActivity.
            Map<String, String> params=new HashMap<>();
            params.put("data",spotBean.getSynopsis());
            params.put("nickname",getString(R.string.spot_sum_str));
            launchActivityWithParams(TourContentActivity.class,params);
        }else if(id == R.id.dowmload_tv){
            if (null!=spotBean){
                launchActivity(new Intent(mContext,DowloadActivity.class).putExtra("data",spotBean.getTid()));
            }
        }else if(id == R.id.feed_tv){
            FeedPoupWindow feedPoupWindow=new FeedPoupWindow(this,findViewById(R.id.activity_me_info_activiy),CommonApplication.getmApplication());
            feedPoupWindow.show();
        }else if(id == R.id.trip_img){
            Log.i("err",CommonUtil.getInstance().hasNoActiveNetwork(this)+"");
            // Without a network only an error message is shown and neither popup changes.
            if (CommonUtil.getInstance().hasNoActiveNetwork(this)){
                T.showToast(this,getString(R.string.err_tip2));
            }else if (listPoupWindow != null) {
                recordPoupWindow.dismiss();
                // listPoupWindow is null until the spot data loads; before that the tap does nothing.
                listPoupWindow.show();
                // The two list buttons swap backgrounds so the list that is open shows its
                // selected state.
                mImageViewRecord.setBackgroundResource(R.mipmap.list1_n);
                mImageViewTrip.setBackgroundResource(R.mipmap.list_s);
                listPoupWindow.setTitle(spotBean.getSaName());
            }
        }else if(id == R.id.record_img){

            Logger.e(CommonUtil.getInstance().hasNoActiveNetwork(this)+"");
            if (CommonUtil.getInstance().hasNoActiveNetwork(this)){
                T.showToast(this,getString(R.string.err_tip2));
            }else {
                // the spot list popup only exists once the spot data has loaded
                if (listPoupWindow != null){
                    listPoupWindow.dismiss();
                }
                // The record popup opens even before the spot data has loaded, since it was built
                // in initData.
                recordPoupWindow.setRecordTitle(getString(R.string.audio_from_str));
                recordPoupWindow.show();
                mImageViewRecord.setBackgroundResource(R.mipmap.list1_s);
                mImageViewTrip.setBackgroundResource(R.mipmap.list_n);
            }
        }else if (id == R.id.local_img){
            location();
        }
    }


    /**
     * Sends the last fix as [longitude, latitude] with the spot's id; onLoadLocalMeSuccess then
     * decides whether the location button stays visible. Runs on every location fix and when the
     * location button is tapped.
     */
    private void location(){

        List<Double> position=new ArrayList<>();
        position.add(mCurrentLongitude);
        position.add(mCurrentLantitude);
        Map<String,Object> params=new HashMap<>();
        params.put("saId",spotBean.getTid());
        params.put("position",position);

        if (null==mPresenter){
            mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
        }
        mPresenter.onLoadLocalMe(params);


    }


    @Override
    public void onLoadSpotDataSuccess(List<TripDetailBean> beans) {
        // Replaces the list, so later auto-guide lookups and list taps use these beans.
        tripDetailBeans=beans;
        // The spot list popup is created only here. Before the spot data loads it is null, which
        // is why both list buttons check it first.
        listPoupWindow=new ListPoupWindow(this,findViewById(R.id.activity_me_info_activiy),tripDetailBeans,mImageViewTrip,mImageViewRecord);
        listPoupWindow.setOnImageClickListener(new OnImageClickListener() {
            @Override
            public void onClickImage(ArrayList<String> images, int position) {

            }

            @Override
            public void onClickItem(int position) {

                listPoupWindow.dismiss();
                // Markers inside the map status limit are matched to the tapped item by exact
                // equality of latitude and longitude; each marker that matches sends its own
                // record request.
                for (Marker marker: mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit())){
                    if (marker.getPosition().latitude==tripDetailBeans.get(position).getPosition().get(1) && marker.getPosition().longitude==tripDetailBeans.get(position).getPosition().get(0)){

                        Map<String,Object> params=new HashMap<>();
                        params.put("tid",tripDetailBeans.get(position).getTid());
                        params.put("position",spotBean.getPosition());
                        if (null==mPresenter){
                            mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
                        }
                        mPresenter.onLoadRecordData(params,marker);

                    }
                }

            }
        });
        // Markers are added only after the popup exists, and this also triggers the preselected
        // trip's record request.
        addInfosOverlay(tripDetailBeans);
    }

    @Override
    public void onLoadSpotDataFailed() {
        UIUtils.showToast(getString(R.string.request_failed));
    }

    @Override
    public void onAudioPvPluseSuccess() {


    }

    @Override
    public void onAudioPvPluseFailed() {

    }

    /**
     * 加载详情成功描点
     * @param marker
     * @param audioBean
     */
    @Override
    public void onLoadRecordDataSuccess(Marker marker, AudioBean audioBean) {
        // An empty bean returns here without touching markers, the info window or the shared
        // audioBean.
        if (EmptyUtils.isEmpty(audioBean)){
            return;
        }
        CommonApplication.audioBean=audioBean;
        TripDetailBean info = (TripDetailBean) (marker.getExtraInfo()).get("info");
        // All markers are reset first so only this marker ends up showing the logo view.
        clearMarker();
        // Marker view built for this point: two of its images are hidden and the logo image
        // receives the audio logo.
        View view=View.inflate(mContext,R.layout.tour_module_map_marker,null);
        ImageView image01=(ImageView)view.findViewById(R.id.tour_module_map_market_01);
        ImageView image02=(ImageView)view.findViewById(R.id.tour_module_map_market_02);
        ImageView logoImage=(ImageView)view.findViewById(R.id.tour_module_map_market_04);
        image01.setVisibility(View.GONE);
        image02.setVisibility(View.GONE);

        try {
            // The logo loads asynchronously; the marker icon becomes a bitmap of the whole view
            // only when the logo bitmap arrives, and any exception thrown while starting the load
            // is swallowed.
            ImagerStrategyManager.newInstance().loadImagerToBitmap(mContext, audioBean.getALogo(), new IImagerServer.LoadImagerToBitmapCallBack() {
                @Override
                public void onReceiveBitmap(Bitmap bitmap) {

                    logoImage.setImageBitmap(bitmap);

                    BitmapDescriptor markerView = BitmapDescriptorFactory.fromView(view);
                    marker.setIcon(markerView);

                }
            });
        }catch (Exception e){

        }

        // The info window shows the audio name, and tapping its container opens
        // TripContentActivity with the audio bean and the spot.
        View explanView= LayoutInflater.from(this).inflate(R.layout.explan_pop_layout,null, false);
        TextView infoWindowTextView= (TextView) explanView.findViewById(R.id.tour_module_map_markt_text);
        infoWindowTextView.setText(audioBean.getAName());
        explanView.findViewById(R.id.tour_module_trip_details_explan_map_market_contains).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("=======market点击有效");
                Intent targetIntent = new Intent(mContext, TripContentActivity.class);
                targetIntent.putExtra("data",audioBean);
                targetIntent.putExtra("data1",spotBean);
                startActivity(targetIntent);
            }
        });
        explanView.setFocusable(true);


        // The window is anchored at the trip point and offset by 40 dp, converted to pixels for
        // the screen density.
        LatLng llInfo = new LatLng(info.getPosition().get(1), info.getPosition().get(0));
        //创建InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(explanView, llInfo, DisplayUtil.dp2px(mContext,40));
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

        // The map then animates so the same point is centred.
        LatLng latLng=new LatLng(info.getPosition().get(1),info.getPosition().get(0));
        MapStatusUpdate mapStatusUpdate= MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

    }

    @Override
    public void onLoadRecordDataFailed() {

    }

    /**
     * 自动导览开关返回成功
     * @param code
     * @param saId
     */
    @Override
    public void onSwitchAutoGuideSucess(int code,String saId) {
        // Auto-guide turns on only when code equals 8000 and the trimmed saId equals the spot's
        // tid; otherwise a message is shown and the toggle is unchecked.
        if (code==8000 && saId.trim().equals(spotBean.getTid())){
            isAutoGuideOn=true;
        }else {
            T.showToast(this,getString(R.string.auto_dy_tip));
            // Unchecking fires onCheckedChanged again with false, which leaves isAutoGuideOn
            // false.
            togglebut.setChecked(false);
        }
    }



    /**
     * 自动导览开关switch
     * @param compoundButton
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking switches auto-guide off at once, but checking only sends a request;
        // isAutoGuideOn stays false until onSwitchAutoGuideSucess accepts it.
        if (!isChecked){
            isAutoGuideOn=isChecked;
        }else{


            List<Double> position=new ArrayList<>();
            position.add(mCurrentLongitude);
            position.add(mCurrentLantitude);
            Map<String,Object> params=new HashMap<>();
            params.put("saId",spotBean.getTid());
            params.put("position",position);

            if (null==mPresenter){
                mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
            }
            mPresenter.onSwitchAutoGuide(params);

        }

    }












    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener
    {

        /**
         * Runs for every fix from the location client: updates the my-location layer and the
         * stored fix, may request the next guide, then checks membership of the spot via
         * location().
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("zk","onReceiveLocation");
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mXDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Accuracy, latitude and longitude are stored for the orientation listener, location()
            // and the auto-guide request.
            mCurrentAccracy = location.getRadius();
            mBaiduMap.setMyLocationData(locData);
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            Log.i("LBSTest","onReceiveLocation"+mCurrentLantitude+"---"+mCurrentLongitude);
            //自定义
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_travel_fix);
            MyLocationConfiguration config=new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);

            if (isFristLocation){
                isFristLocation = false;
            }

            // With auto-guide on and no audio playing, each fix asks for a guide at the current
            // position; while audio plays no request is sent.
            if (isAutoGuideOn){
                if (! CommonApplication.tripPlayManager.isPlaying()){
                    // Posted to the UI thread, like the location() call that follows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //获取导航
                            List<Double> position=new ArrayList<>();
                            position.add(mCurrentLongitude);
                            position.add(mCurrentLantitude);
                            Map<String,Object> params=new HashMap<>();
                            params.put("saId",spotBean.getTid());
                            params.put("position",position);

                            if (null==mPresenter){
                                mPresenter = new SpotDetailPresenterImpl(TripDetailActivity.this);
                            }
                            mPresenter.onAutoGuide(params);


                        }
                    });
                }
            }

            // Runs on every fix, so the location button's visibility follows the user in and out
            // of the spot.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    location();
                }
            });
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * activity 生命周期方法
     */
    @Override
    protected void onStart() {
        // Enables the my-location layer, starts the location client unless it is already running,
        // and starts the orientation sensor; onStop reverses all three.
        mBaiduMap.setMyLocationEnabled(true);
        if(!mLocationClient.isStarted())
        {
            mLocationClient.start();

        }
        myOrientationListener.start();
        super.onStart();
    }


    @Override
    protected void onStop() {
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        myOrientationListener.stop();
        super.onStop();
    }




    @Override
    protected void onDestroy() {
        // After the base class, the map view is destroyed, the default icon recycled and mMapView
        // nulled so a late fix returns early.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        mIconMaker.recycle();
        mMapView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    private void initBaiDuMap() {


        isFristLocation = true;
        mMapView = (MapView) findViewById(R.id.imap);
        mBaiduMap = mMapView.getMap();

        mIconMaker = BitmapDescriptorFactory.fromResource(R.mipmap.maker_buleb);
        // The map starts at zoom level 15.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);


        // Location, orientation and click listeners are created here; the location client itself
        // starts in onStart.
        initMyLocation();

        initOritationListener();

        initMarkerClickEvent();

        initMapClickEvent();

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded(){
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(false);

                //添加区域
                if (EmptyUtils.isNotEmpty(spotBean.getAreas())){

                    // The scale control is moved to pixel position (100, 750) only when the spot
                    // has areas.
                    mMapView.setScaleControlPosition(new Point(100,750));

                    // Only the first area is used; its first four points, each [longitude,
                    // latitude], form the bounds that limit how far the map can move.
                    List<List<Double>> positons=spotBean.getAreas().get(0).getLngLats();

                    LatLng llA = new LatLng(positons.get(0).get(1), positons.get(0).get(0));
                    LatLng llB = new LatLng(positons.get(1).get(1), positons.get(1).get(0));
                    LatLng llC = new LatLng(positons.get(2).get(1), positons.get(2).get(0));
                    LatLng llD = new LatLng(positons.get(3).get(1), positons.get(3).get(0));

                    LatLngBounds bounds = new LatLngBounds.Builder()
                            .include(llA).include(llB).include(llC).include(llD)
                            .build();
                    mBaiduMap.setMapStatusLimits(bounds);

                }

                // Centres on the preselected trip only if its position holds exactly two values.
                if (tripDetailBean!=null && tripDetailBean.getPosition()!=null && tripDetailBean.getPosition().size()==2) {
                    LatLng latLng = new LatLng(tripDetailBean.getPosition().get(1), tripDetailBean.getPosition().get(0));
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);

                }
            }
        });





    }
}
