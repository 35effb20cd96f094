/*
 * Shows a vertical list of interactive programs passed in the launching intent and, for clickable
 * items, opens the voice interaction information page once the needed permissions are granted.
 * handleCreate reads the extras first and then builds the title bar and the adapter, so both
 * depend on those extras. A tap stores the chosen item in currentBean and requests permissions
 * under request code 7. Both the direct grant callback and the permission-result handler end in
 * gotoBroadcastVoiceInteractiveInformation.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.permission.PermissionDialogs
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.log.Logger
import com.tt.player.bean.ProgramInteractiveBean

class BroadcastVoiceInteractiveListActivity : BaseOtherActivity() {
    /**
     * 返回按钮内容
     */
    private var backContent = ""

    /**
     * 接收的数据
     */
    private var dataType = 1
    /**
     * Filled by getTransmitData from a required extra, where the !! makes a missing list throw
     * before the screen is built; dataType beside it defaults to 1, the only value for which a tap
     * does anything.
     */
    private lateinit var data: ArrayList<ProgramInteractiveBean>

    private val TAG = Logger.makeLogTag(BroadcastVoiceInteractiveListActivity::class.java)

    override fun onCustomClick(v: View?) {}

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_bradcast_voice_interactive_list, null)
    }

    /**
     * Item picked by the last tap. It must be set before permissions are requested, because both
     * grant paths read it when navigating, and while it is null navigation does nothing.
     */
    private var currentBean: ProgramInteractiveBean? = null

    private fun gotoBroadcastVoiceInteractiveInformation() {
        // Inside run, this is the bean, so it is the object put into the information extra, while
        // the back label extra is set empty; onBackPressed is then called on this screen right
        // after the start.
        currentBean?.run {
            startActivity(Intent(this@BroadcastVoiceInteractiveListActivity, BroadcastVoiceInteractiveInfomationActivity::class.java)
                    .putExtra("TTFM:Broadcast_Voice_Interactive_Back", "")
                    .putExtra("TTFM:Broadcast_Voice_Interactive_Information_Data", this))
            onBackPressed()
        }
    }

    /**
     * 定义标记，避免在进去语音识别页面时多点击
     */
    private var isGotoNextActivity = false
    /**
     * Only dataType 1 reacts to taps: the item becomes currentBean and, when no request is
     * pending, the permission check starts; any other type only writes a log line.
     */
    private fun clickListItem(bean: ProgramInteractiveBean) {
        if (dataType == 1) {
            currentBean = bean
            // Only the first tap asks for permissions; the flag is cleared when the permission
            // result arrives.
            if (!isGotoNextActivity) {
                isGotoNextActivity = true
                checkVoiceRecogPermission()
            }
        } else {
            Logger.info(TAG, "【广播语音互动列表】预告节目点击无响应")
        }
    }

    private fun checkVoiceRecogPermission() {
        // The request code 7 must match the check in onRequestPermissionsResult, which handles the
        // system's answer for this request.
        PermissionHelper.requestPermissionsWithCallback(this,
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE),
                7,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        gotoBroadcastVoiceInteractiveInformation()
                    }
                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 7) {
            // Clears the tap guard so a later tap can ask again, then passes the answered
            // permissions to the helper: permanently denied ones show the permission dialog, a
            // full grant opens the information page, and the rationale and partial-grant callbacks
            // do nothing.
            isGotoNextActivity = false
            PermissionHelper.requestPermissionsWithRationale(this, arrayOf(*permissions),
                    object : PermissionHelper.PermissionRequestCallback {
                        override fun onShowRationale(permissions: List<String>) {

                        }

                        override fun onGranted(permissions: List<String>) {

                        }

                        override fun onDeniedPermanently(permissions: List<String>) {
                            PermissionDialogs.showPermissionDialog(this@BroadcastVoiceInteractiveListActivity, permissions)
                        }

                        override fun onAllGranted() {
                            gotoBroadcastVoiceInteractiveInformation()
                        }

                    })
        }
    }

    private fun gotoVoiceInteractiveHelpActivity() {
        startActivity(Intent(this, BroadcastVoiceInteractiveHelpActivity::class.java))
    }

    /**
     * Must run before initListTitle and the adapter setup, which read backContent, dataType and
     * data; for example, with no type extra dataType stays 1 and list taps are handled.
     */
    private fun getTransmitData() {
        backContent = intent.getStringExtra("TTFM:Broadcast_Voice_Interactive_Back")
                ?: ""
        dataType = intent.getIntExtra("TTFM:Broadcast_Voice_Interactive_Type", 1)
        data = intent.getParcelableArrayListExtra<ProgramInteractiveBean>("TTFM:Broadcast_Voice_Interactive_Data")!!
    }

    override fun onRightView3Click() {
        gotoVoiceInteractiveHelpActivity()
    }

    private fun initListTitle() {
        setCenterViewContent(R.string.broadcast_voice_interaction)
        setLeftView2Visibility(View.VISIBLE)
        // An empty or missing back extra keeps the default left label, since only non-empty text
        // is set.
        if (backContent.isNotEmpty()) setLeftView2Content(backContent)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content(R.string.help_content)
    }

    override fun handleCreate() {
        getTransmitData()
        initListTitle()
        val rv = findViewById<RecyclerView>(R.id.rv_broadcast_voice_interactive_list)
        rv.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BroadcastVoiceInteractiveListActivity, LinearLayoutManager.VERTICAL, false)
            // The adapter is only attached for a non-empty list, so an empty list leaves the
            // RecyclerView without one; each item click is routed to clickListItem.
            if (this@BroadcastVoiceInteractiveListActivity::data.isInitialized && data.isNotEmpty()) {
                adapter = BroadcastVoiceInteractiveAdapter(data, dataType) { ti: ProgramInteractiveBean ->
                    clickListItem(ti)
                }
            }
        }
    }
}
