package com.fenrorex.tour.manager;

/**
 * Player events for a screen that shows playback state.
 */
public class PlayerManager {

    /**
     * Four no-argument callbacks, one per playback state a screen reacts to.
     */
    public interface PlayerStateListener {
        void onComplete();

        void onError();

        void onLoading();

        void onPlay();
    }
}
