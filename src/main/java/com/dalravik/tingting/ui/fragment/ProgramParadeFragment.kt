/*
 * Shows a list of program predictions in a RecyclerView and lets the user book or cancel an
 * appointment for any entry. newInstance packs the arguments, onAttach unpacks them,
 * onActivityCreated obtains the view model, and initViews wires the adapter's click listeners to
 * it. The items' is_appointed flags are the shared state: they change after a view model call's
 * success callback, and also from PlayEvent2 events received over EventBus between onCreate and
 * onDestroy. A progress dialog is shown before each request, and onFinish, which is handed to the
 * view model, dismisses it.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dalravik.tingting.R
import com.dalravik.tingting.event.PlayEvent2
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.bean.PredictionsInfo
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.openLogin
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.ProgramParadeAdapter
import com.dalravik.tingting.viewmodel.ProgramParadeViewModel
import com.tt.common.log.Logger
import com.tt.common.user.UserSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProgramParadeFragment : LazyBaseFragment() {

    companion object {
        const val KEY_PROGRAM_PARADE_DATA = "key:program_parade_fragment_data"
        const val KEY_PROGRAM_PARADE_RADIO_ID =
                "key:program_parade_fragment_radio_id"
        const val KEY_PROGRAM_PARADE_PROGRAM_ID =
                "key:program_parade_fragment_program_id"
        const val
                KEY_PROGRAM_PARADE_PROGRAM_TITLE = "key:program_parade_fragment_program_title"

        /**
         * Stores the four values under the companion keys, which onAttach reads back with the same
         * keys.
         */
        @JvmStatic
        fun newInstance(radioId: String, programId: String,
                        programTitle: String, predictions: ArrayList<PredictionsInfo>): ProgramParadeFragment {
            val fragment = ProgramParadeFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(KEY_PROGRAM_PARADE_DATA, predictions)
            bundle.putString(KEY_PROGRAM_PARADE_RADIO_ID, radioId)
            bundle.putString(KEY_PROGRAM_PARADE_PROGRAM_ID, programId)
            bundle.putString(KEY_PROGRAM_PARADE_PROGRAM_TITLE, programTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mTag: String by lazy { Logger.getTag(ProgramParadeFragment::class.java) }

    /**
     * These are set only when arguments exist; without them, the first read in initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData: ArrayList<PredictionsInfo>
    private lateinit var mRadioID: String
    private lateinit var mProgramID: String
    private lateinit var mProgramTitle: String

    private lateinit var viewModel: ProgramParadeViewModel

    private fun initViewModel() {
        viewModel = obtainViewModel(ProgramParadeViewModel::class.java)
    }

    private fun onFinish() {
        dismissProgressDialogOnTop()
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ProgramParadeAdapter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_program_parade
    }

    override fun initViews(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.rv_program_parade_content)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        val adapter = ProgramParadeAdapter()
        mRecyclerView.adapter = adapter
        // The listeners below change fields of mData's items in place, and the event handler
        // passes mData again after its update.
        adapter.setData(mData)
        adapter.setAudioClickListener { info -> WebActivity.gotoBgHeadlineDetail(activity, info.web_url) }
        adapter.setMakeAnAppointmentListener { info ->
            if (!UserSession.isLoggedIn()) {
                activity?.let { openLogin(it) }
                return@setMakeAnAppointmentListener
            }
            showProgressDialogOnTop()
            // Multiplying by 1L gives a Long start time, the type compared against program_st in
            // the event handler.
            val startTime = info.s_time * 1L
            // A value of 1 means already booked, so the click cancels; any other value books.
            if (info.is_appointed == 1) {
                val apptDoneProgramInfo = ApptDoneProgramInfo(mRadioID, mProgramID, mProgramTitle, startTime)
                viewModel.cancelAnProgramAppointment(apptDoneProgramInfo, ::onFinish) {
                    // This callback reads mAdapter, which is assigned only at the end of
                    // initViews; that is fine because it runs after a click, once initViews has
                    // returned.
                    info.is_appointed = 0
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                val apptDoneProgramInfo = ApptDoneProgramInfo(
                        mRadioID, mProgramID, mProgramTitle, startTime)
                viewModel.makeAnProgramAppointment(apptDoneProgramInfo, ::onFinish)
                {
                    info.is_appointed = 1
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // Set after the listeners are installed, so it must stay before any code here that could
        // trigger them synchronously.
        mAdapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners use viewModel only on click, so it is ready by the time a click can happen.
        initViewModel()
    }

    override fun onFragmentFistVisible() {

    }

    override fun onVisibleStateChanged(isVisibleToUser: Boolean) {

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            // Missing values fall back to an empty list or an empty string instead of leaving the
            // field unset.
            mData = bundle.getParcelableArrayList(KEY_PROGRAM_PARADE_DATA) ?: ArrayList()
            mRadioID = bundle.getString(KEY_PROGRAM_PARADE_RADIO_ID) ?: ""
            mProgramID = bundle.getString(KEY_PROGRAM_PARADE_PROGRAM_ID) ?: ""
            mProgramTitle = bundle.getString(KEY_PROGRAM_PARADE_PROGRAM_TITLE) ?: ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check prevents registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(event: PlayEvent2) {
        when (event.what) {
            // appointment state of a program changed
            4163 -> {
                val data = event.data ?: return
                // An event without this object falls back to a placeholder with start time 0,
                // which matches an item only if that item's s_time is 0.
                val apptDoneProgramInfo = data.getParcelable<ApptDoneProgramInfo>("KEY_APPOINTMENT_EVENT_OBJECT")
                        ?: ApptDoneProgramInfo("", "", "", 0L)
                val success = data.getBoolean("KEY_APPOINTMENT_EVENT_FLAG")
                for (info in mData) {
                    val startTime = info.s_time * 1L
                    val alissProgramID = apptDoneProgramInfo.program_id
                    // Matching uses this fragment's own program ID plus the start time; for
                    // example, program_st 1500000000 marks the item whose s_time is 1500000000.
                    // The break means only the first such item is updated.
                    if (alissProgramID == mProgramID
                            && startTime == apptDoneProgramInfo.program_st) {
                        if (success) {
                            info.is_appointed = 1
                        } else {
                            info.is_appointed = 0
                        }
                        break
                    }
                }
                // The whole list is handed to the adapter again so that the changed flag is
                // redrawn.
                mAdapter.setData(mData)
            }
        }
    }
}
