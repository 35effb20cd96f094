/*
 * Shows one of two ranking web pages for a chat room in a WebView, with loading, no-network and
 * no-data layouts over it. The page is chosen from the fragment arguments: a flag of 1 gives the
 * fans rank, and any other value gives the support rank. initFragmentView binds the views, and
 * onFragmentCreate builds the URL and configures the WebView. requestData then resets the layouts
 * and loads the page. The WebViewClient records a failed load in isRequest, and onPageFinished
 * reads that flag to decide which layout to show.
 */
package com.dalravik.tingting.ui.fragment

import android.net.http.SslError
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.UserAgentHelper
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager2

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

class ChatRoomMoreFragment : ChatRoomBaseFunctionFragment() {
    /**
     * Set to false in onDestroy, so that onPageFinished callbacks arriving after destruction leave
     * the layouts alone.
     */
    private var isOpen = true
    private lateinit var webView : WebView
    private lateinit var roomChoiceNodataLayout :LinearLayout
    /**
     * Computed once in onFragmentCreate; every requestData call reloads this same URL.
     */
    private var netUrl :String =""
    //0请求中 1没网 2空页面
    private var isRequest :Int= 0

    companion object {

        /** The room screens open it under this name, one caller under newInstance. */
        @JvmStatic
        fun create(programId: String = "", pId: String = "", roomId: String = "", hLiveId: String = "",fragFlag:Int = 0,title:String = "") =
            newInstance(programId, pId, roomId, hLiveId, fragFlag, title)

        /**
         * Stores all six values in the arguments bundle, so each key is present, with "" or 0
         * where the caller passed nothing.
         */
        @JvmStatic
        fun newInstance(programId: String = "", pId: String = "", roomId: String = "", hLiveId: String = "",fragFlag:Int = 0,title:String = "") =
            ChatRoomMoreFragment().apply {
                arguments = Bundle().apply {
                    putString(PLAYER_ROOM_PROG_ID, programId)
                    putString(PLAYER_ROOM_P_ID, pId)
                    putString(PLAYER_ROOM_ROOM_ID, roomId)
                    putString(PLAYER_ROOM_LIVE_ID, hLiveId)
                    putInt(PLAYER_ROOM_FRAG_FLAG,fragFlag)
                    putString(PLAYER_ROOM_GRAG_TITLE,title)
                }
            }
        const val PLAYER_ROOM_FRAG_FLAG = "fragFlag"
        const val PLAYER_ROOM_GRAG_TITLE = "titleStr"
        const val PLAYER_ROOM_PROG_ID ="programId"
        const val PLAYER_ROOM_ROOM_ID = "roomId"
        const val PLAYER_ROOM_P_ID = "pId"
        const val PLAYER_ROOM_LIVE_ID ="hLiveId"

    }

    /**
     * Concatenates the argument values into the query as they are. For example, flag 1 with roomId
     * "r" and programId "p" gives fansRankUrl + "?chatroom_id=r&h_program_id=p". Without arguments
     * it returns "".
     */
    private fun getRequestNetUrl():String{
        arguments?.let {
            //1粉丝榜 其他支持榜
            return if(it.getInt(PLAYER_ROOM_FRAG_FLAG) == 1){
                ApiUrls.fansRankUrl+"?chatroom_id="+it.getString(PLAYER_ROOM_ROOM_ID)+"&h_program_id="+it.getString(PLAYER_ROOM_PROG_ID)
            }else{
                ApiUrls.supportRankUrl+"?h_program_id="+it.getString(PLAYER_ROOM_PROG_ID)+"&h_p_id="+it.getString(PLAYER_ROOM_P_ID)+"&h_live_id="+it.getString(PLAYER_ROOM_LIVE_ID)
            }
        }
        return ""
    }

    private fun handleShouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        WebViewCacheInterceptorInst.getInstance().loadUrl(view, url)
        return false
    }

    /**
     * Reads webView, a lateinit property, so initFragmentView must already have assigned it;
     * otherwise access throws UninitializedPropertyAccessException.
     */
    private fun initWebView(){
        webView.visibility = View.VISIBLE
        webView.settings.apply {
            // Makes each load fetch the page from the network instead of the WebView cache.
            cacheMode= WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            mediaPlaybackRequiresUserGesture = true
            javaScriptCanOpenWindowsAutomatically = true
            userAgentString = UserAgentHelper.getUserAgent()
        }

        webView.webViewClient =object :WebViewClient(){
            @RequiresApi(api = 24)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returns true like the overload below, so the URL the interceptor loaded is not
                // loaded again.
                handleShouldOverrideUrlLoading(view, request.url.toString())
                return true
            }
            // This String overload sends the URL through the same interceptor as the request-based
            // overload above.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleShouldOverrideUrlLoading(view, url)
                return true
            }

            // Only adds a log line; whether the load continues is left to the base WebViewClient.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                Logger.error("moreFragment","onReceivedSslError")
                super.onReceivedSslError(view, handler, error)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if(isOpen){
                    Logger.error("moreFragment","onPageFinished")
                    // Example: a load with no error keeps isRequest at 0, so only the loading
                    // layout is hidden. An error while online sets it to 2, which shows the
                    // no-data layout.
                    when (isRequest) {
                        0 -> {
                            roomChoiceLoadingLayout.visibility = View.GONE
                        }
                        1 -> {
                            choiceNotnetLayout.visibility = View.VISIBLE
                        }
                        else -> {
                            roomChoiceNodataLayout.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Sets the flag that onPageFinished reads; the current connectivity decides whether
            // the failure shows the no-network layout (1) or the empty page (2).
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Logger.error("moreFragment","onReceivedError 1")
                if(NetworkManager2.isNetworkConnected()){
                    //有网络时显示空页面
                    isRequest = 2
                }else{
                    isRequest = 1
                }
            }
        }
        webView.clearHistory()
    }

    /**
     * Resets isRequest to 0 and computes netUrl before the WebView is set up.
     */
    override fun onFragmentCreate(savedInstanceState: Bundle?) {
        isRequest = 0
        netUrl = getRequestNetUrl()
        initWebView()
    }

    override fun initFragmentView(rootView: View) {
        // Set back to true on each view binding, so page callbacks update the layouts again.
        isOpen = true
        webView = rootView.findViewById(R.id.plaRoomWebView)
        roomChoiceNodataLayout = rootView.findViewById(R.id.room_choice_nodata_layout)
    }

    /**
     * Flag 1 formats room_fansStr with the title argument, using "" when the title is missing. Any
     * other flag uses room_like_list, and with no arguments the title is "".
     */
    override fun getFragmentTitle(): String {
        return arguments?.let {
            if (it.getInt(PLAYER_ROOM_FRAG_FLAG) == 1) {
                getString(R.string.room_fansStr,it.getString(PLAYER_ROOM_GRAG_TITLE)?:"")
            }else{
                getString(R.string.room_like_list)
            }
        }?:""
    }

    override fun requestData() {
        activity?.let {
            // Loads only when hosted by one of these two room activities; under any other host the
            // layouts and the WebView stay unchanged.
            if (it is PlayerRoomActivity || it is HistoryChatRoomActivity) {
                roomChoiceNodataLayout.visibility = View.GONE
                choiceNotnetLayout.visibility = View.GONE
                roomChoiceLoadingLayout.visibility = View.VISIBLE
                // Cleared before each load, so an earlier error does not choose the layout for
                // this one.
                isRequest = 0
                webView.loadUrl(netUrl)
                // netUrl is a non-null String, so this block runs on every call and passes the
                // same URL to the analytics helper.
                netUrl?.let {
                    SensorsDataAutoTrackHelper.loadUrl2(webView, it)
                }
            }
        }

    }

    override fun onDestroy() {
        isOpen = false
        super.onDestroy()
    }

    override fun getContentLayoutView(): View {
        val homeFragView =
            LayoutInflater.from(activity).inflate(R.layout.fragment_chat_room_more_layout, null)
        return homeFragView
    }

}
