/*
 * Drives a floating audio-guide play bar that subclass screens include in their layouts, keeping
 * it in step with a player and flags held statically in CommonApplication so the bar looks the
 * same on every screen. onResume redraws the bar from that shared state. setPlayerStaus shows the
 * bar at once for audio already under way, while setPlayingStaus only binds it and waits for the
 * player's prepared callback to reveal it. Button clicks and player callbacks change the player,
 * the shared flags and the views together, and report CLOSE_STATE or PLAY_STATE to the subclass
 * through mHandler when one is set.
 */
package com.fenrorex.tour.activity.api;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.BroadcastsUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.presenter.api.AbstractTripContentPresenter;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class AbstractTripContentActivity extends MVPActivity<AbstractTripContentPresenter>  {


    /**
     * Message codes sent to mHandler: CLOSE_STATE after stop, pause or completion, and PLAY_STATE
     * after play or when audio is prepared.
     */
    public static final int CLOSE_STATE = 0x1;
    public static final int PLAY_STATE = 0x2;
    /**
     *  加载图文成功
     * @param imgList
     */
    public abstract void onLoadImageSuccess(List<String> imgList);

    /**
     *  加载图文失败
     */
    public abstract void onLoadImageFailed();

    /**
     * Set by subclasses that want play-state messages; every send checks it for null. onDestroy
     * clears it so that player callbacks firing after this screen is gone send nothing.
     */
    protected Handler mHandler;

    @Override
    protected void onResume() {
        super.onResume();
        // Layouts whose play-bar container EmptyUtils.isEmpty reports as empty skip all play-bar
        // handling.
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains))) {
            return;
        }
        // isShow carries the bar's visibility across screens, so a screen resumed while the bar is
        // shown rebuilds it from the stored guide name and id; otherwise the bar is hidden.
        if (CommonApplication.isShow) {
            setPlayerStaus(CommonApplication.guide_name, CommonApplication.guide_id);
        } else {
            findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
        }
    }

    /**
     * With no container this returns before touching isShow or the player, so the audio keeps
     * going; otherwise isShow is cleared so other screens hide the bar on resume, and the
     * broadcast goes out before the player stops.
     */
    protected void closePlayerStaus() {
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains))) {
            return;
        }
        CommonApplication.isShow = false;
        BroadcastsUtil.sendRecoverTalkbackBoastcasts(this);
        findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
        CommonApplication.tripPlayManager.stopPlay();
    }

    /**
     * 显示播放栏并按当前播放状态设置
     */
    protected void setPlayerStaus(String content, String belongsId) {
        // The guide name and id are stored before the layout check, so a screen without the bar
        // still records them for the next screen whose onResume calls back here.
        CommonApplication.guide_name = content;
        CommonApplication.guide_id = belongsId;
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains))) {
            Log.i("zk", "aaa");
            return;
        }
        CommonApplication.isShow = true;
        findViewById(R.id.tour_module_play_view_contains).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tour_module_play_title)).setText(content);

        final ImageView imageview = ((ImageView) findViewById(R.id.tour_module_top_button_imageview));
        // isPalyStateDown true means the user collapsed the bar: the bottom controls stay hidden
        // and the arrow shows icon_up; false expands them with icon_down.
        if (CommonApplication.isPalyStateDown) {
            findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
            imageview.setImageResource(R.mipmap.icon_up);
        } else {
            findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
            imageview.setImageResource(R.mipmap.icon_down);
        }

        // While playing only pause shows; otherwise play and stop show together, so stop can be
        // reached only when not playing.
        if (CommonApplication.tripPlayManager.isPlaying()) {
            findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
            findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
            findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
            findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
        }
        // Listeners are bound again on each call, so they act on this screen's views.
        findViewById(R.id.tour_module_play_layout_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closePlayerStaus();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                }
            }
        });
        // Pause acts only while playing and reports CLOSE_STATE, the same code as stop, so the
        // subclass cannot tell pause from stop.
        findViewById(R.id.tour_module_play_layout_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CommonApplication.tripPlayManager.isPlaying()) {
                    CommonApplication.tripPlayManager.pause();
                    findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(CLOSE_STATE);
                    }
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
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PLAY_STATE);
                }
            }
        });
        // Toggles the bottom controls from their current visibility and saves the choice in
        // isPalyStateDown so later screens open the bar the same way.
        findViewById(R.id.tour_module_top_button_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility() != View.VISIBLE) {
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
        // 播放结束
        CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

                // Both flags are reset here so they are cleared even when this screen has no
                // container and closePlayerStaus is skipped; the next bar shown then starts
                // expanded.
                CommonApplication.isShow = false;
                CommonApplication.isPalyStateDown = false;
                if (EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))) {
                    closePlayerStaus();
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                }
                // Components listening for the close_or_pause_audio action are told the audio has
                // ended.
                Intent intent = new Intent("close_or_pause_audio");
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * 设置正在播放的景点并绑定播放栏事件
     */
    protected void setPlayingStaus(String content, String belongsId, final SpotBean spotBean) {
        // Unlike setPlayerStaus, this also stores the SpotBean and leaves the bar's visibility
        // alone; the bar is revealed only when the player reports it is prepared.
        CommonApplication.guide_name = content;
        CommonApplication.guide_id = belongsId;
        CommonApplication.spotBean = spotBean;
        if (EmptyUtils.isEmpty(findViewById(R.id.tour_module_play_view_contains))) {
            return;
        }
        ((TextView) findViewById(R.id.tour_module_play_title)).setText(content);

        findViewById(R.id.tour_module_play_layout_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closePlayerStaus();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                }
            }
        });
        findViewById(R.id.tour_module_play_layout_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CommonApplication.tripPlayManager.isPlaying()) {
                    CommonApplication.tripPlayManager.pause();
                    findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(CLOSE_STATE);
                    }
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
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PLAY_STATE);
                }
            }
        });
        findViewById(R.id.tour_module_top_button_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Looked up on each click instead of being captured once as in setPlayerStaus.
                ImageView imageview = ((ImageView) findViewById(R.id.tour_module_top_button_imageview));
                if (findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility() != View.VISIBLE) {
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
        // 播放结束
        CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

                // Only isShow is reset here; isPalyStateDown keeps the user's last choice, unlike
                // the completion handler in setPlayerStaus.
                CommonApplication.isShow = false;
                if (EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))) {
                    closePlayerStaus();
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(CLOSE_STATE);
                }

                Intent intent = new Intent("close_or_pause_audio");
                mContext.sendBroadcast(intent);
            }
        });
        // 播放准备完成
        CommonApplication.tripPlayManager.setOnPreparedListeners(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Once audio is ready the bar is forced visible and expanded in the playing
                // layout, overriding any earlier collapse, and isShow is set so other screens show
                // it on resume.
                findViewById(R.id.tour_module_play_view_contains).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
                findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.tour_module_top_button_imageview)).setImageResource(R.mipmap.icon_down);
                CommonApplication.isPalyStateDown = false;
                CommonApplication.isShow = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PLAY_STATE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the field is nulled because the shared player can still
        // call listeners registered by this screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            System.gc();
        }
        super.onDestroy();
    }
}
