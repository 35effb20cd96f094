package com.tt.player.video;

/**
 * Events of an {@link IjkVideoView}, as its controller's owner gets them.
 */
public interface VideoPlayerCallback {
    /** The source is prepared; the owner decides whether playback starts. */
    void onPlayStarted();

    /** A state of {@link IjkVideoView} (STATE_*). */
    void onPlayStateChanged(int state);

    /** The length of the prepared source, in milliseconds. */
    void onPlayPositionChanged(long position);

    void onPlayCompleted();

    /** The player's error code. */
    void onError(int frameworkErr);
}
