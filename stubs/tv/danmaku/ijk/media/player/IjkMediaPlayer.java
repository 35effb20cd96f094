/*
 * Stand-in for the ijk player's IjkMediaPlayer (tv.danmaku.ijk.media.player). No registry serves the
 * ijk player, and its player is native code that can't load here. This one plays through
 * android.media.MediaPlayer and keeps the members, options and info codes the app uses:
 * - "start-on-prepared" (on unless set to 0) starts playback once prepared;
 * - "seek-at-start" (ms), or a seekTo before prepare, is applied when prepared, then info 10100;
 * - a seekTo once prepared refills the buffer as ijk's packet buffering does: info 701, then 702 and
 *   the seek's completion;
 * - info 10007 once prepared (duration known), info 10002 when playback first starts;
 * - the "ijkio:cache:ffio:" prefix is taken off the source (the native cache is not there);
 * - the other options tune the native demuxer and are kept without effect.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int INFO_RENDERING_START = 10002;
    private static final int INFO_OPENED = 10007;
    private static final int INFO_SEEK_AT_START_DONE = 10100;
    private static final String CACHE_PREFIX = "ijkio:cache:ffio:";

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private boolean prepared;
    private boolean renderingReported;
    private boolean seekAtStartPending;
    private float speed = 1f;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(this);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekAtStartPending) {
                seekAtStartPending = false;
                info(INFO_SEEK_AT_START_DONE, 0);
            } else {
                info(MEDIA_INFO_BUFFERING_END, 0);
            }
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) -> info(what, extra));
    }

    private boolean info(int what, int extra) {
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }

    private void onPrepared() {
        prepared = true;
        Object seek = options.get("seek-at-start");
        if (seek instanceof Long && (Long) seek > 0) {
            seekAtStartPending = true;
            player.seekTo((int) (long) (Long) seek);
        }
        if (preparedListener != null) preparedListener.onPrepared(this);
        info(INFO_OPENED, 0);
        if (!Long.valueOf(0).equals(options.get("start-on-prepared"))) start();
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path.startsWith(CACHE_PREFIX) ? path.substring(CACHE_PREFIX.length()) : path);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
        if (speed != 1f) player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        if (!renderingReported) {
            renderingReported = true;
            info(INFO_RENDERING_START, 0);
        }
    }

    public void pause() {
        if (prepared) player.pause();
    }

    public void stop() {
        if (prepared) player.stop(); else player.reset();
        prepared = false;
    }

    public void release() {
        player.release();
    }

    public void seekTo(long msec) {
        if (!prepared) {
            options.put("seek-at-start", msec);
            return;
        }
        info(MEDIA_INFO_BUFFERING_START, 0);
        player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    public void selectTrack(int track) {
        player.selectTrack(track);
    }

    public void deselectTrack(int track) {
        player.deselectTrack(track);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Kept for the app's callers; there is no native layer to invoke it. */
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }
}
