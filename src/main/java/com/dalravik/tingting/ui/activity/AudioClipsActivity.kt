/*
 * Lets the user cut a clip from one audio item passed in through the intent: it shows the item's
 * details, plays it through MediaPlayerImpl, and keeps a selected range in milliseconds in
 * leftValue and rightValue, fed by the RangeSeekBar listener. Playback callbacks move the seek
 * bar, and playback pauses and rewinds to the left edge when it reaches the right edge. The two
 * clip buttons check the range length, build a points string in seconds (keep the middle, or keep
 * both ends), and start AudioClipsSaveActivity for a result. This activity finishes when that
 * screen returns OK. EventBus events change the thumb step size and pause or resume playback, and
 * isOperation decides whether leaving asks for confirmation.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.clipsview.AudioClipsSupernatantView
import com.dalravik.tingting.ui.view.dialog.DurationDialog
import com.dalravik.tingting.ui.view.rangseekbar.OnMediaCallBackListener
import com.dalravik.tingting.ui.view.rangseekbar.OnRangeChangedListener
import com.dalravik.tingting.ui.view.rangseekbar.RangeSeekBar
import com.tt.base.service.PhoneStateService
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ThrottleUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.ClipsAudioBean
import com.tt.common.prefs.PreferenceStore
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.mediaplayer.MediaPlayerImpl
import com.tt.player.audio.mediaplayer.PlaybackInfoListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 剪辑详情页面
 *
 */
class AudioClipsActivity : BaseOtherActivity() {
    /**
     * Created in initializePlaybackController from handleCreate; onStart, onStop and onDestroy use
     * it, so handleCreate must have run before any of them.
     */
    private lateinit var mPlayerAdapter: MediaPlayerImpl
    /**
     * Left and right edges of the selected range in milliseconds, written only by onRangeChanged.
     * rightValue starts at the full length, so an untouched range is exactly [0, audioDuration],
     * which the middle-clip button tests for.
     */
    private var leftValue: Double = 0.0
    private var rightValue: Double = 0.0
    /**
     * Full length in milliseconds: audio_duration (seconds) times 1000, e.g. 125 becomes 125000.0,
     * or 0.0 when there is no bean.
     */
    private var audioDuration = 0.0
    /**
     * Last known playback position in milliseconds, updated by onSeek and onPositionChanged and
     * reset to the left edge on completion; onStart seeks back to it after reloading.
     */
    private var seekTo: Int = 0

    private lateinit var tvAudioDuration: TextView
    private lateinit var tvAuidoCurrentDuration: TextView
    private lateinit var seekbar1: RangeSeekBar
    private lateinit var btnSetingDuration: Button
    private lateinit var btnLeftL1: Button
    private lateinit var btnLeftR1: Button
    private lateinit var btnRightL2: Button
    private lateinit var btnRightR2: Button
    private lateinit var btnPlayOrPause: Button
    private lateinit var btnAudioClipsMaskingOk: Button
    private lateinit var audioClipsTitleLeft: TextView
    private lateinit var pbAudioClipsLoading: ProgressBar
    private lateinit var rlAudioClipsMaskingLayout: RelativeLayout
    private var popupWindow: PopupWindow? = null
    /**
     * Becomes true only when the player reports a duration; until then the seek bar and play
     * button are ignored, and the error-38 reload sets it back to false.
     */
    private var isPlayer: Boolean = false
    private var isShowMasking: Boolean = false
    /**
     * Set only when event 4146 pauses playback, so that event 4145 resumes only a pause it caused.
     */
    private var isInterrupt: Boolean = false
    /**
     * Set by any user action on the range, step size or playback; when true, back shows the
     * confirm dialog instead of leaving at once.
     */
    private var isOperation: Boolean = false

    private var clipsAudioBean: ClipsAudioBean? = null
    /**
     * Step in seconds for the four thumb buttons, default 1, replaced by event 8193 and handed to
     * DurationDialog.
     */
    private var second = 1
    private val TAG = Logger.makeLogTag(AudioClipsActivity::class.java)

    /**
     * Used for the save screen; onActivityResult finishes this screen only for this code with
     * RESULT_OK.
     */
    private var REQUEST_CODE = 0x101

    /**
     * Makes the first onRangeChanged call not count as a user change; only later calls set
     * isOperation.
     */
    private var isFirst = true

    /**
     * True once onCreate has relaunched the screen, so onDestroy leaves PhoneStateService running
     * for the new instance.
     */
    private var isReplaced = false

    /**
     * Reads the bean from the intent and fills the five detail texts; blank names show the unknown
     * string, and with no bean nothing is filled.
     */
    private fun initIntent() {

        clipsAudioBean = intent.getParcelableExtra("TTFM:Clips_Audio_Bean")
        clipsAudioBean?.apply {
            val tvAudioName = findViewById<TextView>(R.id.tv_audio_clips_name)
            tvAudioName.text = getString(R.string.audio_clips_audio_name, isDataEmpty(audio_name))
            val tvAudioProgramName = findViewById<TextView>(R.id.tv_audio_clips_program)
            tvAudioProgramName.text = getString(R.string.audio_clips_audio_program, isDataEmpty(program_name))
            val tvAudioBroadCast = findViewById<TextView>(R.id.tv_audio_clips_broadcast)
            tvAudioBroadCast.text = getString(R.string.audio_clips_audio_broadcast, isDataEmpty(broadcast_name))
            val tvAudioAnchor = findViewById<TextView>(R.id.tv_audio_clips_anchor)
            tvAudioAnchor.text = getString(R.string.audio_clips_anchor, isDataEmpty(anchor))
            val tvAudioClipsDuration = findViewById<TextView>(R.id.tv_audio_clips_duration)
            // audio_duration is in seconds and is formatted as h:m:s or m:s by TimeUtils.
            tvAudioClipsDuration.text = isDataEmpty(TimeUtils.converToHmsOrMS(audio_duration))
        }
    }


    /**
     * No custom clicks are handled here; every button gets its own listener in addListener.
     */
    override fun onCustomClick(v: View?) {

    }

    /**
     * When the system recreates this activity from saved state, a fresh instance is started with
     * the bean extra and this one finishes, so the screen never resumes from restored state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            val intent = Intent(this, AudioClipsActivity::class.java)
            intent.putExtra("TTFM:Clips_Audio_Bean", clipsAudioBean)
            startActivity(intent)
            isReplaced = true
            // isReplaced is set before finishing so that this instance's onDestroy does not stop
            // the service the new instance uses.
            finishFromChild(this)
        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        // Inflated without a parent, so root layout params in the XML are not applied; the lint
        // warning is suppressed for this.
        return LayoutInflater.from(this).inflate(R.layout.activity_audio_clips, null)
    }

    /**
     * Order matters: initIntent must set clipsAudioBean before initView reads its duration, and
     * the player must exist before addListener and onStart use it.
     */
    override fun handleCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Started on every create; onDestroy stops it unless the screen was replaced.
        startService(Intent(this, PhoneStateService::class.java))
        setSelectColor(R.color.color_5680BF)
        //全局控制引导功能
        isShowMasking = PreferenceStore.getBoolean("TTFM:Audio_Clips_Masking")
        initIntent()
        initView()
        initializePlaybackController()
        //设置title文字
        setCenterViewContent(R.string.audio_clips_title)
        setLeftView2Visibility(View.VISIBLE)
        // The shared title bar is hidden; the layout's own back view (audio_clips_title_left) is
        // used instead.
        mTitleLayout.visibility = View.GONE
        addListener()
    }

    /**
     * Binds the views and sets the seek bar range from the bean; it must run after initIntent and
     * before addListener.
     */
    fun initView() {
        //audio总时长
        tvAudioDuration = findViewById(R.id.tv_audio_duration)
        //audio当前时长
        tvAuidoCurrentDuration = findViewById(R.id.tv_auido_current_duration)
        //引导拉
        rlAudioClipsMaskingLayout = findViewById(R.id.rl_audio_clips_masking_layout)

        btnSetingDuration = findViewById(R.id.btn_seting_duration)

        btnLeftL1 = findViewById(R.id.btn_Left_L1)
        btnLeftR1 = findViewById(R.id.btn_Left_R1)
        btnRightL2 = findViewById(R.id.btn_Right_L2)
        btnRightR2 = findViewById(R.id.btn_Right_R2)
        btnPlayOrPause = findViewById(R.id.btn_play_or_pause)
        //引导层确认按钮
        btnAudioClipsMaskingOk = findViewById(R.id.btn_audio_clips_masking_ok)
        //back
        audioClipsTitleLeft = findViewById(R.id.audio_clips_title_left)
        //loading
        pbAudioClipsLoading = findViewById(R.id.pb_audio_clips_loading)
        // Example: audio_duration 125 gives a range of 0.0..125000.0 with rightValue at 125000.0;
        // with no bean the range is 0.0..0.0.
        audioDuration = clipsAudioBean?.audio_duration?.times(1000.0) ?: 0.0
        rightValue = audioDuration
        seekbar1 = findViewById(R.id.seekbar1)
        seekbar1.setRange(0.0, audioDuration)
        //播放是否可用，默认不可用
        seekbar1.isEnabled = isPlayer
        // Stays empty when there is no bean, because the let block is skipped and null text is
        // set.
        tvAudioDuration.text = clipsAudioBean?.audio_duration?.let { TimeUtils.converToHmsOrMS(it) }
        tvAuidoCurrentDuration.text = TimeUtils.converToHmsOrMS(0)
        // The guide overlay shows until its OK button stores the preference as true.
        if (!isShowMasking) {
            //引导
            rlAudioClipsMaskingLayout.visibility = View.VISIBLE
        }
    }


    /**
     * The audio is loaded on every start, and seekTo restores a position saved earlier. Position 0
     * is not sought, because a fresh load already starts there.
     */
    override fun onStart() {
        super.onStart()
        clipsAudioBean?.apply {
            mPlayerAdapter.load(Uri.parse(audio_url), audio_type)
        }
        if (seekTo > 0) {
            mPlayerAdapter.seekTo(seekTo)
        }

    }

    /**
     * A configuration change only logs here. When AbstractActivity.isOnBackground() is false,
     * playback is paused, the play icon updated and the hint popup closed.
     */
    override fun onStop() {
        super.onStop()
        if (isChangingConfigurations) {
            if (mPlayerAdapter.isPlaying()) {
                Logger.info(TAG, "屏幕旋转继续播放音频")
            }
        }
        if (!AbstractActivity.isOnBackground()) {
            if (mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.pause()
                updatePlayViewUI()
            }
            dismissPopupWindow()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in handleCreate so events stop reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Releases the player and audio focus and stops the service started in handleCreate,
        // unless a fresh instance has taken over and still needs the service.
        mPlayerAdapter.release()
        AudioFocusManager.instance.abandonFocus()
        if (!isReplaced) {
            stopService(Intent(this, PhoneStateService::class.java))
        }
    }

    /**
     * 初始化MediaPlayer
     */
    private fun initializePlaybackController() {
        // The listener must be attached before any load, so that the duration, position and error
        // callbacks reach this screen; playbackListener is lazy and is built on this first access.
        mPlayerAdapter = MediaPlayerImpl(this)
        mPlayerAdapter.setListener(playbackListener)
    }

    /**
     * Returns the unknown string for null or empty input and the input itself otherwise, so the
     * detail texts never show a blank.
     */
    private fun isDataEmpty(data: String?): String? {
        var data = data
        data = if (TextUtils.isEmpty(data)) getString(R.string.unknown) else data
        return data
    }

    /**
     * Needs every lateinit view from initView, so it must run after it.
     */
    fun addListener() {
        //设置时长
        btnSetingDuration.setOnClickListener {
            isOperation = true
            // The dialog gets the current step; the chosen value comes back through event 8193,
            // not through a return value.
            val durationDialog = DurationDialog(this, second)
            durationDialog.show()
        }

        //seekbar 滑动监听
        seekbar1.setOnRangeChangedListener(object : OnRangeChangedListener {
            // The parameters shadow the fields, so the values are stored through
            // this@AudioClipsActivity, in milliseconds.
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Double, rightValue: Double, isFromUser: Boolean) {
                if (!isFirst) {
                    isOperation = true
                }
                isFirst = false
                this@AudioClipsActivity.leftValue = leftValue
                this@AudioClipsActivity.rightValue = rightValue
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, left: Boolean) {


            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, left: Boolean) {


            }
        })

        //seekbar 滑块监听
        seekbar1.setOnMediaCallBackListener(object : OnMediaCallBackListener {

            // currDuration is in milliseconds. Playback restarts from it only when the player is
            // ready and paused. The label shows rounded seconds, e.g. 61499 gives 61.499, which
            // shows as 61.
            override fun onSeek(currDuration: Int) {
                isOperation = true
                seekTo = currDuration
                if (!mPlayerAdapter.isPlaying() && isPlayer) {
                    mPlayerAdapter.seekTo(seekTo)
                    mPlayerAdapter.play()
                }
                updatePlayViewUI()
                tvAuidoCurrentDuration.text = Math.round(currDuration / 1000.0).toLong().let { TimeUtils.converToHmsOrMS(it) }
            }

            // A pause requested by the seek bar itself counts as a user action and updates the
            // icon.
            override fun onPause() {
                isOperation = true
                if (mPlayerAdapter.isPlaying()) {
                    mPlayerAdapter.pause()
                }
                updatePlayViewUI()
            }
        })

        // Puts both thumbs at the ends, e.g. 0.0 and 125000.0; this is the untouched state the
        // middle-clip button compares against.
        seekbar1.setValue(0.0, (clipsAudioBean?.audio_duration ?: 0) * 1000.0)

        //播放或暂停
        btnPlayOrPause.setOnClickListener {
            isOperation = true
            // Taps are ignored until the player is ready; after that the tap toggles between play
            // and pause and refreshes the icon.
            if (isPlayer) {
                if (mPlayerAdapter.isPlaying()) {
                    mPlayerAdapter.pause()
                } else {
                    mPlayerAdapter.play()
                }
                updatePlayViewUI()
            }
        }

        //左区-
        btnLeftL1.setOnClickListener {

            // The four step buttons share scheduleContoller: the first argument picks the left or
            // right thumb, and the second picks forward or back by second seconds.
            scheduleContoller(true, false)
        }

        //左区+
        btnLeftR1.setOnClickListener {

            scheduleContoller(true, true)
        }

        //右区-
        btnRightL2.setOnClickListener {

            scheduleContoller(false, false)
        }

        //右区+
        btnRightR2.setOnClickListener {

            scheduleContoller(false, true)
        }
        //back
        audioClipsTitleLeft.setOnClickListener {

            // Without any change the screen is left at once and the player released; otherwise the
            // user must confirm.
            if (isOperation) {
                showBackDialog()
            } else {
                onLeftView2Click()
                mPlayerAdapter.release()
            }
        }

        //我知道了
        btnAudioClipsMaskingOk.setOnClickListener {
            rlAudioClipsMaskingLayout.visibility = View.GONE
            // Stored so that initView never shows the guide again.
            PreferenceStore.putBoolean("TTFM:Audio_Clips_Masking", true)
        }

        //中间截取
        findViewById<Button>(R.id.btn_audio_clips_middle).setOnClickListener {
            // Exact comparison with the initial values: if neither thumb moved, a hint overlay is
            // shown instead of clipping.
            if (leftValue == 0.0 && rightValue == audioDuration) {
                //未调整区间时显示提示浮层
                if (mPlayerAdapter.isPlaying()) {
                    mPlayerAdapter.pause()
                    updatePlayViewUI()
                }
                // Any earlier popup is closed and dropped so that only one overlay exists at a
                // time.
                if (popupWindow != null && popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                }
                popupWindow = null
                val viewMediaControllerMenu = findViewById<RelativeLayout>(R.id.rl_media_controller_menu)
                val audioTime = findViewById<RelativeLayout>(R.id.rl_audio_time)
                val clipsAudioSupernatantView = AudioClipsSupernatantView(this, seekbar1, viewMediaControllerMenu, audioTime) { clickIKnowButton() }
                // Full-screen, non-focusable popup with a transparent background, anchored at 0,0
                // of the content view; its OK button closes it through clickIKnowButton.
                popupWindow = PopupWindow(clipsAudioSupernatantView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false)
                popupWindow!!.isOutsideTouchable = false
                popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow!!.showAtLocation(window.decorView.findViewById<View>(android.R.id.content), Gravity.NO_GRAVITY, 0, 0)
            } else {
                // The kept part must be 10 s to 30 min. Example: left 5000 and right 12000 give
                // 7000 ms, which is too short and shows a toast.
                val duration = rightValue - leftValue
                if (duration < 10 * 1000) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.clip_audio_for_no_less_than_10_seconds))
                    return@setOnClickListener
                } else if (duration > 30 * 60 * 1000) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.audio_clips_should_not_exceed_30_minutes))
                    return@setOnClickListener
                }
                if (mPlayerAdapter.isPlaying()) {
                    mPlayerAdapter.pause()
                    updatePlayViewUI()
                }

                // Edges are converted to seconds as Doubles, e.g. 12000 and 42500 give
                // [{"s_t":12.0,"e_t":42.5}].
                val startPoints = leftValue / 1000
                val endPoints = rightValue / 1000

                val builder = StringBuilder()
                builder.append("[")
                builder.append("{").append("\"s_t\":").append(startPoints).append(",\"e_t\":").append(endPoints).append("}")
                builder.append("]")
                val points = builder.toString()

                // Bean fields that are missing are sent as empty strings, so the save screen
                // always gets all four extras.
                val intent = Intent(this, AudioClipsSaveActivity::class.java)
                        .putExtra("TTFM:Audio_Clips_Points", points)
                        .putExtra("TTFM:Audio_Clips_Audio_Id", clipsAudioBean?.audio_id ?: "")
                        .putExtra("TTFM:Audio_Clips_Cover", clipsAudioBean?.audio_cover_url ?: "")
                        .putExtra("TTFM:Audio_Clips_Url", clipsAudioBean?.audio_url ?: "")

                startActivityForResult(intent, REQUEST_CODE)
            }
        }

        //两端截取
        findViewById<Button>(R.id.btn_audio_clips_both_ends).setOnClickListener {
            // The kept length is everything outside the range. Example: full 600000, left 120000,
            // right 540000 gives 120000 + 60000 = 180000 ms, which passes both limits.
            val duration = leftValue - 0 + (audioDuration - rightValue)
            if (duration < 10 * 1000) {
                ToastUtils.showMessageWithNetCheck(this, getString(R.string.clip_audio_for_no_less_than_10_seconds))
                return@setOnClickListener
            } else if (duration > 30 * 60 * 1000) {
                ToastUtils.showMessageWithNetCheck(this, getString(R.string.audio_clips_should_not_exceed_30_minutes))
                return@setOnClickListener
            }
            if (mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.pause()
                updatePlayViewUI()
            }

            val startPoints = 0.0
            val endPoint1 = leftValue / 1000
            val startPoints2 = rightValue / 1000
            // The end of the second piece is the raw audio_duration and is appended as a whole
            // number, e.g. [{"s_t":0.0,"e_t":120.0},{"s_t":540.0,"e_t":600}].
            val endPoint2 = clipsAudioBean?.audio_duration ?: 0

            val builder = StringBuilder()
            builder.append("[")
            builder.append("{").append("\"s_t\":").append(startPoints).append(",\"e_t\":").append(endPoint1).append("},")
            builder.append("{").append("\"s_t\":").append(startPoints2).append(",\"e_t\":").append(endPoint2).append("}")
            builder.append("]")
            val points = builder.toString()

            val intent = Intent(this, AudioClipsSaveActivity::class.java)
                    .putExtra("TTFM:Audio_Clips_Points", points)
                    .putExtra("TTFM:Audio_Clips_Audio_Id", clipsAudioBean?.audio_id ?: "")
                    .putExtra("TTFM:Audio_Clips_Cover", clipsAudioBean?.audio_cover_url ?: "")
                    .putExtra("TTFM:Audio_Clips_Url", clipsAudioBean?.audio_url ?: "")

            startActivityForResult(intent, REQUEST_CODE)
        }

        // When the base layout's height changes after both heights are known, the hint popup is
        // closed, since its overlay is placed for the old size. A bottom of 0 means not laid out
        // yet and is ignored.
        findViewById<FrameLayout>(R.id.audio_clips_fl_base_layout).addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom == 0 || oldBottom == 0) {
                return@addOnLayoutChangeListener
            }
            if (bottom != oldBottom) {
                dismissPopupWindow()
            }
        }
    }

    /**
     * 返回提示
     */
    private fun showBackDialog() {
        // Confirming leaves and releases the player; cancel does nothing and stays on the screen.
        val message = getString(R.string.audio_clips_dialog_message_01)
        CommonDialogHelper.createNoTitleDialog(
                this, message,
                DialogInterface.OnClickListener { dialog, which ->
                    onLeftView2Click()
                    mPlayerAdapter.release()
                }, DialogInterface.OnClickListener { dialog, which -> },
        )
    }

    /**
     * Only a successful save with REQUEST_CODE closes this screen; any other result returns the
     * user to editing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE -> finish()
            }
        }
    }

    override fun onBackPressed() {
        // System back goes through the title back button, so unsaved changes get the same
        // confirmation.
        audioClipsTitleLeft.callOnClick()
    }

    /**
     * Audio当前时长进度监听
     */
    private val playbackListener: PlaybackInfoListener by lazy {
        // Lazy, so it is built on first access in initializePlaybackController and can reach the
        // views bound by initView.
        object : PlaybackInfoListener() {


            /**
             * Used only as a ready signal: the duration argument is ignored because the range
             * comes from the bean. It enables the seek bar, hides the spinner and shows the play
             * button.
             */
            override fun setPlaybackDuration(duration: Int) {
                isPlayer = true
                seekbar1.isEnabled = isPlayer
                pbAudioClipsLoading.visibility = View.GONE
                btnPlayOrPause.visibility = View.VISIBLE

            }

            override fun onDebugLog(message: String?) {
                Logger.info(TAG, "formattedMessage:$message")
            }

            /**
             * After completion the position returns to the left edge, so the next play starts at
             * the range start.
             */
            override fun onPlaybackCompleted() {
                runOnUiThread {
                    seekbar1.setCurrDuration(leftValue.toLong())
                    seekbar1.refreshProgress()
                    seekTo = leftValue.toInt()
                    mPlayerAdapter.seekTo(seekTo)
                    updatePlayViewUI()
                    Logger.info(TAG, "onPlaybackCompleted")
                }
            }

            override fun onLoadFailed() {
            }

            /**
             * For what equal to -38 the player is released and the same url loaded again with the
             * spinner shown; isPlayer stays false until setPlaybackDuration runs again. Any other
             * code shows a failure toast.
             */
            override fun onMediaError(mp: MediaPlayer?, what: Int, extra: Int) {
                when (what) {
                    -38 -> {
                        isPlayer = false
                        mPlayerAdapter.release()
                        // The reload happens only when audio_type is not null; otherwise the
                        // player stays released and the controls stay disabled.
                        clipsAudioBean?.audio_type?.let {
                            mPlayerAdapter.load(Uri.parse(clipsAudioBean?.audio_url), it)
                            pbAudioClipsLoading.visibility = View.VISIBLE
                            btnPlayOrPause.visibility = View.INVISIBLE
                        }
                    }
                    else -> {
                        ToastUtils.showResourceToast(this@AudioClipsActivity, R.string.live_play_fail)
                        pbAudioClipsLoading.visibility = View.GONE
                        btnPlayOrPause.visibility = View.VISIBLE
                        updatePlayViewUI()
                    }
                }
            }

            /**
             * Buffering start hides the play button behind the spinner, and buffering end restores
             * it; other info codes are only logged.
             */
            override fun onMediaInfo(mp: MediaPlayer?, what: Int, extra: Int) {
                Logger.info(TAG, "BUFFERING=>what:$what")
                when (what) {
                    MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                        runOnUiThread {
                            pbAudioClipsLoading.visibility = View.VISIBLE
                            btnPlayOrPause.visibility = View.INVISIBLE
                        }
                        Logger.info(TAG, "BUFFERING_START")
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                        runOnUiThread {
                            pbAudioClipsLoading.visibility = View.GONE
                            btnPlayOrPause.visibility = View.VISIBLE
                            updatePlayViewUI()
                        }
                        Logger.info(TAG, "BUFFERING_END")
                    }
                    else -> {
                    }
                }
            }

            /**
             * Keeps playback inside the range. Example: right 42000 and position 42100 while
             * playing pause the player and seek back to left 12000, and the label shows 12 s;
             * otherwise the position is tracked.
             */
            override fun onPositionChanged(position: Int) {
                runOnUiThread {
                    seekbar1.setCurrDuration(position.toLong())
                    if (seekbar1.currDuration >= rightValue) {
                        if (mPlayerAdapter.isPlaying()) {
                            mPlayerAdapter.pause()
                            seekTo = leftValue.toInt()
                            mPlayerAdapter.seekTo(seekTo)
                            seekbar1.setCurrDuration(leftValue.toLong())
                            tvAuidoCurrentDuration.text = Math.round(seekbar1.currDuration / 1000.0).toLong().let { TimeUtils.converToHmsOrMS(it) }
                            updatePlayViewUI()
                            seekbar1.refreshProgress()
                            Logger.info(TAG, "onPositionChanged：over")
                            return@runOnUiThread
                        }
                    }
                    seekbar1.setCurrDuration(position.toLong())
                    seekTo = position
                    tvAuidoCurrentDuration.text = Math.round(seekbar1.currDuration / 1000.0).toLong().let { TimeUtils.converToHmsOrMS(it) }
                    seekbar1.refreshProgress()
                }
            }


            /**
             * The state is matched by its name from stateToString. PLAYING asks for audio focus
             * unless resume is blocked, RESET and PAUSED give focus back if it is held, and other
             * states do nothing.
             */
            override fun onStateChanged(state: Int) {
                Logger.info(TAG, "state:$state")
                when (PlaybackInfoListener.stateToString(state)) {
                    "PLAYING" -> {
                        if (!AudioFocusManager.instance.isResumeBlocked) {
                            Logger.error(TAG, "AudioFocusManager.instance.isResumeBlocked:" + AudioFocusManager.instance.isResumeBlocked)
                            AudioFocusManager.instance.requestFocus()
                        }
                    }
                    "RESET", "PAUSED" -> {
                        if (AudioFocusManager.instance.mPlaybackUsingFocus) {
                            Logger.error(TAG, "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.instance.mPlaybackUsingFocus)
                            AudioFocusManager.instance.abandonFocus()
                        }
                    }
                }
            }
        }
    }


    /**
     * isOperation is set even when the throttle drops the tap. Playback is paused before the thumb
     * moves, so the player never runs past an edge that is changing.
     */
    private fun scheduleContoller(isLeft: Boolean, isForward: Boolean) {
        isOperation = true
        if (ThrottleUtils.shouldAllow()) {
            if (mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.pause()
                updatePlayViewUI()
            }
            seekbar1.moveThumb(isLeft, isForward, second)
        }
    }

    private fun clickIKnowButton() {
        dismissPopupWindow()
    }

    /**
     * Safe to call when no popup exists, because the null popup check is false.
     */
    private fun dismissPopupWindow() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    /**
     * 更新暂停按钮状态
     */
    private fun updatePlayViewUI() {
        if (mPlayerAdapter.isPlaying()) {
            btnPlayOrPause.setBackgroundResource(R.mipmap.audio_clips_pause)
        } else {
            btnPlayOrPause.setBackgroundResource(R.mipmap.audio_clips_play)
        }
    }


    /**
     * Back while the hint popup is showing only closes the popup.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回按钮，popupWindow消失
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Delivered by EventBus while registered, from handleCreate until onDestroy.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when (event.what) {
            8193 -> {
                // Sets the step size from arg1 and shows it on all four step buttons and on the
                // setting button.
                second = event.arg1
                btnLeftL1.text = second.toString()
                btnLeftR1.text = second.toString()
                btnRightL2.text = second.toString()
                btnRightR2.text = second.toString()
                btnSetingDuration.text = second.toString()
            }
            // Events 4129 and 4131 only pause a ready, playing player and refresh the icon.
            4129 -> {
                if (mPlayerAdapter.isPlaying() && isPlayer) {
                    mPlayerAdapter.pause()
                }
                updatePlayViewUI()
            }
            4131 -> {
                if (mPlayerAdapter.isPlaying() && isPlayer) {
                    mPlayerAdapter.pause()
                }
                updatePlayViewUI()

            }
            4145 -> {
                Logger.error(TAG, "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")

                Logger.error(TAG, "INTERRUPT:$isInterrupt")
                Logger.error(TAG, "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.instance.mPlaybackUsingFocus)
                Logger.error(TAG, "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
                // Resumes only when paused by event 4146 (isInterrupt) and the player is ready,
                // then clears the flag.
                if (!mPlayerAdapter.isPlaying() && isInterrupt && isPlayer) {
                    isInterrupt = false
                    mPlayerAdapter.play()
                }
                updatePlayViewUI()
            }

            4146 -> {
                Logger.error(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                Logger.error(TAG, "INTERRUPT:$isInterrupt")
                Logger.error(TAG, "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.instance.mPlaybackUsingFocus)
                Logger.error(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                // While focus is held, a playing player is paused without setting isInterrupt, so
                // 4145 will not resume it. Otherwise the pause is marked as an interrupt.
                if (AudioFocusManager.instance.mPlaybackUsingFocus) {
                    if (mPlayerAdapter.isPlaying() && isPlayer) {
                        mPlayerAdapter.pause()
                        updatePlayViewUI()
                        return
                    }
                }
                if (mPlayerAdapter.isPlaying() && !isInterrupt && isPlayer) {
                    isInterrupt = true
                    mPlayerAdapter.pause()
                }
                updatePlayViewUI()

            }
            else -> {

            }
        }
    }
}
