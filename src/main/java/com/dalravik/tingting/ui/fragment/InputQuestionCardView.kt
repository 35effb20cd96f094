/*
 * A question-list panel built on InputBaseView: it supplies a list view with a header, and routes
 * data requests to a QuestionCardCallback set by the host. setBack stores the callback and
 * immediately requests type 0, showing a loading state. The host then delivers results through
 * setQuestionlistData, or calls reloadQuestions to show the retry view. Adapter actions are
 * forwarded as request types 1 and 2 with the item id. The loading and no-data views share a root
 * container, so the order of visibility calls decides whether that root stays shown.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.QuestionLists
import com.dalravik.tingting.ui.adapter.InputQuestionAdapter
import com.tt.base.utils.DensityUtils
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2

class InputQuestionCardView(context: Context, viewHeight: Int) :
    InputBaseView(context, viewHeight),
    InputQuestionAdapter.OnQuestionActionListener{

    private lateinit var listView: ListView
    private lateinit var headView: RelativeLayout
    private var questionAdapter: InputQuestionAdapter?= null
    private var backListener: QuestionCardCallback?= null
    private lateinit var noDataView: TextView //没数据时候TextView提示
    private lateinit var loadingQuestion: LinearLayout
    private lateinit var noDataQuestion: LinearLayout
    private lateinit var questionRoot: FrameLayout
    private lateinit var tryQuestion: TextView

    private var questionPageHeight = 0 //page高度

    companion object {
        /**
         * The input dialog's mode for the question card (the topic list is InputTopicView.topicMode);
         * also exposed through getQuestionLimit().
         */
        const val questionMode = 2
        fun getQuestionLimit() = questionMode

    }
    interface QuestionCardCallback{
        fun requestQuestion(type: Int, id: String)
    }

    /**
     * Toggles questionRoot too, so hiding the no-data view also hides a loading view that shares
     * the root.
     */
    private fun setNoDataVisible(boolean: Boolean){
        if (boolean){
            questionRoot.visibility = View.VISIBLE
            noDataQuestion.visibility=View.VISIBLE
        }else{
            questionRoot.visibility = View.GONE
            noDataQuestion.visibility=View.GONE
        }
    }

    private fun getNetData(){
        Logger.d("inputQuestionCardLog","getData")
        backListener?.requestQuestion(0,"")
        // The loading view is shown last, because setNoDataVisible(false) hides the shared root.
        setNoDataVisible(false)
        setLoadingVisible(true)
    }

    private fun addHeaderView(){
        headView = LayoutInflater.from(context).inflate(R.layout.qustion_card_room_header, null) as RelativeLayout
        listView.addHeaderView(headView)
    }

    override fun createContentView(): View{
        return LayoutInflater.from(context).inflate(R.layout.qustion_card_view, null)
    }

    /**
     * Runs from the InputBaseView constructor, before this class's own property initializers run;
     * views are looked up on this view, which already holds the base layout.
     */
    override fun bindContentView(rootView: View) {//在此初始化滑入内容
        // Enables the pageHeight capture and the height adjustments in InputBaseView.
        isSetHeight=true
        setQuestionTitle()
        listView = findViewById(R.id.question_view_listView)
        noDataView = findViewById(R.id.question_nodata_view)
        questionRoot=findViewById(R.id.room_input_question_root)
        loadingQuestion=findViewById(R.id.room_input_loading_question)
        noDataQuestion=findViewById(R.id.room_input_nodata_question)
        tryQuestion=findViewById(R.id.room_try_question)
        addHeaderView()//添加header
        questionAdapter = InputQuestionAdapter(context, R.layout.input_question_list_item)
        if (questionAdapter != null) {
            listView.adapter = questionAdapter
            questionAdapter!!.setCallback(this)
        }
        // The retry button repeats the initial type 0 request and shows the loading view again.
        tryQuestion.setOnClickListener{getNetData()}
    }
    /**
     * Only the first callback is kept; later calls ignore their argument but still trigger a new
     * request.
     */
    fun setBack(back: QuestionCardCallback){//设置回调
        if (backListener == null) {
            backListener = back
        }
        getNetData()
    }
    override fun onQuestionAction(type: Int, id: String) {
        // Adapter type 0 becomes request type 1 and adapter type 1 becomes request type 2, with
        // the same id; any other type is ignored.
        when (type) {
            0 -> if (backListener != null) {
                backListener!!.requestQuestion(1, id)
            }
            1 -> if (backListener != null) {
                backListener!!.requestQuestion(2, id)
            }
            else -> {
            }
        }
    }
    fun setSlidePosition(mHeight: Int, isMicOn: Boolean) {
        setSlideLayoutY(mHeight.toFloat())
        setSlideTopHeigth(mHeight)
    }
    fun setPageHeigth(height:Int){
        // Stores the height minus 50dp; e.g. 1000 − 150 = 850 px at density 3.
        questionPageHeight=height-DensityUtils.dip2px(context,50f)
    }

    fun isSlideCollapsed(): Boolean {
        // Calls closeIfOpen on the slide layout and returns its result, so this call also
        // collapses an open panel.
        return closeSlideLayout()
    }

    private fun setLoadingVisible(boolean: Boolean){
        if (boolean){
            questionRoot.visibility = View.VISIBLE
            loadingQuestion.visibility=View.VISIBLE
        }else{
            questionRoot.visibility = View.GONE
            loadingQuestion.visibility=View.GONE
        }
    }
    fun setQuestionlistData(questionListIt: QuestionLists?) {
        // Loading is hidden for every response; a null list leaves the adapter and the empty hint
        // unchanged.
        setLoadingVisible(false)
        if (questionListIt != null){
            val data = questionListIt.list
            if (data.isNotEmpty()){
                noDataView.visibility=View.GONE
                questionAdapter?.setData(data)
                questionAdapter?.notifyDataSetChanged()
            }else{
                // An empty list shows the hint and leaves the adapter's previous data in place.
                noDataView.visibility=View.VISIBLE
            }
        }
    }

    fun reloadQuestions() {
        // Loading is hidden first, so the following setNoDataVisible(true) leaves the shared root
        // visible.
        setLoadingVisible(false)
        if (NetworkManager2.isNetworkConnected()) {
            setNoDataVisible(true)
        }else{
            setNoDataVisible(true)
        }
    }
}
