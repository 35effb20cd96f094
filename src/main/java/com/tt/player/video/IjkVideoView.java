/*
 * Every (re)open goes through openVideo. It drops the old IjkMediaPlayer, builds a new one with
 * autostart off and prepares it asynchronously, seeking to a given position once prepared. start()
 * plays a prepared player or sets startPending, which onPrepared honours. pause and stopPlayback
 * save lastPosition so reload, replayFrom and restorePlayback can reopen there. States go to the
 * VideoPlayerCallback and status texts to the PlayStatusListener. The surface callbacks attach or
 * detach the display whenever the surface comes or goes.
 */
package com.tt.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tt.player.R;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器：plays one url through IjkMediaPlayer on a surface, with a buffering indicator, and
 * reports to a {@link VideoPlayerCallback} (its controller's owner) and a {@link PlayStatusListener}.
 * Stream type 0 is a live stream (it cannot seek, so it is opened again to resume); other types are
 * recordings that resume where they stopped.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * These values are only passed to onPlayStateChanged; the view keeps no field with the current
     * state.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFER_END = 7;
    public static final int STATE_BUFFER_START = 8;
    public static final int STATE_SEEK_COMPLETE = 9;

    /** The position playback had when it last paused or stopped, in milliseconds. */
    public int lastPosition;

    private final SurfaceView surfaceView;
    private final ProgressBar bufferView;
    private SurfaceHolder surfaceHolder;
    private IjkMediaPlayer player;
    private VideoPlayerCallback mediaController;
    private PlayStatusListener statusListener;
    private String url;
    private int streamType;
    /**
     * prepared gates every call that needs a prepared player; startPending records a start() that
     * came before preparation finished.
     */
    private boolean prepared;
    private boolean startPending;
    /**
     * Set from outside through setReleased and cleared by openVideo; while it is set, start()
     * builds a new player instead of using the current one.
     */
    private boolean released;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bufferView = new ProgressBar(context);
        bufferView.setVisibility(View.GONE);
        addView(bufferView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMediaController(VideoPlayerCallback mediaController) {
        this.mediaController = mediaController;
    }

    public void setCallBack(PlayStatusListener listener) {
        this.statusListener = listener;
    }

    /** Sets the url and its stream type and opens it; playback starts when the owner starts it. */
    public void setVideoSource(String url, int streamType) {
        this.url = url;
        this.streamType = streamType;
        // A new source always starts from its beginning, not from the previous source's position.
        lastPosition = 0;
        openVideo(0);
    }

    private void openVideo(int seekTo) {
        // Releasing first means at most one native player exists at a time.
        releasePlayer();
        released = false;
        if (url == null || url.isEmpty()) return;
        IjkMediaPlayer mp = new IjkMediaPlayer();
        // Autostart off: the player waits after preparing, so playback begins only through
        // start(), directly or via startPending in onPrepared.
        mp.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mp.setOnPreparedListener(this::onPrepared);
        mp.setOnCompletionListener(p -> {
            // Reset so a later start() after completion plays from the beginning.
            lastPosition = 0;
            setState(STATE_COMPLETED);
            if (mediaController != null) mediaController.onPlayCompleted();
        });
        mp.setOnSeekCompleteListener(p -> setState(STATE_SEEK_COMPLETE));
        mp.setOnErrorListener((p, what, extra) -> {
            setState(STATE_ERROR);
            tips(R.string.video_play_failed);
            if (mediaController != null) mediaController.onError(what);
            // Returning true marks the error as handled.
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                tips(R.string.video_buffering);
                setState(STATE_BUFFER_START);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                tips(0);
                setState(STATE_BUFFER_END);
            }
            return false;
        });
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
        // Replaces the prepared listener set above so the seek is issued before onPrepared runs;
        // for example, reload() with lastPosition 42000 on a recording seeks to 42000.
        if (seekTo > 0) mp.setOnPreparedListener(p -> { p.seekTo(seekTo); onPrepared(p); });
        player = mp;
        prepared = false;
        // Cleared so a start requested for the previous player does not carry over; start() sets
        // it again after calling openVideo.
        startPending = false;
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
            // The player stays assigned but never prepared, so a later start() only sets
            // startPending.
            if (mediaController != null) mediaController.onError(1);
        }
    }

    private void onPrepared(IMediaPlayer mp) {
        prepared = true;
        setState(STATE_PREPARED);
        if (mediaController != null) {
            // Passes the duration, which the interface documents as the source's length.
            mediaController.onPlayPositionChanged(player.getDuration());
            mediaController.onPlayStarted();
        }
        if (startPending) start();
    }

    private void setState(int newState) {
        if (mediaController != null) mediaController.onPlayStateChanged(newState);
    }

    private void tips(int res) {
        // Resource 0 becomes an empty text, which listeners read as playing.
        if (statusListener != null) statusListener.setPlayStatueTips(res == 0 ? "" : getContext().getString(res));
    }

    public void start() {
        // Rebuilds at the saved position when there is no player or it was marked released; for
        // example, after stopPlayback saved 30000, start() reopens and seeks to 30000 once
        // prepared.
        if (player == null || released) openVideo(lastPosition);
        if (player == null) return;
        if (!prepared) {
            startPending = true;
            return;
        }
        startPending = false;
        // Tips are cleared and STATE_PLAYING is reported only when playback actually starts.
        if (player.isPlaying()) return;
        player.start();
        tips(0);
        setState(STATE_PLAYING);
    }

    public void pause() {
        // A pause before preparation finishes cancels the queued start.
        startPending = false;
        if (player != null && prepared && player.isPlaying()) {
            // The position is saved before pausing so a later rebuild resumes there.
            lastPosition = getCurrentPosition();
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Continues where playback stopped (a live stream is opened again). */
    public void resume() {
        // A live stream is rebuilt from 0 and start() queues; a recording keeps its player, so
        // start() resumes it in place.
        if (streamType == 0) {
            reopen();
        }
        start();
    }

    /** Pauses because only mobile data is there and it is not allowed yet. */
    public void pauseForCellular() {
        pause();
        // Set after pause(), which does not clear tips, so this text stays until playback starts.
        tips(R.string.video_paused_cellular);
    }

    public void seekTo(int position) {
        // Stored even without a player so the next rebuild seeks there.
        lastPosition = position;
        if (player != null) player.seekTo(position);
    }

    /** Opens the same url again from its start. */
    public void reopen() {
        openVideo(0);
    }

    /** Opens the same url again after a loss, from the position it had. */
    public void reload() {
        // Live streams cannot seek, so they reopen at 0; recordings reopen at lastPosition.
        openVideo(streamType == 0 ? 0 : lastPosition);
        start();
    }

    /** Opens the same url again from the given position and plays it. */
    public void replayFrom(int position) {
        lastPosition = position;
        openVideo(position);
        start();
    }

    public void stopPlayback() {
        if (player != null) {
            // Only read when prepared, because getCurrentPosition returns 0 otherwise and would
            // overwrite the saved position.
            if (prepared) lastPosition = getCurrentPosition();
            player.stop();
        }
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Leaves lastPosition and the released flag alone, so restorePlayback can reopen where
        // playback was.
        prepared = false;
    }

    /** Opens the url again after {@link #releasePlayer()} and plays it. */
    public void restorePlayback() {
        released = false;
        replayFrom(streamType == 0 ? 0 : lastPosition);
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isPlaying() {
        // Each query returns false or 0 when there is no player or it is not prepared, instead of
        // calling into the player.
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : 0;
    }

    public void showBufferView(boolean show) {
        // Only the owner toggles this; buffering info from the player is shown through tips, not
        // this view.
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A player created earlier gets the new surface here; one created later gets it in
        // openVideo.
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaching keeps the player from rendering to a surface that is gone.
        if (player != null) player.setDisplay(null);
    }
}
