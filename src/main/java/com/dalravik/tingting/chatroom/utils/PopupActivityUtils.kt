/*
 * Fetches a popup campaign from the recommend repository and overlays it on an activity's decor
 * view, recording exposure, close and click analytics. requestPopup starts the flow: it sets the
 * active flag and popup type, and on a successful fetch hands the image and content to
 * showPopupView, which builds the view, wires its close and content clicks and attaches it.
 * removePopupView detaches the view and stores the campaign's id in PreferenceStore, and
 * requestPopup compares against that id to skip a campaign already seen. All state lives in the
 * one instance from getInstance, and deactivate clears the active flag so that a fetch finishing
 * later shows nothing.
 */
package com.dalravik.tingting.chatroom.utils

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.view.layouts.TTActivityLayoutView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.prefs.PreferenceStore

class PopupActivityUtils private constructor() {

    private val repository = RecommendRepository()

    /**
     * Gate checked by showPopupView; set by requestPopup and showDefaultPopup and cleared only by
     * deactivate.
     */
    private var active = false
    /**
     * Only affects getPopupLabel: 1 gives the home page label, any other value the chat room
     * label; the fetched item's own type, not this field, picks the click behaviour.
     */
    private var popupType = 1
    private var activityId = ""
    private var title = ""
    /**
     * Non-null exactly while an overlay is attached, which also stops a second one stacking on
     * top.
     */
    private var popupView: TTActivityLayoutView? = null

    private fun getPopupLabel(): String {
        return if (popupType == 1) {
            TTApplication.getAppResources().getString(R.string.bottom_navigation_home_page)
        } else {
            TTApplication.getAppResources().getString(R.string.player_more_share_history_chat_room_text)
        }
    }

    fun requestPopup(activity: AppCompatActivity, type: Int = 1, callback: (() -> Unit)? = null) {
        active = true
        popupType = type
        // Both the success and error paths call release afterwards, clearing the repository's
        // disposables once the result is handled.
        repository.fetchAppPopup(type,{
            // 已展示过的活动不再弹出
            if (!TextUtils.isEmpty(it.activity_id) && PreferenceStore.getString("key:get_live_popup_live_id") != it.activity_id) {
                // Kept in fields because analytics calls and removePopupView read them after this
                // callback returns.
                activityId = it.activity_id
                title = it.title
                showPopupView(activity, it.type, it.img, it.content, callback)
            }
            release()
        }, {
            release()
        })
    }

    private fun release() {
        repository.clearDisposables()
    }


    fun deactivate() {
        active = false
    }

    /**
     * Returns true only when an overlay was attached and has now been removed, so the caller can
     * tell whether anything was dismissed.
     */
    fun dismissIfShowing(activity: AppCompatActivity): Boolean {
        val popupView = popupView;
        if (popupView == null) {
            return false;
        }

        removePopupView(activity)
        return true;
    }

    companion object {
        private var instance: PopupActivityUtils? = null

        private val instanceOrCreate: PopupActivityUtils?
            get() {
                if (instance == null) {
                    instance = PopupActivityUtils()
                }
                return instance
            }

        // 同步获取单例
        @Synchronized
        fun getInstance(): PopupActivityUtils {
            // instanceOrCreate assigns instance before returning it, so the non-null assertion
            // cannot fail here.
            return instanceOrCreate!!
        }
    }

    private fun removePopupView(activity: AppCompatActivity) {
        val popupView = popupView;
        if (popupView != null) {
            if (activity is HomeActivity) {
                activity.updateWindowBarStyle()
            }
            val content = activity.window.decorView as FrameLayout
            content.removeView(popupView)
            this.popupView = null;
            // Runs on every dismissal, whether by close button or content click, so a later fetch
            // of the same campaign id is skipped.
            PreferenceStore.putString("key:get_live_popup_live_id",activityId)
        }
    }

    private fun showPopupView(activity: AppCompatActivity, type: Int, url: String,content: String, callback: (() -> Unit)? = null) {
        if (popupView != null || !active) {
            return
        }

        // The callback fires only once the guard has passed, before the view is built.
        callback?.invoke();
        popupView = TTActivityLayoutView(activity)

        val activityClose = popupView?.findViewById<ImageView>(R.id.iv_discovery_activity_close)
        val sdContent = popupView?.findViewById<SimpleDraweeView>(R.id.sdv_discovery_activity_content)
        if (!TextUtils.isEmpty(url)){
            ImageShowUtils.loadFrescoWhenLaidOut(url, sdContent!!)
        }
        activityClose?.setOnClickListener {
            removePopupView(activity)
            // Type 1 is reported as live streaming, with an extra event; other types are reported
            // under the activity text.
            if (type == 1) {
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.FX001_livewindow_close)
                AnalyticsTracker.trackPopWindowClick(activityId, title, TTApplication.getAppResources().getString(R.string.pull_live_streaming), getPopupLabel(), TTApplication.getAppResources().getString(R.string.live_notice_close))
            } else {
                AnalyticsTracker.trackPopWindowClick(activityId, title, TTApplication.getAppResources().getString(R.string.activit_txt), getPopupLabel(), TTApplication.getAppResources().getString(R.string.live_notice_close))
            }
        }
        sdContent?.setOnClickListener {
            if (type == 1) {
                // For type 1 the content string is passed to gotoLive, and only when the host is
                // HomeActivity; other types open it in WebActivity as "netUrl".
                if (activity is HomeActivity) {
                    (activity as HomeActivity).gotoLive(content,2)
                }
                StatisticsUtil.recordFx001LivewindowClick(activityId)
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.FX001_livewindow_click)
                AnalyticsTracker.trackPopWindowClick(activityId, title, TTApplication.getAppResources().getString(R.string.pull_live_streaming), getPopupLabel(), TTApplication.getAppResources().getString(R.string.activity_enter))
            } else {
                AnalyticsTracker.trackPopWindowClick(activityId, title, TTApplication.getAppResources().getString(R.string.activit_txt), getPopupLabel(), TTApplication.getAppResources().getString(R.string.activity_enter))
                activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("netUrl", content))
            }
            // Dismissing after navigating also records the campaign id as seen.
            removePopupView(activity)
        }

        if (type == 1) {
            StatisticsUtil.recordFx001LivewindowExposure(activityId)
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.FX001_livewindow_exposure)
            AnalyticsTracker.trackPopWindowShow(activityId, title, TTApplication.getAppResources().getString(R.string.pull_live_streaming), getPopupLabel())
        } else {
            AnalyticsTracker.trackPopWindowShow(activityId, title, TTApplication.getAppResources().getString(R.string.activit_txt), getPopupLabel())
        }

        val content = activity.window.decorView as FrameLayout
        with(content) {
            // Removing first ensures the view is not already a child when it is added.
            removeView(popupView)
            addView(popupView)
        }
    }



    /**
     * Bypasses the repository and the seen-id check, showing fixed content as type 2 so a click
     * opens WebActivity; title keeps whatever value it last held.
     */
    fun showDefaultPopup(activity: AppCompatActivity, callback: (() -> Unit)? = null) {
        active = true
        activityId = "LKJLKJLJL"
        showPopupView(activity,2,"https://media-cdn.example/cover/2021/0728/c1/88/c188fbd700514fc51aeb886c3136b120.jpg","LKJIOJO",callback)
    }

}
