/*
 * Runs a voice conversation screen for one broadcast program. A wake-word listener opens a short
 * recognition, and the recognized text is matched against four command strings. Each reply is
 * added to the list and spoken by the synthesizer. When an utterance finishes, speechFinish picks
 * the next step: go back to wake-word listening, open a long recognition for dictating a message
 * (limited by a 60-second timer), or start another short recognition. Boolean flags such as
 * isOpenRecog, isOpenWakeup, isOpenTTS, isLongRecoge, isSendMessage, isLeaveMessage, isWakeup and
 * isShow are shared by click listeners, engine callbacks and lifecycle methods, so any change must
 * keep them consistent.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.PowerManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.speech.InteractiveCallback
import com.dalravik.tingting.speech.tts.Synthesizer
import com.dalravik.tingting.speech.tts.SynthesizerParams
import com.dalravik.tingting.speech.listener.SynthesizerListener
import com.dalravik.tingting.speech.util.FileUtils
import com.dalravik.tingting.speech.util.OfflineResource
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.RecogeTypeEnum.INSTRUCTION_TYPE
import com.dalravik.tingting.ui.activity.RecogeTypeEnum.RECOGE_CONTENT_TYPE
import com.dalravik.tingting.ui.activity.RecogeTypeEnum.TOPIC_TYPE
import com.dalravik.tingting.ui.adapter.BroadcastVoiceInteractiveInfomationAdapter
import com.dalravik.tingting.ui.view.wave.ColorMatrixHelper
import com.dalravik.tingting.ui.view.wave.SDKAnimationView
import com.dalravik.tingting.viewmodel.AllMessageViewModel
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.baidu.aip.asrwakeup3.core.c.b_2
import com.baidu.aip.asrwakeup3.core.c.d.e_2
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.utils.AppInfoUtils
import com.tt.player.bean.ProgramInteractiveBean

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 广播言互交互页
 */
class BroadcastVoiceInteractiveInfomationActivity : BaseOtherActivity(), InteractiveCallback {
    /**
     * 返回文字
     */
    private var backContent = ""
    /**
     * 节目对象
     */
    private var bean: ProgramInteractiveBean? = null
    /**
     * 识别按钮控件
     */
    private lateinit var btnRecog: ImageButton
    /**
     * 是否有离开此页面操作
     */
    private var isGotoHelp = false
    /**
     * 是否结束听留言流程，并播报完毕
     */
    private var isLeaveMessage = false
    /**
     * 是否是长语音识别
     */
    private var isLongRecoge = false
    /**
     * 是否开启音频识别
     */
    internal var isOpenRecog = false
    /**
     * 是否开启合成
     */
    private var isOpenTTS = false
    /**
     * 是否开启语音唤醒
     */
    private var isOpenWakeup = false
    /**
     * 给错误语音识别指令进行播报文字累加
     */
    private var isReceiveInvalidInstruction = false
    /**
     * 是否进入发送留言
     */
    private var isSendMessage = false
    /**
     * 是否取消或者发送留言
     */
    private var isSendOrCancel = false
    /**
     * 是否显示对话框
     */
    private var isShowErrorDialog = false
    /**
     * 是否唤醒成功
     */
    private var isWakeup = false

    /**
     * 对话数据适配器
     */
    private lateinit var adapter: BroadcastVoiceInteractiveInfomationAdapter

    /**
     * 识别语音结果
     */
    private lateinit var myRecognizer: b_2
    /**
     * 唤醒唤醒类
     */
    private lateinit var myWakeup: com.baidu.aip.asrwakeup3.core.e.a
    /**
     * 识别临时内容布局控件
     */
    lateinit var flVoiceInteractiveTemporaryContent: FrameLayout
    /**
     * 录音图标布局控件
     */
    private lateinit var sdvRecogLoading: SimpleDraweeView
    /**
     * 节目图标布局控件
     */
    private lateinit var sdvInteractiveInformationProgramIcon: SimpleDraweeView
    /**
     * Supplies the program's active topic, which is inserted at the top of the list. Both its
     * result and its error close the progress dialog opened in handleCreate.
     */
    private lateinit var liveViewModel: LiveViewModel
    /**
     * 互动问答列表布局控件
     */
    private lateinit var lvInteractionContent: RecyclerView

    /**
     * Sends the dictated messageContent through postComment. Its result and error LiveData then
     * trigger the spoken success or failure reply in initViewModel.
     */
    private lateinit var sendViewModel: AllMessageViewModel
    /**
     * 语音合成类
     */
    private lateinit var synthesizer: Synthesizer
    /**
     * 合成语音错误内容
     */
    private lateinit var ttsErrorContents: HashMap<String, String>
    /**
     * These views are bound in initRootView. tvRecogTemporaryContent shows the message being
     * dictated inside flVoiceInteractiveTemporaryContent. waveSdkAnimationView and btnRecog swap
     * visibility in controllerWaveAndButtonVisibility.
     */
    private lateinit var tvInteractiveInfomationName: TextView
    private lateinit var tvInteractiveInfomationTime: TextView
    private lateinit var tvLabel02: TextView
    private lateinit var tvLabel03: TextView
    private lateinit var tvRecogTemporaryContent: TextView
    private lateinit var waveSdkAnimationView: SDKAnimationView
    /**
     * 录音内容
     */
    private var messageContent = ""
    /**
     * 没有指令内容
     */
    private var nonDirectiveContent = ""
    /**
     * 60秒计时器
     */
    private var start60SecondTimer = RecognitionTimer(this, 60 * 1000, 1 * 1000)
    /**
     * False from onPause until onResume. Recognizer callbacks check it to stop an open
     * recognition, and onSpeechStart checks it to stop speech while the page is hidden.
     */
    private var isShow = true
    /**
     * Set by onBackPressed so that onDestroy does not release the synthesizer, recognizer and
     * wake-up a second time.
     */
    private var isReleased = false

    /**
     * Passed to setThemeStyle and matched in adjustThemeColor. This value matches none of the when
     * branches there, so the hue value stays 0.
     */
    private val mTheme = 33554433
    /**
     * Handed to SynthesizerParams in initialTts. It works together with the PARAM_MIX_MODE entry
     * that getTtsParams sets.
     */
    private var ttsMode = TtsMode.MIX
    /**
     * Selects which offline voice resource OfflineResource copies out of assets when getTtsParams
     * builds the model file paths.
     */
    private var offlineVoice = "F"
    private val TAG: String = Logger.makeLogTag(BroadcastVoiceInteractiveInfomationActivity::class.java)

    /**
     * Chooses a hue value from mTheme and installs it as a color filter on the wave view. Only the
     * last argument to adjustColor varies, so only the hue changes. A theme that matches no branch
     * keeps value at 0.
     */
    private fun adjustThemeColor() {
        var value = 0f
        when (mTheme) {
            16777217 -> value = 0f
            16777218 -> value = 148f
            16777219 -> value = -108f
            16777220 -> value = -178f
            33554434 -> value = 98f + 53f
            33554435 -> value = -111f + 2f
            33554436 -> value = -180f + 2f
        }
        // A new ColorMatrix is built on every call, so filters do not stack across calls.
        val hue = ColorMatrix()
        ColorMatrixHelper.adjustColor(hue, 0f, 0f, 0f, value)
        val colorFilter = ColorMatrixColorFilter(hue)
        waveSdkAnimationView.setHsvFilter(colorFilter)
    }

    /**
     * A nonzero result from synthesizer.speak is only logged. The caller carries on and nothing is
     * retried, so a failed speak does not reach speechFinish through this path.
     */
    private fun checkResult(result: Int, method: String) {
        if (result != 0) {
            Logger.error(
                TAG,
                "error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 "
            )

        }
    }

    /**
     * Builds the synthesizer options: fixed speaker, volume, speed and pitch values, all as
     * strings, plus the mix mode. The offline model paths are added only if the asset copy
     * succeeds.
     */
    private fun getTtsParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params[SpeechSynthesizer.PARAM_SPEAKER] = "0"
        params[SpeechSynthesizer.PARAM_VOLUME] = "9"
        params[SpeechSynthesizer.PARAM_SPEED] = "5"
        params[SpeechSynthesizer.PARAM_PITCH] = "5"

        params[SpeechSynthesizer.PARAM_MIX_MODE] = SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK

        // 离线资源文件，从assets目录中复制到临时目录
        try {
            // The constructor can throw IOException. In that case the catch below logs it, and the
            // map is returned without the two model file entries.
            val offlineResource = OfflineResource(this, offlineVoice)
            // 离线引擎使用的模型文件路径
            params[SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE] = offlineResource.textFilename
            params[SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE] = offlineResource.modelFilename
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.error(TAG, "【error】:copy files from assets failed." + e.message)
        }

        return params
    }

    /**
     * backContent falls back to an empty string, which initTitle then ignores. bean is read with
     * !!, so a missing extra throws NullPointerException during handleCreate.
     */
    private fun getTransmitData() {
        backContent = intent.getStringExtra("TTFM:Broadcast_Voice_Interactive_Back") ?: ""
        bean = intent.getParcelableExtra<ProgramInteractiveBean>("TTFM:Broadcast_Voice_Interactive_Information_Data")!!
    }

    /**
     * Reached through onRightView3Click. initTitle sets isGotoHelp beforehand, so the help prompt
     * spoken next is not stopped by onPause and not repeated by onStop.
     */
    private fun gotoVoiceInteractiveHelpActivity() {
        startActivity(Intent(this, BroadcastVoiceInteractiveHelpActivity::class.java))
    }

    /**
     * Tests content against four command strings in a fixed order. The first command whose text
     * appears anywhere in content wins, because of the .* on both sides. Text that matches no
     * command is handled at the bottom. This method is reached only from the recognizer's
     * final-result callback while a short recognition is open.
     */
    private fun identifyContent(content: String) {
        var isRecogInstruction = false
        //识别指令
        if ((".*" + getString(R.string.identify_command_01) + ".*")
                .toRegex().containsMatchIn(content)
        ) {
            // Starts the message flow. It clears the old state and sets isLeaveMessage. When the
            // tts_audio_text_05 prompt finishes, speechFinish passes the interrupt check and
            // isLeaveMessageFuncation then opens long recognition.
            addData("  " + getString(R.string.identify_command_01), RECOGE_CONTENT_TYPE)
            resetFlag()
            isLeaveMessage = true
            recogContentInformation(R.string.tts_audio_text_05, "tts_audio_text_05")
            isRecogInstruction = true
        } else if ((".*" + getString(R.string.identify_command_02) + ".*")
                .toRegex().containsMatchIn(content)
        ) {
            // Sends the dictated message. The outcome arrives through the sendViewModel observers,
            // which speak tts_audio_text_12 or tts_audio_text_13. With nothing dictated yet,
            // tts_audio_text_03 is spoken instead.
            addData("  " + getString(R.string.identify_command_02), RECOGE_CONTENT_TYPE)
            if (messageContent.isNotEmpty()) {
                bean!!.run {
                    //此处有接口操作
                    sendViewModel.postComment(messageContent, h_radio_id, h_program_id)
                }
            } else {
                recogContentInformation(R.string.tts_audio_text_03, "tts_audio_text_03")
            }
            isRecogInstruction = true
        } else if ((".*" + getString(R.string.identify_command_03) + ".*")
                .toRegex().containsMatchIn(content)
        ) {
            // Discards the dictated text. Because tts_audio_text_04 is in the interrupt list,
            // wake-word listening resumes after it is spoken.
            addData("  " + getString(R.string.identify_command_03), RECOGE_CONTENT_TYPE)
            messageContent = ""
            recogContentInformation(R.string.tts_audio_text_04, "tts_audio_text_04")
            isRecogInstruction = true
        } else if ((".*" + getString(R.string.identify_command_04) + ".*")
                .toRegex().containsMatchIn(content)
        ) {
            // Replays the message as two queued utterances. tts001 is in the interrupt list.
            // tts_audio_text_08 is not, so when it finishes speechFinish stops wake-up and opens a
            // short recognition for the next command. onSpeechStart adds the tts_audio_text_08
            // text to the list.
            addData("  " + getString(R.string.identify_command_04), RECOGE_CONTENT_TYPE)
            if (messageContent.isNotEmpty()) {
                addData(messageContent, INSTRUCTION_TYPE)
                val arrayList = ArrayList<Pair<String, String>>()
                arrayList.add(Pair(messageContent, "tts001"))
                arrayList.add(Pair(getString(R.string.tts_audio_text_08), "tts_audio_text_08"))
                synthesizer.batchSpeak(arrayList)
            } else {
                recogContentInformation(R.string.tts_audio_text_03, "tts_audio_text_03")
            }
            isRecogInstruction = true
        }
        // After a matched command, only the wake flag is cleared. The reply's utterance id then
        // decides what happens next.
        if (isRecogInstruction) {
            if (isWakeup) {
                isWakeup = false
            }
        } else {
            // Unmatched text is skipped when isLongRecoge is set.
            if (!isLongRecoge) {
                // Unmatched text spoken right after the wake word stops both wake-up and
                // recognition, then shows and speaks the wave_up_the_corresponding reply without
                // an id.
                if (isWakeup) {
                    isWakeup = false
                    stopWakeUp()
                    stopRecog()
                    addData(
                        "  " + getString(R.string.wave_up_the_corresponding),
                        INSTRUCTION_TYPE
                    )
                    speak(getString(R.string.wave_up_the_corresponding))
                } else {
                    // Otherwise the text is shown and one of the two fallback replies is spoken.
                    // nonDirectiveContent is empty on entry, since it is cleared here and in
                    // resetFlag, so it normally holds just content.
                    isReceiveInvalidInstruction = true
                    nonDirectiveContent = if (nonDirectiveContent.isNotEmpty()) {
                        nonDirectiveContent + content
                    } else {
                        content
                    }
                    addData(nonDirectiveContent, RECOGE_CONTENT_TYPE)
                    ttsErrorContent()
                    nonDirectiveContent = ""
                }
            }
        }
    }

    /**
     * Creates the recognizer with a callback object. Its methods drive the animation, the
     * dictation panel, command matching and the restart of wake-up. The callbacks read the
     * lateinit views, so initRootView and setViewData must run first.
     */
    private fun initRecog() {
        myRecognizer = b_2(this,
            object : e_2 {
                // Hides the wave, stops the timer and clears isOpenRecog, then replies. With no
                // dictated text it speaks tts_audio_text_06. Otherwise it shows the message and
                // speaks tts_audio_text_14 if the 60 seconds ran out, or tts_audio_text_07 if not.
                // Neither id is in the interrupt list, so a short recognition for the send or
                // cancel command follows.
                override fun c() {
                    Logger.info(TAG, "【识别】长语音识别结束")
                    controllerWaveAndButtonVisibility(false)
                    if (isLongRecoge) {
                        waveSdkAnimationView.stopSpeakAnimation()
                    }
                    if (isOpenRecog()) {
                        start60SecondTimer.stopTiming()
                        setOpenRecog(false)
                    }
                    if (TextUtils.isEmpty(messageContent)) {
                        recogContentInformation(R.string.tts_audio_text_06, "tts_audio_text_06")
                    } else {
                        addData(messageContent, RECOGE_CONTENT_TYPE)
                        if (start60SecondTimer.isTimeUp()) {
                            recogContentInformation(R.string.tts_audio_text_14, "tts_audio_text_14")
                        } else {
                            recogContentInformation(R.string.tts_audio_text_07, "tts_audio_text_07")
                        }
                    }
                    if (!isOpenWakeup) {
                        startWakeUp()
                    }
                }

                // Starts the speaking animation. If the page is already hidden, the open
                // recognition is stopped right away.
                override fun e() {
                    Logger.info(TAG, "【识别】检测到用户的已经开始说话")
                    waveSdkAnimationView.startSpeakAnimation()
                    if (!isShow) {
                        leaveActivityRecog()
                    }
                }

                // Only avrSound drives the level meter. volume is not read.
                override fun f(avrSound: Int, volume: Int) {
                    waveSdkAnimationView.setCurrentDBLevelMeter(avrSound)
                }

                // The wave keeps animating through pauses in long recognition and stops only for
                // short ones. A hidden page stops the recognition.
                override fun g() {
                    Logger.info(TAG, "【识别】检测用户停止说话")
                    if (!isLongRecoge) {
                        waveSdkAnimationView.stopSpeakAnimation()
                    }
                    if (!isShow) {
                        leaveActivityRecog()
                    }
                }

                // Uses the first element of recogResult.f(). During dictation in long recognition,
                // the text is passed as final to confirmSendMessage. Otherwise it is acted on only
                // if a short recognition is still marked open. That recognition is closed first so
                // that later results for it are ignored, then the text goes to identifyContent.
                override fun h(results: Array<String>, recogResult: com.baidu.aip.asrwakeup3.core.c.c_2) {
                    val jsonRes = recogResult.f()
                    if (jsonRes.isNotEmpty()) {
                        val result = recogResult.f()[0]
                        Logger.info(TAG, "【识别】结果是：$result")
                        if (isSendMessage && isLongRecoge) {
                            confirmSendMessage(result, true)
                        } else {
                            if (isOpenRecog() && !isLongRecoge) {
                                setOpenRecog(false)
                                controllerWaveAndButtonVisibility(false)
                                if (isReceiveInvalidInstruction) {
                                    // Cleared before matching so that only the current result can
                                    // set it again.
                                    isReceiveInvalidInstruction = !isReceiveInvalidInstruction
                                }
                                identifyContent(result)
                                if (!isOpenWakeup) {
                                    startWakeUp()
                                }
                            }
                        }
                    }
                }

                // Resets the wake and recognition flags, hides the dictation panel and restarts
                // wake-up before choosing a reply by errorDomain. Domains 1 and 2 speak
                // tts_audio_text_11. Domains 3, 6 and 7 are handled below. Any other domain opens
                // the exit dialog.
                override fun l(
                    errorDomain: Int,
                    errorCode: Int,
                    descMessage: String,
                    recogResult: com.baidu.aip.asrwakeup3.core.c.c_2
                ) {
                    Logger.info(TAG, "【识别】错误领域：$errorDomain;错误码：$errorCode;错误内容：$descMessage")

                    isWakeup = false
                    setOpenRecog(false)
                    if (isLongRecoge) {
                        isSendMessage = false
                    }
                    if (flVoiceInteractiveTemporaryContent.visibility == View.VISIBLE) {
                        flVoiceInteractiveTemporaryContent.visibility = View.GONE
                    }
                    controllerWaveAndButtonVisibility(false)
                    if (!isOpenWakeup) {
                        startWakeUp()
                    }
                    when (errorDomain) {
                        1, 2 -> {
                            recogContentInformation(R.string.tts_audio_text_11, "tts_audio_text_11")
                            isSendMessage = false
                        }
                        3, 6, 7 -> {
                            if (isSendMessage) {
                                // Passes the end-command text as a final result.
                                // confirmSendMessage finds it at index 0, so it appends an empty
                                // prefix, leaves messageContent unchanged, hides the panel and
                                // stops the timer.
                                val result = getString(R.string.identify_command_05)
                                confirmSendMessage(result, true)
                                if (messageContent.isNotEmpty()) {
                                    recogContentInformation(
                                        R.string.tts_audio_text_10,
                                        "tts_audio_text_10"
                                    )
                                } else {
                                    recogContentInformation(R.string.tts_audio_text_06, "tts_audio_text_06")
                                }
                            } else if (errorCode == 3101){
                                if (!isOpenWakeup) {
                                    startWakeUp()
                                }
                            } else {
                                ttsErrorContent()
                            }
                        }
                        else -> showErrorDialog()
                    }
                }

                // Interim results during dictation are only displayed. confirmSendMessage with
                // isOver false shows messageContent plus the partial text without storing it.
                override fun m(results: Array<String>, recogResult: com.baidu.aip.asrwakeup3.core.c.c_2) {
                    if (results.isNotEmpty()) {
                        Logger.info(TAG, "【识别】检测临时结果：" + results[0])
                        if (isSendMessage && isLongRecoge) {
                            confirmSendMessage(results[0], false)
                        }
                    }
                }

                // Starts the listening animation. If the page is hidden, the recognition is
                // stopped at once.
                override fun n() {
                    Logger.info(TAG, "【识别】引擎准备就绪，可以开始说话")
                    waveSdkAnimationView.startListenAnimation()
                    if (!isShow) {
                        leaveActivityRecog()
                    }
                }
            })
    }

    /**
     * Binds the lateinit views. Anything that touches them, including setViewData and the engine
     * callbacks, depends on this running first.
     */
    private fun initRootView() {
        tvLabel02 = findViewById(R.id.tv_label_02)
        tvLabel03 = findViewById(R.id.tv_label_03)
        sdvRecogLoading = findViewById(R.id.sdv_recog_loading)
        sdvInteractiveInformationProgramIcon = findViewById(R.id.sdv_interactive_information_program_icon)
        tvInteractiveInfomationTime = findViewById(R.id.tv_interactive_infomation_time)
        lvInteractionContent = findViewById(R.id.lv_interaction_content)
        waveSdkAnimationView = findViewById(R.id.wave_sdk_animation_view)
        btnRecog = findViewById(R.id.btn_recog)
        flVoiceInteractiveTemporaryContent =
            findViewById(R.id.fl_voice_interactive_temporary_content)
        tvRecogTemporaryContent = findViewById(R.id.tv_recog__temporary_content)
        tvInteractiveInfomationName = findViewById(R.id.tv_interactive_infomation_name)
    }

    /**
     * 获取识别用的临时目录，目录不可用时抛出异常
     */
    private fun initSamplePath(context: Context): String {
        val sampleDir = context.getExternalFilesDir("baiduASR")
        val sampleDirPath = sampleDir?.absolutePath ?: ""
        // If getExternalFilesDir returns null, sampleDirPath becomes "" and this throws. It also
        // throws if makeDir reports failure.
        if (sampleDirPath.isEmpty() || !FileUtils.makeDir(sampleDirPath)) {
            throw RuntimeException("创建临时目录失败 :$sampleDirPath")
        }
        return sampleDirPath
    }

    /**
     * Configures the custom title bar. The back text goes through onBackPressed so the engines are
     * released. The help text stops current speech, sets isGotoHelp, opens the help page and then
     * speaks tts_audio_text_16. isGotoHelp keeps onPause from stopping that prompt and keeps
     * onStop from speaking it again.
     */
    private fun initTitle() {
        setTitleVisiable(View.GONE)
        setCenterViewContent(R.string.broadcast_voice_interaction)
        setLeftView2Visibility(View.VISIBLE)
        if (backContent.isNotEmpty()) setLeftView2Content(backContent)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content(R.string.help_content)
        findViewById<TextView>(R.id.tv_interactive_back_text).setOnClickListener { v ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<TextView>(R.id.tv_title_interactive_right3).setOnClickListener { v ->
            if (isOpenTTS) {
                isOpenTTS = false
                synthesizer.stop()
            }
            isGotoHelp = true
            onRightView3Click()
            speak(getString(R.string.tts_audio_text_16), "tts_audio_text_16")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Wires the LiveData observers. Topic results are inserted at position 0 so the topic stays
     * above the conversation. A successful send speaks tts_audio_text_12 and resetFlag clears the
     * message. A send error, filtered by its URL, speaks tts_audio_text_13 and keeps
     * messageContent. Both ids are in the interrupt list, so wake-up resumes afterwards.
     */
    private fun initViewModel() {
        liveViewModel = obtainViewModel(LiveViewModel::class.java)
        liveViewModel.errorLiveData.observe(this, Observer {
            dismissDlg()
        })
        liveViewModel.topicLiveData.observe(this, Observer {
            dismissDlg()
            it?.run {
                if (active_topic.isNotEmpty()) {
                    // active_topic	直播活跃的话题描述
                    addData(0, active_topic, TOPIC_TYPE)
                }
            }
        })

        sendViewModel = obtainViewModel(AllMessageViewModel::class.java)
        sendViewModel.loadSendResultData().observe(this, Observer {
            dismissDlg()
            recogContentInformation(R.string.tts_audio_text_12, "tts_audio_text_12")
            resetFlag()
        })

        sendViewModel.repository.errorLiveData.observe(this, Observer {
            it?.run {
                if (it.url == ApiUrls.radioInteractiveMessageUrl) {
                    dismissDlg()
                    recogContentInformation(R.string.tts_audio_text_13, "tts_audio_text_13")
                }
            }
        })

    }

    /**
     * Creates the wake-up engine. Its callbacks handle errors, a detected wake word and stopping,
     * and listening starts immediately. handleCreate creates the synthesizer and recognizer first,
     * because the wake-word callback uses both.
     */
    private fun initWakeUp() {
        myWakeup = com.baidu.aip.asrwakeup3.core.e.a(this,
            object : com.baidu.aip.asrwakeup3.core.e.d.c_2 {
                // Any error clears isOpenWakeup. When result.b() is 10, empty raw data is ignored
                // and the dialog appears only if the JSON sub_error is 2. Any other value shows
                // the exit dialog. The JSONObject constructor throws on data that is not valid
                // JSON.
                override fun b(
                    errorCode: Int,
                    errorMessge: String,
                    result: com.baidu.aip.asrwakeup3.core.e.b_2
                ) {
                    isOpenWakeup = false
                    Logger.error(TAG, "错误码：" + result.b() + ";错误信息：" + result.a() + ";错误原始数据:" + result.d())

                    if (result.b() == 10) {
                        if (TextUtils.isEmpty(result.d())) {
                            return
                        }
                        val jsonObject = org.json.JSONObject(result.d())
                        if (jsonObject.optInt("sub_error") == 2) {
                            showErrorDialog()
                        }

                    } else {
                        showErrorDialog()
                    }
                }

                // Marks the wake and stops any speech, then opens a short recognition. The 1500 ms
                // backtrack lets a command said right after the wake word be included. Tones are
                // off, and with isVisibility false the wave stays hidden and the button visible.
                override fun c(chunkData: String, result: com.baidu.aip.asrwakeup3.core.e.b_2) {
                    Logger.info(TAG, "唤醒词：" + chunkData + ";唤醒原始信息：" + result.d())
                    isWakeup = true
                    if (isOpenTTS) {
                        isOpenTTS = false
                        synthesizer.stop()
                    }
                    startRecog(timeout = 1200, backTrackInMs = 1500, isWarningTone = false, isVisibility = false)
                }

                // Only clears the flag. stopWakeUp relies on this callback to clear isOpenWakeup.
                override fun onStop() {
                    Logger.info(TAG, "唤醒停止")
                    isOpenWakeup = false
                }
            })
        startWakeUp()
    }

    /**
     * Builds the synthesizer and its listener. isOpenTTS is true from onSynthesizeStart until
     * onSpeechFinish or onError, and button, wake and help handlers check it before calling
     * synthesizer.stop().
     */
    private fun initialTts() {
        // 打印日志
        LoggerProxy.printable(true)
        val listener = object : SynthesizerListener {
            override fun onError(utteranceId: String, error: SpeechError) {
                Logger.info(
                    TAG,
                    "【合成】错误码：" + error.code + ";错误内容：" + error.description
                )
                isOpenTTS = false
                // Error codes in this list are handled as if the utterance had finished, so the
                // conversation flow continues. Any other code opens the exit dialog.
                when (error.code) {
                    -600, -500, -406, -404, -403, -402, -302, -301, -300, -101, -7, -111, -110, -3, -2 -> {
                        speechFinish(utteranceId)
                    }
                    else -> {
                        showErrorDialog()
                    }
                }
            }

            override fun onSpeechFinish(utteranceId: String) {
                Logger.info(TAG, "【合成】播报结束;ID:" + utteranceId)
                isOpenTTS = false
                speechFinish(utteranceId)
            }

            override fun onSpeechProgressChanged(utteranceId: String, progress: Int) {
            }

            override fun onSpeechStart(utteranceId: String) {
                Logger.info(TAG, "【合成】播报开始;ID:" + utteranceId)
                // While the page is shown, only tts_audio_text_08 is echoed into the list, posted
                // to the UI thread. While hidden, every utterance except tts_audio_text_16 is
                // stopped as soon as it starts.
                if (isShow) {
                    if (utteranceId == "tts_audio_text_08") {
                        runOnUiThread { addData(getString(R.string.tts_audio_text_08), INSTRUCTION_TYPE) }
                    }
                } else {
                    //进入下一页面
                    if (utteranceId != "tts_audio_text_16") {
                        isOpenTTS = false
                        synthesizer.stop()
                    }
                }
            }

            override fun onSynthesizeDataArrived(
                utteranceId: String,
                audioData: ByteArray,
                progress: Int
            ) {
            }

            override fun onSynthesizeFinish(utteranceId: String) {
                Logger.info(TAG, "【合成】合成结束;ID:" + utteranceId)
            }

            override fun onSynthesizeStart(utteranceId: String) {
                Logger.info(TAG, "【合成】合成开始;ID:" + utteranceId)
                isOpenTTS = true
            }
        }
        // The params are read only once, here. Changing offlineVoice or ttsMode later does not
        // affect an already created synthesizer.
        val params = getTtsParams()
        val synthesizerParams = SynthesizerParams(
            "YOUR_APP_ID",
            "YOUR_APP_KEY",
            "YOUR_SECRET_KEY",
            ttsMode, params, listener
        )
        synthesizer = Synthesizer(this, synthesizerParams, null)
    }

    /**
     * 播报这些内容后不再执行后续识别操作
     */
    private fun isInterruptSubsequentOperationTTSFuncation(utteranceId: String): Boolean{
        when (utteranceId) {
            "tts_audio_text_01", "tts_audio_text_02",
            "tts_audio_text_03", "tts_audio_text_04",
            "tts_audio_text_06", "tts_audio_text_11",
            "tts_audio_text_12", "tts_audio_text_13",
            "tts_audio_text_16", "tts001"
            -> {
                if (!isOpenWakeup && utteranceId != "tts_audio_text_16") {
                    startWakeUp()
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * A one-shot switch into dictation. It clears isLeaveMessage, sets isSendMessage, stops
     * wake-up and starts the 60-second timer. startRecog with defaults uses timeout 0, so
     * isLongRecoge becomes true with tones and a visible wave.
     */
    private fun isLeaveMessageFuncation(): Boolean{
        if (isLeaveMessage) {
            isLeaveMessage = false
            isSendMessage = true
            if (isOpenWakeup) {
                stopWakeUp()
            }
            start60SecondTimer.startTiming()
            startRecog()
            return true
        } else {
            return false
        }
    }

    /**
     * Called by onPause and by recognizer callbacks while hidden. It does nothing unless a
     * recognition is marked open, and a RuntimeException from stopping is ignored so the flags and
     * UI still reset.
     */
    private fun leaveActivityRecog() {
        if (isOpenRecog) {
            //停止识别
            try {
                myRecognizer.a()
            } catch (e: RuntimeException) {
                // 停止识别失败时忽略
            }
            isOpenRecog = false
            if (isLongRecoge) {
                isSendMessage = false
                start60SecondTimer.stopTiming()
            }
            if (flVoiceInteractiveTemporaryContent.visibility == View.VISIBLE) {
                flVoiceInteractiveTemporaryContent.visibility = View.GONE
            }
            //立即停止波浪动画和显示录音图标，防止仍在播放波浪动画
            controllerWaveAndButtonVisibility(false)
        }
    }

    /**
     * Shows a string in the list and speaks the same string. id is the utterance id that
     * speechFinish later uses to choose the next step.
     */
    private fun recogContentInformation(resId: Int, id: String? = null) {
        addData(getString(resId), INSTRUCTION_TYPE)
        speak(getString(resId), id)
    }

    /**
     * Clears the message flow state only. isWakeup, isOpenRecog and isLongRecoge are left as they
     * are.
     */
    private fun resetFlag() {
        isLeaveMessage = false
        isReceiveInvalidInstruction = false
        isSendMessage = false
        isSendOrCancel = false
        messageContent = ""
        nonDirectiveContent = ""
    }

    /**
     * Sets device-dependent label margins, the loading animation, the fallback replies, the
     * program header, the list, the button listener and the wave theme. It must follow
     * initRootView and precede initViewModel, because addData needs adapter.
     */
    private fun setViewData() {
        //由于vov手机在设置不同字体下出现label超出最小边距的bug来临时解决方式
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && "vivo X21i A" == Build.MODEL) {
            val labelParams = tvLabel03.layoutParams as LinearLayout.LayoutParams
            labelParams.setMargins(DensityUtils.dp2px(this, 6.7f), 0, DensityUtils.dp2px(this, 3.7f), 0)
            tvLabel03.layoutParams = labelParams
        } else {
            val label02Params = tvLabel02.layoutParams as LinearLayout.LayoutParams
            label02Params.setMargins(DensityUtils.dp2px(this, 10.6f), 0, 0, 0)
            val label03Params = tvLabel03.layoutParams as LinearLayout.LayoutParams
            label03Params.setMargins(DensityUtils.dp2px(this, 17.3f), 0, DensityUtils.dp2px(this, 14.3f), 0)
            tvLabel02.layoutParams = label02Params
            tvLabel03.layoutParams = label03Params
        }

        sdvRecogLoading.controller =
            Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(AppInfoUtils.getResourceUri(TTApplication.getAppContext(), R.drawable.recog_loading)).build()
        // The keys are the ids that ttsErrorContent chooses between. The same ids are in the
        // interrupt list.
        ttsErrorContents = hashMapOf(
            "tts_audio_text_01" to getString(R.string.tts_audio_text_01),
            "tts_audio_text_02" to getString(R.string.tts_audio_text_02)
        )

        bean?.let {
            // 节目icon
            it.run {
                ImageShowUtils.loadFrescoWhenLaidOut(cover, sdvInteractiveInformationProgramIcon)
                // 节目时间
                tvInteractiveInfomationTime.text = st + " - " + et
                // 节目名称
                tvInteractiveInfomationName.text = name.toString()
            }
        }

        adapter = BroadcastVoiceInteractiveInfomationAdapter(this)
        lvInteractionContent.setHasFixedSize(true)
        lvInteractionContent.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        lvInteractionContent.adapter = adapter

        // Stops any speech and wake-up. With no recognition open, it starts a short one with a
        // 1200 timeout, tones and a visible wave.
        btnRecog.setOnClickListener {
            if (isOpenTTS) {
                isOpenTTS = false
                synthesizer.stop()
            }
            if (isOpenWakeup) {
                stopWakeUp()
            }
            if (!isOpenRecog()) {
                startRecog(timeout = 1200)
            } else {
                stopRecog()
                it.callOnClick()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // setThemeStyle comes before adjustThemeColor, which then overlays the hue filter.
        waveSdkAnimationView.setThemeStyle(mTheme)
        adjustThemeColor()
    }

    /**
     * The flag is never cleared, so the dialog appears at most once per activity instance. Its
     * confirm button goes through onBackPressed, which releases the engines.
     */
    private fun showErrorDialog() {
        if (isShowErrorDialog) {
            return
        }
        isShowErrorDialog = true
        CommonDialogHelper.showConfirmDialog(this, getString(R.string.dialog_title),
            getString(R.string.tts_audio_text_15), getString(R.string.exit_publisher),
            DialogInterface.OnClickListener { dialog, which ->
                onBackPressed()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            })
    }

    /**
     * 合成并播报文字
     */
    private fun speak(text: String, id: String? = null) {
        val result = synthesizer.speak(text, id)
        checkResult(result, "speak")
    }

    /**
     * Speaks without an id.
     */
    private fun speak(resId: Int) {
        speak(getString(resId))
    }

    /**
     * 播放语音完成后一波流程
     */
    private fun speechFinish(utteranceId: String) {
        if (isInterruptSubsequentOperationTTSFuncation(utteranceId)) { return }

        if (isLeaveMessageFuncation()) { return }

        if (isOpenWakeup) {
            stopWakeUp()
        }
        startRecog(timeout = 1200)
    }

    /**
     * timeout 0 makes the recognition long: the default call sets isLongRecoge true, while
     * startRecog(timeout = 1200) makes it short. A positive backTrackInMs sets audio.mills to now
     * minus that amount; for example, a call at time T with 1500 gives T - 1500. isOpenRecog is
     * set here after e(params) is called, not by a callback.
     */
    private fun startRecog(
        timeout: Int = 0,
        backTrackInMs: Int = 0,
        pid: Int = 15373,
        isWarningTone: Boolean = true,
        isVisibility: Boolean = true
    ) {
        controllerWaveAndButtonVisibility(isVisibility)
        val params = LinkedHashMap<String, Any>()
        params["accept-audio-volume"] = true
        params["vad"] = "dnn"
        params["vad.endpoint-timeout"] = timeout
        params["pid"] = pid
        if (backTrackInMs > 0) { // 唤醒词说完后直接接着说指令时，回溯这段音频
            params["audio.mills"] = System.currentTimeMillis() - backTrackInMs
        }

        if (isWarningTone) {
            params["sound_start"] = R.raw.bdspeech_recognition_start
            params["sound_error"] = R.raw.bdspeech_recognition_error
        }
        myRecognizer.a()

        myRecognizer.e(params)
        isLongRecoge = timeout == 0
        if (!isOpenRecog) {
            isOpenRecog = !isOpenRecog
        }
    }

    /**
     * Loads the keyword file from assets. isOpenWakeup is set right after the call; the error and
     * onStop callbacks clear it.
     */
    private fun startWakeUp() {
        val params = HashMap<String, Any>()
        params["kws-file"] = "assets:///WakeUp.bin"
        myWakeup.d(params)
        isOpenWakeup = true
    }

    /**
     * Clears isOpenRecog at once, so later final results for this session are not passed to
     * identifyContent.
     */
    private fun stopRecog() {
        myRecognizer.f()
        if (isOpenRecog) {
            isOpenRecog = !isOpenRecog
        }
    }
    /**
     * Leaves isOpenWakeup unchanged. The wake-up onStop callback clears it.
     */
    private fun stopWakeUp() {
        myWakeup.e()
    }

    /**
     * Chooses between the two fallback replies by the parity of the thread's CPU time. For
     * example, 1234 ms is even and gives tts_audio_text_01, while 1235 gives tts_audio_text_02.
     * Both ids are in the interrupt list, so wake-up resumes afterwards.
     */
    private fun ttsErrorContent() {

        val value = if (android.os.SystemClock.currentThreadTimeMillis().toInt() % 2 == 0) {
            "tts_audio_text_01"
        } else {
            "tts_audio_text_02"
        }
        val content = ttsErrorContents[value]
        addData(content.toString(), INSTRUCTION_TYPE)
        speak(content.toString(), value)
    }

    /**
     * Logs the last item, refreshes the whole list and scrolls toward its end.
     */
    private fun udpateAdapterData() {
        if (adapter.data.size > 0) {
            Logger.info(TAG, "【更新列表数据】最后一条数据内容：" + adapter.data[adapter.data.size - 1] + "；适配器长度：" + adapter.data.size)
        }
        adapter.notifyDataSetChanged()
        lvInteractionContent.smoothScrollToPosition(adapter.itemCount)
        Logger.info(TAG, "【更新列表数据之后】适配器长度：" + adapter.data.size)
    }

    /**
     * 添加新数据
     */
    fun addData(content: String, type: RecogeTypeEnum) {
        synchronized(this) {
            adapter.addData(RecogeBean(content, type))
            udpateAdapterData()
        }
    }

    /**
     * 添加新数据(添加到指定位置)
     */
    private fun addData(position: Int, content: String, type: RecogeTypeEnum) {
        synchronized(this) {
            adapter.addData(RecogeBean(content, type), position)
            udpateAdapterData()
        }
    }

    /**
     * 操作发送留言的内容
     * @param content 操作内容
     * @param isOver 是否是发送内容
     */
    @SuppressLint("SetTextI18n")
    fun confirmSendMessage(content: String, isOver: Boolean) {
        synchronized(myRecognizer) {
            if (!TextUtils.isEmpty(content)) {
                if (isOver && !(".*" + getString(R.string.identify_command_05) + ".*").toRegex()
                        .containsMatchIn(content)
                ) {
                    messageContent += content
                }
                if ((".*" + getString(R.string.identify_command_05) + ".*").toRegex()
                        .containsMatchIn(content)
                ) {
                    if (flVoiceInteractiveTemporaryContent.visibility == View.VISIBLE) {
                        runOnUiThread { flVoiceInteractiveTemporaryContent.visibility = View.GONE }
                    }
                    isSendMessage = false
                    start60SecondTimer.stopTiming()
                    if ((".*" + getString(R.string.identify_command_05) + ".*").toRegex()
                            .containsMatchIn(content)
                    ) {
                        Logger.info(TAG, "【留言】内容：$content")
                        val index =
                            content.indexOf(getString(R.string.identify_command_05), 0)
                        Logger.info(TAG, "【留言】截取位置：$index")
                        if (index != -1) {
                            messageContent += content.substring(0, index)
                            Logger.info(TAG, "【留言】截取内容：$messageContent")
                        } else {
                            if (messageContent == getString(R.string.identify_command_05)) {
                                messageContent = ""
                            }
                        }
                    }
                    if (isOpenRecog() && isLongRecoge) {
                        stopRecog()
                    }
                    return
                } else {
                    // Dictation continues, so the panel is shown. A final text displays
                    // messageContent only. An interim one adds content; for example, "ab" stored
                    // plus interim "c" displays "abc" but keeps "ab".
                    isSendMessage = true
                    if (flVoiceInteractiveTemporaryContent.visibility != View.VISIBLE) {
                        runOnUiThread { flVoiceInteractiveTemporaryContent.visibility = View.VISIBLE }
                    }
                }

                if (isOver) {
                    tvRecogTemporaryContent.text = messageContent
                } else {
                    tvRecogTemporaryContent.text = messageContent + content
                }
            }
        }
    }

    /**
     * 控制波形视图和识别图标的显示与隐藏
     */
    fun controllerWaveAndButtonVisibility(isFlag: Boolean) {
        runOnUiThread {
            waveSdkAnimationView.visibility = if (isFlag) View.VISIBLE else View.INVISIBLE
            btnRecog.visibility = if (isFlag) View.GONE else View.VISIBLE
        }
    }

    /**
     * 是否开启音频识别
     */
    fun isOpenRecog() = isOpenRecog

    /**
     * The order matters: the intent data is read, the views are bound and set up, the observers
     * are attached and the progress dialog is shown, then the synthesizer, recognizer and wake-up
     * are created. Wake-up starts listening inside initWakeUp. The isInitialized checks skip
     * engines that already exist.
     */
    override fun handleCreate() {
        isStatusBarLightMode = false
        isTransparent = true
        //控制保持亮屏状态
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        getTransmitData()
        //初始化title布局
        initTitle()

        //初始化布局控件
        initRootView()

        //给布局设置数据以及事件
        setViewData()

        initViewModel()
        showProgressDlg()
        //初始化合成
        if (!::synthesizer.isInitialized) {
            initialTts()
        }
        //初始化识别音频
        if (!::myRecognizer.isInitialized) {
            initRecog()
        }
        //初始化唤醒
        if (!::myWakeup.isInitialized) {
            initWakeUp()
        }
        // The topic request's result or error closes the progress dialog shown above.
        bean!!.run {
            //进入页面获取话题
            liveViewModel.requestTopic(h_program_id, h_radio_id)
        }
    }

    override fun initContentView(): View =
        LayoutInflater.from(this).inflate(R.layout.activity_broadcast_voice_interactive_infomation, null)

    /**
     * Releases the synthesizer, recognizer, wake-up and wave view, and stops the timer and loading
     * animation, before leaving. isReleased makes onDestroy skip a second release. Unlike
     * onDestroy, this path has no isInitialized checks.
     */
    override fun onBackPressed() {
        isReleased = true
        synthesizer.release()
        myRecognizer.c()
        myWakeup.a()
        waveSdkAnimationView.release()
        start60SecondTimer.stopTiming()
        if (sdvRecogLoading.controller != null) {
            val animatable = sdvRecogLoading.controller?.animatable
            if (animatable != null && animatable.isRunning) {
                animatable.stop()
            }
        }
        super.onBackPressed()
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Releases only what exists and only if onBackPressed has not already done so.
     */
    override fun onDestroy() {
        if (!isReleased) {
            isReleased = true
            if (::synthesizer.isInitialized) synthesizer.release()
            if (::myRecognizer.isInitialized) myRecognizer.c()
            if (::myWakeup.isInitialized) myWakeup.a()
            start60SecondTimer.stopTiming()
        }
        super.onDestroy()
    }

    /**
     * isShow is cleared first so that callbacks arriving later stop recognition and speech. Speech
     * is kept when the help page is opening.
     */
    override fun onPause() {
        super.onPause()
        isShow = false
        leaveActivityRecog()

        if (isOpenTTS && !isGotoHelp) {
            isOpenTTS = false
            synthesizer.stop()
        }

        if (isOpenWakeup) {
            stopWakeUp()
        }
    }

    /**
     * Clears isGotoHelp on return so later pauses and stops behave as usual.
     */
    override fun onRestart() {
        super.onRestart()
        isGotoHelp = false
    }

    /**
     * Resumes wake-word listening if it is off and sends the cancel-notification broadcast each
     * time the page is shown.
     */
    override fun onResume() {
        super.onResume()
        isShow = true
        if (!isOpenWakeup) {
            startWakeUp()
        }
        sendBroadcast(Intent("com.dalravik.tingtingfm.CANCEL_NOTIFICATION"))
    }

    override fun onRightView3Click() {
        gotoVoiceInteractiveHelpActivity()
    }

    /**
     * When the app is in the background or the screen is off, and the help page was not the reason
     * for stopping, this speaks tts_audio_text_16. onSpeechStart does not stop that id, and
     * finishing it does not restart wake-up.
     */
    override fun onStop() {
        super.onStop()
        if ((AbstractActivity.isOnBackground() ||!getBVIIActivityScreenType()) && !isGotoHelp) {
            speak(getString(R.string.tts_audio_text_16), "tts_audio_text_16")
        }
    }

    /**
     * Whether the screen is on: a stop with the screen off counts as leaving the page.
     */
    private fun getBVIIActivityScreenType(): Boolean =
        (getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    /**
     * Lets the recognizer callbacks clear or set the flag through the same field that
     * isOpenRecog() reads.
     */
    fun setOpenRecog(isOpenRecog: Boolean){
        this.isOpenRecog = isOpenRecog
    }
}
