/*
 * Stand-in for the Aliyun video player SDK (com.alivc.player), which no registry serves: playback
 * is handed on to android.media.MediaPlayer; nothing is cached, and rotation and mirroring are
 * not applied.
 */
package com.alivc.player;

import android.app.Activity;
import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its own state code beside a platform player. Opening a source resets that player, sets the
 * source with an optional Referer header and prepares it asynchronously; the platform player's
 * prepared, completion, error, info and seek callbacks then update the state and call the
 * SDK-style listeners. Play during preparation only marks the source to start once it is prepared,
 * and a timeout posted on the main looper turns a slow prepare into an error. Stop, reset, errors
 * and that timeout all pass through close, which returns the platform player to idle, while
 * destroy releases it and makes play, pause, stop, reset and new sources return early.
 */
public class AliVcMediaPlayer {
    /** States that getPlayerState reports. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /** Codes that an info listener receives. */
    public static final int INFO_BUFFERING_START = 1;
    public static final int INFO_BUFFERING_END = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final long createdAt = System.currentTimeMillis();
    private final Map<String, String> debugInfo = new HashMap<>();
    private final Runnable timeoutTask = () -> fail(android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT, "prepare timed out");

    private int state = STATE_IDLE;
    /** A data source is set (the platform player exists below). */
    private boolean opened;
    private boolean preparing;
    private boolean playWhenPrepared;
    private boolean released;
    private boolean circlePlay;
    private boolean mute;
    private int volume = 100;
    private int bufferPercent;
    private int timeoutMs;
    private float speed = 1f;
    private String refer;
    private Surface surface;
    private MediaPlayer.VideoScalingMode scalingMode;

    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;
    private MediaPlayer.MediaPlayerCircleStartListener circleStartListener;

    /** Video goes to the surface view while its surface exists. */
    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        debugInfo.put("create_player", String.valueOf(createdAt));
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, String.valueOf(extra));
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> onInfo(what));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekCompleted();
            }
        });
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder h) {
                    setVideoSurface(h.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder h) {
                    setVideoSurface(null);
                }
            });
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surface = holder.getSurface();
            }
        }
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setCircleStartListener(MediaPlayer.MediaPlayerCircleStartListener listener) {
        circleStartListener = listener;
    }

    /** The platform player hands out no PCM data, so this listener is never called. */
    public void setPcmDataListener(MediaPlayer.MediaPlayerPcmDataListener listener) {
    }

    /** Reported as an error when preparing takes longer; 0 waits as long as the platform player does. */
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Nothing is cached. */
    public void setPlayingCache(boolean enable, String directory, int maxDurationS, long maxSizeMb) {
    }

    /**
     * Does nothing in this stub, unlike the SDK, where this limits how much of the stream the
     * player buffers ahead.
     */
    public void setMaxBufferDuration(int durationMs) {
    }

    /** Sent as the Referer header of the next source. */
    public void setRefer(String refer) {
        this.refer = refer;
    }

    /**
     * Does nothing in this stub, unlike the SDK, which turns on the logging of its native player
     * here.
     */
    public void enableNativeLog() {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (opened && !released) {
            player.setSurface(surface);
        }
    }

    /** SCALE_TO_FILL has no platform counterpart and is shown as SCALE_TO_FIT. */
    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode;
        applyScalingMode();
    }

    /** Not applied: the platform player does not rotate video. */
    public void setRotateMode(MediaPlayer.VideoRotate rotate) {
    }

    /** Not applied: the platform player does not mirror video. */
    public void setMirrorMode(MediaPlayer.VideoMirrorMode mode) {
    }

    /** Opens the source; the prepared listener is told when it can play. */
    public void prepareToPlay(String url) {
        open(url, false);
    }

    /** Opens the source and plays it as soon as it is prepared. */
    public void prepareAndPlay(String url) {
        open(url, true);
    }

    public void play() {
        if (released) {
            return;
        }
        if (preparing) {
            playWhenPrepared = true;
        } else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            start();
        }
    }

    public void pause() {
        if (!released && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    /** Stops and drops the source; it has to be prepared again to play. */
    public void stop() {
        if (released || (state == STATE_IDLE && !preparing) || state == STATE_STOPPED) {
            return;
        }
        close();
        state = STATE_STOPPED;
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void reset() {
        if (!released) {
            close();
            state = STATE_IDLE;
        }
    }

    public void destroy() {
        if (!released) {
            released = true;
            handler.removeCallbacksAndMessages(null);
            player.release();
        }
    }

    public boolean isPlaying() {
        return !released && state == STATE_PLAYING;
    }

    public int getPlayerState() {
        return state;
    }

    public int getCurrentPosition() {
        return hasMedia() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return hasMedia() ? player.getDuration() : 0;
    }

    public int getBufferPosition() {
        return hasMedia() ? (int) ((long) player.getDuration() * bufferPercent / 100) : 0;
    }

    public int getVideoWidth() {
        return hasMedia() ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return hasMedia() ? player.getVideoHeight() : 0;
    }

    /** The player's own volume, 0 to 100. */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        applyVolume();
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    /** Moves to the position in ms; the seek-complete listener is told when it is reached. */
    public void seekTo(int positionMs) {
        if (hasMedia()) {
            player.seekTo(positionMs);
        }
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
        if (state == STATE_PLAYING) {
            applySpeed();
        }
    }

    /** The brightness of the activity's window, 0 to 100; the system's while the window sets none. */
    public int getScreenBrightness() {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return Math.round(brightness * 100);
            }
        }
        int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return system * 100 / 255;
    }

    /** Sets the brightness of the activity's window, 0 to 100. */
    public void setScreenBrightness(int brightness) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = Math.max(0, Math.min(100, brightness)) / 100f;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    /** Times in ms: create_player since the epoch, the others since create_player. */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(debugInfo);
    }

    private void open(String url, boolean play) {
        if (released) {
            return;
        }
        close();
        state = STATE_IDLE;
        Map<String, String> headers = new HashMap<>();
        if (refer != null) {
            headers.put("Referer", refer);
        }
        try {
            player.setDataSource(context, Uri.parse(url), headers);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            handler.post(() -> fail(android.media.MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e.getMessage())));
            return;
        }
        opened = true;
        debugInfo.put("open-url", String.valueOf(System.currentTimeMillis() - createdAt));
        player.setSurface(surface);
        applyVolume();
        playWhenPrepared = play;
        preparing = true;
        player.prepareAsync();
        if (timeoutMs > 0) {
            handler.postDelayed(timeoutTask, timeoutMs);
        }
    }

    /** Back to the platform player's idle state. */
    private void close() {
        handler.removeCallbacks(timeoutTask);
        player.reset();
        opened = false;
        preparing = false;
        playWhenPrepared = false;
        bufferPercent = 0;
    }

    private void onPrepared() {
        handler.removeCallbacks(timeoutTask);
        preparing = false;
        state = STATE_PREPARED;
        debugInfo.put("open-stream", String.valueOf(System.currentTimeMillis() - createdAt));
        applyScalingMode();
        if (playWhenPrepared) {
            start();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    private void start() {
        player.start();
        state = STATE_PLAYING;
        applySpeed();
    }

    private void onCompletion() {
        if (circlePlay) {
            start();
            if (circleStartListener != null) {
                circleStartListener.onCircleStart();
            }
        } else {
            state = STATE_COMPLETED;
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    }

    private boolean onInfo(int what) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (frameInfoListener != null) {
                frameInfoListener.onFrameInfoListener();
            }
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (infoListener != null) {
                infoListener.onInfo(INFO_BUFFERING_START, 0);
            }
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (infoListener != null) {
                infoListener.onInfo(INFO_BUFFERING_END, 0);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The source is dropped; the error listener is told. */
    private void fail(int what, String extra) {
        if (released) {
            return;
        }
        close();
        state = STATE_IDLE;
        if (errorListener != null) {
            errorListener.onError(what, extra);
        }
    }

    private boolean hasMedia() {
        return !released && opened && !preparing && state != STATE_IDLE;
    }

    private void applyVolume() {
        if (!released) {
            float level = mute ? 0f : volume / 100f;
            player.setVolume(level, level);
        }
    }

    private void applySpeed() {
        if (speed != 1f) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void applyScalingMode() {
        if (scalingMode != null && hasMedia()) {
            player.setVideoScalingMode(scalingMode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }
}
