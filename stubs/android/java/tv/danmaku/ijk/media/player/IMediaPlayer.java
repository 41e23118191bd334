/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer: the player contract the module
 * and TripPlayManager use, with its prepared and completion listeners (called on the main thread
 * with the player that fired).
 */
package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * Far fewer members than ijkplayer's IMediaPlayer, such as no seekTo or release.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void reset();

    boolean isPlaying();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);
}
