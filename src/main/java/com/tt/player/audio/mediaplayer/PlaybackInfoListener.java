package com.tt.player.audio.mediaplayer;

import android.media.MediaPlayer;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Callbacks for playback state, progress and debug information.
 */
public abstract class PlaybackInfoListener {
    /**
     * SOURCE retention means only lint checks these values. At runtime any int can still be
     * passed.
     */
    @IntDef({State.INVALID, State.PLAYING, State.PAUSED,
            State.RESET,
            State.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        // INVALID sits outside the 0..3 range used by the real states.
        int INVALID = -1;
        int PLAYING = 0;
        int PAUSED = 1;
        int RESET = 2;
        int COMPLETED = 3;
    }

    /**
     * Values outside the set give "N/A" rather than throwing.
     */
    public static String stateToString(@State int state) {
        switch (state) {
            case State.INVALID:
                return "INVALID";
            case State.PLAYING:
                return "PLAYING";
            case State.PAUSED:
                return "PAUSED";
            case State.RESET:
                return "RESET";
            case State.COMPLETED:
                return "COMPLETED";
            default:
                return "N/A";
        }
    }

    // Called whenever place in stream changes
    abstract protected void onPositionChanged(int position);

    // Called whenever state changes (e.g., from playing to paused)
    abstract protected void onStateChanged(@State int state);

    // Called once playback has successfully reached the end of the stream.
    abstract protected void onPlaybackCompleted();

    // Called when loading the data source fails.
    abstract protected void onLoadFailed();

    // Called with the duration of the prepared stream.
    abstract protected void setPlaybackDuration(int duration);

    // 调试日志
    abstract protected void onDebugLog(String log);

    /**
     * Called straight from the MediaPlayer error and info callbacks, with the player's own
     * arguments.
     */
    protected abstract void onMediaError(MediaPlayer mp, int what, int extra);

    protected abstract void onMediaInfo(MediaPlayer mp, int what, int extra);
}
