/*
 * Runs a live broadcast screen that plays a stream URL with an AliVcMediaPlayer on a SurfaceView
 * and hands room, chat, payment and status work to one of two controllers: a VoiceChatController
 * when the intent extra isVideo is 2, a ChatRoomController2 otherwise. onCreate picks the
 * controller, builds the layout and the player, and reads the URL, while onResume loads room data
 * and, for live status 1, starts playback through wifi4GPlay, which prompts before playing off
 * Wi-Fi unless isHavePermission allows it. Player errors schedule one delayed retry at a time,
 * guarded by isRun, while network changes, EventBus LiveModeEvents, audio focus and a
 * playback-start broadcast pause, stop or restart the stream. The shared flags isPlaying, isPause
 * and isClosePage tie these paths together: isPause decides whether replay restarts, and
 * isClosePage blocks restarts once the live is stopped or the screen is destroyed.
 */
package com.dalravik.tingting.vodplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.dalravik.tingting.R;
import com.dalravik.tingting.app.config.AppConfig;
import com.dalravik.tingting.app.config.TokenHelper;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;
import com.tt.common.log.Logger;
import com.tt.base.utils.statusbar.StatusBarUtil;
import com.dalravik.tingting.bean.LiveModeEvent;
import com.dalravik.tingting.bean.MessageEvent;
import com.dalravik.tingting.bean.PayEvent;
import com.tt.common.bean.UserBean;
import com.dalravik.tingting.chatroom.ChatRoomController2;
import com.dalravik.tingting.chatroom.VoiceChatController;
import com.tt.common.user.UserSession;
import com.tt.player.service.MusicService;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils;
import com.tt.common.net.manager.NetworkManager2;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.ui.activity.LiveAdvanceActivity;
import com.tt.base.ui.activity.ActivityStack;
import com.dalravik.tingting.vodplayer.basic.BaseAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//直播
public class LiveModeActivity extends BaseAppCompatActivity implements LiveRoomUtils.LiveRoomCallback {

    /**
     * True from LiveModeEvent 3 (switch to background playback) until LiveModeEvent 4 (back to
     * foreground playback).
     */
    private boolean isBackPlay;

    /**
     * LiveRoomCallback entry that forwards the admin level to whichever controller onCreate
     * created. Exactly one of the two controller fields is non-null, so the else branch always
     * reaches the voice controller.
     */
    @Override
    public void setLiveAdmin(int liveAdmin) {
        if (chatRoomActivity != null) {
            chatRoomActivity.setLiveAdmin(liveAdmin);
        } else {
            voiceChatActivity.setLiveAdmin(liveAdmin);
        }
    }

    /**
     * Called back with the loaded user, which may be null. It closes the progress dialog that
     * onResume opened, then passes the user to the active controller.
     */
    @Override
    public void setUserInfo(@org.jetbrains.annotations.Nullable UserBean userInfo) {
        dismissDlg();
        if (chatRoomActivity != null) {
            chatRoomActivity.setUserInfo(userInfo);
        } else {
            voiceChatActivity.setUserInfo(userInfo);
        }
    }

    /**
     * Tells the active controller that a token is ready. Nothing is forwarded while liveRoomUtils
     * is still null, which is the case until near the end of onCreate.
     */
    @Override
    public void setToKen() {
        if (liveRoomUtils != null) {
            if (chatRoomActivity != null) {
                chatRoomActivity.onTokenReady();
            } else {
                voiceChatActivity.onTokenReady();
            }
        }
    }

    /**
     * Registered in onCreate for the PLAYBACK_START_ACTION broadcast. When that broadcast arrives
     * while the live player is playing, pause closes the viewing record and pauses the player.
     */
    class PlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 暂停播放
            if (mPlayer.isPlaying()){
                pause();
            }
        }
    }

    /**
     * Read from the intent extra live_state in setPlaySource, with a default of 0.
     */
    private int liveState;
    /**
     * Pattern for the logStrs entries. SS prints milliseconds padded to at least two digits, so
     * 14:03:07 plus 5 ms formats as 14:03:07.05, and plus 250 ms as 14:03:07.250.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    static final String TAG = "LiveModeActivity";
    // 视频窗口
    private LinearLayout surfaceViewLayout;
    /**
     * Replaced by getSufaceView when replay rebuilds the player. Each new view needs
     * mSurfaceViewAddCallBack before initVodPlayer binds a player to it.
     */
    SurfaceView mSurfaceView;
    //播放按钮
    private Button playBtn, stopBtn;
    // 静音播放
    CheckBox muteOnBtn;
    // 窗口拉伸
    private RadioGroup scaleModeGroup;
    RadioButton scaleModeFit, scaleModeFill;
    // 画面旋转
    private RadioGroup rotateGroup;
    private RadioButton rotate0, rotate90, rotate180, rotate270;
    // 镜像
    private RadioGroup mirrorGroup;
    private RadioButton mirrorN, mirrorH, mirrorV;
    // 亮度调节
    private SeekBar brightnessBar;
    //音量调节
    SeekBar volumeBar;
    //显示视频宽
    private TextView videoWidthTxt;
    //显示视频高
    private TextView videoHeightTxt;
    //video play demo
    AliVcMediaPlayer mPlayer;
    // 视频画面旋转状态
    MediaPlayer.VideoRotate roate = MediaPlayer.VideoRotate.ROTATE_0;
    // 视频镜像类型
    MediaPlayer.VideoMirrorMode mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    /**
     * Remembered mute choice. startPlay applies it again after replay, because replay may create a
     * new player that has never received setMuteMode.
     */
    boolean mMute = false;
    /**
     * In-memory list of playback milestones (prepare, stream steps, first frame, stop, seek). Each
     * entry is a formatted time followed by a string resource.
     */
    private List<String> logStrs = new ArrayList<String>();

    /**
     * Created on the main thread with the activity. It runs the 8 s stream retry and the 800 ms
     * Wi-Fi start check, and onDestroy removes both if they are still pending.
     */
    Handler handler = new Handler();
    /**
     * Set by onCompleted and never reset in this class.
     */
    private boolean isCompleted = false;
    /**
     * Intent extra isVideo, default 1. A value of 2 selects the voice controller, and only a value
     * of 1 lets replay take the rebuild path.
     */
    private int isVideo;
    private boolean loadingRun = false;


    private RelativeLayout rootView;

    /**
     * Set by startPlay and cleared when replay rebuilds the player. playing_A reads it to choose
     * between replay and a first startPlay, and LiveModeEvent 2 stops the live only while it is
     * false.
     */
    private boolean isPlaying = false;
    /**
     * True between onResume and onPause. It decides whether a loss of audio focus pauses at once,
     * and whether a return to Wi-Fi may restart playback.
     */
    private boolean isShowPage = false;
    /**
     * Turns true after the player's frame-info callback has run.
     */
    boolean isPlaying1 = false;

    /**
     * onCreate creates exactly one of these two controllers: the voice controller when isVideo is
     * 2, the chat room controller otherwise. The null checks throughout the class select the
     * active one.
     */
    ChatRoomController2 chatRoomActivity;
    VoiceChatController voiceChatActivity;

    private PlayReceiver playReceiver;

    /**
     * Stops and then destroys the player, but leaves mPlayer pointing at the destroyed instance.
     * The callers either finish the screen (onDestroy) or assign a new player right after (replay
     * calls initVodPlayer).
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Writes an empty info log line. It is called from the prepare, error and network callbacks.
     */
    private void funRun() {
        Logger.info("", "");
    }

    /**
     * Schedules a single retry 8 s later. isRun stays true until GetStreamRunnable runs, and
     * ErrorListener schedules nothing while it is true. For example, errors at 0 s and 3 s lead to
     * one startPlay at 8 s.
     */
    final void getStream() {
        isRun = true;
        handler.postDelayed(new GetStreamRunnable(this), 8000);

    }

    /**
     * Builds a player on the current mSurfaceView with a 12 s timeout and the cropping scale mode,
     * and routes every player callback through listener objects. It must run after mSurfaceView is
     * set, and again after each destroyPlayer.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setTimeout(12000);
        mPlayer.setPreparedListener(new PreparedListener(this));
        mPlayer.setFrameInfoListener(new FrameInfoListener(this));
        mPlayer.setErrorListener(new ErrorListener(this));
        mPlayer.setCompletedListener(new CompletedListener(this));
        mPlayer.setSeekCompleteListener(new SeekCompleteListener(this));
        mPlayer.setStoppedListener(new StoppedListener(this));
        mPlayer.setInfoListener(new PlayerInfoListener(this));
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        mPlayer.enableNativeLog();
    }

    /**
     * Records the URL in mUrl, which later restarts and the retry reuse, and caps buffering at 8
     * s. It then forces isPause to true so that replay, on its non-rebuild path, stops and
     * prepares again instead of doing nothing. After that it copies the player's brightness and
     * volume into the seek bars; their listeners ignore changes not made by the user, so these
     * values are not written back to the player.
     */
    public void startPlay(String mUrl) {
        isPlaying = true;
        this.mUrl = mUrl;
        logStrs.add(format.format(new Date()) + getString(R.string.log_start_get_data));
        setMaxBufferDuration();
        isPause = true;
        replay();
        if (mMute) {
            mPlayer.setMuteMode(mMute);
        }
        // 获取播放时亮度值
        brightnessBar.setProgress(mPlayer.getScreenBrightness());
        logStrs.add(format.format(new Date()) + getString(R.string.log_strart_play));
        volumeBar.setProgress(mPlayer.getVolume());
        Logger.info("ChatRoomActivityth", "重新请求流onSuccess roomId:");
    }

    /**
     * Receives connectivity changes from NetWatchdog. Both network-switch callbacks set isPause to
     * true first, so a replay that follows restarts the stream instead of skipping it.
     */
    private class WifiStateListener implements NetWatchdog.NetChangeListener {

        private WeakReference<LiveModeActivity> activityRef;

        public WifiStateListener(LiveModeActivity vodPlayerDemoActivity) {
            activityRef = new WeakReference<LiveModeActivity>(vodPlayerDemoActivity);
        }

        // 网络断开
        @Override
        public void onNetDisconnected() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onNetDisconnected();
            }
        }

        // 切换到wifi
        @Override
        public void on4GToWifi() {
            // Once on Wi-Fi, the prompt about mobile playback is closed.
            if (wifi4GDialog != null) {
                wifi4GDialog.dismiss();
            }
            isPause = true;
            LiveModeActivity vodPlayerDemoActivity = activityRef.get();
            if (vodPlayerDemoActivity != null) {
                // Nothing is restarted once the live has been stopped or the screen destroyed,
                // both of which set isClosePage.
                if (!isClosePage) {
                    vodPlayerDemoActivity.on4GToWifi();
                }
            }
        }

        // 切换到移动网络
        @Override
        public void onWifiTo4G() {
            isPause = true;
            LiveModeActivity vodPlayerDemoActivity = activityRef.get();
            if (vodPlayerDemoActivity != null) {
                vodPlayerDemoActivity.onWifiTo4G();
            }
        }
    }

    /**
     * The activity and the active controller are told about the error first. A retry is then
     * scheduled through getStream: always on Wi-Fi, and on other networks only when the stored
     * preference or AppConfig allows mobile playback.
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        private WeakReference<LiveModeActivity> activityRef;

        public ErrorListener(LiveModeActivity activity) {
            activityRef = new WeakReference<LiveModeActivity>(activity);
        }

        @Override
        public void onError(int what, String extra) {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onError(what, extra);
            }
            if (chatRoomActivity != null) {
                chatRoomActivity.onPlayError();
            }else {
                voiceChatActivity.onPlayError();
            }
            // For example, on a cellular network with both mobile settings off, no retry is
            // scheduled after an error.
            if (!NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI")) {
                if (TokenHelper.Prefs.getBoolean(AppConfig.instance.getMobileDownloadKey()) || AppConfig.instance.isMobileDownloadAllowed()) {
                    // isRun keeps a second retry from being queued while one is still pending.
                    if (!isRun) {
                        getStream();
                    }
                }
            } else {
                if (!isRun) {
                    getStream();
                }
            }
        }
    }

    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        private WeakReference<LiveModeActivity> activityRef;

        public PreparedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<LiveModeActivity>(activity);
        }

        @Override
        public void onPrepared() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private class StoppedListener implements MediaPlayer.MediaPlayerStoppedListener {

        private WeakReference<LiveModeActivity> activityRef;

        public StoppedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<LiveModeActivity>(activity);
        }

        @Override
        public void onStopped() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private class SeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        private WeakReference<LiveModeActivity> activityRef;

        public SeekCompleteListener(LiveModeActivity activity) {
            activityRef = new WeakReference<LiveModeActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }

            Logger.info("liveMode_la", "onSeekCompleted:");
        }

    }

    private class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        private WeakReference<LiveModeActivity> activityRef;

        public CompletedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<LiveModeActivity>(activity);
        }

        @Override
        public void onCompleted() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private class FrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<LiveModeActivity> activityRef;
        public FrameInfoListener(LiveModeActivity activity) {
            activityRef = new WeakReference<LiveModeActivity>(activity);
        }
        /**
         * After the activity logs the stream timings, the active controller gets onFirstFrame and
         * isPlaying1 turns true.
         */
        @Override
        public void onFrameInfoListener() {

            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
            if (chatRoomActivity != null) {
                chatRoomActivity.onFirstFrame();
            } else {
                voiceChatActivity.onFirstFrame();
            }
            isPlaying1 = true;
            Logger.info("liveMode_la", "onFrameInfoListener");
        }
    }

    void onStopped() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_play_stopped));
    }

    void onSeekCompleted() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_seek_completed));
    }

    /**
     * When the stream completes, only isCompleted is set; nothing restarts here.
     */
    private void onCompleted() {
        Logger.debug(TAG, "onCompleted--- ");
        isCompleted = true;

    }

    /**
     * Turns the player's debug timings into log entries. create_player is read as an absolute time
     * in milliseconds, and the other keys as offsets added to it. For create_player 1000.7 and
     * open-url 35.2, createPts is 1000 and the open-url entry is stamped 1035. Missing keys are
     * skipped, and when create_player is missing the offsets are added to 0. Afterwards the
     * statistics record for this viewing is opened.
     */
    private void onFrameInfoListener() {
        // 获取当前视频流的详细信息，以Map的形式返回
        // Get the detailed information of current video stream,
        // and return with the type of Map.
        Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
        long createPts = 0;
        if (debugInfo.get("create_player") != null) {
            String time = debugInfo.get("create_player");
            // 显示创建player的时间戳
            // Show the timestamp of creating player
            createPts = (long) Double.parseDouble(time);
            logStrs.add(format.format(new Date(createPts)) + getString(R.string.log_player_create_success));
        }
        if (debugInfo.get("open-url") != null) {
            String time = debugInfo.get("open-url");
            long currentPts = createPts + (long) Double.parseDouble(time);
            // 显示open视频源的时间戳
            // Show the timestamp of opening the url of video source
            logStrs.add(format.format(new Date(currentPts)) + getString(R.string.log_open_url_success));
        }
        if (debugInfo.get("find-stream") != null) {
            String time = debugInfo.get("find-stream");
            Logger.debug(TAG + "lfj0914", "find-Stream time =" + time + " , createpts = " + createPts);
            long currentPts = createPts + (long) Double.parseDouble(time);
            // 显示请求到视频流的时间戳
            // Show the timestamp of finding stream
            logStrs.add(format.format(new Date(currentPts)) + getString(R.string.log_request_stream_success));
        }
        if (debugInfo.get("open-stream") != null) {
            String time = debugInfo.get("open-stream");
            Logger.debug(TAG + "lfj0914", "open-Stream time =" + time + " , createpts = " + createPts);
            long currentPts = createPts + (long) Double.parseDouble(time);
            // 显示开始请求视频流的时间戳
            // Show the timestamp of opening stream
            logStrs.add(format.format(new Date(currentPts)) + getString(R.string.log_start_open_stream));
        }

        logStrs.add(format.format(new Date()) + getString(R.string.log_first_frame_played));

        //开启播放记录
        recordPlayBegin();
    }

    /**
     * 开启播放记录
     */
    private void recordPlayBegin() {
        // The record id comes from the active controller, so recordPlayEnd closes the same id that
        // is opened here.
        String recordId = chatRoomActivity != null ? chatRoomActivity.getRecordId() : voiceChatActivity.getRecordId();
        StatisticsUtil.instance.recordProgramLiveTimeBegin(recordId);
    }

    private String mUrl = null;

    /**
     * Restarts playback in one of two ways. For a video live whose controller reports
     * needRebuildPlayer, the player and SurfaceView are torn down and built again, isPlaying is
     * cleared, and the new player starts mUrl. Otherwise the stream restarts only while isPause is
     * true: stop closes the record and stops the player, then start prepares mUrl again. With
     * isPause false and no rebuild needed, the call has no effect.
     */
    private void replay() {

        if (isVideo == 1 && chatRoomActivity != null && chatRoomActivity.needRebuildPlayer()) {
            // 重建SurfaceView和播放器后重新播放
            mPlayer.reset();
            isPlaying = false;
            destroyPlayer();
            // The fresh SurfaceView gets its holder callback before the new player is built on it.
            mSurfaceView = getSufaceView();
            mSurfaceViewAddCallBack();
            initVodPlayer();
            start();
        } else {
            Logger.info("sdas", "isPause:" + isPause);
            if (isPause) {
                // stop sets isPause back to true, so the flag is cleared only after it, leaving
                // isPause false while the stream plays.
                stop();
                isPause = false;
                start();
            }
        }
    }

    /**
     * Closes the statistics record, then pauses the player. Setting isPause to true lets a later
     * replay or the no-argument startPlay restart the stream.
     */
    private void pause() {
        recordPlayEnd();
        if (mPlayer != null) {
            isPause = true;
            mPlayer.pause();
        }
    }

    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /****************界面生命周期处理************/
    @Override
    protected void onResume() {
        // Runs on every resume. It reloads room info and then checks whether the controller
        // reports the live as closed. For an open live it requests a token when none is stored and
        // starts playback only for live status 1; for a closed live the controller shows the
        // closed state. The progress dialog opened here is dismissed by setUserInfo or by the end
        // of buffering.
        super.onResume();
        // Posts a BaseEvent with what set to 66 to the other EventBus subscribers.
        BaseEvent busEvent = new ReflectEventFactory().createEvent(BaseEvent.class);
        busEvent.what = 66;
        EventBus.getDefault().post(busEvent);
        showProgressDlg();
        if (chatRoomActivity != null) {
            liveRoomUtils.loadRoomInfo(chatRoomActivity.getRoomId());
        } else {
            liveRoomUtils.loadRoomInfo(voiceChatActivity.getRoomId());
        }
        if (chatRoomActivity != null ? !chatRoomActivity.isLiveClosed() : !voiceChatActivity.isLiveClosed()) {

            // The token is looked up by the current user id. When it is empty, liveRoomUtils is
            // asked for a new one.
            if (TextUtils.isEmpty(TokenHelper.Prefs.getToken(AppConfig.instance.getUserId()))){
                Logger.info("enterLiveing_th","toKen is null getToken");
                liveRoomUtils.requestToken();
            }
            Logger.info("runPlay_th", "onResume");
            showProgressDlg();
            int liveType = 0;
            if (chatRoomActivity != null) {
                liveRoomUtils.loadRoomInfo(chatRoomActivity.getRoomId());
                liveType = chatRoomActivity.getLiveStatus();
            } else {
                liveRoomUtils.loadRoomInfo(voiceChatActivity.getRoomId());
                liveType = voiceChatActivity.getLiveStatus();
            }
            // Only status 1 leads to playback from here; any other status loads data and nothing
            // more.
            if (liveType == 1) {
                wifi4GPlay("onResume");
            }
        } else {
            if (chatRoomActivity != null) {
                chatRoomActivity.showLiveClosed();
            } else {
                voiceChatActivity.showLiveClosed();
            }
        }


        // Set after the playback attempt; on4GToWifi and audioLoseFocus read this flag.
        isShowPage = true;
        // User info is loaded only for a logged-in session, which a non-empty session key
        // indicates.
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getSessionKey())) {
            liveRoomUtils.loadUserInfo();
        }
    }


    /**
     * Set by pause, stop, startPlay and the network-switch callbacks. The non-rebuild path of
     * replay and the no-argument startPlay restart only while it is true, and they clear it before
     * starting.
     */
    boolean isPause = false;

    @Override
    protected void onPause() {
        if (chatRoomActivity != null) {
            hideDailog();
            savePlayerState();
        } else {
            if (isAudioLoseFocus){
                if (mPlayer.isPlaying()) {
                    pause();
                }
            }
        }
        isShowPage = false;
        Logger.info("runPlay_th", "onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }


    private void savePlayerState() {
            if (chatRoomActivity != null) {
                if (mPlayer.isPlaying()) {
                    pause();
                }
            }
    }

    /*
    * 显示视频宽高信息
    * */
    private void showVideoSizeInfo() {
        // Each label is the string resource followed by the player's pixel size. For a 1280-wide
        // stream, the width text is the width label, then 1280, then a comma.
        String videoWidth = getString(R.string.video_width) + mPlayer.getVideoWidth() + " , ";
        videoWidthTxt.setText(videoWidth);
        String videoHeight = getString(R.string.video_height) + mPlayer.getVideoHeight() + "   ";
        videoHeightTxt.setText(videoHeight);
    }

    /******************Activity重载函数定义*************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The controller and isUseAudioFocus are set before super.onCreate, so both are already in
        // place while the base class's onCreate runs. Only a voice live (isVideo 2) turns on audio
        // focus handling.
        isVideo = getIntent().getIntExtra("isVideo", 1);
        if (isVideo == 2) {
            isUseAudioFocus = true;
            voiceChatActivity = new VoiceChatController(this, isVideo);
        } else {
            chatRoomActivity = new ChatRoomController2(this, isVideo);
        }
        super.onCreate(savedInstanceState);
        AppConfig.instance.setInLive(true);
        // Asks MusicService to disable its notification while the live is open. onDestroy sends
        // false again unless LiveRoomUtils.LiveRoomSettings is active.
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("com.dalravik.tingting.command.ACTIONS");
        intent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", true);
        startService(intent);
        StatusBarUtil.setStatusBarColorCompat(this, getResources().getColor(R.color.color_000000));
        ActivityStack.getInstance().addActivity(this);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_mode);
        EventBus.getDefault().register(this);

        surfaceViewLayout = findViewById(R.id.surfaceViewLayout);
        // getSufaceView empties the container and adds a SurfaceView the size of the screen.
        // initVodPlayer binds the player to it further down.
        mSurfaceView = getSufaceView();

        playBtn = findViewById(R.id.play);
        stopBtn = findViewById(R.id.stop);
        rootView = findViewById(R.id.activity_live_mode_main);

        // Each controller has its own overlay layout, inflated into the root view, and the
        // controller then builds its views from that layout.
        if (chatRoomActivity != null) {
            View v = LayoutInflater.from(this).inflate(R.layout.activity_liveshow, rootView, false);
            rootView.addView(v);
            chatRoomActivity.initView();
        } else {
            View v = LayoutInflater.from(this).inflate(R.layout.activity_liveshow1, rootView, false);
            rootView.addView(v);
            voiceChatActivity.initView();
        }
        //初始gone
        findViewById(R.id.pause).setVisibility(View.GONE);
        findViewById(R.id.replay).setVisibility(View.GONE);
        findViewById(R.id.snapshot).setVisibility(View.GONE);
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        findViewById(R.id.auto_play_layout).setVisibility(View.GONE);
        findViewById(R.id.change_quality_layout).setVisibility(View.GONE);
        findViewById(R.id.speed_layout).setVisibility(View.GONE);

        muteOnBtn = findViewById(R.id.muteOn);
        muteOnBtn.setOnCheckedChangeListener(new MuteCheckedListener(this));
        // 窗口拉伸
        scaleModeGroup = findViewById(R.id.scalingMode);
        scaleModeFit = findViewById(R.id.fit);
        scaleModeFill = findViewById(R.id.fill);
        // The button is checked before the listener is attached, so no callback fires and the
        // player keeps the cropping mode that initVodPlayer sets.
        scaleModeFit.setChecked(true);
        scaleModeGroup.setOnCheckedChangeListener(new ScaleModeCheckedListener(this));
        // 画面旋转
        rotateGroup = findViewById(R.id.rotationgroup);
        rotate0 = findViewById(R.id.rotate0);
        rotate90 = findViewById(R.id.rotate90);
        rotate180 = findViewById(R.id.rotate180);
        rotate270 = findViewById(R.id.rotate270);
        // As with the scale mode, this initial check fires no callback, so the player receives no
        // rotation call.
        rotate0.setChecked(true);
        rotateGroup.setOnCheckedChangeListener(new RotateCheckedListener(this));
        // 镜像
        mirrorGroup = findViewById(R.id.mirrorroup);
        mirrorN = findViewById(R.id.mirrornormal);
        mirrorH = findViewById(R.id.mirrorh);
        mirrorV = findViewById(R.id.mirrorv);
        // Checked before its listener is attached, so the player receives no mirror call here.
        mirrorN.setChecked(true);
        mirrorGroup.setOnCheckedChangeListener(new MirrorCheckedListener(this));
        // 亮度调节
        brightnessBar = findViewById(R.id.brightnessProgress);
        // 音量调节
        volumeBar = findViewById(R.id.volumeProgress);

        //视频宽
        videoWidthTxt = findViewById(R.id.width);
        //视频高
        videoHeightTxt = findViewById(R.id.height);

        stopBtn.setOnClickListener(new StopClickListener(this));
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        // surfaceCreated hands the surface to mPlayer if a player exists at that moment.
        mSurfaceViewAddCallBack();

        initVodPlayer();
        // mUrl and liveState come from the intent. Playback does not start here; it starts from
        // onResume.
        setPlaySource();

        // Network changes reach WifiStateListener while the watch runs; onDestroy stops it.
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new WifiStateListener(this));
        netWatchdog.startWatch();

        // Room info, token and user requests go through liveRoomUtils, which reports back through
        // this activity's LiveRoomCallback methods.
        liveRoomUtils = new LiveRoomUtils();
        liveRoomUtils.init(this,this);

        isRunWifi = false;
        // isRunWifi stays false for the first 800 ms, so on4GToWifi does not start playback right
        // after the screen opens.
        handler.postDelayed(new StartCheckRunnable(this), 800);
        isClosePage = false;
        Logger.info("enterActivity", "--------> liveModeActivity");
        // An open LiveAdvanceActivity is finished once this screen is created.
        if (ActivityStack.getInstance().hasActivity(LiveAdvanceActivity.class)){
            ActivityStack.getInstance().finishActivities(new Class[]{LiveAdvanceActivity.class});
        }
        // Listens for the playback-start action that PlayReceiver handles; onDestroy unregisters
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalravik.tingting.PLAYBACK_START_ACTION");
        playReceiver = new PlayReceiver();
        registerReceiver(playReceiver, intentFilter);
    }

    boolean isRunWifi = false;
    private boolean isClosePage = false;

    /**
     * Releases the controller and sets isClosePage. Clearing the handler drops any pending retry
     * and start check before the player is destroyed. After that it removes the stack entry,
     * EventBus registration and network watch, and re-enables the music notification unless
     * LiveRoomSettings is active.
     */
    @Override
    protected void onDestroy() {
        AppConfig.instance.setInLive(false);
        if (chatRoomActivity != null) {
            chatRoomActivity.release();
        } else {
            voiceChatActivity.release();
        }
        isClosePage = true;
        handler.removeCallbacksAndMessages(null);
        destroyPlayer();
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        netWatchdog.stopWatch();
        // The MusicService notification is switched back on only when
        // LiveRoomUtils.LiveRoomSettings is not active.
        if (!LiveRoomUtils.LiveRoomSettings.isActive()) {
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("com.dalravik.tingting.command.ACTIONS");
            intent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", false);
            startService(intent);

        }

        super.onDestroy();
        // The statistics record is closed once more, after super.onDestroy.
        recordPlayEnd();
        if (playReceiver != null){
            unregisterReceiver(playReceiver);
        }
    }


    // 停止播放
    final void stop() {
        // Closes the statistics record, even when mPlayer is null, and stops the player. Setting
        // isPause to true marks the stream as one replay may restart.
        recordPlayEnd();
        if (mPlayer != null) {
            isPause = true;
            mPlayer.stop();
        }

    }

    /**
     * Runs once the player has prepared the source, when the stream's width and height can be read
     * for the labels.
     */
    void onPrepared() {
        funRun();
        logStrs.add(format.format(new Date()) + getString(R.string.log_prepare_success));
        // 显示视频宽高信息
        showVideoSizeInfo();
    }

    /**
     * Called from pause, stop and onDestroy, so StatisticsUtil may receive several end calls for
     * the same record id.
     */
    public void recordPlayEnd() {
        String recordId = chatRoomActivity != null? chatRoomActivity.getRecordId() : voiceChatActivity.getRecordId();
        StatisticsUtil.instance.recordProgramLiveTimeEnd(recordId);
    }

    /**
     * super is not called. Back leaves and closes the room through the active controller.
     */
    @Override
    public void onBackPressed() {
        if (chatRoomActivity != null) {
            chatRoomActivity.leaveRoom();
            chatRoomActivity.closeRoom();
        } else {
            voiceChatActivity.leaveRoom();
            voiceChatActivity.closeRoom();
        }
    }

    /**
     * 获取SurfaceView
     */
    public SurfaceView getSufaceView() {
        // Any earlier SurfaceView is removed first, so the container holds only the one returned
        // here.
        surfaceViewLayout.removeAllViews();
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceViewLayout.addView(surfaceView);

        // The cast holds because addView on a LinearLayout gives the child
        // LinearLayout.LayoutParams. The view is then sized to the full screen width and height.
        LinearLayout.LayoutParams surfaceViewParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceViewParams.width = ScreenUtils.getScreenWidth();
        surfaceViewParams.height = ScreenUtils.getScreenHeight();
        surfaceView.setLayoutParams(surfaceViewParams);

        return surfaceView;
    }

    /**
     * 添加SurfaceViewCallBack回调
     */
    private void mSurfaceViewAddCallBack() {
        mSurfaceView.getHolder().addCallback(new SurfaceHolderCallback(this));
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records whether the result came without data, then forwards the result to UMShareAPI for
        // the share flow.
        AppConfig.instance.setNoResultData(data == null);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void onError(int what, String extra) {
        funRun();
    }

    /**
     * Acts only for a live with status 1, and only when the current network is not Wi-Fi. Without
     * permission for mobile playback, a playing stream is stopped and the prompt is shown, but not
     * while wifi4GDialog is already set. With permission, replay restarts the stream, which works
     * because WifiStateListener set isPause to true just before.
     */
    private void onWifiTo4G() {

        int liveType = 0;
        if (chatRoomActivity != null) {
            liveType = chatRoomActivity.getLiveStatus();
        } else {
            liveType = voiceChatActivity.getLiveStatus();
        }
        if (liveType == 1) {
            if (!NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI")) {
                Logger.info("runPlay_th", "on4GToWifi");
                if (!isHavePermission()) {
                    if (mPlayer.isPlaying()) {
                        stop();
                    }
                    if (wifi4GDialog == null) {
                        showWifi4GDialog(new WifiTo4GDialogListener(this));
                    }
                } else {
                    replay();
                }
                funRun();
            }
        }
    }

    /**
     * Back on Wi-Fi, playback resumes only when the page is shown, the 800 ms start delay has
     * passed and the player is not playing. playing_A then picks replay or a first startPlay.
     */
    private void on4GToWifi() {
        hideDailog();
        if (isShowPage) {
            if (isRunWifi) {
                Logger.info("runPlay_th", "on4GToWifi");
                if (!mPlayer.isPlaying()) {
                    playing_A("");
                }
            }
        }
        funRun();

    }

    private void onNetDisconnected() {
        funRun();

    }


    /**
     * On regaining audio focus, the deferred-pause flag is cleared and the stream restarts if
     * isPause shows it was paused or stopped.
     */
    @Override
    protected void audioGetFocu() {
        super.audioGetFocu();
        isAudioLoseFocus = false;
        startPlay();
    }

    private boolean isAudioLoseFocus = false;
    @Override
    protected void audioLoseFocus() {
        super.audioLoseFocus();
        if (!isShowPage){
            pause();
        }else {
            isAudioLoseFocus = true;
        }
    }

    /**
     * Starts mUrl again only when isPause is true. Unlike replay, it does not stop the player
     * first.
     */
    private void startPlay(){
        if (isPause) {
            isPause = false;
            start();
        }
    }

    /**
     * When a stream has been started through startPlay before, replay restarts it; otherwise
     * startPlay(mUrl) starts the first one.
     */
    final void playing_A(String roomId) {
        Logger.info("runPlay_th", "isPlaying:" + isPlaying);
        if (isPlaying) {
            replay();
        } else {
            startPlay(mUrl);
        }
    }

    /**
     * 开始播放
     */
    final void start() {
        // Does nothing without a player or with a null or empty mUrl.
        if (mPlayer != null && !TextUtils.isEmpty(mUrl)) {
            mPlayer.prepareAndPlay(mUrl);
        }
    }

    /**
     * True from getStream until GetStreamRunnable runs; while it is set, no further retry is
     * queued.
     */
    boolean isRun = false;

    /**
     * Checked before each playback start from onResume, LiveModeEvent 1 and LiveModeEvent 4. Off
     * Wi-Fi and without isHavePermission, the prompt is shown instead, and only if none is already
     * open; otherwise playing_A runs. Refusing the prompt closes the screen.
     */
    private void wifi4GPlay(String roomId) {
        if (!NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI")) {
            if (!isHavePermission()) {
                if (wifi4GDialog == null) {
                    showWifi4GDialog(new MobilePlayDialogListener(this));
                }
            } else {
                playing_A(roomId);
            }
        } else {
            playing_A(roomId);
        }
    }

    private void setPlaySource() {
        // Both values come from the launching intent; a missing url_key leaves mUrl null, and
        // start then does nothing.
        liveState = this.getIntent().getIntExtra("live_state", 0);
        mUrl = this.getIntent().getStringExtra("url_key");
    }

    /**
     * Caps the player's buffer at 8000 ms; it is applied on every startPlay.
     */
    private void setMaxBufferDuration() {
        if (mPlayer != null) {
            mPlayer.setMaxBufferDuration(8000);
        }
    }

    /**
     * POSTING delivers on the poster's thread, so the controller receives the payment result on
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayEvent(PayEvent payEvent) {
        Logger.info("pay_thh", "onPayEvent");
        if (chatRoomActivity != null) {
            chatRoomActivity.onPayResult(payEvent.getResp());
        } else {
            voiceChatActivity.onPayResult(payEvent.getResp());
        }
    }

    /**
     * Chooses the controller by isVideo rather than by a null check. This matches onCreate, where
     * only isVideo 2 creates the voice controller.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent messageEvent) {
        if ((isVideo == 2)) {
            voiceChatActivity.onMessage(false, messageEvent.getUserInfo());
        } else {
            chatRoomActivity.onMessage(false, messageEvent.getUserInfo());
        }
    }

    /**
     * Dispatches on the event's info id. Id 1 sets live status 1 on the controller, takes a
     * non-empty extra as the new stream URL, and passes through the Wi-Fi gate. Id 2 stops the
     * live only if no stream was started yet. Ids 3 and 4 move playback to the background and
     * back, and pause or resume only a voice live. Id 5 stops the player, id 6 stops the live, and
     * any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMainEvent(LiveModeEvent event) {
        if (event.getInfoId() == 1) {
            if (chatRoomActivity != null) {
                chatRoomActivity.setLiveStatus(1);
                if (!TextUtils.isEmpty(event.getExtra())) {
                    mUrl = event.getExtra();
                    // The controller is told that the stream changed, alongside the new URL in
                    // mUrl.
                    chatRoomActivity.setStreamChanged(true);
                }
            } else {
                voiceChatActivity.setLiveStatus(1);
                if (!TextUtils.isEmpty(event.getExtra())) {
                    mUrl = event.getExtra();
                    voiceChatActivity.setStreamChanged(true);
                }
            }
            wifi4GPlay("");
        } else if (event.getInfoId() == 2) {
            // Ignored once startPlay has started a stream.
            if (!isPlaying){
                stopLive();
            }
        } else if (event.getInfoId() == 3) {
            // 切换到后台播放
            isBackPlay = true;
            if (isVideo == 2) {
                pause();
            }
        } else if (event.getInfoId() == 4) {
            isBackPlay = false;
            // Resumes only a voice live whose status is still 1, again through the Wi-Fi gate.
            if (isVideo == 2 && voiceChatActivity != null && voiceChatActivity.getLiveStatus() == 1) {
                // 前台播放处理
                    wifi4GPlay("");
            }
        } else if (event.getInfoId() == 5) {
            stop();
        } else if (event.getInfoId() == 6) {
            stopLive();
        }
    }

    /**
     * Stops playback and sets isClosePage, which keeps a pending retry and a return to Wi-Fi from
     * restarting the stream. The controller then ends the live.
     */
    private void stopLive(){

        stop();

        isClosePage = true;
        if (chatRoomActivity != null) {
            chatRoomActivity.stopLive();
        } else {
            voiceChatActivity.stopLive();
        }
    }

    private NetWatchdog netWatchdog;
    private LiveRoomUtils liveRoomUtils;


    /**
     * The retry after a player error: the stream is requested again unless the live was stopped.
     */
    private static class GetStreamRunnable implements Runnable {
        private WeakReference<LiveModeActivity> activityRef;

        GetStreamRunnable(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.isRun = false;
                // isRun is cleared before this check, so a later error can schedule a new retry
                // even when this run does nothing.
                if (!activity.isClosePage && !TextUtils.isEmpty(activity.mUrl)) {
                    activity.startPlay(activity.mUrl);
                }
            }
        }
    }

    /**
     * Buffering shows the loading dialog until playback goes on.
     */
    private static class PlayerInfoListener implements MediaPlayer.MediaPlayerInfoListener {
        private WeakReference<LiveModeActivity> activityRef;

        PlayerInfoListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onInfo(int what, int extra) {
            LiveModeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Any other info code leaves the dialog as it is.
            if (what == AliVcMediaPlayer.INFO_BUFFERING_START) {
                activity.showProgressDlg();
            } else if (what == AliVcMediaPlayer.INFO_BUFFERING_END) {
                activity.dismissDlg();
            }
        }
    }

    private static class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private WeakReference<LiveModeActivity> activityRef;

        MuteCheckedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                // The choice is stored even without a player, so startPlay can apply it later.
                activity.mMute = isChecked;
                if (activity.mPlayer != null) {
                    activity.mPlayer.setMuteMode(isChecked);
                }
            }
        }
    }

    /**
     * fit shows the whole picture, fill crops it to fill the window.
     */
    private static class ScaleModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private WeakReference<LiveModeActivity> activityRef;

        ScaleModeCheckedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            LiveModeActivity activity = activityRef.get();
            if (activity == null || activity.mPlayer == null) {
                return;
            }
            // Ids other than fit and fill leave the scaling mode unchanged.
            if (checkedId == R.id.fit) {
                activity.mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            } else if (checkedId == R.id.fill) {
                activity.mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        }
    }

    private static class RotateCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private WeakReference<LiveModeActivity> activityRef;

        RotateCheckedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            LiveModeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The chosen rotation is stored in roate even without a player, and it is applied only
            // when one exists.
            if (checkedId == R.id.rotate0) {
                activity.roate = MediaPlayer.VideoRotate.ROTATE_0;
            } else if (checkedId == R.id.rotate90) {
                activity.roate = MediaPlayer.VideoRotate.ROTATE_90;
            } else if (checkedId == R.id.rotate180) {
                activity.roate = MediaPlayer.VideoRotate.ROTATE_180;
            } else if (checkedId == R.id.rotate270) {
                activity.roate = MediaPlayer.VideoRotate.ROTATE_270;
            }
            if (activity.mPlayer != null) {
                activity.mPlayer.setRotateMode(activity.roate);
            }
        }
    }

    private static class MirrorCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private WeakReference<LiveModeActivity> activityRef;

        MirrorCheckedListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            LiveModeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // An unknown id keeps the previous mirrorMode, and that mode is applied again.
            if (checkedId == R.id.mirrornormal) {
                activity.mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            } else if (checkedId == R.id.mirrorh) {
                activity.mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
            } else if (checkedId == R.id.mirrorv) {
                activity.mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
            }
            if (activity.mPlayer != null) {
                activity.mPlayer.setMirrorMode(activity.mirrorMode);
            }
        }
    }

    private static class StopClickListener implements View.OnClickListener {
        private WeakReference<LiveModeActivity> activityRef;

        StopClickListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                // Stopping also closes the statistics record and sets isPause, so a later replay
                // can restart the stream.
                activity.stop();
            }
        }
    }

    private static class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        private WeakReference<LiveModeActivity> activityRef;

        BrightnessSeekListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LiveModeActivity activity = activityRef.get();
            // Only changes the user drags reach the player, so the setProgress in startPlay does
            // not feed back into it.
            if (activity != null && activity.mPlayer != null && fromUser) {
                activity.mPlayer.setScreenBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private static class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
        private WeakReference<LiveModeActivity> activityRef;

        VolumeSeekListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LiveModeActivity activity = activityRef.get();
            // The same fromUser rule as for brightness: programmatic progress updates do not
            // change the player's volume.
            if (activity != null && activity.mPlayer != null && fromUser) {
                activity.mPlayer.setVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * From here on, a return to Wi-Fi may restart playback.
     */
    private static class StartCheckRunnable implements Runnable {
        private WeakReference<LiveModeActivity> activityRef;

        StartCheckRunnable(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                // on4GToWifi checks this flag before restarting playback.
                activity.isRunWifi = true;
            }
        }
    }

    /**
     * The player draws on the surface while it exists.
     */
    private static class SurfaceHolderCallback implements SurfaceHolder.Callback {
        private WeakReference<LiveModeActivity> activityRef;

        SurfaceHolderCallback(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the screen on while this surface is shown, in addition to the window flag set
            // in onCreate.
            holder.setKeepScreenOn(true);
            LiveModeActivity activity = activityRef.get();
            if (activity != null && activity.mPlayer != null) {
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
     * Answer to the prompt when Wi-Fi is lost during the live: allowed, the stream restarts;
     * refused, the screen closes.
     */
    private static class WifiTo4GDialogListener implements VodPlayerUtils.BackCodeListener {
        private WeakReference<LiveModeActivity> activityRef;

        WifiTo4GDialogListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(int lastCode) {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                // Refusing mobile playback finishes the activity, and onDestroy then releases the
                // player and the controller.
                activity.finish();
            }
        }

        @Override
        public void onOKClick() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                // replay restarts the stream because WifiStateListener set isPause to true before
                // the prompt appeared.
                activity.replay();
            }
        }
    }

    /**
     * Answer to the prompt before the live starts off Wi-Fi: allowed, it plays; refused, the
     * screen closes.
     */
    private static class MobilePlayDialogListener implements VodPlayerUtils.BackCodeListener {
        private WeakReference<LiveModeActivity> activityRef;

        MobilePlayDialogListener(LiveModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(int lastCode) {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onOKClick() {
            LiveModeActivity activity = activityRef.get();
            if (activity != null) {
                // playing_A either replays a stream started before or starts mUrl for the first
                // time.
                activity.playing_A("");
            }
        }
    }

}
