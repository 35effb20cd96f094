package com.tt.player.audio.mediaplayer;

import android.net.Uri;

/**
 * Controls of a simple media player that plays one local or remote audio at a time.
 */
public interface PlaybackController {

    void load(Uri uri, int sourceType);

    void publishDuration();

    void setUpdateInterval(int updateIntervalMs);

    boolean isPlaying();

    void play();

    void pause();

    void seekTo(int position);

    void reset();

    void release();
}
