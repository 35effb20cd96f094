/*
 * Runs the player room's full-screen chat input dialog. It hosts an InteractionInputPanel and
 * switches the area under it between the soft keyboard, an emoji board, a topic board and a
 * question-card board. currentMode records which of the two boards is open, and a spacer view
 * sized to the keyboard height lets each board fill the space the keyboard used. initContent must
 * run first, because it inflates the layout and initViews wires every listener. Most actions do
 * nothing until setRecordUtils supplies chatUtils. Every normal close goes through dismissAndPost,
 * which resets the icons, posts an IndexHolder event and hides the activity's input background.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.QuestionLists
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.event.IndexHolder
import com.dalravik.tingting.chatroom.InteractionInputPanel
import com.dalravik.tingting.chatroom.panel.PRoomEmojiBoard
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.setOnDebouncedClick
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.fragment.InputQuestionCardView
import com.dalravik.tingting.ui.fragment.InputTopicView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore
import org.greenrobot.eventbus.EventBus

/**
 * Receives panel actions through onAction and onKeyboardCollapsed from InteractionInputPanel, and
 * question requests through requestQuestion from InputQuestionCardView.
 */
class InputDialog(activity: FragmentActivity) : BaseFullScreenDialog(activity), InteractionInputPanel.InputDialogListener, InputQuestionCardView.QuestionCardCallback {

    private val isWhisper: Boolean
        get() {
            // Reads a different chatUtils flag depending on its mode: mode 0 uses hasTextChannel
            // and mode 1 uses alternateFlag. Any other mode, or no chatUtils, counts as false.
            // toggleWhisper, resetWhisperState and forceDismiss write these same two flags.
            var isWhisper = false
            if (chatUtils != null) {
                if (chatUtils!!.getMode() == 0) {
                    isWhisper = chatUtils!!.hasTextChannel
                } else if (chatUtils!!.getMode() == 1) {
                    isWhisper = chatUtils!!.alternateFlag
                }
            }
            return isWhisper
        }

    private var rootView: RelativeLayout? = null
    private var inputBgRoot: LinearLayout? = null
    private var picLayout: LinearLayout? = null
    private var showPicView: ImageView? = null
    private var deletePicBtn: ImageView? = null
    private var selectPicBtn: ImageView? = null

    private var promptLayout: RelativeLayout? = null
    private var promptClose: LinearLayout? = null
    private var introLayout: RelativeLayout? = null
    private var introCloseBtn: TextView? = null
    private var levelPromptView: TextView? = null
    private var threePromptView: TextView? = null
    private var whisperImgBtn: ImageView? = null
    private var whisperLayout: LinearLayout? = null

    private var topicBtn: ImageView? = null
    private var questionCardBtn: ImageView? = null
    private var topicSpaceView: TextView? = null

    private var boardLayout: RelativeLayout? = null
    private var boardLayoutB: RelativeLayout? = null
    private var topicView: InputTopicView? = null
    private var questionCardView: InputQuestionCardView? = null
    /**
     * While true, the layout listener will not dismiss the dialog when the keyboard drops. The
     * album button sets it so that opening the photo picker does not close the input.
     */
    var isPhotoPending = false

    /**
     * 0 means no board is open. Otherwise it holds InputTopicView.topicMode or
     * InputQuestionCardView.questionMode, and every board-switching method branches on it.
     */
    private var currentMode = 0

    private var emojiBoard: PRoomEmojiBoard? = null
    private lateinit var liveViewModel: LiveViewModel
    private var topLayout: LinearLayout? = null
    private var chatUtils: PlayerChatUtils? = null
    lateinit var inputPanel: InteractionInputPanel

    /**
     * Must run after setContentView. inputPanel is lateinit and is assigned here, so any public
     * method that touches it fails before this point.
     */
    private fun initViews() {
        animUtils = RoomAnimUtils(activity)
        inputPanel = findViewById(R.id.interaction_input_panel)
        // Kept invisible until showInputPanel makes it visible and animates the root in.
        inputPanel.setVisibility(View.INVISIBLE)
        rootView = findViewById(R.id.input_panel_root)
        inputBgRoot = findViewById(R.id.input_bg_root)
        picLayout = findViewById(R.id.inputDialogPicLayout)
        showPicView = findViewById(R.id.inputDialogShowPic)
        deletePicBtn = findViewById(R.id.inputDialogDelePic)
        selectPicBtn = findViewById(R.id.selectPic)
        promptLayout = findViewById(R.id.input_dialog_layout)
        promptClose = findViewById(R.id.input_dialog_prompt_close)
        levelPromptView = findViewById(R.id.input_dialog_level_prompt)
        threePromptView = findViewById(R.id.input_dialog_three_prompt)
        introCloseBtn = findViewById(R.id.input_intro_close)
        introLayout = findViewById(R.id.input_intro_layout)
        whisperImgBtn = findViewById(R.id.input_whisper_img)
        whisperLayout = findViewById(R.id.input_whisper_layout)
        topicBtn = findViewById(R.id.input_topic_btn)
        questionCardBtn = findViewById(R.id.input_question_card_btn)
        topicSpaceView = findViewById(R.id.input_dialog_topci_space) as TextView?
        topicSpaceView!!.visibility = View.GONE
        Logger.error("inputDialogmssm", "GONE")
        boardLayout = findViewById(R.id.input_dialog_boardLayout)
        boardLayoutB = findViewById(R.id.input_dialog_boardLayoutB)
        emojiBoard = findViewById(R.id.input_emoji_board_b)
        topLayout = findViewById(R.id.input_top_layout)
        // A weight of 1 lets the top area take all the height left above the panel;
        // collapseTopLayout and restoreTopLayoutWeight change this while a board opens.
        val params = topLayout!!.getLayoutParams() as LinearLayout.LayoutParams
        params.weight = 1.0f
        topLayout!!.setLayoutParams(params)


        // Tapping the root area outside the panel closes the dialog through the usual dismiss
        // path.
        rootView!!.setOnClickListener { v ->
            dismissAndPost()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        setupLayoutListener()
        setPicListeners()
        initPromptListeners()
        initIntroListeners()
        initWhisperListener()
        topicBtn!!.setOnDebouncedClick(this::openTopic)
        questionCardBtn!!.setOnDebouncedClick(this::openQuestionCardFun)

        inputPanel.setOnDebouncedClick(this::inputPanelFun)
        inputPanel.setInputDialogListener(this)
        inputPanel.setTopLayout(topLayout)

        initEmojiBoardListeners()
    }

    private fun setWhisperIcon() {
        if (isWhisper) {
            whisperImgBtn!!.setImageResource(R.drawable.ic_player_room_whisper_selec)
        } else {
            whisperImgBtn!!.setImageResource(R.drawable.ic_player_room_whisper_not_selec)
        }
    }

    private fun setInputBgGone() {
        if (activity is PlayerRoomActivity) {
            (activity as PlayerRoomActivity).setInputBgGone()
        }
    }

    /**
     * The height is used only when the card view is first created; later opens reuse the existing
     * view.
     */
    private fun showQuestionCard(mPageHeigth: Int) {
        currentMode = InputQuestionCardView.questionMode
        topicSpaceView!!.visibility = View.VISIBLE
        Logger.error("inputDialogmssm", "QuestionCard VISIBLE")
        boardLayoutB!!.visibility = View.VISIBLE
        addQuestionCard(boardLayoutB!!, activity, mPageHeigth)
        animUtils?.showBoard(boardLayoutB!!)
    }

    private fun isEmojiBoardVisible(): Boolean {
        return emojiBoard!!.visibility == View.VISIBLE
    }

    private fun showTopic(mPageHeigth: Int) {
        currentMode = InputTopicView.topicMode
        topicSpaceView!!.visibility = View.VISIBLE
        Logger.error("inputDialogmssm", "Topic VISIBLE ")
        boardLayout!!.visibility = View.VISIBLE
        addTopicView(boardLayout!!, activity, mPageHeigth)
        animUtils?.showBoard(boardLayout!!)
    }

    /**
     * In mode 1 the topic button is hidden; in any other mode it is shown. Without chatUtils the
     * button is left as it is.
     */
    private fun updateTopicButton() {
        if (chatUtils != null) {
            if (chatUtils!!.getMode() == 1) {
                topicBtn!!.setVisibility(View.GONE)
            } else {
                topicBtn!!.setVisibility(View.VISIBLE)
            }
        }
    }

    private fun dismissPrompt() {
        promptClose!!.visibility = View.GONE
        promptLayout!!.visibility = View.GONE
        threePromptView!!.visibility = View.GONE
    }

    /**
     * Shows the whisper intro only once, because the preference is empty only before the first
     * toggle stores "yes".
     */
    private fun checkShowIntroPage() {
        if (TextUtils.isEmpty(PreferenceStore.getString("is_whisper_intro"))) {
            PreferenceStore.putString("is_whisper_intro", "yes")
            introLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Takes one of three paths. If the emoji board is open, it closes it and sizes the card board
     * to the root height minus the keyboard height, for example 1800 - 700 = 1100. If the topic
     * board is open, it hides that board and uses the same size. Otherwise the keyboard is up:
     * isSwitchingBoard stops the layout listener from dismissing while the keyboard drops, and the
     * board gets the full root height.
     */
    private fun openQuestionCardFun() {
        if (currentMode != InputQuestionCardView.questionMode) {
            val emojiMode = isEmojiBoardVisible()
            if (emojiMode) {
                inputPanel.toggleEmojiPanel(false)
                showQuestionCard(rootView!!.height - inputPanel.keyboardLayoutHeight)
            } else if (currentMode == InputTopicView.topicMode) {
                topicBtn!!.setImageResource(R.drawable.ic_room_topic_img_a)
                animUtils?.hideBoard(boardLayout!!)
                showQuestionCard(rootView!!.height - inputPanel.keyboardLayoutHeight)
            } else {
                PRoomEmojiBoard.isSwitchingBoard = true
                inputPanel.collapseTopLayout()
                ignoreKeyboardLayout()
                inputPanel.hideKeyboard()
                showQuestionCard(rootView!!.height)
                inputPanel.restoreTopLayoutWeight()
            }
        }
    }

    /**
     * Records the click, then switches boards in the same way as openQuestionCardFun, with the
     * roles of the topic and card boards swapped.
     */
    private fun openTopic() {
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOOLBAR_TOPIC_CLICK)
        if (currentMode == InputTopicView.topicMode) {
            return
        }
        val emojiMode = isEmojiBoardVisible()
        if (emojiMode) {
            inputPanel.toggleEmojiPanel(false)
            showTopic(rootView!!.height - inputPanel.keyboardLayoutHeight)
        } else if (currentMode == InputQuestionCardView.questionMode) {
            questionCardBtn!!.setImageResource(R.drawable.ic_question_card_icon)
            animUtils?.hideBoard(boardLayoutB!!)
            showTopic(rootView!!.height - inputPanel.keyboardLayoutHeight)
        } else {
            PRoomEmojiBoard.isSwitchingBoard = true
            inputPanel.collapseTopLayout()
            ignoreKeyboardLayout()
            inputPanel.hideKeyboard()
            showTopic(rootView!!.height)
            inputPanel.restoreTopLayoutWeight()
        }
        // When there is exactly one topic, it posts an AudioItem with duration 1 whose title holds
        // the topic's id and whose fileUrl holds the topic's title.
        if (chatUtils != null) {
            val infos = chatUtils!!.topicInfos
            if (infos != null && infos!!.size == 1) {
                val topicInfo = infos!![0]
                val audioItem = AudioItem()
                audioItem.duration = 1
                audioItem.title = topicInfo!!.id
                audioItem.fileUrl = topicInfo!!.title
                EventBus.getDefault().post(audioItem)
            }
        }
    }

    /**
     * Closes whichever board currentMode names, with no animation, and sets the mode back to 0.
     * When no board is open, it closes the emoji board instead and moves the panel back to a
     * translation of 0.
     */
    private fun hideBoards() {
        topicSpaceView!!.visibility = View.GONE
        Logger.error("inputDialogmssm", "GONE")
        if (currentMode == InputTopicView.topicMode) {
            run { boardLayout!!.visibility = View.GONE }
            resetTopicButton()
            currentMode = 0
        } else if (currentMode == InputQuestionCardView.questionMode) {
            boardLayoutB!!.visibility = View.GONE
            questionCardBtn!!.setImageResource(R.drawable.ic_question_card_icon)
            currentMode = 0
        } else {
            val isEmojiShowing = emojiBoard!!.visibility == View.VISIBLE
            if (isEmojiShowing) {
                inputPanel.setEmojiBtnbg(false)
                emojiBoard!!.visibility = View.GONE
                inputPanel.setTranslationY(0f)
                inputPanel.requestLayout()
            }
        }
    }

    private fun initPromptListeners() {
        promptClose!!.setOnClickListener { v ->
            dismissPrompt()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        promptLayout!!.setOnClickListener { v -> SensorsDataAutoTrackHelper.trackViewOnClick(v) }
    }

    private fun initIntroListeners() {
        introCloseBtn!!.setOnClickListener { v ->
            introLayout!!.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        introLayout!!.setOnClickListener { v -> SensorsDataAutoTrackHelper.trackViewOnClick(v) }
    }

    private fun setPicListeners() {
        // Does nothing without chatUtils. If sending pictures is not allowed, it shows a toast
        // instead of opening the album.
        selectPicBtn!!.setOnClickListener { v ->
            if (chatUtils != null) {
                if (inputPanel.sendPicMode) {
                    // Set before the keyboard hides, so that the resulting layout change does not
                    // dismiss the dialog.
                    isPhotoPending = true
                    inputPanel.hideKeyboard()
                    if (activity is PlayerRoomActivity) {
                        (activity as PlayerRoomActivity).bgViewAnim()
                    }
                    hideBoards()
                    // Opens the album only after 300 ms, giving the keyboard and background
                    // animation time to settle.
                    rootView!!.postDelayed({
                        if (activity is PlayerRoomActivity) {
                            (activity as PlayerRoomActivity).tvPhotoAlbum()
                        }
                        emojiBoard!!.visibility = View.GONE
                        resetTopicButton()
                    }, 300)
                } else {
                    ToastUtils.showRoomSendImageToast()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Clears the preview only if it is showing. It then asks the activity to drop its picture
        // data and refreshes the send button, which may now be disabled.
        deletePicBtn!!.setOnClickListener { v ->
            if (picLayout!!.visibility == View.VISIBLE) {
                picLayout!!.visibility = View.GONE
                if (activity is PlayerRoomActivity) {
                    (activity as PlayerRoomActivity).clearPicData()
                }
                inputPanel.refreshSendButton()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    // Dismisses the dialog when the soft keyboard closes while no board is shown
    protected fun setupLayoutListener() {
        // The full screen height is read once and used as the reference for both ratio checks
        // below.
        val screenHeight = DisplayUtils.getScreenHeight()
        rootView!!.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val sign = !isEmojiBoardVisible() && topicView == null && !isPhotoPending
            // False only when the bottom shrank by at most 15% of the screen. With a 2000 px
            // screen, shrinking by 200 px gives false, shrinking by 800 px gives true, and any
            // growth gives true.
            val keyboardChanged = !(oldBottom > bottom && !(oldBottom - bottom > screenHeight * 0.15))
            Logger.error("inputDialogLayoutChange", "a:" + (oldBottom != 0) + " b:" + (bottom != oldBottom) + " c:" + keyboardChanged + " d:" + sign)
            // oldBottom of 0 is the first layout pass and is skipped, as are passes where the
            // bottom did not move.
            if (oldBottom != 0 && bottom != oldBottom && keyboardChanged) {
                if (sign) {
                    // A board switch hides the keyboard on purpose. The flag is cleared 300 ms
                    // later instead of dismissing, so only the next keyboard close can dismiss.
                    if (!PRoomEmojiBoard.isSwitchingBoard) {
                        // Dismisses when the root bottom reaches at least 80% of the screen, for
                        // example 1700 / 2000 = 0.85.
                        if (bottom.toDouble() / screenHeight >= 0.8 && !PRoomEmojiBoard.ignoreLayout) {
                            inputPanel.visibility = View.INVISIBLE
                            dismissAndPost()
                        }
                    } else {
                        rootView!!.postDelayed({ PRoomEmojiBoard.isSwitchingBoard = false }, 300)
                    }
                    // ignoreLayout suppresses only a single qualifying layout change.
                    PRoomEmojiBoard.ignoreLayout = false
                }
            }
            Logger.error("onlayoutChangerListener", "change --------")
        }
    }

    fun restoreKeyboardVisibility() {
        inputPanel.showKeyboard()
    }

    /**
     * Passes the dialog root's height to the activity so it can show its own input background at
     * that size.
     */
    fun animViewOut() {
        if (activity is PlayerRoomActivity) {
            val activity = this.activity as PlayerRoomActivity
            activity.setInputBgVisible(rootView!!.height)
        }
    }

    private fun inputPanelFun() {
    }

    fun clearCardListSelectState() {
        if (questionCardView != null) {
            questionCardView!!.reloadQuestions()
        }
    }

    /**
     * Hides the question-card button when bottomViewState is nonzero, when in mode 1, or when
     * computeIdentityType returns 0. Otherwise it shows the button.
     */
    fun setWhisperBtnVisibility(bottomViewState: Int) {
        if (chatUtils != null) {
            if (bottomViewState != 0) {
                questionCardBtn!!.visibility = View.GONE
            } else if (chatUtils!!.getMode() == 1) {
                questionCardBtn!!.visibility = View.GONE
            } else {
                val computeIdentityType = chatUtils!!.computeIdentityType()
                if (computeIdentityType != 0) {
                    questionCardBtn!!.visibility = View.VISIBLE
                } else {
                    questionCardBtn!!.visibility = View.GONE
                }
            }
        }
    }

    fun setQuestionCardListData(bean: QuestionLists?) {
        // Question data that arrives while the card board is hidden is not forwarded or kept.
        if (boardLayoutB!!.visibility == View.VISIBLE) {
            questionCardView?.setQuestionlistData(bean)
        }
    }

    /**
     * Puts the topic text into the input field and stores the id and content in chatUtils as the
     * topic extra.
     */
    fun sendMessage(id: String?, content: String?) {
        inputPanel.insertTopic(content)
        if (chatUtils != null) {
            chatUtils!!.setTopicExtra(id, content)
        }
    }

    private fun keybordEmojiBoard(close: Boolean, shoChat: Boolean) {
        // The emoji board is 182.6 dp tall. Opening it moves the panel to the keyboard height
        // minus that height, for example 700 - 548 = 152 px at density 3. Closing it moves the
        // panel back to 0.
        var layoutHeight = DensityUtils.dpToPx(context, 182.6f)
        var toPointY = inputPanel.keyboardLayoutHeight - layoutHeight
        if (close == false) {
            setKeyboardLayoutHeight(inputPanel.keyboardLayoutHeight)
            topicSpaceView!!.visibility = View.GONE
            Logger.error("inputDialogmssm", "GONE")
            // Only the animated close resets the emoji button and animates the board away; action
            // 3 has already hidden the board itself.
            if (shoChat) {
                inputPanel.emojiButton.isSelected = false
                animUtils?.hideBoard(emojiBoard!!, null)
            }
            toPointY = 0
        } else {
            setKeyboardLayoutHeight(inputPanel.keyboardLayoutHeight)
            topicSpaceView!!.visibility = View.VISIBLE
            Logger.error("inputDialogmssm", "VISIBLE")
            emojiBoard!!.visibility = View.VISIBLE
            animUtils?.showBoard(emojiBoard!!)
        }
        animUtils?.adjustPanelHeight(inputPanel, toPointY)
    }

    fun setPageHeigth(mPageHeigth: Int, show: Boolean) {
        if (topicView != null) {
            // Both boards get the root height minus the spacer height as their slide position.
            topicView!!.onSlideChanged(rootView!!.height - topicSpaceView!!.height, show)
        }
        if (questionCardView != null) {
            questionCardView!!.setSlidePosition(rootView!!.height - topicSpaceView!!.height, show)
        }
    }

    fun setKeyboardLayoutHeight(pageHeight: Int) {
        // The spacer takes the keyboard's height, so a board placed in that space lines up where
        // the keyboard was.
        val params = topicSpaceView!!.layoutParams
        params.height = pageHeight
        topicSpaceView!!.layoutParams = params
    }

    private fun initEmojiBoardListeners() {
        emojiBoard!!.setOnClickListener { v -> SensorsDataAutoTrackHelper.trackViewOnClick(v) }
        // Tapping an emoji inserts it into the input panel.
        emojiBoard!!.setItemClickListener { faceBean -> inputPanel.insertEmoji(faceBean) }
    }

    private fun toggleWhisper() {
        if (chatUtils != null) {
            if (chatUtils!!.getMode() == 0) {
                chatUtils!!.hasTextChannel = !chatUtils!!.hasTextChannel
            } else if (chatUtils!!.getMode() == 1) {
                chatUtils!!.alternateFlag = !chatUtils!!.alternateFlag
            }
        }
    }

    private fun initWhisperListener() {
        whisperLayout!!.setOnClickListener { v ->
            toggleWhisper()
            setWhisperIcon()
            checkShowIntroPage()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    fun resetWhisperState() {
        if (chatUtils != null) {
            // Clears the whisper flag only when the input is empty, but refreshes the icon in
            // every case.
            if (inputPanel.isInputEmpty()) {
                if (chatUtils!!.getMode() == 0) {
                    chatUtils!!.hasTextChannel = false
                } else if (chatUtils!!.getMode() == 1) {
                    chatUtils!!.alternateFlag = false
                }
            }
        }
        setWhisperIcon()
    }

    fun addQuestionCard(rootView: RelativeLayout, context: Context, mPageHeigth: Int) {
        // The view is created once and reused, so mPageHeigth only matters on the first call.
        // Registering this dialog as the callback lets requestQuestion reach chatUtils.
        if (questionCardView == null) {
            questionCardView = InputQuestionCardView(context, mPageHeigth)
            rootView.addView(questionCardView)
        }
        questionCardView!!.setBack(this)
        questionCardBtn!!.setImageResource(R.drawable.ic_question_card_icon_press)
        if (chatUtils != null) {
            questionCardView!!.setPageHeigth(inputPanel.keyboardLayoutHeight)
        }
    }

    fun renewalTopicView() {
        if (topicView != null && chatUtils != null) {
            topicView!!.onTopicResult(chatUtils!!.topicStatus, chatUtils!!.topicInfos)
        }
    }

    fun addTopicView(rootView: RelativeLayout, context: Context, mPageHeigth: Int) {
        // Created lazily like the card view. When chatUtils is set, the current topic status and
        // list are pushed into the view each time it opens.
        if (topicView == null) {
            topicView = InputTopicView(context, mPageHeigth)
            rootView.addView(topicView)
        }
        topicBtn!!.setImageResource(R.drawable.ic_room_topic_img)
        if (chatUtils != null) {
            topicView!!.setPageHeigth(inputPanel.keyboardLayoutHeight)
            topicView!!.onTopicResult(chatUtils!!.topicStatus, chatUtils!!.topicInfos)
        }
    }

    fun clearInput() {
        inputPanel.updateSendPicIcon()
    }


    fun showLevelPrompt() {
        if (chatUtils != null) {
            // The prompt appears only for identity type 0. It shows the grade in the text, and the
            // extra prompt appears only when the grade equals minGrade.
            if (chatUtils!!.computeIdentityType() == 0) {
                promptLayout!!.visibility = View.VISIBLE
                promptClose!!.visibility = View.VISIBLE
                val letter = chatUtils!!.grade.toString()
                levelPromptView!!.setText(context.getString(R.string.room_prompt_lv, letter))
                if (chatUtils!!.grade == chatUtils!!.minGrade) {
                    threePromptView!!.visibility = View.VISIBLE
                } else {
                    threePromptView!!.visibility = View.GONE
                }
            }
        }
    }

    fun showInputPanel() {
        inputPanel.setVisibility(View.VISIBLE)
        animUtils?.animateRootIn(rootView!!)
        // animViewOut runs 150 ms later, by which time the root has a measured height to pass to
        // the activity.
        inputPanel.postDelayed({ animViewOut() }, 150)
    }

    fun loadTopicExc() {
        if (topicView != null) {
            topicView!!.getTopicExc();
        }
    }
    private var animUtils:RoomAnimUtils?=null

    /**
     * Action codes: 0 closes the open board with animation, 1 opens the emoji board, 2 closes it
     * with animation, 3 hides it at once if visible, and 4 opens the topic board.
     */
    override fun onAction(action: Int) {
        if (action == 0) {
            if (currentMode == InputTopicView.topicMode) {
                topicSpaceView!!.visibility = View.GONE
                Logger.error("inputDialogmssm", "INPUT_TOPIC_VIEW GONE")
                // The topic icon resets only if the hide animation completes.
                animUtils?.hideBoard(boardLayout!!) { completed ->
                    if (completed) resetTopicButton()
                }
            } else if (currentMode == InputQuestionCardView.questionMode) {
                topicSpaceView!!.visibility = View.GONE
                Logger.error("inputDialogmssm", "INPUT_QUESTION_CARD_VIEW GONE")
                animUtils?.hideBoard(boardLayoutB!!) {
                    questionCardBtn!!.setImageResource(R.drawable.ic_question_card_icon)
                }
            }
            // The mode goes back to 0 right away, even while the hide animation is still running.
            currentMode = 0
        } else if (action == 1) {
            keybordEmojiBoard(true, true)
        } else if (action == 2) {
            keybordEmojiBoard(false, true)
        } else if (action == 3) {
            if (emojiBoard!!.visibility == View.VISIBLE) {
                emojiBoard!!.visibility = View.GONE
                keybordEmojiBoard(false, false)
            }
        } else if (action == 4) {
            openTopic()
        }
    }

    override fun onKeyboardCollapsed() = ignoreKeyboardLayout()

    /**
     * Derives the keyboard height as the activity root height minus the dialog root height, for
     * example 2000 - 1300 = 700. It stores this in both the panel and the spacer.
     */
    private fun ignoreKeyboardLayout() {
        if (activity is PlayerRoomActivity) {
            val roomHeight = (activity as PlayerRoomActivity).rootViewHeight
            updateKeyboardLayoutHeight(roomHeight - rootView!!.height)
        }
    }

    override fun requestQuestion(sendMessageType: Int, id: String) {
        if (chatUtils != null) {
            chatUtils!!.sendTopicAction(sendMessageType, id)
        }
    }

    fun resetTopicButton() {
        topicBtn!!.setImageResource(R.drawable.ic_room_topic_img_a)
    }

    fun setPic(imagePath: String?, withAnim: Boolean) {
        if (showPicView != null) {
            if (!TextUtils.isEmpty(imagePath)) {
                inputPanel.refreshSendButton()
                picLayout!!.visibility = View.VISIBLE
                if (withAnim) {
                    animUtils?.playPicAnim(picLayout!!)
                    Logger.error("inputDialogTh", "执行动画")
                } else {
                    Logger.error("inputDialogTh", "不运行动画")
                }
                Logger.error("inputDialogTh", "显示图片")
                ImageShowUtils.loadWithoutDiskCache(showPicView!!, "file://$imagePath")
            } else {
                Logger.error("inputDialogTh", "隐藏图片")
                inputPanel.refreshSendButton()
                picLayout!!.visibility = View.GONE
            }
        }
    }

    fun setRecordUtils(chatUtils: PlayerChatUtils) {
        this.chatUtils = chatUtils
        inputPanel.setPlayerChatUtils(chatUtils)
        updateTopicButton()
    }

    /**
     * 设置面板监听
     */
    fun setPanelListener(listener: InteractionInputPanel.PanelListener) {
        inputPanel.setPanelListener(listener)
    }

    /**
     * Returns true when the dismiss is delayed by 200 ms because the card's slide is collapsed, so
     * the caller can tell a pending close from an immediate one. Returns false when the board is
     * not showing or the dialog closed at once.
     */
    fun dismissQuestionCard(): Boolean {
        var hasAnim = false
        if (boardLayoutB!!.visibility == View.VISIBLE && questionCardView != null) {
            if (questionCardView!!.isSlideCollapsed()) {
                boardLayoutB!!.postDelayed({ dismissAndPost() }, 200)
                hasAnim = true
            } else {
                dismissAndPost()
            }
        }
        return hasAnim
    }

    /**
     * index defaults to 1 and is posted to EventBus in an IndexHolder.
     */
    fun dismissAndPost(index:Int =1) {

        topicBtn!!.setImageResource(R.drawable.ic_room_topic_img_a)
        questionCardBtn!!.setImageResource(R.drawable.ic_question_card_icon)

        EventBus.getDefault().post(IndexHolder(index))
        if (chatUtils != null) {
            // Saves the input cursor position in chatUtils before the dialog goes away.
            chatUtils!!.setReplyCount(inputPanel.editViewCursor)
        }

        // Setting animUtils to null turns any later animUtils?. call, including delayed ones, into
        // a no-op.
        animUtils = null
        setInputBgGone()
        dismissPrompt()
        dismiss()
        Logger.error("inputDialogdismiss", "dialogDismiss")
    }

    /**
     * Does not dismiss the dialog itself. It clears the input text, hides the emoji board and
     * clears the whisper flag whether or not the input was empty.
     */
    fun forceDismiss() {
        inputPanel.clearInput()
        emojiBoard!!.visibility = View.GONE
        if (chatUtils != null) {
            if (chatUtils!!.getMode() == 0) {
                chatUtils!!.hasTextChannel = false
            } else if (chatUtils!!.getMode() == 1) {
                chatUtils!!.alternateFlag = false
            }
        }
    }

    fun setLiveViewModel(liveViewM: LiveViewModel) {
        liveViewModel = liveViewM
    }

    override fun initContent() {
        // ADJUST_RESIZE makes the window shrink and grow with the keyboard, which is the layout
        // change that setupLayoutListener watches.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.input_dialog)
        initViews()
    }

    fun updateKeyboardLayoutHeight(height: Int) {
        inputPanel.setKeyboradLayoutHeight(height)
        setKeyboardLayoutHeight(height)
    }

    override fun onBackPressed() {
        // Back is consumed while the topic panel is shown or the card slide is collapsed, so the
        // dialog stays open.
        if (topicView != null && topicView!!.isPanelShown()) {
            return
        }
        if (questionCardView != null && questionCardView!!.isSlideCollapsed()) {
            return
        }

        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first back key event hides the activity's input background; the key is
            // still passed on to the dialog.
            if (event.repeatCount == 0) {
                Logger.error("backPressedInputDialog", "emoji:" + PRoomEmojiBoard.isSwitchingBoard)
                setInputBgGone()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
