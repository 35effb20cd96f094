package com.tt.player.audio.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tt.common.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * MediaPlayerAdapter
 */

public final class MediaPlayerImpl implements PlaybackController {

    public static final String TAG = Logger.getTag(MediaPlayerImpl.class);
    public static final int PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private ScheduledExecutorService executor;
    private Runnable progressTask;
    private PlaybackInfoListener listener;

    private int updateIntervalMs = -1;

    private Uri uri;
    private int sourceType = 0;

    private int lastSeekPosition = 0;


    public MediaPlayerImpl(Context context) {
        // The application context is kept so the player never holds on to an Activity.
        this.context = context.getApplicationContext();
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        // Listeners are attached only when a player is created. After release() nulls it, the next
        // load builds a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // 播放完毕监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops updates and reports position 0 before COMPLETED and
                    // onPlaybackCompleted.
                    stopProgressUpdates(true);
                    sendLog("MediaPlayer playback completed");
                    if (listener != null) {
                        listener.onStateChanged(PlaybackInfoListener.State.COMPLETED);
                        listener.onPlaybackCompleted();
                    }
                }
            });

            // Publishes the duration once the mediaplayer is prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Publishes duration and position once prepared. Playback does not start until
                    // play() is called.
                    publishDuration();
                    sendLog("initializeProgressCallback()");
                }
            });

            // 监听失败回调
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (listener != null) {
                        listener.onMediaError(mp, what, extra);
                    }
                    // Returning false makes MediaPlayer also call the completion listener, so an
                    // error also reports COMPLETED and position 0.
                    return false;
                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (listener != null) {
                        listener.onMediaInfo(mp, what, extra);
                    }
                    return false;
                }
            });

            sendLog("mMediaPlayer = new MediaPlayer()");
        }
    }

    /**
     * 发送日志
     */
    private void sendLog(String string) {
        if (null != listener) {
            listener.onDebugLog(string);
        }
    }

    /**
     * Syncs the media player position with the listener via recurring task.
     */
    private void startProgressUpdates() {
        // After stopProgressUpdates shuts the executor down it is nulled, because a shut-down
        // executor rejects new tasks. A fresh one is made here.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Each call adds another fixed-rate schedule of the same task. load followed by play
        // leaves two running until stopProgressUpdates.
        if (progressTask == null) {
            progressTask = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
        }

        // This running task keeps running every interval ms.
        executor.scheduleAtFixedRate(
                progressTask,
                10,
                updateIntervalMs == -1 ? PROGRESS_INTERVAL_MS : updateIntervalMs,
                TimeUnit.MILLISECONDS);
    }

    // Stops the recurring progress task; reports position 0 when isOver is set.
    private void stopProgressUpdates(boolean isOver) {
        if (executor != null) {
            // shutdownNow cancels the schedules. Position 0 is reported only if an executor
            // existed.
            executor.shutdownNow();
            executor = null;
            progressTask = null;
            if (isOver) {
                if (listener != null) {
                    listener.onPositionChanged(0);
                }
            }

        }
    }

    // Reports media playback position to the listener.
    private void updateProgress() {
        // Runs on the executor thread, so onPositionChanged arrives off the main thread. It
        // reports nothing while paused.
        MediaPlayer player = mediaPlayer;
        try {
            if (null != player && player.isPlaying()) {
                int currentPosition = player.getCurrentPosition();
                if (listener != null) {
                    listener.onPositionChanged(currentPosition);
                }
            }
        } catch (IllegalStateException e) {
            // The player was released on another thread; the next run reads the current one.
        }
    }

    @Override
    public void publishDuration() {
        // Needs a prepared player. It reports lastSeekPosition, which load clears.
        int duration = mediaPlayer.getDuration();
        if (listener != null) {
            listener.setPlaybackDuration(duration);
            listener.onPositionChanged(lastSeekPosition);

            sendLog(String.format("firing setPlaybackDuration(%d sec)",
                    TimeUnit.MILLISECONDS.toSeconds(duration)));
            sendLog("firing setPlaybackPosition(0)");
        }

    }

    @Override
    public void load(Uri uri, int sourceType) {
        this.uri = uri;
        this.sourceType = sourceType;
        this.lastSeekPosition = 0;
        // A released player is recreated here. A player that already has a source must be reset
        // first, or setDataSource throws and onLoadFailed fires.
        initMediaPlayer();
        try {
            Logger.error(TAG, "load() {1. setDataSource}");
            // With sourceType 0 the uri is resolved through the context. Any other value passes
            // the uri string as a path or URL.
            if (this.sourceType == 0) {
                mediaPlayer.setDataSource(context, this.uri);
            } else {
                String url_ = uri.toString();
                mediaPlayer.setDataSource(url_);
            }

            Logger.error(TAG, "load() {2. prepare}");
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            sendLog(e.toString());
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
        // Updates start even if loading failed; updateProgress stays silent until playback begins.
        startProgressUpdates();
    }

    @Override
    public void setUpdateInterval(int updateIntervalMs) {
        // Read only when updates start, so a change applies from the next load or play. -1
        // restores 500 ms, and other values must be positive for scheduleAtFixedRate.
        this.updateIntervalMs = updateIntervalMs;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void setListener(PlaybackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        // Only pause if mediaplayer is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // PAUSED is sent only if the player was playing. The progress task keeps running but
            // reports nothing.
            mediaPlayer.pause();
            if (listener != null) {
                listener.onStateChanged(PlaybackInfoListener.State.PAUSED);
            }
            sendLog("playbackPause()");
        }
    }

    @Override
    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            if (listener != null) {
                listener.onStateChanged(PlaybackInfoListener.State.PLAYING);
            }
            startProgressUpdates();
        }
    }

    @Override
    public void release() {
        stopProgressUpdates(false);
        if (mediaPlayer != null) {
            sendLog("release() and mMediaPlayer = null");
            if (mediaPlayer.isPlaying()) {
                // The listener is not told about release. Progress updates are stopped above.
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            sendLog("playbackReset()");
            // Returns the player to idle so load can set a new source. RESET is sent before the
            // stop, which then reports position 0.
            mediaPlayer.reset();
            // 重置状态
            if (listener != null) {
                listener.onStateChanged(PlaybackInfoListener.State.RESET);
                Logger.error(TAG, "====================PlaybackInfoListener.State.RESET");
            }
            stopProgressUpdates(true);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            // Stored so the next onPrepared republishes this position.
            this.lastSeekPosition = position;
            sendLog(String.format("seekTo() %d ms", position));
            mediaPlayer.seekTo(position);
        }
    }
}
