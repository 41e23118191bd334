/*
 * Home screen of the tour module: two fragments, a trip list and a search map, share one
 * container, and two header buttons swap between them. It also manages an audio player bar whose
 * state lives in static fields of CommonApplication (isShow, guide_name, guide_id,
 * isPalyStateDown, tripPlayManager), so other screens can change it. setPlayerStaus stores the
 * guide title and id, rebuilds the bar from that shared state and wires its buttons, and onResume
 * calls it again whenever isShow is set. GPS is switched on in initContextView and off in
 * onDestroy, which also stops location updates. MyLocationListener stores a successful fix in
 * CommonApplication, then hides the loading indicator and shows the trip list on the main thread.
 */
package com.fenrorex.tour.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenrorex.logger.Logger;
import com.fenrorex.map.utils.LBSUtil;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.PlaceBean;
import com.fenrorex.moui.common.mvp.IPresenter;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.fragment.impl.SearchMapFragment;
import com.fenrorex.tour.fragment.impl.TripFragment;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TourMainActivity extends MVPActivity<IPresenter> implements View.OnClickListener {

    // view
    private ImageView mapButton, listButton;
    private FragmentManager mFragmentManager;
    private SearchMapFragment mMapFragment;
    private TripFragment mTripFragment;
    private FrameLayout mHomeContainer;
    private Activity mActivity;
    private View mPlayerViewContains;
    private TextView mTextViewPlayTitle;
    private ImageView mImageviewTop;
    private View mBottomContains;
    private ImageView mImageViewPlay;
    private ImageView mImageViewStop;
    private ImageView mImageViewPause;
    /**
     * Message codes sent to mHandler: 1 when the bar is closed, when playback is paused or when it
     * completes, and 2 when playback starts.
     */
    private static final int CLOSE_STATE = 1;
    private static final int PLAY_STATE = 2;
    private Handler mHandler;
    /**
     * Rebuilt on every location callback from the address parts of that fix.
     */
    private StringBuilder currentAddress;

    @Override
    public int initContextView(Bundle bundle) {

        // Paired with changeGPSState(this, false) in onDestroy.
        CommonUtil.changeGPSState(this, true);
        return R.layout.tour_module_tourlist_layout;
    }

    @Override
    public void setupActivityComponent() {
        mActivity = this;
        // Created here on the main thread, so runnables that MyLocationListener posts to it run on
        // the UI thread.
        mHandler=new Handler();
        mHomeContainer = (FrameLayout) findViewById(R.id.frame);
        initHeader(getString(R.string.common_g3));
        mapButton = (ImageView) findViewById(R.id.add);
        listButton = (ImageView) findViewById(R.id.add1);
        mapButton.setVisibility(View.VISIBLE);
        mPlayerViewContains = findViewById(R.id.tour_module_play_view_contains);
        mTextViewPlayTitle = findViewById(R.id.tour_module_play_title);
        mImageviewTop = findViewById(R.id.tour_module_top_button_imageview);
        mBottomContains = findViewById(R.id.tour_module_play_layout_bottom_contains);

        mImageViewPause = findViewById(R.id.tour_module_play_layout_pause);
        mImageViewPlay = findViewById(R.id.tour_module_play_layout_play);
        mImageViewStop = findViewById(R.id.tour_module_play_layout_stop);
        mapButton.setBackgroundResource(R.mipmap.tour_icon_addredss);
        listButton.setBackgroundResource(R.mipmap.nav_list_n);

        mFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager may already hold these fragments under their
        // class-name tags, the same tags switchFragment uses when adding. Reusing them avoids
        // adding a second copy of each.
        if(mFragmentManager.findFragmentByTag(SearchMapFragment.class.getName())!=null){
            mMapFragment = (SearchMapFragment) mFragmentManager.findFragmentByTag(SearchMapFragment.class.getName());
        }else{
            mMapFragment = new SearchMapFragment();
        }
        if(mFragmentManager.findFragmentByTag(TripFragment.class.getName())!=null){
            mTripFragment = (TripFragment) mFragmentManager.findFragmentByTag(TripFragment.class.getName());
        }else{
            mTripFragment = new TripFragment();
        }
        // The trip list is shown first, so only the map button is made visible.
        switchFragment(mTripFragment);
    }

    /**
     * Adds the target under its class-name tag if needed, hides whichever of the two fragments is
     * already added, then shows the target; show comes after hide, so the target ends visible. For
     * example, the first switch to the map adds it, hides the trip list and shows the map.
     * commitAllowingStateLoss lets this run after the state has been saved, as it can from the
     * location callback, at the cost of that change being left out of the saved state.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame, fragment, fragment.getClass().getName());
        }
        if(mMapFragment.isAdded()){
            transaction.hide(mMapFragment);
        }
        if(mTripFragment.isAdded()){
            transaction.hide(mTripFragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData(Bundle bundle) {


        mapButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        // A tap on the fragment container only hides the loading indicator.
        mHomeContainer.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two buttons swap visibility so that only the button for the view not currently shown
        // is visible.
        if (id == R.id.add) {
            mapButton.setVisibility(View.GONE);
            listButton.setVisibility(View.VISIBLE);
            switchFragment(mMapFragment);
        } else if (id == R.id.add1) {
            mapButton.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
            switchFragment(mTripFragment);
        } else if (id == R.id.frame) {

            hideLoading();

        }

    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks after stopping location means a Runnable posted by
        // MyLocationListener does not run once the activity is destroyed.
        LBSUtil.stopLBS();
        mHandler.removeCallbacksAndMessages(null);
        CommonUtil.changeGPSState(this,false);
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPlayerViewContains == null){
            return;
        }
        // isShow is shared state, so the bar follows changes made by other screens while this one
        // was paused.
        if(CommonApplication.isShow){
            setPlayerStaus(CommonApplication.guide_name,CommonApplication.guide_id);
            Logger.i("===========显示播放栏");
        }else{
            findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
            Logger.i("===========隐藏播放栏");
        }
    }

    /**
     * Clears isShow, hides the bar and stops the shared player; onResume then keeps the bar
     * hidden.
     */
    protected void closePlayerStaus(){
        if (mPlayerViewContains == null) {
            return;
        }
        CommonApplication.isShow = false;
        mPlayerViewContains.setVisibility(View.GONE);
        CommonApplication.tripPlayManager.stopPlay();
        Logger.i("========播放器关闭了");
    }

    /**
     * show the player which in guide
     * @param content
     * @param belongsId
     */
    protected void setPlayerStaus(String content,String belongsId){
        Logger.i("========设置播放栏");
        // The name and id are stored before the null check, so they are kept for a later onResume
        // even when the bar view is absent.
        CommonApplication.guide_name = content;
        CommonApplication.guide_id = belongsId;
        if(mPlayerViewContains == null){
            return;
        }
        CommonApplication.isShow = true;
        mPlayerViewContains.setVisibility(View.VISIBLE);
        mTextViewPlayTitle.setText(content);
        // isPalyStateDown true means collapsed: the bottom controls are hidden and the arrow icon
        // points up.
        if(CommonApplication.isPalyStateDown){
            mBottomContains.setVisibility(View.GONE);
            mImageviewTop.setImageResource(R.mipmap.icon_up);
        }else{
            mBottomContains.setVisibility(View.VISIBLE);
            mImageviewTop.setImageResource(R.mipmap.icon_down);
        }
        // While playing, only pause is shown; otherwise play and stop are shown.
        if(CommonApplication.tripPlayManager.isPlaying()){
            mImageViewPause.setVisibility(View.VISIBLE);
            mImageViewPlay.setVisibility(View.INVISIBLE);
            mImageViewStop.setVisibility(View.INVISIBLE);
        }else{
            mImageViewPause.setVisibility(View.INVISIBLE);
            mImageViewPlay.setVisibility(View.VISIBLE);
            mImageViewStop.setVisibility(View.VISIBLE);
        }
        // setOnClickListener keeps a single listener, so each call to this method replaces the
        // listeners set by the previous one.
        mImageViewStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("========关闭播放栏");
                closePlayerStaus();
                if(mHandler!=null){
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                }
            }
        });

        mImageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i("========暂停播放栏");
                // Pause acts only while the manager reports playback; otherwise the tap does
                // nothing.
                if(CommonApplication.tripPlayManager.isPlaying()){
                    CommonApplication.tripPlayManager.pause();
                    findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
                    if(mHandler!=null){
                        mHandler.sendEmptyMessage(CLOSE_STATE);
                    }
                }
            }
        });

        mImageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i("========播放播放栏");
                CommonApplication.tripPlayManager.start();
                findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
                if(mHandler!=null){
                    mHandler.sendEmptyMessage(PLAY_STATE);
                }
            }
        });

        mImageviewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i("========伸缩播放栏");
                // The collapse state is written back to isPalyStateDown, so the next
                // setPlayerStaus restores it.
                if(findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility() != View.VISIBLE){
                    findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
                    mImageviewTop.setImageResource(R.mipmap.icon_down);
                    CommonApplication.isPalyStateDown = false;
                }else{
                    findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
                    mImageviewTop.setImageResource(R.mipmap.icon_up);
                   CommonApplication.isPalyStateDown = true;
                }
            }
        });

        // Installed on the shared manager and replaced on each call. On completion it resets the
        // shared flags, closes the bar, sends CLOSE_STATE and broadcasts "close_or_pause_audio"
        // for other components.
        CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                CommonApplication.isShow = false;
                CommonApplication.isPalyStateDown = false;
                if(EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))){
                    closePlayerStaus();
                }
                if(mHandler!=null){
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                }
                Intent intent = new Intent("close_or_pause_audio");
                mContext.sendBroadcast(intent);
            }
        });
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            Logger.i("========导游首页，定位信息" +
                    "" + location.getCity() + location.getAddrStr() + location.getLocType());
            currentAddress = new StringBuilder();
            // The parts are joined without separators, and StringBuilder appends the text "null"
            // for any part that is null.
            currentAddress.append(location.getProvince()).append(location.getCity()).append(location.getDistrict())
                    .append(location.getStreet())
                    .append(location.getStreetNumber());
            // Only GPS or network fixes are stored; any other location type still hides loading
            // and shows the trip list below.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation
                    .TypeNetWorkLocation) {
                // 定位成功记录定位信息
                CommonApplication.setPlaceBean(new PlaceBean(location.getLatitude(), location.getLongitude(),
                        location.getProvince(), location.getCity(), currentAddress
                        .toString(), location.getLocType()));
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback can arrive after the activity has started finishing, so
                    // fragment and loading changes are skipped then.
                    if(mActivity.isFinishing() || mActivity.isDestroyed()){
                        return;
                    }
                    hideLoading();
                    switchFragment(mTripFragment);
                }

            });
            // Updates are stopped after the first callback, so each LBS start yields a single fix.
            LBSUtil.stopLBS();

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            Log.i("LBSTest", "onConnectHotSpotMessage");
            hideLoading();
        }
    }


}
