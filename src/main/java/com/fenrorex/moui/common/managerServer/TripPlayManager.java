package com.fenrorex.moui.common.managerServer;

import android.app.Application;
import android.content.Intent;

import com.fenrorex.logger.Logger;
import com.fenrorex.moui.common.applicationServer.CommonApplication;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one narration at a time, from a URL or a local file. playUrl prepares asynchronously and
 * starts once prepared. Every change between playing and not playing is announced with the
 * "close_tour_audio" broadcast, boolean extra "data" true while playing.
 */
public class TripPlayManager {

    /**
     * States of the current source in mPlayer; isPlaying, start and stopPlay act only on PREPARED.
     */
    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;

    private IjkMediaPlayer mPlayer;
    private int mState = IDLE;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public void playUrl(String url) {
        if (mPlayer == null) {
            // The player and its two listeners are built once and reused for every later URL.
            mPlayer = new IjkMediaPlayer();
            mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // A stopPlay while preparing drops the source.
                    if (mState != PREPARING) {
                        return;
                    }
                    // Set before start, so isPlaying is already true when receivers get the
                    // broadcast.
                    mState = PREPARED;
                    mPlayer.start();
                    sendPlayState(true);
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(iMediaPlayer);
                    }
                }
            });
            mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // mState stays PREPARED after completion; only playUrl or stopPlay change it.
                    sendPlayState(false);
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(iMediaPlayer);
                    }
                }
            });
        } else {
            // Clears the previous source so setDataSource can be called again on the reused
            // player.
            mPlayer.reset();
        }
        // Set before prepareAsync so that onPrepared, which requires PREPARING, accepts this
        // source.
        mState = PREPARING;
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // Back to IDLE, so a later stopPlay sends no broadcast for a source that never
            // prepared.
            mState = IDLE;
            mPlayer.reset();
            Logger.e("播放失败：" + url, e);
        }
    }

    public boolean isPlaying() {
        // The state check keeps this false while preparing and before mPlayer exists.
        return mState == PREPARED && mPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            sendPlayState(false);
        }
    }

    /** Resumes a paused narration; does nothing when none is prepared. */
    public void start() {
        if (mState == PREPARED && !mPlayer.isPlaying()) {
            mPlayer.start();
            sendPlayState(true);
        }
    }

    /** Stops and forgets the current narration; safe when nothing plays. */
    public void stopPlay() {
        // This also covers a manager whose player was never created, since mState is IDLE then.
        if (mState == IDLE) {
            return;
        }
        mState = IDLE;
        // Drops the source, so an onPrepared that is still pending is ignored.
        mPlayer.reset();
        // Sent even when the narration was paused or still preparing.
        sendPlayState(false);
    }

    /** The last listener set is the one called. */
    public void setOnPlayCompleteListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** The last listener set is the one called. */
    public void setOnPreparedListeners(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    private void sendPlayState(boolean playing) {
        // Skipped when no application is set; the intent is limited to this app's package.
        Application application = CommonApplication.getmApplication();
        if (application != null) {
            application.sendBroadcast(new Intent("close_tour_audio")
                    .setPackage(application.getPackageName())
                    .putExtra("data", playing));
        }
    }
}
