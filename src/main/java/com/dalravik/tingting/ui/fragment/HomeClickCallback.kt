/*
 * A contract through which home-page modules pass each click, login, VIP, search or play request
 * to one implementer. The click methods pass either the clicked item's bean or its ids, types and
 * style flags. Many of the bean and ModelMoreInfo arguments are nullable, so an implementation
 * must check them before using them. Methods with similar names use different id types: some take
 * String ids and others take Int ids.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.bean.BeiGuangHeadlineBean
import com.dalravik.tingting.bean.BroadcastChatRoomBean
import com.dalravik.tingting.bean.GriddingBean
import com.dalravik.tingting.bean.HomeChatRoomTwoTwoInfo
import com.dalravik.tingting.bean.HotListTopBean
import com.dalravik.tingting.bean.InteractionNoticeInfo
import com.dalravik.tingting.bean.LeftImageRightTextBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.OneBigImgBeans
import com.dalravik.tingting.bean.OneOrThreeBean
import com.dalravik.tingting.bean.QuickEntryBean
import com.dalravik.tingting.bean.TTOneAndThreeThreeInfo
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.tt.common.bean.AudioRecord

interface HomeClickCallback {

    fun noticeClick(bean: InteractionNoticeInfo) //提示消息点击

    fun clickBannerView(bean: BannerInfo) //Banner点击

    fun clickQuickEntryView(bean: QuickEntryBean) //快捷入口点击

    fun clickGuessLikeView(position: Int, id: String) //你可能喜欢点击

    /**
     * Both bean and beans are nullable, so an implementation has to cope with either one being
     * absent in the same call.
     */
    fun clickOneAndThreeView(
        bean: OneBigImgBeans?,
        beans: TTOneAndThreeThreeInfo?,
        id: String,
        style: Boolean,
        more: ModelMoreInfo?,
        position: Int
    )//点击模块（1+3）

    fun clickHomeChatRoomView(bean: HomeChatRoomTwoTwoInfo?, style: Boolean)  //点击首页聊天室模块

    fun clickBroadcastChatView(bean: BroadcastChatRoomBean?, style: Boolean) //点击直播模块

    fun clickBroadcastNewProgView(id: String) //点击播客直播模块

    fun clickBroadcastMyRadioView(id: String, style: Boolean) //点击直播模块

    fun clickBroadcastRadioView(id: String, type: Int) //点击播客模块

    fun clickOneOrThreeView(bean: OneOrThreeBean?) //点击一主三行模块

    fun clickNewHistoryView(bean: AudioRecord, style: Boolean) //点击最近旧听

    fun clickInformationView(id: String, more: ModelMoreInfo?) //点击红点资讯

    fun clickWaterfallFlowView(bean: WaterfallFlowInfo) //点击瀑布流资讯

    fun clickLeftImageRightTextView(bean: LeftImageRightTextBean) //点击左图右文资讯

    fun clickGriddingView(
        bean: GriddingBean,
        type: Int,
        id: Int
    ) //点击宫格

    fun clickTthaoThreeMTwoView(id: String) //点击2+m

    /**
     * Here style is a String, while clickHomeChatRoomView and the other module clicks take a
     * Boolean style, so a value cannot be passed from one to the other without converting it.
     */
    fun clickModelMore(moreId: String, type: Int, name: String, style: String)

    fun clickOneBigImgView(
        id: Int,
        moreId: String,
        name: String,
        style: String,
        modelMore: ModelMoreInfo?, position: Int
    )

    fun clickHotListTopView(bean: HotListTopBean?, more: ModelMoreInfo?)

    fun openLoginActivity() //登录

    fun openVipHomeActivity()

    fun openSearchPage(id: Int, hotWord: String)

    /**
     * In this method id is an Int but audioId is a String, so an implementation must not mix the
     * two.
     */
    fun playClick(playState: Int, info: String, id: Int, audioId: String)

    fun clickBeiGuangView(type: Int, name: String, bean: BeiGuangHeadlineBean?)

}
