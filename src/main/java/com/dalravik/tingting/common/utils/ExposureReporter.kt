/*
 * Turns an item that was shown or tapped into an analytics parameter map and sends it to
 * AnalyticsTracker. The item can come from a styled content block (style codes 1–24) or from one
 * of three list types. reportExposure and reportClick both lead into report. First, report reads
 * the item's fields according to the style code and the item's runtime type. Then the content type
 * it derives picks album-layout or column-layout parameters. buildParams starts the map,
 * putAlbumFields or putColumnFields fill it, and dispatchEvent or dispatchStatEvent send it. The
 * object keeps no state between calls, so calls need no set order.
 */
package com.dalravik.tingting.common.utils

import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.bean.BroadcastNewProgBean
import com.dalravik.tingting.bean.GriddingBean
import com.dalravik.tingting.bean.GuessLikeInfo
import com.dalravik.tingting.bean.HotListTopBean
import com.dalravik.tingting.bean.LeftImageRightTextBean
import com.dalravik.tingting.bean.OneBigImgBeans
import com.dalravik.tingting.bean.QuickEntryBean
import com.dalravik.tingting.bean.TTOneAndThreeThreeInfo
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.viewmodel.DownloadViewModel
import com.tt.base.bean.CollectionListBean
import com.tt.base.bean.SubscribeListBean
import com.tt.base.utils.ListJoinUtils
import com.tt.common.bean.AlbumDbBean

object ExposureReporter {

    /**
     * The three list-type codes sit well above the block styles 1–24, so they never clash with
     * one. hasChannelInfo uses them to drop the channel and block keys, and report uses them to
     * pick the collection, subscription and download item shapes.
     */
    const val AUDIO_LIST_TYPE = 10001
    const val SUBSCRIBE_LIST_TYPE = 10002
    const val DOWNLOAD_TYPE = 10003

    /**
     * Starts every event map. present_page is always set; channel_id, channel_name and block_type
     * are added only when hasChannelInfo accepts the style. Example: style 6 gives four keys,
     * while DOWNLOAD_TYPE gives only present_page.
     */
    private fun buildParams(
        presentPage: String,
        channelId: String,
        channelName: String,
        style: Int
    ): HashMap<String, Any> =
        hashMapOf<String, Any>().apply {
            put("present_page", presentPage)
            if (hasChannelInfo(style)) {
                put("channel_id", channelId)
                put("channel_name", channelName)
                put("block_type", getBlockTypeName(style))
            }
        }

    /**
     * Reads the block label from app string resources, so the label follows the device locale;
     * style 1 is the only hardcoded label. Any style outside 1–24 yields an empty string, and that
     * empty string is still put as block_type.
     */
    private fun getBlockTypeName(style: Int): String {
        return when (style) {
            1 -> "banner"
            2 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_2)
            3 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_3)
            4 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_4)
            5 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_5)
            6 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_6)
            7 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_7)
            8 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_8)
            9 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_9)
            10 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_10)
            11 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_11)
            12 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_12)
            13 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_13)
            14 -> TTApplication.getAppResources()
                .getString(R.string.interaction_page_tthao)
            15 -> TTApplication.getAppResources()
                .getString(R.string.home_broadcast_new_history)
            16 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_16)
            17 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_17)
            18 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_18)
            19 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_19)
            20 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_20)
            21 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_21)
            22 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_22)
            23 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_23)
            24 -> TTApplication.getAppResources()
                .getString(R.string.style_block_name_24)
            else -> "";
        }
    }

    /**
     * Returns false only for the three list-type codes. Every other style, including unknown ones,
     * counts as having channel info.
     */
    private fun hasChannelInfo(style: Int): Boolean {
        when (style) {
            AUDIO_LIST_TYPE, SUBSCRIBE_LIST_TYPE,DOWNLOAD_TYPE ->{
                return  false
            }
            else -> return true
        }
    }

    /**
     * Passes isExposure = true into report. kind matters only for style 9, where -1 selects the
     * OneBigImgBeans shape.
     */
    fun reportExposure(
        presentPage: String,
        channelId: String,
        channelName: String,
        style: Int,
        data: Any?,
        kind: Int = 0
    ) {
        report(presentPage, channelId, channelName, style, data, true, kind)
    }

    /**
     * Same path as reportExposure with isExposure = false, so both calls build identical params
     * for the same input and differ only in which tracker method is chosen.
     */
    fun reportClick(
        presentPage: String,
        channelId: String,
        channelName: String,
        style: Int,
        data: Any?,
        kind: Int = 0
    ) {
        report(presentPage, channelId, channelName, style, data, false, kind)
    }

    /**
     * Works in two phases. The when on style checks that data has the bean type that style expects
     * and copies its fields into the locals. Then the resulting type picks the parameter layout
     * and the dispatcher. If the data has another runtime type, type stays 0 and nothing is sent.
     */
    private fun report(
        presentPage: String,
        channelId: String,
        channelName: String,
        style: Int,
        data: Any?,
        isExposure: Boolean,
        kind: Int
    ) {
        // A null item is dropped before any params or resource lookups are made.
        data ?: return

        // Unmatched styles or data types keep these defaults
        var columnId = ""
        var stationId = ""
        var columnName = ""
        var stationName = ""
        var hostName = ""
        var audioId = ""
        var audioName = ""
        var albumId = ""
        var albumName = ""
        var contentCategory = ""
        var albumType = 0
        var contentSource = ""
        var payType = 0
        // Content kind: 1 is album, 2 is single audio, 4 is column. Any other value ends the call
        // without sending.
        var type = 0
        // Only the DOWNLOAD_TYPE branch sets this, and only when an album is present; the put
        // helpers then skip most of their keys.
        var isDownload = false
        // Splits type 2 items: sub-type 1 is reported in album layout, sub-type 2 in column
        // layout, and any other value sends nothing.
        var audioSubType = 0
        // Styles without a branch here, such as 3 or 13–24, keep every default and so return at
        // the type check below.
        when (style) {
            // Banner
            1 -> {
                if (data is BannerInfo) {
                    type = data.type
                    audioSubType = data.audio_sub_type

                    albumType = data.album_type
                    albumId = data.album_id
                    albumName = data.album_name
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = data.content
                    audioName = data.audio_name

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.program_id
                    columnName = data.program_name
                }
            }
            // 快捷入口
            2 -> {
                if (data is QuickEntryBean) {
                    type = data.type
                    audioSubType = data.audio_sub_type

                    albumType = data.album_type
                    albumId = data.album_id
                    albumName = data.album_name
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = data.content
                    audioName = data.audio_name

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.program_id
                    columnName = data.program_name
                }
            }
            // Style 4 never sets audioSubType, so a type 2 item from this branch stays at sub-type
            // 0 and is not sent. Album and column fields both take content and title, so either
            // layout gets the same id and name.
            4 -> {
                if (data is GuessLikeInfo) {
                    type = data.type

                    albumType = data.album_type
                    albumId = data.content
                    albumName = data.title
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = ""
                    audioName = ""

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.content
                    columnName = data.title

                }
            }
            // 热播榜-top1卡片
            5 -> {
                // Same field mapping as style 4, applied to HotListTopBean, with the same sub-type
                // 0 outcome for type 2.
                if (data is HotListTopBean) {
                    type = data.type

                    albumType = data.album_type
                    albumId = data.content
                    albumName = data.title
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = ""
                    audioName = ""

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.content
                    columnName = data.title

                }
            }
            // Three styles share the GriddingBean mapping. Here audioName comes from title rather
            // than an audio_name field.
            6, 7, 8 -> {
                if (data is GriddingBean) {
                    type = data.type
                    audioSubType = data.audio_sub_type

                    albumType = data.album_type
                    albumId = data.album_id
                    albumName = data.album_name
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = data.content
                    audioName = data.title

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.program_id
                    columnName = data.program_name
                }
            }
            9 -> {
                // kind separates two bean shapes under style 9. Only -1 expects OneBigImgBeans;
                // any other kind, including the default 0, expects TTOneAndThreeThreeInfo.
                if (kind == -1) {
                    if (data is OneBigImgBeans) {
                        type = data.type
                        audioSubType = data.audio_sub_type

                        albumType = data.album_type
                        albumId = data.album_id
                        albumName = data.album_name
                        contentCategory = data.content_category
                        contentSource = data.content_source

                        audioId = data.content
                        audioName = data.audio_name

                        hostName = ListJoinUtils.join(data.anchor)
                        payType = data.pay_type

                        stationId = data.radio_id
                        stationName = data.radio_name
                        columnId = data.program_id
                        columnName = data.program_name
                    }
                } else {
                    if (data is TTOneAndThreeThreeInfo) {
                        type = data.type
                        audioSubType = data.audio_sub_type

                        albumType = data.album_type
                        albumId = data.album_id
                        albumName = data.album_name
                        contentCategory = data.content_category
                        contentSource = data.content_source

                        audioId = data.content
                        audioName = data.title

                        hostName = ListJoinUtils.join(data.anchor)
                        payType = data.pay_type

                        stationId = data.radio_id
                        stationName = data.radio_name
                        columnId = data.program_id
                        columnName = data.program_name
                    }
                }
            }
            10 -> {
                if (data is OneBigImgBeans) {
                    type = data.type
                    audioSubType = data.audio_sub_type

                    albumType = data.album_type
                    albumId = data.album_id
                    albumName = data.album_name
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = data.content
                    audioName = data.audio_name

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.program_id
                    columnName = data.program_name
                }
            }
            11 -> {
                if (data is LeftImageRightTextBean) {
                    type = data.type
                    audioSubType = data.audio_sub_type

                    albumType = data.album_type
                    albumId = data.album_id
                    albumName = data.album_name
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = data.content
                    audioName = data.title

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.program_id
                    columnName = data.program_name
                }
            }
            12 -> {
                if (data is WaterfallFlowInfo) {
                    type = data.type
                    audioSubType = data.audio_sub_type

                    albumType = data.album_type
                    albumId = data.album_id
                    albumName = data.album_name
                    contentCategory = data.content_category
                    contentSource = data.content_source

                    audioId = data.content
                    audioName = data.title

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id
                    stationName = data.radio_name
                    columnId = data.program_id
                    columnName = data.program_name
                }
            }
            // The bean's own type is not read here; type is fixed to 2, so audioSubType alone
            // decides the layout. Nullable fields fall back to "" or 0, and albumId and columnId
            // both come from content_id.
            AUDIO_LIST_TYPE -> {
                if (data is CollectionListBean.AudioBean) {
                    audioSubType = data.audio_sub_type
                    albumType = data.album_type ?: 0
                    albumId = data.content_id ?: ""
                    albumName = data.album_name ?: ""

                    contentCategory = data.category ?: ""
                    contentSource = data.content_source ?: ""

                    audioId = data.h_audio_id ?: ""
                    audioName = data.title ?: ""

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id ?: ""
                    stationName = data.radio_name ?: ""
                    columnId = data.content_id ?: ""
                    columnName = data.album_name ?: ""
                    type = 2
                }
            }
            //我的订阅
            SUBSCRIBE_LIST_TYPE -> {
                if (data is SubscribeListBean) {
                    // Subscription type 1 maps to album (1) and 2 maps to column (4); anything
                    // else becomes 0 and nothing is sent. Example: data.type 2 gives type 4, which
                    // leads to putColumnFields and dispatchStatEvent. audioId stays "", so no
                    // audio keys are added.
                    type = when (data.type) {
                        1 -> {
                            1
                        }
                        2 -> {
                            4
                        }
                        else -> {
                            0
                        }
                    }
                    albumType = data.album_type
                    albumId = data.h_id ?: ""
                    albumName = data.title ?: ""

                    contentCategory = data.category ?: ""
                    contentSource = data.content_source ?: ""

                    hostName = ListJoinUtils.join(data.anchor)
                    payType = data.pay_type

                    stationId = data.radio_id ?: ""
                    stationName = data.radio_name ?: ""
                    columnId = data.h_id ?: ""
                    columnName = data.title

                }
            }
            DOWNLOAD_TYPE ->{
                // With no album, type stays 0 and the call returns before sending. The resets
                // after the if/else run in both cases.
                if (data is DownloadViewModel.AlbumDownloadInfo) {
                    val album: AlbumDbBean? = data.album
                    if (album == null){
                        albumId = ""
                        albumName = ""
                        hostName = ""
                        columnId = ""
                        columnName = ""
                        type = 0
                    }else{
                        // Same 1→1 and 2→4 translation as for subscriptions.
                        type = when (album.type) {
                            1 -> {
                                1
                            }
                            2 -> {
                                4
                            }
                            else -> {
                                0
                            }
                        }
                        albumId = album.h_album_id ?: ""
                        albumName = album.title ?: ""

                        hostName = album.anchor ?: ""

                        columnId = album.h_album_id ?: ""
                        columnName = album.title ?: ""
                        // With isDownload true, the put helpers keep only the name, id and host
                        // keys.
                        isDownload = true
                    }
                    // Download items carry no station, category, source, audio or pay data, so
                    // these fields are cleared whatever the album check found.
                    stationId = ""
                    contentCategory = ""
                    contentSource = ""
                    stationName = ""
                    audioId = ""
                    audioName = ""
                    audioSubType = 0
                    payType = 0
                    albumType = 0
                }
            }
        }

        // 0 is the result when no branch matched. The next check also rejects any other value,
        // leaving only 1, 2 and 4 to reach the params.
        if (type == 0) {
            return
        }

        if (!(type == 1 || type == 2 || type == 4)) {
            return
        }

        // Built only after the type checks, so an item that is not sent costs no string-resource
        // lookups.
        val params = buildParams(presentPage, channelId, channelName, style)

        when (type) {
            // 专辑
            1 -> {
                // Album events pass null for the audio pair, so no audio_id or audio_name keys
                // appear. isDownload is forwarded here and in the type 4 branch, but not for type
                // 2.
                putAlbumFields(
                    params,
                    contentCategory,
                    contentSource,
                    albumType,
                    albumId,
                    albumName,
                    hostName,
                    payType,
                    null,
                    null,
                    isDownload
                )
                dispatchEvent(isExposure, params)
            }
            // 单集
            2 -> {
                // Only sub-types 1 and 2 send an event. Any other value, including the default 0
                // from branches that never set it, leaves params unsent.
                if(audioSubType == 1){
                    putAlbumFields(
                        params,
                        contentCategory,
                        contentSource,
                        albumType,
                        albumId,
                        albumName,
                        hostName,
                        payType,
                        audioId,
                        audioName,
                    )
                    dispatchEvent(isExposure, params)
                }else if (audioSubType == 2){
                    // Column-layout audio uses station and column keys instead of album keys, and
                    // goes through dispatchStatEvent.
                    putColumnFields(
                        params,
                        contentCategory,
                        stationId,
                        stationName,
                        columnId,
                        columnName,
                        hostName,
                        audioId,
                        audioName
                    )
                    dispatchStatEvent(isExposure, params)
                }

            }
            // 节目
            4 -> {
                // Column events carry no audio keys. For downloads, only column_name, column_id
                // and host_name remain.
                putColumnFields(
                    params,
                    contentCategory,
                    stationId,
                    stationName,
                    columnId,
                    columnName,
                    hostName,
                    null,
                    null,
                    isDownload
                )
                dispatchStatEvent(isExposure, params)
            }
        }
    }

    /**
     * Writes column-layout keys into params in place. When isDownload is false, the station keys
     * and content_category are always written, with null becoming "". The audio pair is added only
     * when audioId is non-empty. column_name, column_id and host_name are written in every case.
     * Example: audioId "" adds no audio keys.
     */
    private fun putColumnFields(
        params: HashMap<String, Any>,
        contentCategory: String?,
        stationId: String?,
        stationName: String?,
        columnId: String?,
        columnName: String?,
        hostName: String?,
        audioId: String?,
        audioName: String?,
        isDownload: Boolean = false
    ) {
        if (!isDownload) {
            params["station_id"] = stationId ?: ""
            params["station_name"] = stationName ?: ""
            if (!TextUtils.isEmpty(audioId)) {
                params["audio_name"] = audioName ?: ""
                params["audio_id"] = audioId ?: ""
            }
            params["content_category"] = contentCategory ?: ""
        }
        params["column_name"] = columnName ?: ""
        params["column_id"] = columnId ?: ""
        params["host_name"] = hostName ?: ""
    }

    /**
     * Writes album-layout keys into params in place. album_type and pay_type are stored as
     * localized labels, not numbers. An albumType of exactly 1 picks one label, and any other
     * value, including null, picks the other. A payType of 0 picks one pay label, and any other
     * value, including null, picks the other. Download calls keep only album_name, album_id and
     * speaker_name.
     */
    private fun putAlbumFields(
        params: HashMap<String, Any>,
        contentCategory: String?,
        contentSource: String?,
        albumType: Int?,
        albumId: String?,
        albumName: String?,
        hostName: String?,
        payType: Int?,
        audioId: String?,
        audioName: String?,
        isDownload: Boolean = false
    ) {

        if (!isDownload) {
            val temp =
                if (albumType != 1) {
                    TTApplication.getAppResources()
                        .getString(R.string.album_no_voice_book)
                } else {
                    TTApplication.getAppResources()
                        .getString(R.string.album_voice_book)
                }
            params["album_type"] = temp
            params["content_category"] = contentCategory ?: ""
            params["content_source"] = contentSource ?: ""
            // The audio pair is added only for a non-empty audioId, so type 1 calls, which pass
            // null, never get it.
            if (!TextUtils.isEmpty(audioId)) {
                params["audio_name"] = audioName ?: ""
                params["audio_id"] = audioId ?: ""
            }
            val paySy =
                if (payType != 0) {
                    TTApplication.getAppResources()
                        .getString(R.string.audio_pay_data)
                } else {
                    TTApplication.getAppResources()
                        .getString(R.string.live_gift_free)
                }
            params["pay_type"] = paySy
        }

        params["album_name"] = albumName ?: ""
        params["album_id"] = albumId ?: ""
        params["speaker_name"] = hostName ?: ""
    }

    /**
     * Sends album-layout events; the flag chooses between two AnalyticsTracker album methods.
     */
    private fun dispatchEvent(isExposure: Boolean, params: HashMap<String, Any>) {
        if (isExposure) {
              AnalyticsTracker.trackAlbumAudioClick(params)
        } else {
            AnalyticsTracker.trackAlbumAudioShow(params)
              
        }
    }

    /**
     * Column-layout counterpart of dispatchEvent, used for type 4 and for type 2 with sub-type 2;
     * the flag chooses between two AnalyticsTracker column methods.
     */
    private fun dispatchStatEvent(isExposure: Boolean, params: HashMap<String, Any>) {
        if (isExposure) {
            AnalyticsTracker.trackColumnAudioClick(params)
              
        } else {
            AnalyticsTracker.trackColumnAudioShow(params)
              
        }
    }
}
