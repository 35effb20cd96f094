/*
 * Plays back a recorded live broadcast from a URL in an AliVcMediaPlayer drawn on a SurfaceView,
 * with a seek bar, a play/pause button, the anchor's name, face and follow button, sharing, and a
 * landscape mode for framed video. onCreate reads the intent, binds the views, builds the player,
 * lays out the screen by isVideo and loads the anchor through LiveViewModel. onResume then starts
 * or resumes playback, or first asks about mobile data when not on Wi-Fi. Player, network,
 * view-model and dialog events mostly reach the activity through small wrapper classes holding a
 * WeakReference. Progress is redrawn by a Handler that reposts message 0 every second, and the
 * landscape bars are hidden by a java.util.Timer task that hands its work back to the main thread
 * through mHandler.
 */
package com.dalravik.tingting.vodplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LiveAnchorInfo;
import com.dalravik.tingting.bean.LiveAnchorInfoa;
import com.dalravik.tingting.bean.LiveModeEvent;
import com.tt.common.net.exception.ApiException2;
import com.tt.common.bean.LiveUserEnum;
import com.tt.common.bean.UserBean;
import com.tt.common.user.UserSession;
import com.tt.player.service.MusicService;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils;
import com.tt.common.net.manager.NetBroadcastReceiver;
import com.tt.common.net.manager.NetworkManager2;
import com.dalravik.tingting.util.ScreenUtils;
import com.tt.base.utils.share.ShareUtils;
import com.tt.common.bean.ShareLiveTypeEnum;
import com.tt.common.bean.ShareTypeEnum;
import com.dalravik.tingting.common.TimeUtils;
import com.tt.base.utils.ToastUtils;
import com.dalravik.tingting.app.config.AppConfig;
import com.tt.base.utils.statusbar.StatusBarUtil;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;
import com.tt.common.log.Logger;
import com.dalravik.tingting.ui.activity.LiveAdvanceActivity;
import com.dalravik.tingting.ui.activity.LoginActivity;
import com.tt.base.ui.activity.ActivityStack;
import com.dalravik.tingting.ui.view.LiveUserDialog;
import com.dalravik.tingting.viewmodel.LiveViewModel;
import com.dalravik.tingting.vodplayer.basic.BaseAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for share, anchor face and name, close, follow, rotate and the
 * landscape bars, all told apart by view id in onClick; play/pause and the seek bar have their own
 * listeners.
 */
public class VodModeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "VodModeActivity";
    /**
     * Built in initVodPlayer and destroyed in onDestroy; pauseClick, screenSet, onPrepared and
     * updateLogInfo use it without a null check, so they must run after initVodPlayer.
     */
    AliVcMediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    /**
     * Created only in screenSet's framed-video branch, and openTimer schedules on it, so landscape
     * hiding depends on that layout having been set up.
     */
    private Timer mTimer;
    /**
     * The one hide task now pending; TimerPostTask compares against it, so a task that was
     * cancelled or replaced has no effect.
     */
    private HideControlsTask mTimerTask;
    ImageView showBackground;

    private TextView positionTxt, durationTxt;
    private ImageView playPauseImgV;
    /**
     * Prefix for each logStrs line; SS prints milliseconds at least two digits wide, so 9:03:07
     * plus 250 ms gives 09:03:07.250 and plus 5 ms gives 09:03:07.05.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    private float speed = 1.0f;
    Handler mHandler = new Handler();
    private boolean mMute = false;
    /**
     * Grows by one timestamped line for each player stage: prepare, start, stop, seek and the
     * timings from the player's debug map.
     */
    List<String> logStrs = new ArrayList<>();
    /**
     * True from the moment a finger touches the seek bar until onSeekCompleted or the next frame
     * info clears it; while true, ticks do not move the thumb.
     */
    boolean inSeek = false;
    boolean isCompleted = false;
    private String mUrl = null;
    private NetWatchdog netWatchdog;
    private boolean playSuc = false;
    private SeekBar progressBar;
    private ImageView followImg, audioBackground;
    private ImageView crosswiseMSImgv;
    private RelativeLayout sufaceRlayout;
    private RelativeLayout activityMain;
    /**
     * Set when onActivityResult switched to another recording; onResume then redoes the layout and
     * toPlayPlatyingFlag restarts from zero instead of resuming.
     */
    private boolean resultData = false;
    /**
     * 1 when the user follows the anchor, anything else counts as not following; followAnchor asks
     * for the opposite value.
     */
    int isFollow = 0;
    int liveGender = 0;
    /**
     * Tap lock shared by the video area and the rotate button; DelayedResetTask clears it after
     * 500 ms, DelayedHideTask after 2000 ms.
     */
    boolean isClick = false;
    boolean loadingRun = false;
    /**
     * True while the landscape layout is up; showGoneView sets and clears it, and screenSet's
     * framed branch resets it to false.
     */
    boolean isCrosswise = false;
    /**
     * Becomes true in updateLogInfo once frame info arrived; startOrPause then calls play() rather
     * than preparing mUrl again.
     */
    private boolean isPlayFlag = false;
    /**
     * Only read in toPlayPlatyingFlag and never set false in this class, so that method falls
     * through to startOrPause whenever resultData is false.
     */
    private boolean isClickPause = true;
    private TextView anchorName, totalDurationSpace, liveCrossTitle;
    private ImageView anchorHead, closeImg;
    ImageView surfaceViewZezhao;
    String liveName, liveFaceUrl;
    String liveAnchorId;
    private NetBroadcastReceiver netBroadcastReceiver;
    /**
     * Play type from the intent: 2 shows audioBackground and 1 shows showBackground, both full
     * screen; any other value gets the framed layout with the rotate button. onBackPressed and
     * onResume test for 3.
     */
    private int isVideo;
    private AlertDialog netChangeDialog = null;
    private LiveViewModel liveViewModel;
    //当前直播ID
    private String hLiveId;
    private ImageView vodShare;
    private ShareUtils shareUtila;
    LiveUserDialog liveUserDialog;

    LinearLayout crossBacklayout;
    private LinearLayout vodModeAnchorLayout;
    private LinearLayout liveBackLayout;
    private ImageView crossBackImgV;

    /**
     * Reads the current display width in pixels; the context is cast to Activity, so any other
     * Context throws ClassCastException.
     */
    public static int getWight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Builds the player on mSurfaceView, sets caching and looping, and attaches the listener
     * wrappers that forward to the private handlers further down. Must run before screenSet, which
     * sets mPlayer's scaling mode.
     */
    private void initVodPlayer() {

        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setTimeout(10 * 1000);
        String testSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        // Caching goes to test_save_cache under external storage.
        mPlayer.setPlayingCache(true, testSavePath, 60 * 60, 300L);
        mPlayer.setCirclePlay(false);
        mPlayer.setPreparedListener(new PreparedCallback(this));
        mPlayer.setPcmDataListener(new PcmDataCallback(this));
        mPlayer.setCircleStartListener(new CircleStartCallback(this));
        mPlayer.setFrameInfoListener(new FrameInfoCallback(this));
        mPlayer.setErrorListener(new ErrorCallback(this));
        mPlayer.setCompletedListener(new CompletedCallback(this));
        mPlayer.setSeekCompleteListener(new SeekCompleteCallback(this));
        mPlayer.setStoppedListener(new StoppedCallback(this));

        mPlayer.setRefer("http://aliyun.com");

        mPlayer.enableNativeLog();

        // Registers the connectivity receiver here, which is the registration onDestroy's
        // unregisterReceiver undoes.
        netState();

    }

    private void setPortrait() {
        showGoneView(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Takes position and duration from the player, divides them by 1000 into whole seconds for
     * TimeUtils.formatTime, and uses the raw values for the bar. Example: duration 125400 shows
     * 125 s and sets max 125400; position 61999 shows 61 s because the division truncates.
     */
    private void setProgressBar() {
        if (mPlayer != null) {
            int curPosition = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            mPlayer.getBufferPosition();
            Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ， inSeek = " + inSeek);
            durationTxt.setText(TimeUtils.formatTime(duration / 1000));
            progressBar.setMax(duration);



            // The text and thumb change only when the shown second changes: positions 61000 and
            // then 61900 both format 61, so the second call leaves the bar as it is.
            if (!positionTxt.getText().equals(TimeUtils.formatTime(curPosition / 1000))) {
                positionTxt.setText(TimeUtils.formatTime(curPosition / 1000));
                progressBar.setProgress(curPosition);
            }
        }

    }

    /**
     * Only prepares mUrl; play() is called once the player reports prepared, in onPrepared.
     */
    private void start() {
        Log.e("lfj0929","VodmodeAtivity start() mPlayer  =  " + mPlayer);
        if (mPlayer != null) {
            mPlayer.prepareToPlay(mUrl);
            playPauseImgV.setImageResource(R.mipmap.live_back_pause);
        }
    }

    /**
     * Resets the icon to play even when mPlayer is null, unlike pause and resume.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        playPauseImgV.setImageResource(R.mipmap.live_back_play);
    }

    /**
     * Continues the already-opened stream with play(), no new prepare; used once isPlayFlag is set
     * and by the mobile-data prompt.
     */
    final void resume() {
        if (mPlayer != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.play start");
            mPlayer.play();
            playPauseImgV.setImageResource(R.mipmap.live_back_pause);
            VcPlayerLog.d("lfj0927", "mPlayer.play end");
        }
    }

    /**
     * Any other state, such as stopped or completed, goes to startPlay and prepares mUrl again
     * from the start.
     */
    private void pauseClick() {
        // 2: playing, 4: paused
        if (mPlayer.getPlayerState() == 2) {
            pause();
        } else if (mPlayer.getPlayerState() == 4) {
            resume();
        } else {
            startPlay();
        }
    }

    private void pause() {
        if (mPlayer != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.pause start");
            mPlayer.pause();
            playPauseImgV.setImageResource(R.mipmap.live_back_play);
            VcPlayerLog.d("lfj0927", "mPlayer.pause end");
        }
    }

    private void replay() {
        stop();
        start();
    }

    /**
     * mPlayer is not set to null afterwards, so nothing may use it after this runs.
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Called from onStop; pauses only a playing player and leaves a paused or stopped one alone.
     */
    private void savePlayerState() {
        if (mPlayer.isPlaying()) {
            pause();
        }
    }


    /**
     * Message 0 is the only message it takes; each tick redraws progress and posts the next tick a
     * second later. onDestroy sets it to null after stopUpdateTimer.
     */
    private Handler progressUpdateTimer = new ProgressUpdateHandler(this);



    /**
     * Removing the pending message first keeps a single chain of ticks: two calls within one
     * second still leave one message, due 1000 ms after the last call.
     */
    private void startUpdateTimer() {
        if (progressUpdateTimer != null) {
            progressUpdateTimer.removeMessages(0);
            progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Has no null check, so it must run before onDestroy sets progressUpdateTimer to null, as
     * onDestroy does.
     */
    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vod_mode_share:
                // Shares the recording in hLiveId, which onActivityResult may have replaced since
                // the screen opened.
                shareUtila.shareLive(ShareTypeEnum.INTERACT_LIVE, ShareLiveTypeEnum.INTERAC_LIVE_PLAYBACK, hLiveId, false);
                break;
            case R.id.vod_mode_head_ico:
                openDialog();
                break;
            case R.id.vod_mode_name:
                openDialog();
                break;
            case R.id.vod_mode__close:
                finish();
                break;
            case R.id.vod_mode_followImgV:
                // Following needs a session key; without one the login screen opens and no request
                // is sent.
                if (isLogin()) {
                    followAnchor();
                } else {
                    Intent intent = new Intent(VodModeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.crosswise_back_imgv:
                setPortrait();
                break;
            case R.id.crosswise_backLayout:
                // A tap on the landscape top bar restarts the 3 second hide countdown instead of
                // hiding the bar.
                if (isCrosswise) {
                    closeTimer();
                    openTimer();
                }
                break;
            case R.id.activity_vod_main:
                // Only in landscape and only if no tap in the last 500 ms; whether the top bar is
                // visible decides whether this tap hides both bars or shows them and starts the
                // countdown.
                if (!isClick && isCrosswise) {
                    isClick = true;
                    mHandler.postDelayed(new DelayedResetTask(this), 500);
                    if (crossBacklayout.getVisibility() == View.VISIBLE) {
                        viewGoneCrosswise();
                        closeTimer();
                    } else {
                        viewShowCrosswise();
                        openTimer();
                    }
                }
                break;
            case R.id.crosswise_MS_imgv:
                // Locks taps for 2000 ms; showGoneView runs before the orientation request, so
                // isCrosswise already matches the new layout when onConfigurationChanged runs.
                if (!isClick) {
                    isClick = true;
                    mHandler.postDelayed(new DelayedHideTask(this), 2000);
                    if (isCrosswise) {
                        setPortrait();
                    } else {//horizontal screen
                        showGoneView(false);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                break;
        }
    }


    /**
     * Sets GONE and then attaches the slide-out animation, so each bar animates as it leaves;
     * reached from a tap or from TimerPostTask, both on the main thread.
     */
    final void viewGoneCrosswise() {
        crossBacklayout.setVisibility(View.GONE);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
        crossBacklayout.setAnimation(slideOut);

        liveBackLayout.setVisibility(View.GONE);
        Animation slideOut1 = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        liveBackLayout.setAnimation(slideOut1);
    }

    private void viewShowCrosswise() {
        crossBacklayout.setVisibility(View.VISIBLE);
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        crossBacklayout.setAnimation(slideIn);

        liveBackLayout.setVisibility(View.VISIBLE);
        Animation slideIn1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        liveBackLayout.setAnimation(slideIn1);
    }


    /**
     * In landscape with isVideo 3, back returns to portrait first; any other case closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isCrosswise && isVideo == 3) {
            setPortrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * true brings back the portrait controls and stops the hide countdown; false shows the
     * landscape top bar, hides the anchor row, close and rotate buttons, and starts the countdown.
     * liveBackLayout is never hidden here, only by viewGoneCrosswise.
     */
    private void showGoneView(boolean vis) {
        if (vis) {
            crossBacklayout.setVisibility(View.GONE);
            vodModeAnchorLayout.setVisibility(View.VISIBLE);
            closeImg.setVisibility(View.VISIBLE);
            crosswiseMSImgv.setVisibility(View.VISIBLE);
            liveBackLayout.setVisibility(View.VISIBLE);
            closeTimer();
            isCrosswise = false;
        } else {
            crossBacklayout.setVisibility(View.VISIBLE);
            vodModeAnchorLayout.setVisibility(View.GONE);
            closeImg.setVisibility(View.GONE);
            crosswiseMSImgv.setVisibility(View.GONE);
            openTimer();
            isCrosswise = true;
        }
    }

    /**
     * Cancels and forgets only the pending task; mTimer keeps running for later schedules.
     */
    final void closeTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * A new task each time, as a TimerTask can be scheduled only once. The previous task is not
     * cancelled here, but once mTimerTask points at the new one, TimerPostTask ignores the old.
     * Needs the mTimer that screenSet's framed branch creates.
     */
    final void openTimer() {
        mTimerTask = new HideControlsTask();
        mTimer.schedule(mTimerTask, 3000);
    }

    /**
     * Chooses the layout from isVideo: 1 and 2 fill the screen with cropping and a cover image;
     * other values sit 62 dp below the top at AppConfig's surface height with fit scaling and the
     * rotate button. In that branch isCrosswise is reset and mTimer replaced; Timer.cancel drops
     * any hide task still scheduled on the old one. Runs in onCreate and again in onResume after a
     * new recording was chosen.
     */
    private void screenSet() {
        //**************wight Layout
        RelativeLayout.LayoutParams sufaceRlayoutParams = (RelativeLayout.LayoutParams) sufaceRlayout.getLayoutParams();
        RelativeLayout.LayoutParams suParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        suParams.width = ScreenUtils.getScreenWidth();
        if (isVideo == 2) {
            audioBackground.setVisibility(View.VISIBLE);
            crosswiseMSImgv.setVisibility(View.GONE);
            showBackground.setVisibility(View.GONE);
            sufaceRlayoutParams.setMargins(0, 0, 0, 0);
            suParams.height = ScreenUtils.getScreenHeight();
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } else if (isVideo == 1) {
            showBackground.setVisibility(View.VISIBLE);
            crosswiseMSImgv.setVisibility(View.GONE);
            audioBackground.setVisibility(View.GONE);
            sufaceRlayoutParams.setMargins(0, 0, 0, 0);
            suParams.height = ScreenUtils.getScreenHeight();
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } else {//直播视频
            crosswiseMSImgv.setVisibility(View.VISIBLE);
            audioBackground.setVisibility(View.GONE);
            showBackground.setVisibility(View.GONE);
            sufaceRlayoutParams.setMargins(0, DensityUtils.dp2px(this, 62), 0, 0);
            suParams.height = AppConfig.instance.getSurfaceHeight();
            //timer timerTask
            isCrosswise = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            srosswiseSetParams();
        }
        //**********SurfaceView*****/
        surfaceViewZezhao.setLayoutParams(suParams);
        mSurfaceView.setLayoutParams(suParams);
        //********SufaceR*******/
        sufaceRlayout.setLayoutParams(sufaceRlayoutParams);
    }

    /**
     * Places the rotate button at the bottom right inside the video frame: the side margin is
     * 1.111% of the screen width, and the top margin is the surface height minus 34.6 dp minus
     * that margin. Example: width 1080 gives (int)(1080 * 0.01111) = 11 px.
     */
    private void srosswiseSetParams() {
        RelativeLayout.LayoutParams msLayoutParams = (RelativeLayout.LayoutParams) crosswiseMSImgv.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        int margin = (int) (screenWidth * 0.01111);
        msLayoutParams.setMargins(0,
                AppConfig.instance.getSurfaceHeight() - DensityUtils.dp2px(this, 34.6F) - margin,
                margin, 0);
        crosswiseMSImgv.setLayoutParams(msLayoutParams);
    }

    /**
     * Logged in: the follow button is hidden on the user's own recording, otherwise shown
     * according to isFollow; logged out, it stays visible so a tap leads to login. Runs with
     * intent values in onCreate and again when anchor info loads; liveAnchorId must be non-null
     * when a session exists, since equals is called on it.
     */
    final void setAnchorInfo() {
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getSessionKey())){
            UserBean userBean = UserSession.INSTANCE.loadUser();
            if (liveAnchorId.equals(userBean.getH_user_id())) {
                followImg.setVisibility(View.GONE);
            } else {
                setFollow();
            }
        } else {
            followImg.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(liveName)) {
            anchorName.setText(liveName);
            liveCrossTitle.setText(liveName);
        }

        if (!TextUtils.isEmpty(liveFaceUrl)) {
            ImageShowUtils.instance.loadAvatarResized(liveFaceUrl, anchorHead, DensityUtils.dp2px(this, 31.3f), DensityUtils.dp2px(this, 31.3f));
        } else {
            anchorHead.setImageResource(R.mipmap.default_header_small);
        }
    }

    /**
     * The three observers are tied to this activity's lifecycle; this must run before
     * loadAnchorInfo and followAnchor use liveViewModel.
     */
    private void viewModelFun() {
        liveViewModel = obtainViewModel(LiveViewModel.class);
        liveViewModel.getAnchorLiveData().observe(this, new GoneViewObserver(this));
        liveViewModel.getErrorLiveData().observe(this, new ErrorObserver(this));
        liveViewModel.followLiveData().observe(this, new ShareObserver(this));
    }


    /**
     * Only stores the URL; playback starts later through start or startPlay.
     */
    private void setPlaySource(Intent intent) {
        mUrl = intent.getStringExtra("url_key");
    }

    /**
     * Result code 1 carrying a different bHLiveId switches recording: stops the player and takes
     * the id, the play type (default 1) and the URL from the result, then sets resultData for
     * onResume. The same id, an empty one or no data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records whether any result data came back before the share SDK also receives the result.
        AppConfig.instance.setNoResultData(data == null ? true : false);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (resultCode == 1) {
            String s = data.getStringExtra("bHLiveId");
            if (!TextUtils.isEmpty(s)) {
                // hLiveId must be non-null here, since equals is called on it.
                if (!TextUtils.isEmpty(s) && !hLiveId.equals(s)) {//判断是否是同一个视频
                    stop();
                    hLiveId = s;
                    resultData = true;
                    isVideo = data.getIntExtra("playType", 1);
                    Logger.debug("backgroun_show", "1");
                    setPlaySource(data);
                }
            }
        }
    }

    final void setFollow() {
        if (isFollow == 1) {
            followImg.setVisibility(View.GONE);
        } else {
            followImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any non-empty session key counts as logged in.
     */
    final boolean isLogin() {
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getSessionKey())) {
            return true;
        }
        return false;
    }

    /**
     * Asks for the toggled state: isFollow 1 sends 0, any other value sends 1. The answer arrives
     * through ShareObserver, which then sets isFollow.
     */
    final void followAnchor() {
        if (NetworkManager2.isConnected()) {
            liveViewModel.changeFollow(liveAnchorId, isFollow == 1 ? 0 : 1);
        } else {
            ToastUtils.showMessageToast(getString(R.string.net_exception));
        }
    }

    private void netState() {
        /**
         * 添加网络变化广播和监听
         */
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(netBroadcastReceiver, intentFilter);
        netBroadcastReceiver.setOnNetChangeListener(new NetChangeCallback(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        savePlayerState();
    }

    /**
     * Logs the prepared stage and calls play() at once, so start plus this callback make up the
     * full start path.
     */
    private void onPrepared() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_prepare_success));
        funRun();
        mPlayer.play();
    }

    private void onPcmData(byte[] pcmData, int size) {

    }

    private void onCircleStart() {
        Log.d("lfj0929", "MediaPlayerCircleStartListener onCircleStart  ");

    }

    /**
     * Draws the final position, then removes the tick that showVideoProgressInfo just scheduled,
     * so no further ticks follow.
     */
    private void onCompleted() {
        isCompleted = true;
        showVideoProgressInfo();
        stopUpdateTimer();
    }

    /**
     * Every error pauses the player and shows the live_loading_vod string; the error code and text
     * are not used.
     */
    private void onError(int i, String s) {
        pause();
        funRun();
        ToastUtils.showMessageToast(getString(R.string.live_loading_vod));
    }


    /**
     * Clears inSeek, draws progress and starts the one-second ticks, then updateLogInfo hides the
     * covers and records the play.
     */
    private void onFrameInfoListener() {
        inSeek = false;
        showVideoProgressInfo();
        updateLogInfo();

    }

    /**
     * Clears inSeek so the next tick draws the new position instead of only rescheduling.
     */
    private void onSeekCompleted() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_seek_completed));
        inSeek = false;
        Log.d("lfj0929", "MediaPlayerSeekCompleteListener inSeek = " + inSeek);
    }

    /**
     * Reached from player callbacks and from each tick; every call moves the next tick to one
     * second later.
     */
    final void showVideoProgressInfo() {
        setProgressBar();
        startUpdateTimer();

    }

    private void onStopped() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_play_stopped));
    }


    /**
     * Landscape: the surface fills the screen with no top margin, share is hidden, the duration
     * spacer shows and FLAG_FULLSCREEN hides the status bar. Portrait brings back the 62 dp offset
     * and the AppConfig height and places the rotate button again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            vodShare.setVisibility(View.GONE);
            RelativeLayout.LayoutParams runwayParams0 = (RelativeLayout.LayoutParams) sufaceRlayout.getLayoutParams();
            runwayParams0.setMargins(0, 0, 0, 0);
            sufaceRlayout.setLayoutParams(runwayParams0);

            RelativeLayout.LayoutParams runwayParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            runwayParams.width = ScreenUtils.getScreenWidth();
            runwayParams.height = ScreenUtils.getScreenHeight();
            mSurfaceView.setLayoutParams(runwayParams);
            totalDurationSpace.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            vodShare.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams runwayParams0 = (RelativeLayout.LayoutParams) sufaceRlayout.getLayoutParams();
            // 62 dp must stay equal to screenSet's top margin for the framed layout, or the frame
            // shifts after a rotation back.
            runwayParams0.setMargins(0,
                    DensityUtils.dp2px(this, 62),
                    0, 0);
            sufaceRlayout.setLayoutParams(runwayParams0);

            RelativeLayout.LayoutParams runwayParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            runwayParams.width = ScreenUtils.getScreenWidth();
            runwayParams.height = AppConfig.instance.getSurfaceHeight();
            mSurfaceView.setLayoutParams(runwayParams);
            totalDurationSpace.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            srosswiseSetParams();
        }

    }

    /**
     * Order matters: the view model comes first so observers exist, the views before initVodPlayer
     * because the player takes mSurfaceView, and initVodPlayer before screenSet, which sets the
     * player's scaling mode. The URL is stored after the layout, and playback itself starts in
     * onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.instance.setVodModeShowing(true);
        // Tells MusicService to turn its notification off while this screen is open; onDestroy
        // turns it back on unless a live room is active.
        Intent indent = new Intent(this, MusicService.class);
        indent.setAction("com.dalravik.tingting.command.ACTIONS");
        indent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", true);
        startService(indent);
        StatusBarUtil.setStatusBarColorCompat(this, getResources().getColor(R.color.color_000000));
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_vod_mode);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra gives 1, the full-screen layout with showBackground.
        isVideo = getIntent().getIntExtra("isVideo", 1);
        loadingRun = false;
        Intent intent = getIntent();
        liveFaceUrl = intent.getStringExtra("live_faceUrl");
        liveName = intent.getStringExtra("live_name");
        liveAnchorId = intent.getStringExtra("live_anchor_id");
        hLiveId = intent.getStringExtra("live_id");

        viewModelFun();

        vodModeAnchorLayout = (LinearLayout) findViewById(R.id.vod_mode_anchor_layout);
        liveBackLayout = (LinearLayout) findViewById(R.id.live_back_layout);


        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        sufaceRlayout = (RelativeLayout) findViewById(R.id.suface_rlayout);
        crosswiseMSImgv = (ImageView) findViewById(R.id.crosswise_MS_imgv);
        totalDurationSpace = (TextView) findViewById(R.id.totalDuration_space);
        crossBacklayout = (LinearLayout) findViewById(R.id.crosswise_backLayout);
        crossBackImgV = (ImageView) findViewById(R.id.crosswise_back_imgv);
        liveCrossTitle = (TextView) findViewById(R.id.live_cross_title);
        surfaceViewZezhao = (ImageView) findViewById(R.id.surfaceView_zhezhao);
        crosswiseMSImgv.setOnClickListener(this);
        crossBackImgV.setOnClickListener(this);
        crossBacklayout.setOnClickListener(this);
        showBackground = (ImageView) findViewById(R.id.live_show_background);
        audioBackground = (ImageView) findViewById(R.id.vod_mode_background);
        closeImg = (ImageView) findViewById(R.id.vod_mode__close);
        followImg = (ImageView) findViewById(R.id.vod_mode_followImgV);
        anchorName = (TextView) findViewById(R.id.vod_mode_name);
        anchorHead = (ImageView) findViewById(R.id.vod_mode_head_ico);
        activityMain = (RelativeLayout) findViewById(R.id.activity_vod_main);
        vodShare = (ImageView) findViewById(R.id.vod_mode_share);
        activityMain.setOnClickListener(this);
        vodShare.setOnClickListener(this);
        // Runs with the intent's name and face; GoneViewObserver runs it again with the server's
        // values.
        setAnchorInfo();
        closeImg.setOnClickListener(this);
        anchorHead.setOnClickListener(this);
        anchorName.setOnClickListener(this);
        followImg.setOnClickListener(this);

        progressBar = (SeekBar) findViewById(R.id.progress);
        positionTxt = (TextView) findViewById(R.id.currentPosition);
        durationTxt = (TextView) findViewById(R.id.totalDuration);
        playPauseImgV = (ImageView) findViewById(R.id.playPauseImgV);
        playPauseImgV.setOnClickListener(new PlayPauseClickListener(this));
        playSuc = false;

        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        Log.e("lfj0930", "VodmodeAtivity onCreate()");

        // Added before the player exists; surfaceCreated checks mPlayer, and the surface is
        // created only after the layout is attached, after onCreate returns.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback(this));
        initVodPlayer();
        screenSet();
        setPlaySource(getIntent());
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdogCallback(this));
        netWatchdog.startWatch();
        // The loading dialog stays until GoneViewObserver or ErrorObserver dismisses it.
        showProgressDlg();
        liveViewModel.loadAnchorInfo(liveAnchorId);
        new Rect();
        progressBar.setOnTouchListener(new ProgressTouchListener(this));
        shareUtila = new ShareUtils(this);

        // With audio type advance, closes any LiveAdvanceActivity still in the activity stack.
        if (AppConfig.instance.getAudioType().equals("advance") &&
                ActivityStack.getInstance().hasActivity(LiveAdvanceActivity.class)) {
            ActivityStack.getInstance().finishActivities(new Class[]{LiveAdvanceActivity.class});
        }

    }

    /**
     * Releases in this order: share action, showing flag, player, ticks, hide timer, receiver,
     * watchdog and stack entry; then posts LiveModeEvent and may turn the MusicService
     * notification back on. super.onDestroy comes last.
     */
    @Override
    protected void onDestroy() {
        if (shareUtila != null) {
            shareUtila.closeShareAction();
        }
        AppConfig.instance.setVodModeShowing(false);
        stop();
        destroyPlayer();
        stopUpdateTimer();

        if (mTimer != null) {
            mTimer.cancel();
        }
        unregisterReceiver(netBroadcastReceiver);
        // Set to null only after stopUpdateTimer, which has no null check; startUpdateTimer checks
        // for null, so a call arriving later does nothing.
        progressUpdateTimer = null;
        netWatchdog.stopWatch();
        Log.e("lfj0930", "VodmodeAtivity onDestroy()");
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().post(new LiveModeEvent(4, "Yes"));//发送直播间界面退出的event

        if (!LiveRoomUtils.LiveRoomSettings.isLiveRoomActive()) {
            Intent indent = new Intent(this, MusicService.class);
            indent.setAction("com.dalravik.tingting.command.ACTIONS");
            indent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", false);
            startService(indent);
        }
        super.onDestroy();
    }

    /**
     * Pauses every time the screen leaves the foreground; onResume decides whether playback
     * continues.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
        hideDailog();
    }

    /**
     * Posts a BaseEvent with what 66, redoes the layout if a new recording was chosen (mask shown
     * only for isVideo 3), and reloads anchor info on every resume. Off Wi-Fi without permission,
     * the mobile-data dialog is shown once instead of playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
        event.what = 66;
        EventBus.getDefault().post(event);
        if (resultData) {
            screenSet();
            if (isVideo == 3) {
                surfaceViewZezhao.setVisibility(View.VISIBLE);
            } else {
                surfaceViewZezhao.setVisibility(View.GONE);
            }
        }
        showProgressDlg();
        liveViewModel.loadAnchorInfo(liveAnchorId);
        // Any type other than NETWORK_TYPE_WIFI, including no network, counts as not Wi-Fi.
        boolean isWifi = NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI");
        if (!isWifi) {
            if (isHavePermission()) {
                toPlayPlatyingFlag();
            } else {
                Log.e("wifi4G", "wifi4GDialog_show onResume");
                if (wifi4GDialog == null) {
                    showWifi4GDialog(new Wifi4GResumeCallback(this));
                }
            }
        } else {
            toPlayPlatyingFlag();
        }

    }

    /**
     * A new recording stops the old one, prepares the new URL and resets both time labels to
     * 00:00; otherwise startOrPause resumes or prepares.
     */
    final void toPlayPlatyingFlag() {
        if (resultData) {
            resultData = false;
            stop();
            startPlay();
            positionTxt.setText("00:00");
            durationTxt.setText("00:00");
        } else if (isClickPause) {
            startOrPause();
        }
    }

    /**
     * isPlayFlag false means no frame info has arrived yet, so mUrl is prepared from scratch.
     */
    private void startOrPause() {
        if (isPlayFlag) {
            resume();
        } else {
            start();
        }
    }

    private void onNetDisconnected() {
        funRun();
    }

    /**
     * An existing local file needs no network, so nothing happens. Otherwise, without permission
     * and with no dialog up, playback pauses and Wifi4GCallback waits for the answer.
     */
    private void onWifiTo4G() {//mobile moblie data has opened


        if (mUrl != null && new File(mUrl).exists()) return;

        if (!isHavePermission() && wifi4GDialog == null) {
            pause();
            Log.e("wifi4G", "wifi4GDialog_show  onWifiTo4G");
            showWifi4GDialog(new Wifi4GCallback(this));

        }
        funRun();
    }

    /**
     * Back on Wi-Fi the prompt is closed through hideDailog; playback is not resumed here.
     */
    private void on4GToWifi() {//mobile data has closed
        hideDailog();
        funRun();

    }

    private  void funRun() {

    }

    /**
     * Prepares mUrl, then applies mute only when mMute is set and the speed on every call, and
     * shows the pause icon.
     */
    public void startPlay() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_start_get_data));
        start();
        if (mMute) {
            mPlayer.setMuteMode(mMute);
        }
        mPlayer.setPlaySpeed(speed);
        logStrs.add(format.format(new Date()) + getString(R.string.log_strart_play));
        playPauseImgV.setImageResource(R.mipmap.live_back_pause);
    }

    /**
     * The debug map holds numbers as text: create_player is read as an absolute time in
     * milliseconds and the later stages as offsets added to it. Example: create_player 1000000.0
     * and open-url 350.0 log the open at 1000350; a missing create_player makes the base 0. A
     * non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    private void updateLogInfo() {

        Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
        long createStart;
        if (debugInfo.get("create_player") != null) {
            createStart = (long) (Double.parseDouble(debugInfo.get("create_player")));
            logStrs.add(format.format(new Date(createStart)) + getString(R.string.log_player_create_success));
        } else {
            createStart = 0;
        }
        if (debugInfo.get("open-url") != null) {
            long openEnd = (long) Double.parseDouble(debugInfo.get("open-url")) + createStart;
            logStrs.add(format.format(new Date(openEnd)) + getString(R.string.log_open_url_success));

        }
        if (debugInfo.get("find-stream") != null) {
            long findEnd = (long) Double.parseDouble(debugInfo.get("find-stream")) + createStart;
            logStrs.add(format.format(new Date(findEnd)) + getString(R.string.log_request_stream_success));
        }
        if (debugInfo.get("open-stream") != null) {
            long openStart = (long) Double.parseDouble(debugInfo.get("open-stream")) + createStart;
            logStrs.add(format.format(new Date(openStart)) + getString(R.string.log_start_open_stream));
        }
        logStrs.add(format.format(new Date()) + getString(R.string.log_first_frame_played));

        // Each cover fades 300 ms after this callback, and only if it is still visible.
        if (showBackground.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(new BackgroundHideTask(this), 300);
        }
        if (surfaceViewZezhao.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(new ZezhaoHideTask(this), 300);
        }
        // One count per call, each time frame info arrives.
        StatisticsUtil.instance.recordLiveBackPlayNum(hLiveId);
        // From here on startOrPause resumes rather than preparing again.
        isPlayFlag = true;
        playSuc = false;
        Logger.debug("backgroun_show", "2");
    }

    /**
     * Tapping one's own face or name does nothing. The dialog gets the follow state at open time;
     * ShareObserver keeps it in step later, and DialogCloseCallback clears liveUserDialog.
     */
    private void openDialog() {
        if (UserSession.INSTANCE.loadUser().getH_user_id().equals(liveAnchorId)) {
            return;
        }
        liveUserDialog = new LiveUserDialog(this);
        liveUserDialog.setUserType(LiveUserEnum.AUDIENCE_ANCHEOR);
        liveUserDialog.setUserId(liveAnchorId);//主播ID
        liveUserDialog.setFaceUrl(liveFaceUrl);//主播头像
        liveUserDialog.setUserName(liveName);//主播名称
        liveUserDialog.setGender(liveGender);//主播性别
        liveUserDialog.setFollowed(isFollow == 1);
        liveUserDialog.setOnFollowListener(new DialogFollowCallback(this));
        liveUserDialog.setOnCloseListener(new DialogCloseCallback(this));
        liveUserDialog.show();
    }

    /**
     * Starts a 500 ms fade from opaque to clear and sets GONE at once; the animation still plays
     * as the view leaves.
     */
    final void outAnimation(View view) {
        AlphaAnimation mAlpL66 = new AlphaAnimation(1.0F, 0.0F);
        mAlpL66.setDuration(500);
        view.setAnimation(mAlpL66);
        view.setVisibility(View.GONE);
    }

    /**
     * This and the other player wrappers hold the activity through a WeakReference and drop the
     * event once it has been collected.
     */
    private static class StoppedCallback implements MediaPlayer.MediaPlayerStoppedListener {

        private WeakReference<VodModeActivity> activityRef;

        public StoppedCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStopped() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private static class SeekCompleteCallback implements MediaPlayer.MediaPlayerSeekCompleteListener {

        private WeakReference<VodModeActivity> activityRef;

        public SeekCompleteCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSeekCompleted() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }
        }
    }

    private static class FrameInfoCallback implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<VodModeActivity> activityRef;

        public FrameInfoCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    private class ErrorCallback implements MediaPlayer.MediaPlayerErrorListener {

        private WeakReference<VodModeActivity> activityRef;

        public ErrorCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int i, String s) {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onError(i, s);
            }
        }
    }

    /**
     * After forwarding, sets playSuc and shows the play icon on the outer instance directly.
     */
    private class CompletedCallback implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<VodModeActivity> activityRef;

        public CompletedCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompleted() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCompleted();
            }
            playSuc = true;
            playPauseImgV.setImageResource(R.mipmap.live_back_play);
        }
    }

    private static class CircleStartCallback implements MediaPlayer.MediaPlayerCircleStartListener {

        private WeakReference<VodModeActivity> activityRef;

        public CircleStartCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCircleStart() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCircleStart();
            }
        }
    }

    private static class PcmDataCallback implements MediaPlayer.MediaPlayerPcmDataListener {

        private WeakReference<VodModeActivity> activityRef;

        public PcmDataCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPcmData(byte[] bytes, int i) {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPcmData(bytes, i);
            }
        }
    }

    private static class PreparedCallback implements MediaPlayer.MediaPlayerPreparedListener {

        private WeakReference<VodModeActivity> activityRef;

        public PreparedCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    /**
     * Maps the watchdog's three transitions to onWifiTo4G, onNetDisconnected and on4GToWifi.
     */
    private class NetWatchdogCallback implements NetWatchdog.NetChangeListener {

        private WeakReference<VodModeActivity> activityRef;

        public NetWatchdogCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onWifiTo4G() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onWifiTo4G();
            }
        }

        @Override
        public void onNetDisconnected() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onNetDisconnected();
            }
        }

        @Override
        public void on4GToWifi() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.on4GToWifi();
            }
        }
    }

    /**
     * run() happens on the Timer's own thread, so it only posts to mHandler; the view work happens
     * in TimerPostTask on the main thread.
     */
    class HideControlsTask extends TimerTask {

        private HideControlsTask() {}

        @Override
        public void run() {
            // Passes itself so TimerPostTask can check it is still the current mTimerTask.
            mHandler.post(new TimerPostTask(this));
        }
    }


    /**
     * Shows the bar's position while the user drags it; the player seeks to it when the drag ends.
     */
    private static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private WeakReference<VodModeActivity> activityRef;

        SeekBarChangeListener(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            VodModeActivity activity = activityRef.get();
            if (activity != null && fromUser) {
                // Only drags by the user change the text; setProgressBar already set it for ticks.
                // Example: progress 90500 shows 90 s.
                activity.positionTxt.setText(TimeUtils.formatTime(progress / 1000));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                // From here on ProgressUpdateHandler only reschedules and leaves the thumb under
                // the finger.
                activity.inSeek = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            VodModeActivity activity = activityRef.get();
            if (activity != null && activity.mPlayer != null) {
                // inSeek stays true until onSeekCompleted or the next frame info clears it.
                activity.mPlayer.seekTo(seekBar.getProgress());
            }
        }
    }

    /**
     * The bar takes touches only once the player knows the stream's duration.
     */
    private static class ProgressTouchListener implements View.OnTouchListener {
        private WeakReference<VodModeActivity> activityRef;

        ProgressTouchListener(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            VodModeActivity activity = activityRef.get();
            // Returning true consumes the touch so the SeekBar never sees it; before preparing,
            // duration 0 blocks any drag.
            return activity == null || activity.mPlayer == null || activity.mPlayer.getDuration() <= 0;
        }
    }

    private static class PlayPauseClickListener implements View.OnClickListener {
        private WeakReference<VodModeActivity> activityRef;

        PlayPauseClickListener(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            VodModeActivity activity = activityRef.get();
            // pauseClick reads the player state, so it is called only with a player present.
            if (activity != null && activity.mPlayer != null) {
                activity.pauseClick();
            }
        }
    }

    /**
     * The player draws on the surface while it exists.
     */
    private static class SurfaceCallback implements SurfaceHolder.Callback {
        private WeakReference<VodModeActivity> activityRef;

        SurfaceCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the screen on while the surface exists, next to FLAG_KEEP_SCREEN_ON from
            // onCreate.
            holder.setKeepScreenOn(true);
            VodModeActivity activity = activityRef.get();
            if (activity != null && activity.mPlayer != null) {
                // A surface created again, such as after returning from the background, is handed
                // to the player again.
                activity.mPlayer.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * One progress tick: shows the position and schedules the next tick.
     */
    private static class ProgressUpdateHandler extends Handler {
        private WeakReference<VodModeActivity> activityRef;

        ProgressUpdateHandler(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VodModeActivity activity = activityRef.get();
            // While dragging, the tick is only rescheduled, so the chain lives through the drag
            // without moving the thumb.
            if (activity != null && !activity.inSeek) {
                activity.showVideoProgressInfo();
            } else if (activity != null) {
                activity.startUpdateTimer();
            }
        }
    }

    /**
     * Hides the landscape bars on the main thread, unless the timer was cancelled or re-armed
     * meanwhile.
     */
    private class TimerPostTask implements Runnable {
        private final TimerTask task;

        TimerPostTask(TimerTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Example: a tap on the top bar 2.5 s into the countdown re-arms it, so the first
            // task's post fails the identity check and the bars stay another 3 s.
            if (task == mTimerTask && isCrosswise && crossBacklayout.getVisibility() == View.VISIBLE) {
                viewGoneCrosswise();
                // No hide is pending any more, so a later closeTimer has nothing to cancel.
                mTimerTask = null;
            }
        }
    }

    /**
     * Lets the video and the rotate button take taps again.
     */
    private static class DelayedResetTask implements Runnable {
        private WeakReference<VodModeActivity> activityRef;

        DelayedResetTask(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.isClick = false;
            }
        }
    }

    /**
     * Ends the rotation's tap lock once the screen has turned.
     */
    private static class DelayedHideTask implements Runnable {
        private WeakReference<VodModeActivity> activityRef;

        DelayedHideTask(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                // Same reset as DelayedResetTask, posted 2000 ms after a tap on the rotate button.
                activity.isClick = false;
            }
        }
    }

    /**
     * Fades out the cover picture once the first frame shows.
     */
    private static class BackgroundHideTask implements Runnable {
        private WeakReference<VodModeActivity> activityRef;

        BackgroundHideTask(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.outAnimation(activity.showBackground);
            }
        }
    }

    /**
     * Fades out the mask over the video once the first frame shows.
     */
    private static class ZezhaoHideTask implements Runnable {
        private WeakReference<VodModeActivity> activityRef;

        ZezhaoHideTask(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.outAnimation(activity.surfaceViewZezhao);
            }
        }
    }

    /**
     * Losing the network stops nothing by itself; a toast says so.
     */
    private static class NetChangeCallback implements NetBroadcastReceiver.OnNetChangeListener {
        private WeakReference<VodModeActivity> activityRef;

        NetChangeCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNetChange(boolean connected) {
            VodModeActivity activity = activityRef.get();
            if (activity != null && !connected) {
                ToastUtils.showNetExceptionToast();
            }
        }
    }

    /**
     * Answer to the prompt shown when Wi-Fi was lost during playback: allowed, the paused video
     * goes on; refused, the screen closes.
     */
    private static class Wifi4GCallback implements VodPlayerUtils.BackCodeListener {
        private WeakReference<VodModeActivity> activityRef;

        Wifi4GCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(int lastCode) {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                // Refusing mobile data closes the screen; onDestroy then releases the player.
                activity.finish();
            }
        }

        @Override
        public void onOKClick() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                // play() on the paused player, with no new prepare.
                activity.resume();
            }
        }
    }

    /**
     * Answer to the prompt shown on resuming without Wi-Fi: allowed, playback starts or goes on;
     * refused, the screen closes.
     */
    private static class Wifi4GResumeCallback implements VodPlayerUtils.BackCodeListener {
        private WeakReference<VodModeActivity> activityRef;

        Wifi4GResumeCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(int lastCode) {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onOKClick() {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                // Makes the same start-or-restart choice onResume makes on Wi-Fi.
                activity.toPlayPlatyingFlag();
            }
        }
    }

    /**
     * The anchor's page: name, face, gender and follow state, then the loading dialog closes.
     */
    private static class GoneViewObserver implements Observer<LiveAnchorInfo> {
        private WeakReference<VodModeActivity> activityRef;

        GoneViewObserver(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChanged(@Nullable LiveAnchorInfo anchorInfo) {
            VodModeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Dismissed first, so even an empty answer ends the loading dialog.
            activity.dismissDlg();
            if (anchorInfo != null && anchorInfo.getInfo() != null) {
                LiveAnchorInfoa info = anchorInfo.getInfo();
                activity.liveName = info.getNickname();
                activity.liveFaceUrl = info.getFace_url();
                activity.liveGender = info.getGender();
                // is_follow is copied as it comes; setFollow treats only 1 as followed.
                activity.isFollow = info.is_follow();
                activity.setAnchorInfo();
            }
        }
    }

    /**
     * A failed request closes the loading dialog and shows the server's message.
     */
    private static class ErrorObserver implements Observer<ApiException2> {
        private WeakReference<VodModeActivity> activityRef;

        ErrorObserver(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChanged(@Nullable ApiException2 e) {
            VodModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissDlg();
                // A toast only when there is a non-empty message to show.
                if (e != null && e.getException() != null && !TextUtils.isEmpty(e.getException().getMessage())) {
                    ToastUtils.showMessageToast(e.getException().getMessage());
                }
            }
        }
    }

    /**
     * A follow answered by the server: the button and the open profile dialog follow it.
     */
    private static class ShareObserver implements Observer<Boolean> {
        private WeakReference<VodModeActivity> activityRef;

        ShareObserver(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChanged(@Nullable Boolean followed) {
            VodModeActivity activity = activityRef.get();
            if (activity != null && followed != null) {
                // Turns the Boolean back into the 1/0 form that followAnchor toggles from.
                activity.isFollow = followed ? 1 : 0;
                activity.setFollow();
                if (activity.liveUserDialog != null) {
                    activity.liveUserDialog.setFollowed(followed);
                }
            }
        }
    }

    /**
     * Follow from the anchor's profile dialog: asks for login first.
     */
    private static class DialogFollowCallback implements LiveUserDialog.OnFollowListener {
        private WeakReference<VodModeActivity> activityRef;

        DialogFollowCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFollow() {
            VodModeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isLogin()) {
                activity.followAnchor();
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        }
    }

    /**
     * Dismisses the dialog and drops the reference, so ShareObserver stops updating it once it is
     * closed.
     */
    private static class DialogCloseCallback implements LiveUserDialog.OnCloseListener {
        private WeakReference<VodModeActivity> activityRef;

        DialogCloseCallback(VodModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClose() {
            VodModeActivity activity = activityRef.get();
            if (activity != null && activity.liveUserDialog != null) {
                activity.liveUserDialog.dismiss();
                activity.liveUserDialog = null;
            }
        }
    }

}
