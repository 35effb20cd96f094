/*
 * Shows a room's daily challenge tasks in a grid, with the number of tasks whose status is 1 out
 * of the total in the title, and opens a dialog when a task is tapped. create stores the ids in
 * the arguments bundle, and requestData reads them back to ask LiveViewModel for the tasks. The
 * observer copies the result into msgData, which both the adapter and the click handler read.
 * Tapping a task marked new saves its id to preferences. A task flagged for upgrade shows an
 * UpgradeDialog, whose answer comes back through upgradeAppFun and then shows the challenge dialog
 * for the remembered task.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChatRoomDayTaskInfo
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.adapter.RoomChallengeAdapter
import com.dalravik.tingting.ui.view.dialog.ChallengeDialog
import com.dalravik.tingting.ui.view.dialog.UpgradeDialog
import com.dalravik.tingting.ui.view.dialog.UpgradeListener
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.upgrade.UpgradeManager
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore

class ChatRoomChallengeFragment : ChatRoomBaseFunctionFragment(), UpgradeListener {
    private lateinit var chatRoomChallengeGridview: GridView
    private lateinit var roomChoiceNodataLayout: LinearLayout
    /**
     * Backing list shared by the adapter and the click handler. Clicks index into it, so it must
     * hold the same items the grid shows.
     */
    private val msgData = arrayListOf<ChatRoomDayTaskInfo>()
    private lateinit var adapter: RoomChallengeAdapter
    /**
     * Last tapped task, kept so that upgradeAppFun can still open its challenge dialog after the
     * upgrade dialog closes.
     */
    private var curClickinfo: ChatRoomDayTaskInfo?=null
    private var challengeUpgradeDialog: UpgradeDialog?=null

    companion object {
        const val PLAYER_ROOM_PROG_ID = "programId"
        const val PLAYER_ROOM_ROOM_ID = "roomId"
        const val PLAYER_ROOM_P_ID = "pId"
        @JvmStatic
        fun create(
                programId: String = "",
                pId: String = "",
                roomId: String = "",
                hLiveId: String = ""
        ): ChatRoomChallengeFragment {
            // Each id defaults to an empty string. requestData reads them back by the same keys
            // and turns a missing value into "".
            val fragment = ChatRoomChallengeFragment()
            val args = Bundle()
            args.putString(PLAYER_ROOM_PROG_ID, programId)
            args.putString(PLAYER_ROOM_P_ID, pId)
            args.putString(PLAYER_ROOM_ROOM_ID, roomId)

            fragment.arguments = args
            return fragment
        }
    }


    override fun getContentLayoutView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_chat_room_challenge_layout, null)
    }

    override fun getFragmentTitle(): String {
        return getString(R.string.chat_room_challenge)
    }

    override fun initFragmentView(rootView: View) {
        roomChoiceNodataLayout = rootView.findViewById(R.id.room_choice_nodata_layout)
        chatRoomChallengeGridview = rootView.findViewById(R.id.chat_room_challenge_gridView)
    }
    /**
     * These steps use the grid view looked up in initFragmentView, so that must run first or the
     * lateinit access throws. The title shows 0 of 0 until tasks load.
     */
    override fun onFragmentCreate(savedInstanceState: Bundle?) {
        initListAdapter()
        initViewModel()
        initGridViewClick()
        setTitle("0", "0")
    }
    private lateinit var liveViewModel: LiveViewModel
    private fun initGridViewClick() {
        chatRoomChallengeGridview.setOnItemClickListener { parent, view, position, id ->
            curClickinfo = msgData[id.toInt()]
            // The new flag is cleared in memory and the grid is rebound, so the mark disappears at
            // once. The id is also saved so it can be checked again later.
            if (curClickinfo?.new == 1) {
                setNewIds(curClickinfo!!.task_id)
                (curClickinfo)?.new = 0
                adapter.setData(msgData)
                adapter.notifyDataSetChanged()
            }
            // An upgrade value of 1 opens the upgrade dialog instead of the details. This fragment
            // is its listener.
            if (curClickinfo!!.upgrade == 1) {
                challengeUpgradeDialog = UpgradeDialog(activity)
                challengeUpgradeDialog!!.setListener(this)
                challengeUpgradeDialog!!.show()
            } else {
                val challengeDialog = ChallengeDialog(activity, curClickinfo!!.cover_light, curClickinfo!!.title, curClickinfo!!.desc)
                challengeDialog.show()
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    private fun initListAdapter() {
        // The adapter is only created when a context is available.
        if (context != null) {
            adapter = RoomChallengeAdapter(context!!, R.layout.activity_chat_room_challenge_item)
            chatRoomChallengeGridview.adapter = adapter
        }
    }

    private fun initViewModel() {
        liveViewModel = obtainViewModel(LiveViewModel::class.java)
        // On a load error, the no-network layout is shown if there is no connection, and the empty
        // layout otherwise. The loading layout is hidden in both cases.
        liveViewModel.errorLiveData.observe(this) {
            if (!NetworkManager2.isNetworkConnected()) {
                choiceNotnetLayout.visibility = View.VISIBLE
            } else {
                roomChoiceNodataLayout.visibility = View.VISIBLE
            }
            roomChoiceLoadingLayout.visibility = View.GONE
        }


        liveViewModel?.chatRoomDayTaskLiveData!!.observe(this)
        {
            it?.run {
                val hasData = list.isNotEmpty()
                // An empty result only hides the grid. msgData and the title keep their previous
                // values.
                if (hasData)
                {
                    chatRoomChallengeGridview.visibility=View.VISIBLE
                    msgData.clear()
                    msgData.addAll(list)
                    adapter.setData(msgData)
                    adapter.notifyDataSetChanged()
                    // For example, statuses [1, 0, 1] set the title counts to "2" and "3".
                    setTitle(list.filter { taskInfo -> taskInfo.status==1 }.size.toString(),list.size.toString())
                }else{
                    chatRoomChallengeGridview.visibility=View.GONE
                }

                roomChoiceLoadingLayout.visibility = View.GONE
            }
        }
    }

    // Stores the ids of tasks whose "new" mark was already seen, comma separated
    private fun setNewIds(taskId:String){
        val newids = PreferenceStore.instance.getString("TTFM:chat_room_challenge_new_ids")
        // For example, if "a,b" is stored, the id "c" makes it "a,b,c", while "b" leaves it
        // unchanged.
        if (TextUtils.isEmpty(newids)){
            PreferenceStore.instance.putString("TTFM:chat_room_challenge_new_ids",taskId)
        }else{
            // Splitting on commas compares whole ids, so a stored "12" does not count as a match
            // for "1".
            if (!newids.split(",").contains(taskId)){
                PreferenceStore.instance.putString("TTFM:chat_room_challenge_new_ids", "$newids,$taskId")
            }
        }
    }

    private fun setTitle(have: String, total: String) {
        roomMenuTopTitle.text =getString(R.string.chat_room_challenge_percent, have, total)
    }

    override fun requestData() {
        // A load only starts inside PlayerRoomActivity and when arguments are set. It hides the
        // empty and no-network layouts and shows the loading layout until one of the observers
        // hides it again.
        if (getActivity() != null && getActivity() is PlayerRoomActivity) {
            val bundle = arguments
            if (bundle != null) {
                roomChoiceNodataLayout.visibility = View.GONE
                choiceNotnetLayout.visibility = View.GONE
                roomChoiceLoadingLayout.visibility = View.VISIBLE
                liveViewModel.loadChatRoomDayTask(bundle.getString(PLAYER_ROOM_PROG_ID) ?: "",bundle.getString(PLAYER_ROOM_ROOM_ID) ?: "",bundle.getString(PLAYER_ROOM_P_ID) ?: "")
            }
        }
    }

    override fun upgradeAppFun(falg: Int) {
        // A flag of 0 starts the update service when online. Any other value skips the upgrade and
        // goes straight to the challenge dialog.
        if (falg==0){
            if (NetworkManager2.isNetworkConnected()) {
                UpgradeManager.getInstance().startUpdateService(activity,
                    {
                        // Posting through the title view delays the dismissal and the new dialog
                        // by 20 ms. curClickinfo is read when the callback runs, not when the
                        // click happened.
                        roomMenuTopTitle.postDelayed({
                            challengeUpgradeDialog?.dismiss()
                            curClickinfo?.run {
                                ChallengeDialog(activity, this.cover_light, this.title, this.desc).let { challengeDialog->
                                    challengeDialog.show()
                                }
                            }
                        }, 20) }
                )
                { apiException ->
                    if (!TextUtils.isEmpty(apiException.response.message)) {
                        // A toast is only shown when the failure comes with a non-empty message.
                        ToastUtils.showMessageWithNetCheckGlobal(apiException.response.message)
                    }
                }
            }else{
                ToastUtils.showNetExceptionToast()
            }
        }else{
            // Same delayed dismiss-and-show path as the success callback, without contacting the
            // update service.
            roomMenuTopTitle.postDelayed({
                challengeUpgradeDialog?.dismiss()
                curClickinfo?.run { 
                    ChallengeDialog(activity, this.cover_light, this.title, this.desc).let { challengeDialog->
                        challengeDialog.show()
                    }
                }
            }, 20)
        }
    }
}
