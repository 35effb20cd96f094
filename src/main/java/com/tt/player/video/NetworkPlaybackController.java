/*
 * Keeps an IjkVideoView's playback in step with connectivity changes and with phone-state events
 * arriving over EventBus. The constructor wires the callback into the view, registers a
 * connectivity receiver, subscribes to EventBus and starts PhoneStateService; release undoes all
 * of these, so every construction needs exactly one release. On reconnection Wi-Fi resumes
 * playback, while cellular either resumes if allowed or pauses and shows a three-button permission
 * dialog. Phone-state events drive goToPause and goToResume, which stop and reopen when streamType
 * is 0 and otherwise save and replay from the position. The shared isManulPause flag, set by
 * pause, suspend and destroy and cleared by start and resume, blocks automatic resumption on
 * network change.
 */
package com.tt.player.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.tt.base.service.PhoneStateService;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.base.ui.view.dialog.refactoring.CommonDialog;
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.log.Logger;
import com.tt.common.net.manager.NetBroadcastReceiver;
import com.tt.common.net.manager.NetworkManager2;
import com.tt.common.prefs.PreferenceStore;
import com.tt.common.prefs.RuntimeState;
import com.tt.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * 网络播放控制器
 * 处理网络变化、通话状态、4G 网络提示等
 */
public class NetworkPlaybackController {

    /**
     * MediaController
     */
    private VideoPlayerCallback mediaController = null;
    /**
     * 播放器
     */
    private IjkVideoView videoView = null;
    /**
     * 网络监听
     */
    private NetBroadcastReceiver netReceiver = null;

    /**
     * 网络切换提示框
     */
    private CommonDialog netDialog = null;
    /**
     * 默认的播放模式
     */
    private static final int DEFAULT_MODE = 1;
    /**
     * Context
     */
    private Context mContext = null;

    /**
     * Stays false until 400 ms after construction, and the network listener ignores every callback
     * before then, including any broadcast that arrives right after the receiver is registered.
     */
    private boolean bCanPlay = false;

    /**
     * 播放流类型
     */
    private int streamType = 1;
    /**
     * 播放地址
     */
    private String videoUrl = "";

    /**
     * 状态Status
     */
    private int status;

    /**
     * 手动暂停
     */
    private boolean isManulPause = false;
    /**
     * Created on the constructing thread, which therefore needs a Looper; the delayed runnable
     * that sets bCanPlay runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Saved by goToPause only for streams whose type is not 0, and read back by goToResume to pick
     * the replay point.
     */
    private int mPosition;
    private int mDuration;
    private boolean isNeedPlay;  //恢复时是否需要继续播放
    private boolean isGoToPlay;  //是否处于来电暂停状态

    /**
     * 构造函数
     * @param context ctx
     * @param videoView Video
     * @param mediaController Controller
     */
    public NetworkPlaybackController(Context context, IjkVideoView videoView, VideoPlayerCallback mediaController) {
        this.mContext = context;
        this.videoView = videoView;
        this.mediaController = mediaController;

        videoView.setMediaController(mediaController);
        registNetWorkListener();

        // After 400 ms the listener starts reacting to connectivity changes; see bCanPlay.
        mHandler.postDelayed(() -> bCanPlay = true, 400L);

        Activity owner = ActivityStack.getInstance()
                .getTopActivity();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (owner != null) {
            owner.startService(new Intent(owner, PhoneStateService.class));
        }

    }

    /**
     * 注册网络事件变化监听
     */
    private void registNetWorkListener() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = new NetBroadcastReceiver();
        mContext.registerReceiver(netReceiver, filter);
        netReceiver.setOnNetChangeListener(connected -> {
            // The listener acts only on a connected state, after the start-up delay, and while the
            // user has not paused manually.
            if (connected && bCanPlay && !isManulPause) {
                if (NetworkManager2.getNetworkType()
                        .equals("NETWORK_TYPE_WIFI")) {
                    if (!isVideoPlaying()) {
                        if (videoView != null) {
                            // Stream type 0 is reopened and restarted from scratch; other types
                            // seek back to the view's lastPosition and then resume.
                            if (streamType == 0) {
                                videoView.reopen();
                                videoView.start();
                            } else {
                                videoView.seekTo(videoView.lastPosition);
                                videoView.resume();
                            }
                        }
                    }
                    dismissNetDialog();
                } else if (!isCellularAllowed()) {
                    if (isVideoPlaying()) {
                        videoView.pauseForCellular();
                        pause();
                    }
                    Logger.error("videoController4G", "4G 不允许流量下播放");
                    showCellularDialog();
                } else {
                    if (!isVideoPlaying()) {
                        goToPlay();
                    }
                    dismissNetDialog();
                }
            }
        });
    }

    /**
     * Starts playback on Wi-Fi, on permitted cellular, and also when no network is reported as
     * available; only disallowed cellular pauses and raises the dialog.
     */
    private void goToPlay(){
        if (NetworkManager2.isNetworkAvailable()) {
            if ("NETWORK_TYPE_WIFI".equals(NetworkManager2.getNetworkType())) {
                start();
            } else {
                if (isCellularAllowed()) {
                    start();
                } else {
                    videoView.pauseForCellular();
                    showCellularDialog();
                    Logger.error("videoMediaController", "show4GDialog");
                }
            }
        } else {
            start();
        }
    }

    /**
     * isNeedPlay records whether playback was running, so goToResume only restarts what was
     * interrupted; when streamType is 0 and nothing was playing, the earlier value of isNeedPlay
     * is left as it was.
     */
    private void goToPause(){
        if(streamType == 0){
            if(isVideoPlaying()){
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                isNeedPlay = true;
            }

        }else {
            if(isVideoPlaying()){
                mPosition = getCurrentPosition();
                mDuration = getDuration();

                // pause() also sets isManulPause, so network callbacks stay inactive while
                // playback is held by a phone-state event.
                pause();
                isNeedPlay = true;
            }else {
                isNeedPlay = false;
            }
        }

    }

    public int getCurrentPosition(){
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }

        return 0;
    }

    public int getDuration(){
        if (videoView != null) {
            return videoView.getDuration();
        }

        return 0;
    }

    /**
     * For streams other than type 0 the replay point is clamped: mPosition 0 replays with
     * DEFAULT_MODE (1), mPosition 30000 with mDuration 20000 replays from 20000, and mPosition
     * 5000 with mDuration 20000 replays from 5000.
     */
    private void goToResume(){

        if(streamType == 0){
            if(isNeedPlay){
                if (videoView != null) {
                    videoView.reopen();
                }
                isNeedPlay = false;
            }
        }else {
            if(isNeedPlay){
                if(mPosition == 0){
                    switchPlayerType(DEFAULT_MODE);
                }else if(mPosition >= mDuration){
                    switchPlayerType(mDuration);
                }else {
                    switchPlayerType(mPosition);
                }
            }
            // Cleared whether or not a replay happened, so a single resume event consumes the
            // saved state.
            isNeedPlay = false;
        }

    }


    /**
     * 网络变化弹窗关闭dialog
     */
    public void dismissNetDialog() {
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
            // Clearing the field lets the next showCellularDialog build a fresh dialog.
            netDialog = null;
        }
    }

    /**
     * Cellular playback is allowed when the stored preference flag is set or when RuntimeState
     * reports the user as logged in; either dialog accept button turns one of these on.
     */
    protected boolean isCellularAllowed() {
        if (PreferenceStore.instance.getBoolean("net_audio_and_download")) {
            return true;
        }
        return RuntimeState.instance.isLoggedIn();
    }

    /**
     * 播放器是否在播放
     * @return boolean
     */
    public boolean isVideoPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    /**
     * 设置是否显示缓冲视图
     * @param isShowBufferView 是否显示
     */
    public void setBufferViewVisible(boolean isShowBufferView) {
        if (videoView != null){
            videoView.showBufferView(isShowBufferView);
            Logger.error("bufferView", "isShowBufferView == [TRUE]");
        }else{
            Logger.error("bufferView", "isShowBufferView == [FALSE]");
        }
    }

    /**
     * 释放控制器
     */
    public void release() {
        // destroy runs first and nulls videoView; calling release a second time would unregister a
        // receiver that is no longer registered, which Android rejects with
        // IllegalArgumentException.
        destroy();
        mContext.unregisterReceiver(netReceiver);

        Activity owner = ActivityStack.getInstance()
                .getTopActivity();
        if (owner != null) {
            owner.stopService(new Intent(owner, PhoneStateService.class));
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // isGoToPlay pairs the two codes: a repeat of the first code is ignored until the second
        // code arrives, and the second code does nothing without an earlier first.
        switch (event.what) {
            case 4129:
                if(!isGoToPlay){
                    //来电暂停操作
                    isGoToPlay = true;
                    goToPause();
                }

                break;
            case 4130:
                if(isGoToPlay){
                    //恢复操作
                    goToResume();
                    isGoToPlay = false;
                }
                break;
        }

    }


    /**
     * 视频播放暂停
     */
    public void suspendPlayback() {
        // Acts as a toggle: a live player is stopped, marked released and freed, while an already
        // released one is restored; in both cases automatic network resumption is blocked.
        if (videoView != null) {
            if (!videoView.isReleased()) {
                videoView.stopPlayback();
                videoView.setReleased(true);
                videoView.releasePlayer();
            } else {
                videoView.restorePlayback();
            }
        }
        isManulPause = true;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (videoView != null) videoView.stopPlayback();
    }

    public void destroy() {
        dismissNetDialog();
        // Nulling videoView turns every later public call into a no-op through the null checks,
        // and setting isManulPause keeps the network listener inactive.
        mHandler = null;
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        isManulPause = true;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (videoView != null) {
            videoView.pause();
            isManulPause = true;
        }

    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (videoView != null) videoView.resume();
        isManulPause = false;
    }

    /**
     * 切换播放器播放
     * @param type type
     */
    public void switchPlayerType(int type) {
        // replayFrom receives whatever int is passed in; goToResume passes a playback position or
        // DEFAULT_MODE here.
        if (videoView != null) videoView.replayFrom(type);
    }

    /**
     * 跳转到指定位置
     * @param position 播放位置
     */
    public void seekTo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    public void setDataSource(@NotNull String url, int mStreamType) {
        this.videoUrl = url;
        // streamType chooses between the reopen path (0) and the seek or replay path in the
        // network and phone-state handlers.
        this.streamType = mStreamType;
        if (videoView != null) videoView.setVideoSource(url, mStreamType);
    }

    public void reloadVideo() {
        if (videoView != null) videoView.reload();

    }

    /**
     * 开始播放
     */
    private void start() {
        if (videoView != null) {
            videoView.start();
            isManulPause = false;
        }
    }

    protected void showCellularDialog() {

        // A dialog is created only while none exists; its dismiss listener resets netDialog, so it
        // can be raised again on a later cellular change.
        if (netDialog == null) {
            netDialog = CommonDialogHelper.INSTANCE.createThreeButtonDialog(
                    mContext,
                    mContext.getString(R.string.live_net_play),
                    (dialog, which) -> {
                        // Accepting persists the flag that isCellularAllowed checks, so later
                        // cellular reconnections play without asking; the second button instead
                        // sets the logged-in state.
                        PreferenceStore.instance.putBoolean("net_audio_and_download", true);
                        if (streamType == 0) {
                            videoView.reopen();
                        }
                        start();
                        dismissNetDialog();
                    },
                    (dialog, which) -> {
                        RuntimeState.instance.setLoggedIn(true);
                        if (streamType == 0) {
                            videoView.reopen();
                        }
                        start();
                        dismissNetDialog();
                    },
                    (dialog, which) -> dismissNetDialog(),
                    true,
                    dialog -> netDialog = null,
                    null);
        }

    }

    /**
     * Retries playback only when the view exists and is not already playing, applying the same
     * network and cellular checks as goToPlay.
     */
    public void checkAndResume() {
        if (videoView != null && !videoView.isPlaying()) {
            goToPlay();
        }
    }

}
