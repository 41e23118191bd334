/*
 * Provides a base screen for spot-detail pages that shows a narration play bar driven by a player
 * held in static CommonApplication fields. Subclasses implement the presenter result callbacks and
 * may supply mHandler, which gets PLAY_STATE or CLOSE_STATE whenever the bar starts, pauses, stops
 * or finishes audio. setPlayerStaus redraws the bar for audio already under way, setPlayingStaus
 * wires it for audio about to start and shows it once the player is prepared, and closePlayerStaus
 * hides it and stops playback. Because isShow, guide_name, guide_id and isPalyStateDown are
 * global, onResume rebuilds the bar from them on each screen.
 */
package com.fenrorex.tour.activity.api;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.BroadcastsUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.entity.AutoGuideBean;
import com.fenrorex.tour.entity.TripDetailBean;
import com.fenrorex.tour.presenter.api.AbstractSpotDetailPresenter;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class AbstractSpotDetailActivity extends MVPActivity<AbstractSpotDetailPresenter> {

    /**
     * Message codes sent to mHandler with sendEmptyMessage: 2 after playback starts or is
     * prepared, 1 after a pause, stop or completion, so a pause also reports CLOSE_STATE.
     */
    protected final static int PLAY_STATE = 2;
    protected final static int CLOSE_STATE = 1;
    /**
     * Supplied by subclasses; while null, the bar's listeners skip all notifications. onDestroy
     * clears pending messages and resets it to null.
     */
    protected Handler mHandler;

    /**
     * Result callbacks invoked by the presenter; subclasses render the outcome.
     */
    public abstract void onLoadSpotDataSuccess(List<TripDetailBean> beans);

    public abstract void onLoadSpotDataFailed();

    public abstract void onAudioPvPluseSuccess();

    public abstract void onAudioPvPluseFailed();

    public abstract void onLoadRecordDataSuccess(Marker marker, AudioBean bean);

    public abstract void onLoadRecordDataFailed();

    public abstract void onSwitchAutoGuideSucess(int code, String saId);

    public abstract void onLoadLocalMeSuccess(int code, String saId);

    public abstract void onAutoGuideSuccess(AutoGuideBean autoGuideBean);

    public abstract void onShowAudioGuideFailed();

    public abstract void onGuideGetSpotDataSuccess(AudioBean audioBean);

    public abstract void onGuideGetSpotDataFailed();


    /**
     * Shows the header's right image with the given drawable and click handler, so a subclass
     * needs only this one call.
     */
    protected void setRightContent(int imgid, View.OnClickListener listener) {
        ImageView right = findViewById(R.id.header_right);
        right.setImageResource(imgid);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Layouts without the play bar stop here, so the lookups below are only reached when the
        // bar exists.
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains)))
            return;
        // isShow is global, so a bar left open on a previous screen is redrawn here with the
        // stored title and id; otherwise the bar stays hidden.
        if (CommonApplication.isShow) {
            setPlayerStaus(CommonApplication.guide_name, CommonApplication.guide_id);
        } else
            findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
    }

    /**
     * Hides the bar and clears isShow before stopping, also a paused narration. stopPlay does
     * nothing once the player is idle, so calling this twice is harmless.
     */
    protected void closePlayerStaus() {
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains)))
            return;
        // Clearing the flag before hiding means any screen resumed afterwards hides its bar too.
        CommonApplication.isShow = false;
        BroadcastsUtil.sendRecoverTalkbackBoastcasts(this);
        findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
        CommonApplication.tripPlayManager.stopPlay();
    }

    protected void setPlayerStaus(String content, String belongsId) {
        // The title and id are stored before the layout check, so a screen without the bar still
        // lets a later screen's onResume restore them.
        CommonApplication.guide_name = content;
        CommonApplication.guide_id = belongsId;
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains))){
            Log.i("zk","aaa");
            return;
        }

        CommonApplication.isShow = true;
        findViewById(R.id.tour_module_play_view_contains).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tour_module_play_title)).setText(content);
        // Declared final so the collapse listener below can capture it.
        final ImageView imageview= (ImageView) findViewById(R.id.tour_module_top_button_imageview);
        // The collapse state is global: true keeps the lower controls hidden with the up icon,
        // false shows them with the down icon.
        if (CommonApplication.isPalyStateDown) {
            findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
            imageview.setImageResource(R.mipmap.icon_up);
        }else {
            findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
            imageview.setImageResource(R.mipmap.icon_down);
        }
        // While playing only pause is offered; when paused, play and stop appear together.
        if (CommonApplication.tripPlayManager.isPlaying()) {
            findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
            findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
            findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
            findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
        }
        // setOnClickListener replaces any earlier listener, so calling this again on resume
        // rebinds the buttons rather than stacking handlers.
        findViewById(R.id.tour_module_play_layout_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayerStaus();
                if (mHandler != null)
                    mHandler.sendEmptyMessage(CLOSE_STATE);
            }
        });
        findViewById(R.id.tour_module_play_layout_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing acts only while audio is playing, so a tap on an already paused player
                // changes nothing and sends no message.
                if (CommonApplication.tripPlayManager.isPlaying()) {
                    CommonApplication.tripPlayManager.pause();
                    findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(CLOSE_STATE);
                }

            }
        });

        findViewById(R.id.tour_module_play_layout_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonApplication.tripPlayManager.start();
                findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
                if (mHandler != null)
                    mHandler.sendEmptyMessage(PLAY_STATE);
            }
        });

        findViewById(R.id.tour_module_top_button_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the view's current visibility rather than the flag, then writes
                // the flag so other screens open the bar the same way.
                if (findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility()!=View.VISIBLE) {
                    findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
                    imageview.setImageResource(R.mipmap.icon_down);
                    CommonApplication.isPalyStateDown = false;
                } else {
                    findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
                    imageview.setImageResource(R.mipmap.icon_up);
                    CommonApplication.isPalyStateDown = true;
                }
            }
        });
        // When narration ends, both global flags reset, the bar closes if present, the handler is
        // told, and a "close_or_pause_audio" broadcast goes out for other listeners.
        CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                CommonApplication.isShow = false;
                CommonApplication.isPalyStateDown=false;
                // Only call closePlayerStaus when this layout has the bar; it returns early
                // otherwise, so the handler and broadcast still run either way.
                if (EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))){
                    closePlayerStaus();
                }
                if (mHandler != null)
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                Intent intent = new Intent("close_or_pause_audio");
                mContext.sendBroadcast(intent);
            }
        });

    }

    /**
     * Unlike setPlayerStaus, this neither shows the bar nor sets isShow; both happen in the
     * prepared listener, so the bar appears only once audio can actually play. It also stores the
     * spot for later use.
     */
    protected void setPlayingStaus(String content, String belongsId, SpotBean spotBean) {
        CommonApplication.guide_name = content;
        CommonApplication.guide_id =belongsId;
        CommonApplication.spotBean = spotBean;
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains)))
            return;
        ((TextView) findViewById(R.id.tour_module_play_title)).setText(content);
        findViewById(R.id.tour_module_play_layout_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayerStaus();
                if (mHandler != null)
                    mHandler.sendEmptyMessage(CLOSE_STATE);
            }
        });
        // Same pause behaviour as in setPlayerStaus: no effect unless playing.
        findViewById(R.id.tour_module_play_layout_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonApplication.tripPlayManager.isPlaying()) {
                    CommonApplication.tripPlayManager.pause();
                    findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(CLOSE_STATE);
                }
            }
        });
        findViewById(R.id.tour_module_play_layout_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonApplication.tripPlayManager.start();
                findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
                if (mHandler != null)
                    mHandler.sendEmptyMessage(PLAY_STATE);
            }
        });
        // Looks the icon up on every tap instead of capturing it, with the same toggle rule as in
        // setPlayerStaus.
        findViewById(R.id.tour_module_top_button_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageview= (ImageView) findViewById(R.id.tour_module_top_button_imageview);
                if (findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility()!=View.VISIBLE) {
                    findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
                    imageview.setImageResource(R.mipmap.icon_down);
                    CommonApplication.isPalyStateDown = false;
                } else {
                    findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
                    imageview.setImageResource(R.mipmap.icon_up);
                    CommonApplication.isPalyStateDown = true;
                }
            }
        });
        // This completion handler, unlike the one in setPlayerStaus, leaves isPalyStateDown as it
        // was.
        CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                CommonApplication.isShow = false;
                if (EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))){
                    closePlayerStaus();
                }
                if (mHandler != null)
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                Intent intent = new Intent("close_or_pause_audio");
                mContext.sendBroadcast(intent);
            }
        });
        // On prepare the bar is forced open and expanded with the playing controls, and isShow
        // becomes true so later screens restore it.
        CommonApplication.tripPlayManager.setOnPreparedListeners(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                findViewById(R.id.tour_module_play_view_contains).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.tour_module_top_button_imageview)).setImageResource(R.mipmap.icon_down);
                CommonApplication.isPalyStateDown =false;
                CommonApplication.isShow=true;
                if (mHandler != null)
                    mHandler.sendEmptyMessage(PLAY_STATE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages (null matches every token) stops queued PLAY_STATE
        // or CLOSE_STATE messages from reaching a destroyed screen; nulling the field makes later
        // player callbacks skip the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            System.gc();
        }
        super.onDestroy();
    }


}
