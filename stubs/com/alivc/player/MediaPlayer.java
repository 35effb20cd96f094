/*
 * Stand-in for the Aliyun video player SDK (com.alivc.player), which no registry serves: playback
 * is handed on to android.media.MediaPlayer; nothing is cached, and rotation and mirroring are
 * not applied.
 */
package com.alivc.player;

/** The player's listener types and video modes. */
public interface MediaPlayer {
    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerErrorListener {
        void onError(int what, String extra);
    }

    /** what is AliVcMediaPlayer.INFO_BUFFERING_START or INFO_BUFFERING_END. */
    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    /** The first video frame is shown. */
    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerPcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    /** A looping play starts again from the beginning. */
    interface MediaPlayerCircleStartListener {
        void onCircleStart();
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING, VIDEO_SCALING_MODE_SCALE_TO_FILL
    }

    enum VideoRotate {
        ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
    }

    enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL
    }
}
