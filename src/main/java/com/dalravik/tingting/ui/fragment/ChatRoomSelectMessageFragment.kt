/*
 * Lists the selected messages of a chat room and lets the user pick a programme from that list.
 * onFragmentCreate attaches a RoomChoiceAdapter and subscribes to LiveViewModel. requestData asks
 * the view model for the room's messages, limited to a fixed set of message types. Results are
 * appended to msgData and pushed to the adapter, and errors show the no-network or no-data layout.
 * A click on a programme records its topic id once and calls fragBack; the host can then read the
 * id through getOpenTopicId.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.RoomMsgData
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.adapter.ProgrammeClickListener
import com.dalravik.tingting.ui.adapter.RoomChoiceAdapter
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2

class ChatRoomSelectMessageFragment : ChatRoomBaseFunctionFragment(), ProgrammeClickListener {
    private lateinit var adapter: RoomChoiceAdapter
    /**
     * Becomes true on the first programme click, and this class never resets it, so later clicks
     * are ignored.
     */
    private var isBack = false
    /**
     * Each non-empty result is appended here, and nothing in this class clears it.
     */
    private var msgData: MutableList<RoomMsgData> = ArrayList()
    /**
     * Stays "" until a programme is clicked.
     */
    private var mTopicId: String = ""
    private lateinit var liveViewModel: LiveViewModel
    private lateinit var plaRoomChoiceLv : ListView
    private lateinit var rlPrChoiceNotDataLayout : RelativeLayout

    companion object {

        /** The room opens it under this name, the history room under newInstance. */
        @JvmStatic
        fun create(programId: String = "", pId: String = "", roomId: String = "", hLiveId: String = "", sort:Int = 0) =
            newInstance(programId, pId, roomId, hLiveId, sort)

        /**
         * Stores all five values in the arguments bundle, with "" or 0 for any the caller left
         * out.
         */
        @JvmStatic
        fun newInstance(programId: String = "", pId: String = "", roomId: String = "", hLiveId: String = "", sort:Int = 0) =
            ChatRoomSelectMessageFragment().apply {
                arguments = Bundle().apply {
                    putString(PLAYER_ROOM_PROG_ID, programId)
                    putString(PLAYER_ROOM_P_ID, pId)
                    putString(PLAYER_ROOM_ROOM_ID, roomId)
                    putString(PLAYER_ROOM_LIVE_ID, hLiveId)
                    putInt(PLAYER_ROOM_SORT,sort)
                }
            }
        const val PLAYER_ROOM_PROG_ID = "programId"
        const val PLAYER_ROOM_ROOM_ID = "roomId"
        const val PLAYER_ROOM_P_ID = "pId"
        const val PLAYER_ROOM_LIVE_ID ="hLiveId"
        const val PLAYER_ROOM_SORT = "sort"

    }

    /**
     * The adapter is created before the observers, because the message observer writes into it.
     */
    override fun onFragmentCreate(savedInstanceState: Bundle?) {
        initListAdapter()
        initViewModel()
    }

    override fun initFragmentView(rootView: View) {
        plaRoomChoiceLv = rootView.findViewById(R.id.plaRoomChoiceLv)
        rlPrChoiceNotDataLayout = rootView.findViewById(R.id.rl_pr_choice_not_data_layout)
    }

    override fun getFragmentTitle(): String {
        return getString(R.string.room_choice_info)
    }

    /**
     * Uses plaRoomChoiceLv, so initFragmentView must have run first. If context is null, adapter
     * stays unassigned.
     */
    private fun initListAdapter() {
        context?.let {
            adapter = RoomChoiceAdapter(it, R.layout.activity_rchoice_item, this)
            plaRoomChoiceLv.adapter = adapter
        }
    }

    override fun requestData() {
        activity?.let {
            if (it is PlayerRoomActivity || it is HistoryChatRoomActivity) {

                roomChoiceNoDataLayout.visibility = View.GONE
                choiceNotnetLayout.visibility = View.GONE
                roomChoiceLoadingLayout.visibility = View.VISIBLE

                // A missing string argument is sent as "", and a missing sort is sent as 0.
                arguments?.let {
                    Logger.error("roomSelectedMsgLists","programId:"+it.getString(PLAYER_ROOM_PROG_ID)+" roomId:"+it.getString(PLAYER_ROOM_ROOM_ID)
                        +" pId:"+it.getString(PLAYER_ROOM_P_ID)+" hLiveId:"+it.getString(PLAYER_ROOM_LIVE_ID))
                    // The third argument is the comma-separated list of message types to fetch.
                    liveViewModel.loadRoomMsgLists(it.getString(PLAYER_ROOM_PROG_ID)?:"",
                        it.getString(PLAYER_ROOM_ROOM_ID)?:"",
                        "RC:TxtMsg,TT:ImgMsg,TT:NewImgMsg,TT:NewImgTxtMsg,TT:ImgTxtMsg",
                        it.getString(PLAYER_ROOM_P_ID)?:"",
                        it.getString(PLAYER_ROOM_LIVE_ID)?:"",it.getInt(PLAYER_ROOM_SORT,0))
                }
            }
        }
    }

    private fun initViewModel(){
        liveViewModel = obtainViewModel(LiveViewModel::class.java)
        // Both observers are bound to this fragment's lifecycle. On error, the layout depends on
        // connectivity: offline shows the no-network layout, online shows the no-data layout, and
        // loading is hidden in both cases.
        liveViewModel.errorLiveData.observe(this) {
            if (!NetworkManager2.isNetworkConnected()) {
                choiceNotnetLayout.visibility = View.VISIBLE
            } else {
                roomChoiceNoDataLayout.visibility = View.VISIBLE
            }
            roomChoiceLoadingLayout.visibility = View.GONE
        }
        liveViewModel.roomMsgLiveData.observe(this){
            // A null emission changes nothing, so the loading layout stays visible.
            if(it!=null){
                if(it.list.isNotEmpty()){
                    rlPrChoiceNotDataLayout.visibility = View.GONE
                    plaRoomChoiceLv.visibility = View.VISIBLE
                    msgData.addAll(it.list)
                    adapter.setData(msgData)
                    adapter.notifyDataSetChanged()
                }else{
                    plaRoomChoiceLv.visibility = View.GONE
                    rlPrChoiceNotDataLayout.visibility = View.VISIBLE
                }
                roomChoiceLoadingLayout.visibility = View.GONE
            }
        }
    }

    override fun getContentLayoutView(): View {
        val homeFragView =
            LayoutInflater.from(activity).inflate(R.layout.fragment_chat_room_select_message_layout, null)
        return homeFragView
    }

    /**
     * The adapter calls this, since the fragment passed itself as the ProgrammeClickListener. Only
     * the first click records its topicId and calls fragBack.
     */
    override fun onClickProgramme(topicId: String) {
        if (!isBack) {
            isBack = true
            mTopicId = topicId
            fragBack()
        }
    }

    fun getOpenTopicId() = mTopicId

    /**
     * Redraws the list from the adapter's current data without fetching anything.
     */
    fun updataAdaper(){
        adapter.notifyDataSetChanged()
    }

}
