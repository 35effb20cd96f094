/*
 * A base fragment that places a subclass's content view inside a shared sliding panel with a title
 * bar and loading, empty-data and no-network layers. onCreateView inflates the panel and inserts
 * the subclass view, then initViews binds the panel views before handing off to initFragmentView.
 * onActivityCreated wires the close, drag and retry actions, sets the title, and then calls
 * onFragmentCreate before requestData, so subclass setup always precedes the first request. Every
 * close path ends in fragBack, which picks the close call by the host activity's type.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnClickAction
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.view.SlideContentLayout

/**
 * 所有聊天间中部分功能使用的公共 Fragment
 */
abstract class ChatRoomBaseFunctionFragment : BaseFragment(), SlideContentLayout.PageBackListener{

    // 标题层
    protected lateinit var roomMenuTopTitle: TextView
    private lateinit var roomMenuTopClose: ImageView

    // 空数据
    protected lateinit var roomChoiceNoDataLayout: LinearLayout

    // 加载层
    protected lateinit var roomChoiceLoadingLayout: LinearLayout

    // 无网络层
    private lateinit var roomChoiceNonetTry: TextView
    protected lateinit var choiceNotnetLayout: LinearLayout
    private lateinit var choiceTopBg: View
    private lateinit var slideLayout: SlideContentLayout

    private lateinit var roomMenuTopRoot: View
    private lateinit var roomChoiceRootlayout: LinearLayout
    /**
     * 公共 fragment 的布局文件
     */
    override fun getLayoutResId(): Int = R.layout.fragment_chat_room_base_funcation_layout

    /**
     * 子 fragment 的标题
     */
    abstract fun getFragmentTitle(): String
    /**
     * 子 fragment 的内容视图
     */
    abstract fun getContentLayoutView(): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootView = inflater.inflate(getLayoutResId(), container, false)
        // Index 0 puts the subclass view first in the frame's child order, so it draws below any
        // children the frame already holds.
        this.rootView!!.findViewById<FrameLayout>(R.id.fl_content_base_layout).addView(getContentLayoutView(),0)
        // The lateinit fields are bound here, and onActivityCreated reads them later; skipping
        // this step would throw UninitializedPropertyAccessException there.
        initViews(rootView!!)
        return rootView
    }
    /**
     * 初始化 子fragment中的控件
     * @param rootView 根View
     */
    abstract fun initFragmentView(rootView: View)

    override fun initViews(rootView: View) {
        slideLayout = rootView.findViewById(R.id.slide_layout)
        choiceTopBg = rootView.findViewById(R.id.choice_top_bg)
        roomMenuTopClose = rootView.findViewById(R.id.room_menu_top_close)
        roomMenuTopRoot = rootView.findViewById(R.id.room_menu_top_root)
        roomChoiceRootlayout = rootView.findViewById(R.id.room_choice_rootLayout)
        roomMenuTopTitle = rootView.findViewById((R.id.room_menu_top_title))
        roomChoiceNonetTry = rootView.findViewById(R.id.room_choice_nonet_try)
        choiceNotnetLayout = rootView.findViewById(R.id.choice_notnet_layout)
        roomChoiceNoDataLayout = rootView.findViewById(R.id.room_choice_nodata_layout)
        roomChoiceLoadingLayout = rootView.findViewById(R.id.room_choice_loading_layout)
        // Runs after the shared views are bound, so subclasses can already use the protected title
        // and state layers.
        initFragmentView(rootView)
    }

    /**
     * 具体子 fragment 想要实现的功能在这里实现
     */
    abstract fun onFragmentCreate(savedInstanceState: Bundle?)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setOnClickAction(choiceTopBg) {
            // 关闭该 fragment
            fragBack()
        }
        setOnClickAction(roomMenuTopClose) {
            // 关闭该 fragment
            fragBack()
        }
        // The root layout's height is still 0 before layout, so the slide limit is read after a
        // 100 ms delay to allow measuring first.
        roomMenuTopRoot.postDelayed({
            slideLayout.setMaxY(roomChoiceRootlayout.height)
        }, 100)
        // Dragging starts only from the title bar, and a slide-back is reported through pageback.
        slideLayout.setDragView(roomMenuTopRoot)
        slideLayout.setPageBackListener(this)
        slideLayout.setSlideFlag(false)
        roomMenuTopTitle.text = getFragmentTitle()
        setViewData()
        onFragmentCreate(savedInstanceState)
        requestData()
    }
    /**
     * 子 fragment 在这里请求数据
     */
    abstract fun requestData()

    /**
     * 关闭该 fragment， 不同页面返回的逻辑不一致
     */
    protected open fun fragBack(){
        // A local copy lets the smart casts below hold, which the activity property itself does
        // not allow.
        val activity = activity
        if (activity != null) {
            // Each supported host closes the panel with its own tag or flag; with any other host,
            // or once detached, nothing happens.
            if (activity is PlayerRoomActivity) {
                activity.menuFrameLayoutClose(activity.getChatRoomFragmentTag())
            }else if(activity is HistoryChatRoomActivity) {
               activity.closeFragmentLayoutAnimation(activity.getShowFragmentFlag())
            }
        }
    }

    /**
     * Called through the listener registered on slideLayout, so sliding the panel closes it the
     * same way the close button does.
     */
    override fun pageback() {
        fragBack()
    }

    private fun setViewData(){
        // The retry text always requests again, whereas a tap anywhere on the no-network layer
        // requests only when the host reports a connection.
        setOnClickAction(roomChoiceNonetTry) {
            requestData()
        }
        choiceNotnetLayout.setOnClickListener {
            if (activity != null) {
                val activity = activity
                if (activity is PlayerRoomActivity) {
                    if(activity.isNetConnected()) {
                        requestData()
                    }
                }else if(activity is HistoryChatRoomActivity){
                   if( activity.isNetConnected()){
                       requestData()
                   }
                }
            }
        }
    }

}
