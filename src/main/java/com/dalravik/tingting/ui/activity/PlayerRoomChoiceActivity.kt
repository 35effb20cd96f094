/*
 * Lists the messages for one programme slot, described by five intent extras, and returns the
 * tapped one's topic id to the caller with RESULT_OK. handleCreate builds the list and adapter,
 * registers two observers on a LiveViewModel it constructs itself, reads the extras and then
 * requests the data. Results land in ProgramListObserver, which stores them in msgData and hands
 * them to the adapter. Failures land in ChoiceDataObserver, which calls addNoNetView. The
 * no-network view's retry message comes back through processMessage.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.arch.lifecycle.Observer

import com.dalravik.tingting.R
import com.tt.common.log.Logger
import com.dalravik.tingting.bean.RoomMsgData
import com.tt.base.utils.ToastUtils
import com.dalravik.tingting.core.TTApplication
import com.tt.base.ui.activity.BaseOtherActivity
import com.dalravik.tingting.ui.adapter.ProgrammeClickListener
import com.dalravik.tingting.ui.adapter.RoomChoiceAdapter
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.common.net.exception.ApiException2

class PlayerRoomChoiceActivity : BaseOtherActivity(), ProgrammeClickListener {
    private lateinit var listView: ListView
    private lateinit var rootView: FrameLayout
    private var netView: View? = null
    private lateinit var programId: String
    private lateinit var radioId: String
    private lateinit var date: String
    private lateinit var startTime: String
    private lateinit var endTime: String
    @JvmField
    var msgData: List<RoomMsgData> = ArrayList<RoomMsgData>()
    private lateinit var liveViewModel: LiveViewModel
    lateinit var adapter: RoomChoiceAdapter

    /**
     * There are three cases. The first call only adds NoNetView, filling the root. Later, with
     * nothing listed, it shows the view again and posts RetryRunnable for a second later. With
     * messages already listed, they stay and a toast reports the error instead.
     */
    internal fun addNoNetView() {
        if (netView == null) {
            netView = NoNetView.create(this, basicHandler)
            rootView.addView(netView, -1, -1)
        } else if (msgData.size == 0) {
            netView!!.visibility = View.VISIBLE
            basicHandler.postDelayed(RetryRunnable, 1000)
        } else {
            ToastUtils.show(this, getString(R.string.net_exception))
        }
    }

    private fun getChoiceData(showToast: Boolean) {
        if (isNetConnected(showToast)) {
            // Hides any no-network view before the request; a later failure shows it again.
            netView?.visibility = View.GONE
            Logger.d("choicedata", "getChoiceData")
            liveViewModel.loadChoiceData(programId, radioId, -1, date, startTime, endTime)
        } else {
            addNoNetView()
        }
    }

    private fun getIntentData() {
        // Each extra must be present. getStringExtra gives null for a missing key, and assigning
        // that to these non-null fields throws.
        programId = intent.getStringExtra("programId")
        radioId = intent.getStringExtra("radioId")
        date = intent.getStringExtra("date")
        startTime = intent.getStringExtra("startTime")
        endTime = intent.getStringExtra("endTime")
    }

    private fun initViewModel() {
        with(liveViewModel) {
            // Both observers are tied to this activity's lifecycle and keep a reference to it.
            errorLiveData.observe(this@PlayerRoomChoiceActivity, ChoiceDataObserver(this@PlayerRoomChoiceActivity))
            programListLiveData.observe(this@PlayerRoomChoiceActivity, ProgramListObserver(this@PlayerRoomChoiceActivity))
        }
    }

    override fun handleCreate() {
        setLeftView2Content(R.string.back)
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(R.string.room_choice_info)
        liveViewModel = LiveViewModel(TTApplication.getApplication())
        listView = findViewById(R.id.plaRoomChoiceLv) as ListView
        rootView = findViewById(R.id.room_choice_root)
        adapter = RoomChoiceAdapter(this, R.layout.activity_rchoice_item, this)
        listView.setAdapter(adapter)
        // Observers first, then extras, then the request, because getChoiceData reads the fields
        // that getIntentData sets.
        initViewModel()
        getIntentData()
        getChoiceData(false)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_player_room_choice, null)
    }

    override fun onCustomClick(v: View?) {

    }

    /** A tapped topic goes back to the caller, as the room's select-message panel does. */
    override fun onClickProgramme(programme: String) {
        setResult(RESULT_OK, Intent().putExtra("topicId", programme))
        finish()
    }

    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        when (msg?.what) {
            // retry from the no-network view
            139777 -> {
                // Acts only once the no-network view exists. This retry passes showToast true,
                // unlike the first request.
                netView?.run {
                    NoNetView.bindImage(this.findViewById(R.id.not_net_imageView))
                    NoNetView.hide(this@PlayerRoomChoiceActivity)
                    getChoiceData(true)
                }
            }
        }

    }
}

/** A failed request shows the retry view (or, with messages listed, a toast). */
internal class ChoiceDataObserver(private val activity: PlayerRoomChoiceActivity) : Observer<ApiException2> {
    override fun onChanged(t: ApiException2?) {
        activity.dismissDlg()
        activity.addNoNetView()
    }
}

/** The selected messages arrive: they are kept and listed. */
internal class ProgramListObserver(private val activity: PlayerRoomChoiceActivity) : Observer<List<RoomMsgData>> {
    override fun onChanged(t: List<RoomMsgData>?) {
        // Null becomes an empty list, so addNoNetView treats the screen as having nothing listed.
        activity.msgData = t ?: ArrayList()
        activity.adapter.setData(activity.msgData)
    }
}

/** The retry view's animation is reset a second after it shows again. */
internal object RetryRunnable : Runnable {
    override fun run() {
        NoNetView.reset()
    }
}
