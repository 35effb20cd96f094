/*
 * Shows the result page for one quiz question inside a player room: the question, its correct
 * option, a countdown or ended label for the host, the winner card and a paged list of users who
 * answered. `newInstance` packs the ids and host flag into arguments, `onAttach` reads the host
 * flag, and `initFragmentView` builds the list with its header and footer. `onFragmentCreate` then
 * attaches the adapter, view model and listeners, so it relies on `listView` already being set.
 * `requestData` and the pull gestures ask the view model for a page. Results come back through
 * `onAnsweredTheData`, and errors through the repository's error LiveData; both use the shared
 * flags `isFirstLoad`, `isDownToRefresh`, the cursor `mApt` and the accumulated `data`.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnswerDetailsInfo
import com.dalravik.tingting.bean.AnswerUserInfo
import com.dalravik.tingting.bean.QuestionInfo
import com.dalravik.tingting.bean.WinnerBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.setOnDebouncedClick
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.adapter.ChatRoomAnswerTheDetailsPageAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.AnswerCallback
import com.dalravik.tingting.viewmodel.ChatRoomAnswerTheDetailsPageViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger.makeLogTag
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager

/**
 * 对应问答数据生成的兑奖详情页（仅房间内生成使用）
 */
class ChatRoomAnswerTheDetailsPageFragment : ChatRoomBaseFunctionFragment(), AnswerCallback {
  /**
   * Holds the argument keys and the factories. Every load and send call reads these keys back from
   * `arguments`, and a missing string becomes "".
   */
  companion object {
    /**
     * 节目ID
     */
    const val ANSWER_THE_DETAILS_PAGE_PROGRAM_ID = "key:answer_the_details_page_program_id"

    /**
     * Key for the pId string, which is passed as the second argument to every load and send call.
     */
    const val ANSWER_THE_DETAILS_PAGE_P_ID = "key:answer_the_details_page_p_id"

    /**
     * 问答ID
     */
    const val ANSWER_THE_DETAILS_PAGE_QUESTION_ID = "key:answer_the_details_page_question_id"

    /**
     * 房间ID
     */
    const val ANSWER_THE_DETAILS_PAGE_CHAT_ROOM_ID = "key:answer_the_details_page_chat_room_id"

    /**
     * 是否为主持人
     */
    const val ANSWER_THE_DETAILS_PAGE_IS_ADMIN = "key:answer_the_details_page_is_admin"


    /**
     * Forwards unchanged to `newInstance`, with the same default of `false` for the host flag.
     */
    @JvmStatic
    fun createFragment(programId: String, pId: String, questionId: String,
                    chatRoomId: String, is_admin: Boolean = false) = newInstance(programId, pId, questionId, chatRoomId, is_admin)

    @JvmStatic
    fun newInstance(programId: String, pId: String, questionId: String,
                    chatRoomId: String, is_admin: Boolean = false): ChatRoomAnswerTheDetailsPageFragment {
      // All four ids are stored as strings and the host flag as a boolean. Nothing else in the
      // fragment stores them, so the arguments bundle is their only source.
      val fragment = ChatRoomAnswerTheDetailsPageFragment()
      val bundle = Bundle()
      bundle.putString(ANSWER_THE_DETAILS_PAGE_PROGRAM_ID, programId)
      bundle.putString(ANSWER_THE_DETAILS_PAGE_P_ID, pId)
      bundle.putString(ANSWER_THE_DETAILS_PAGE_QUESTION_ID, questionId)
      bundle.putString(ANSWER_THE_DETAILS_PAGE_CHAT_ROOM_ID, chatRoomId)
      bundle.putBoolean(ANSWER_THE_DETAILS_PAGE_IS_ADMIN, is_admin)

      fragment.arguments = bundle
      return fragment
    }

  }

  private val mTag by lazy { makeLogTag(ChatRoomAnswerTheDetailsPageFragment::class.java) }

  /**
   * These are the page-level states. `requestData` shows the loading layout, a successful response
   * hides it, and on a first-load failure the error observer swaps it for the empty or the
   * no-network layout.
   */
  private lateinit var room_choice_nodata_layout: LinearLayout
  private lateinit var choice_notnet_layout: LinearLayout
  private lateinit var room_choice_loading_layout: LinearLayout

  /**
   * The header carries the question and winner views and sits above the rows. The footer is a "no
   * data" row that is shown only when the first page comes back empty.
   */
  private lateinit var headerLayout: RelativeLayout
  private lateinit var footerLayout: RelativeLayout
  private lateinit var tvQuestTitle: TextView
  private lateinit var tvAnswerContent: TextView
  private lateinit var tvTimer: TextView
  private lateinit var tvSendStatus: TextView
  private lateinit var sdvWinnerCover: SimpleDraweeView
  private lateinit var ivWinnerBg: ImageView
  private lateinit var tvWinnerBtn: TextView
  private lateinit var tvWinnerName: TextView
  private lateinit var tvWinnerSpaceLayout: TextView
  private lateinit var rlListTitleLayout: RelativeLayout
  private lateinit var rlWinnerContentLayout: RelativeLayout
  private lateinit var llWinnerBaseLayout: LinearLayout
  private lateinit var flWinnerBtnLayout: FrameLayout
  private lateinit var llSendQuestionStatusLayout: LinearLayout
  private lateinit var tvQuestionOver: TextView

  private lateinit var adapter: ChatRoomAnswerTheDetailsPageAdapter

  private lateinit var listView: PullToRefreshListView

  /**
   * Stays true until a successful response reaches `defaultViewStatus`, and `resetFlag` sets it
   * back. While it is true and no pull-down is running, an error replaces the whole page instead
   * of showing a toast.
   */
  private var isFirstLoad = true
  /**
   * Set by a pull-down and cleared by `defaultViewStatus`. While it is set, errors only toast, so
   * the rows already on screen stay visible.
   */
  private var isDownToRefresh = false
  /**
   * Armed only after a non-empty first page. The next `onScroll` disarms it and checks once
   * whether every row already fits on screen.
   */
  private var isScroll = false
  private var timerStatus = 0 // 0 默认，1 未结束，2 已结束
  private var isAdmin = false
  /**
   * Paging cursor: the `apt` of the last row received, sent with each load. For example, if the
   * last row has apt 37, the next pull-up sends 37. `resetFlag` sets it back to 0.
   */
  private var mApt = 0 // 列表分页参数
  private var mWinnerBean: WinnerBean? = null // 当前可兑奖用户信息
  /**
   * Accumulates every page received. `resetFlag` replaces it with a new list, so the adapter keeps
   * showing the old list until `setData` is called again.
   */
  private var data: MutableList<AnswerUserInfo> = mutableListOf()

  private lateinit var viewModel: ChatRoomAnswerTheDetailsPageViewModel

  private fun addListener() {
    listView.setOnScrollListener(object : AbsListView.OnScrollListener {
      override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (isScroll) {
          isScroll = false
          //全部条目均已可见
          if (visibleItemCount == totalItemCount) {
            listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
          }
        }

      }

      override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
      }

    })
    // Pull-down and the initial `requestData` pass 1 as the fifth argument. Pull-up passes 0
    // together with the current cursor to fetch the next page.
    listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
      /**
       * 下拉刷新
       * @param refreshView
       */
      override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // This must run first so that `mApt` is 0 and `data` is empty before the reload starts and
        // the new rows are appended.
        resetFlag()
        isDownToRefresh = true
        activity?.run {
          if (this is PlayerRoomActivity) {
            arguments?.run {
              viewModel.loadAnswerDetails(getString(ANSWER_THE_DETAILS_PAGE_PROGRAM_ID) ?: "",
                      getString(ANSWER_THE_DETAILS_PAGE_P_ID) ?: "",
                      getString(ANSWER_THE_DETAILS_PAGE_QUESTION_ID) ?: "",
                      getString(ANSWER_THE_DETAILS_PAGE_CHAT_ROOM_ID) ?: "", 1, mApt)
            }
          }
        }
      }

      /**
       * 上拉刷新
       * @param refreshView
       */
      override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        activity?.run {
          if (this is PlayerRoomActivity) {
            arguments?.run {
              viewModel.loadAnswerDetails(getString(ANSWER_THE_DETAILS_PAGE_PROGRAM_ID) ?: "",
                      getString(ANSWER_THE_DETAILS_PAGE_P_ID) ?: "",
                      getString(ANSWER_THE_DETAILS_PAGE_QUESTION_ID) ?: "",
                      getString(ANSWER_THE_DETAILS_PAGE_CHAT_ROOM_ID) ?: "", 0, mApt)
            }
          }
        }
      }

    })

    // Debounced so that a quick double tap sends one request. `sendCongratulationMessage` also
    // returns early when there is no winner or the message was already sent.
    flWinnerBtnLayout.setOnDebouncedClick {
      sendCongratulationMessage()
    }
  }


  /**
   * Runs at the end of every successful response. It ends first-load mode, so later errors toast
   * instead of replacing the page.
   */
  private fun defaultViewStatus() {
    isFirstLoad = false
    isDownToRefresh = false
    listView.visibility = View.VISIBLE
    room_choice_loading_layout.visibility = View.GONE
  }

  /**
   * Binds the header's lateinit views. It must run before any setter touches them, and
   * `initFragmentView` calls it right after inflating the header.
   */
  private fun initHeaderView(layout: RelativeLayout) {
    tvQuestTitle = layout.findViewById(R.id.tv_answer_details_quest_title)
    tvAnswerContent = layout.findViewById(R.id.tv_answer_details_answer_content)
    tvTimer = layout.findViewById(R.id.tv_answer_details_timer)
    tvSendStatus = layout.findViewById(R.id.tv_answer_details_send_status)
    sdvWinnerCover = layout.findViewById(R.id.sdv_answer_detail_winner_cover)
    ivWinnerBg = layout.findViewById(R.id.iv_answer_details_winner_bg)
    tvWinnerBtn = layout.findViewById(R.id.tv_answer_details_winner_content)
    tvWinnerName = layout.findViewById(R.id.tv_answer_details_winner_name)
    tvWinnerSpaceLayout = layout.findViewById(R.id.tv_answer_details_winner_space_layout)
    rlListTitleLayout = layout.findViewById(R.id.rl_answer_details_list_title_layout)
    rlWinnerContentLayout = layout.findViewById(R.id.rl_answer_details_winner_content_layout)
    llWinnerBaseLayout = layout.findViewById(R.id.ll_answer_details_winner_base_layout)
    flWinnerBtnLayout = layout.findViewById(R.id.fl_answer_details_winner_btn_layout)
    llSendQuestionStatusLayout = layout.findViewById(R.id.ll_answer_details_send_status_layout)
    tvQuestionOver = layout.findViewById(R.id.tv_answer_details_over)
  }

  /**
   * Registers this fragment as the view model's `AnswerCallback`, which delivers
   * `onAnsweredTheData` and `updateWinnerSendStatus`, and observes errors and the details LiveData
   * for the fragment's lifetime.
   */
  private fun initViewModel() {
    viewModel = obtainViewModel(ChatRoomAnswerTheDetailsPageViewModel::class.java).apply {
      setListener(this@ChatRoomAnswerTheDetailsPageFragment)
      repository.errorLiveData.observe(this@ChatRoomAnswerTheDetailsPageFragment, {
        it?.let {
          // Errors from the winner-message URL only close the progress dialog and toast. Any other
          // error during a plain first load shows the empty layout if the network reports
          // connected or available, and the no-network layout otherwise.
          if (it.url != ApiUrls.questionSendWinMsgUrl) {
            if (isFirstLoad && !isDownToRefresh) {
              if (NetworkManager.getInstance().isNetworkConnected || NetworkManager.getInstance().isNetworkAvailable()) {
                room_choice_loading_layout.visibility = View.GONE
                room_choice_nodata_layout.visibility = View.VISIBLE
              } else {
                room_choice_loading_layout.visibility = View.GONE
                choice_notnet_layout.visibility = View.VISIBLE
              }
            } else {
              ToastUtils.showErrorCodeToast(it.errorInfo.msg, it.errorInfo.code)
            }
          } else {
            dismissProgressDialogOnTop()
            ToastUtils.showErrorCodeToast(it.errorInfo.msg, it.errorInfo.code)
          }
        }
        // Runs for every error, so the pull indicator always stops even when only a toast is
        // shown.
        listView.onRefreshComplete()
      })
      getAnswerDetailsLiveData().observe(this@ChatRoomAnswerTheDetailsPageFragment, answerDetailsObserver)
    }
  }

  /**
   * 重置标志变量
   */
  private fun resetFlag() {
    isFirstLoad = true
    mApt = 0
    data = mutableListOf()
    // Restores both pull directions, which `onScroll` or an empty first page may have narrowed to
    // pull-from-start.
    listView.mode = PullToRefreshBase.Mode.BOTH
  }


  /**
   * 房主发送恭喜中奖用户的消息
   */
  private fun sendCongratulationMessage() {
    // A `send` value of 1 means the congratulation has already gone out for this winner.
    if (mWinnerBean == null || mWinnerBean!!.send == 1) {
      return
    }
    activity?.run {
      if (this is PlayerRoomActivity) {
        arguments?.run {
          // The dialog is closed either by `updateWinnerSendStatus` on success or by the error
          // observer on the winner-message URL.
          showProgressDialogOnTop()
          viewModel.sendWinnerMessage(getString(ANSWER_THE_DETAILS_PAGE_PROGRAM_ID) ?: "",
                  getString(ANSWER_THE_DETAILS_PAGE_P_ID) ?: "",
                  getString(ANSWER_THE_DETAILS_PAGE_QUESTION_ID) ?: "",
                  getString(ANSWER_THE_DETAILS_PAGE_CHAT_ROOM_ID) ?: "")
        }
      }
    }
  }

  private fun setQuestionValue(question_info: QuestionInfo?) {
    question_info?.run {
      tvQuestTitle.text = title
      // Maps indexes 0 to 6 onto letters A to G. For example, index 2 with option name "x" gives
      // "C.x", and any other index shows the unknown-option text.
      tvAnswerContent.text = when (right_opt_index) {
        0 -> "A.$right_opt_name"
        1 -> "B.$right_opt_name"
        2 -> "C.$right_opt_name"
        3 -> "D.$right_opt_name"
        4 -> "E.$right_opt_name"
        5 -> "F.$right_opt_name"
        6 -> "G.$right_opt_name"
        else -> "未知选项"
      }
      updateTimerShowStatus(this)
    }
  }

  /**
   * Reads `data.size` for the winner block's visibility, so it must run after the page has been
   * merged into `data`. The button is shown only to the host, and a `send` value of 1 switches it
   * to the grey "sent" style.
   */
  private fun setWinnerValue() {
    updateWinnerBaseLayoutVisibility()

    // A missing winner or an empty `user_id` shows the spacer instead of the winner card.
    if (mWinnerBean == null || TextUtils.isEmpty(mWinnerBean!!.user_id)) {
      tvWinnerSpaceLayout.visibility = View.VISIBLE
      rlWinnerContentLayout.visibility = View.GONE
      return
    }
    tvWinnerSpaceLayout.visibility = View.GONE
    rlWinnerContentLayout.visibility = View.VISIBLE
    tvWinnerName.text = mWinnerBean!!.user_name
    //获取用户头像
    if (!TextUtils.isEmpty(mWinnerBean!!.user_url)) {
      ImageShowUtils.loadFrescoWhenLaidOut(mWinnerBean!!.user_url, sdvWinnerCover)
    }
    flWinnerBtnLayout.visibility = if (isAdmin) View.VISIBLE else View.GONE
    if (mWinnerBean!!.send == 1) {
      ivWinnerBg.setImageResource(R.drawable.bg_answer_detail_winner_send_shape)
      tvWinnerBtn.setTextColor(Color.parseColor("#777777"))
      tvWinnerBtn.text = getString(R.string.answer_the_details_label_012)
    } else {
      ivWinnerBg.setImageResource(R.drawable.bg_answer_detail_winner_shape)
      tvWinnerBtn.setTextColor(Color.parseColor("#FE6800"))
      tvWinnerBtn.text = getString(R.string.answer_the_details_label_011)
    }
  }

  /**
   * Both countdown states set `timerStatus` to 1 and show, for example, "15s" for a `second` of
   * 15, differing only in label. The end state sets 2 and shows the over label. Any other status
   * sets 0 and hides both.
   */
  private fun updateQuestionStatus(status: SendQuestionStatus, second: Int) {
    when (status) {
      SendQuestionStatus.READY_SENDING -> {
        timerStatus = 1
        tvTimer.text = "${second}s"
        tvSendStatus.text = getString(R.string.answer_the_details_label_004)
        llSendQuestionStatusLayout.visibility = View.VISIBLE
        tvQuestionOver.visibility = View.GONE
      }
      SendQuestionStatus.DRAW_TO_CLOSE -> {
        timerStatus = 1
        tvTimer.text = "${second}s"
        tvSendStatus.text = getString(R.string.answer_the_details_label_003)
        llSendQuestionStatusLayout.visibility = View.VISIBLE
        tvQuestionOver.visibility = View.GONE
      }
      SendQuestionStatus.ANSWER_TO_END -> {
        timerStatus = 2
        llSendQuestionStatusLayout.visibility = View.GONE
        tvQuestionOver.visibility = View.VISIBLE
      }
      else -> {
        timerStatus = 0
        llSendQuestionStatusLayout.visibility = View.GONE
        tvQuestionOver.visibility = View.GONE
      }
    }
  }

  /**
   * 刷新问答是或问答结束标志
   * @param question 当前收到的问答信息
   */
  private fun updateTimerShowStatus(question: QuestionInfo) {
    // Copies the server status. Only status 2 changes the views: the host sees the ended label and
    // everyone else has both hidden. Other statuses leave the views as they were.
    timerStatus = question.status
    if (timerStatus == 2) {
      if (isAdmin) {
        updateQuestionStatus(SendQuestionStatus.ANSWER_TO_END, 0)
      } else {
        updateQuestionStatus(SendQuestionStatus.DEFAULT, 0)
      }
    }
  }

  private fun updateWinnerBaseLayoutVisibility() {
    // The winner block appears only once at least one answering user has been loaded.
    val length = data.size
    if (length > 0) {
      llWinnerBaseLayout.visibility = View.VISIBLE
    } else {
      llWinnerBaseLayout.visibility = View.GONE
    }
  }

  override fun getContentLayoutView(): View =
          LayoutInflater.from(activity).inflate(R.layout.fragment_chat_room_answer_the_details_page, null)


  override fun getFragmentTitle(): String = getString(R.string.answer_details_page_title)


  /**
   * The header and footer are added to the inner `ListView` here, before `onFragmentCreate` sets
   * the adapter. The footer starts hidden.
   */
  override fun initFragmentView(rootView: View) {
    room_choice_nodata_layout = rootView.findViewById(R.id.room_choice_nodata_layout)
    choice_notnet_layout = rootView.findViewById(R.id.choice_notnet_layout)
    room_choice_loading_layout = rootView.findViewById(R.id.room_choice_loading_layout)
    footerLayout = LayoutInflater.from(activity).inflate(R.layout.item_answer_the_details_not_data_layout, null) as RelativeLayout
    footerLayout.visibility = View.GONE
    headerLayout = LayoutInflater.from(activity).inflate(R.layout.item_chat_room_answer_the_details_header, null) as RelativeLayout
    initHeaderView(headerLayout)

    listView = rootView.findViewById(R.id.ptrlv_answer_the_detail_view)
    listView.refreshableView.addHeaderView(headerLayout)
    listView.refreshableView.addFooterView(footerLayout)
    listView.mode = PullToRefreshBase.Mode.BOTH
  }

  /**
   * Called once per page. It overwrites the question and winner every time, then either appends
   * rows or handles an empty page, and finally redraws the winner and leaves loading mode.
   */
  override fun onAnsweredTheData(detailsInfo: AnswerDetailsInfo) {
    setQuestionValue(detailsInfo.question_info)
    val list = detailsInfo.list
    mWinnerBean = detailsInfo.winner
    listView.onRefreshComplete()
    rlListTitleLayout.visibility = View.VISIBLE
    if (list.isNotEmpty()) {
      room_choice_nodata_layout.visibility = View.GONE
      mApt = list.last().apt
      // Appends at the end, so pages stay in the order they arrived.
      data.addAll(data.size, list)
      adapter.setData(data)
      adapter.notifyDataSetChanged()
      // Only the first page arms the fits-on-screen check; later pages can only make the list
      // longer.
      if (isFirstLoad) isScroll = true
      if (listView.refreshableView.footerViewsCount > 0) {
        listView.refreshableView.removeFooterView(footerLayout)
      }
    } else {
      if (isFirstLoad) {
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        rlListTitleLayout.visibility = View.GONE
        adapter.setData(data)
        adapter.notifyDataSetChanged()
        // The library's loading footer keeps footerViewsCount above 0, so the count cannot tell
        // whether this footer is on the list; it is taken off first so it is never added twice.
        listView.refreshableView.removeFooterView(footerLayout)
        listView.refreshableView.addFooterView(footerLayout)
        footerLayout.visibility = View.VISIBLE
      } else {
        // On an empty later page, the no-data footer is taken off rather than shown, because rows
        // are already listed.
        if (listView.refreshableView.footerViewsCount > 0) {
          listView.refreshableView.removeFooterView(footerLayout)
        }
      }
    }
    // Comes after `data` has been updated, because the winner block's visibility depends on its
    // size.
    setWinnerValue()
    // Comes last, because the branches above still need `isFirstLoad` to be true.
    defaultViewStatus()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    activity?.run {
      if (this is PlayerRoomActivity) {
        arguments?.run {
          // The host flag is read only under a `PlayerRoomActivity`; otherwise it stays false,
          // which hides the winner button and the countdown.
          isAdmin = getBoolean(ANSWER_THE_DETAILS_PAGE_IS_ADMIN)
        }
      }
    }
  }

  override fun onFragmentCreate(savedInstanceState: Bundle?) {
    context?.run {
      // The adapter needs a context, and `listView` must already be bound by `initFragmentView`.
      adapter = ChatRoomAnswerTheDetailsPageAdapter(this, R.layout.item_chat_room_answer_the_details_page_listview)
      listView.setAdapter(adapter)
    }
    initViewModel()
    addListener()
  }

  override fun requestData() {
    activity?.run {
      if (this is PlayerRoomActivity) {
        // Clears any earlier empty or no-network state and shows loading before the request
        // starts.
        room_choice_nodata_layout.setVisibility(View.GONE)
        choice_notnet_layout.setVisibility(View.GONE)
        room_choice_loading_layout.setVisibility(View.VISIBLE)
        arguments?.run {
          viewModel.loadAnswerDetails(getString(ANSWER_THE_DETAILS_PAGE_PROGRAM_ID) ?: "",
                  getString(ANSWER_THE_DETAILS_PAGE_P_ID) ?: "",
                  getString(ANSWER_THE_DETAILS_PAGE_QUESTION_ID) ?: "",
                  getString(ANSWER_THE_DETAILS_PAGE_CHAT_ROOM_ID) ?: "", 1, mApt)
        }
      }
    }
  }

  /**
   * Entry point for countdown updates pushed from outside. It is ignored for a different question
   * id, once the question has ended (`timerStatus` 2), or for non-hosts.
   */
  fun updateSendQuestionStatus(questionId: String, second: Int, status: SendQuestionStatus = SendQuestionStatus.DEFAULT) {
    activity?.run {
      if (this is PlayerRoomActivity) {
        arguments?.run {
          val tempQuestion_id = getString(ANSWER_THE_DETAILS_PAGE_QUESTION_ID) ?: ""
          if (tempQuestion_id == questionId) {
            if (timerStatus != 2 && isAdmin) {
              updateQuestionStatus(status, second)
            }
          }
        }
      }
    }
  }

  /**
   * Success callback for the winner message. It marks the winner as sent locally so the button
   * turns grey without a reload, then closes the dialog.
   */
  override fun updateWinnerSendStatus() {
    if (mWinnerBean != null) {
      mWinnerBean!!.send = 1
      setWinnerValue()
    }
    dismissProgressDialogOnTop()
  }

}
