/*
 * Shows the signed-in user's grade screen: a header with avatar, grade icon, progress bar and
 * experience labels, a list of levels, an optional upgrade-tips footer and a rule footer with a
 * link. The grade id and title come from intent extras. onResume and reloadNetView ask the view
 * model for the user's grade; that result fills the header, decides whether the tips footer shows,
 * and then starts the level list load. The level list result reveals the header and footers and
 * fills the adapter, with isShowFooterLayout carrying the tips decision between the two observers.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.res.TypedArray
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LevelListBean
import com.dalravik.tingting.bean.UserGradeInfo
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.IntegralAndGradeAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.IntegralAndGradeViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession
import kotlin.math.ceil
import kotlin.math.floor

/**
 * 用户等级系统界面
 */
class UserGradeInfoActivity : NetworkBaseActivity() {

    /**
     * Screen title from the intent; when it is empty the center title is left unchanged.
     */
    private lateinit var title: String

    /**
     * Grade id from the intent; when it is empty, onResume and reloadNetView skip loading, so the
     * screen stays hidden.
     */
    private lateinit var mGradeId: String

    /**
     * Icons for grades 0 to 14, indexed by current_new_grade; recycled in onDestroy.
     */
    private lateinit var levelArray: TypedArray

    private lateinit var ptrlvMyGradeInfo: PullToRefreshListView
    /**
     * 头部布局(用户头像，显示用户经验信息)
     */
    private lateinit var headLayout: RelativeLayout

    private lateinit var sdvHeadUserIcon: SimpleDraweeView
    private lateinit var tvGradeInfoGradeName: TextView
    private lateinit var ivGradeInfoLevelIcon: ImageView
    private lateinit var pbGradeInfoProgress: ProgressBar
    private lateinit var tvGradeInfoLabel01: TextView
    private lateinit var tvGradeInfoLabel02: TextView
    private lateinit var tvGradeInfoLabel03: TextView
    /**
     * 等级列表适配器
     */
    private lateinit var adapter: IntegralAndGradeAdapter
    /**
     * 尾部升级提示布局
     */
    private lateinit var footerLayout: UserGradeInfoFooterLayout

    /**
     * 底部规则提示LinearLayout
     */
    private lateinit var footerRulLayout: LinearLayout

    /**
     * 规则的内容
     */
    private lateinit var tvGradeRuleContent: TextView

    /**
     * Set by the grade observer and read later by the level list observer; reset before each new
     * load so tips from an earlier load do not carry over.
     */
    private var isShowFooterLayout: Boolean = false

    /**
     * ViewModel
     */
    private lateinit var viewModel: IntegralAndGradeViewModel

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_user_grade_info, null)
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * The order matters: the title must be read before initTitle, the list view found before
     * initListView, and the header, footers and adapter built before the observers that touch
     * them.
     */
    override fun handleCreate() {
        super.handleCreate()
        getIntentData()
        initTitle()
        initRootView()
        initListView()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the grade and then the level
        // list.
        if (viewModel != null && ::mGradeId.isInitialized && mGradeId.isNotEmpty()) {
            showProgressDlg()
            isShowFooterLayout = false
            viewModel.loadUserGrade(mGradeId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard avoids an exception if the activity is destroyed before getIntentData ran.
        if (::levelArray.isInitialized) {
            levelArray.recycle()
        }
    }

    override fun reloadNetView() {
        if (viewModel != null && ::mGradeId.isInitialized && mGradeId.isNotEmpty()) {
            isShowFooterLayout = false
            viewModel.loadUserGrade(mGradeId)
        }
    }

    private fun getIntentData(){
        // A missing extra becomes an empty string rather than null.
        mGradeId = intent.getStringExtra("TTFM:User_Grade_Info_Kay") ?: ""

        levelArray = resources.obtainTypedArray(R.array.grade_level_img_array)

        title = intent.getStringExtra("TTFM:User_Grade_Info_Title_Kay") ?: ""
    }

    /**
     * 获取当前经验与达到下一级别经验的百分比（通过百分比显示进度条）
     *
     * @param gainedExp 当前经验与等级的经验差
     * @param gradeSpanExp 下一等级与当前等级的经验差
     * @return 百分比文本
     */
    private fun getPercentageOfExperience(gainedExp: Int, gradeSpanExp: Int): String {
        //当前经验差是否超经验差一半
        // 是，向下取整
        //否，向上取整
        if (gainedExp.times(2) < gradeSpanExp) {
            // Below half the result rounds up and above half it rounds down, pulling it toward
            // 50%. For example, 1 of 3 gives 33.3, shown as 34%, and 2 of 3 gives 66.7, shown as
            // 66%. The caller ensures gradeSpanExp > 0 and 0 <= gainedExp <= gradeSpanExp.
            return "${ceil(((gainedExp * 100.0) / gradeSpanExp)).toInt()}%"
        } else if (gainedExp.times(2) > gradeSpanExp) {
            // Covers values above half, up to a full span, which gives exactly 100%; for example,
            // 199 of 200 gives 99.5, shown as 99%.
            return "${floor(((gainedExp * 100.0) / gradeSpanExp)).toInt()}%"
        }
        // Reached only at exactly half, for example 100 of 200, which needs an even span.
        return "50%"
    }

    private fun initHeadListView(view: View) {
        sdvHeadUserIcon = view.findViewById(R.id.sdv_grade_info_user_icon)
        tvGradeInfoGradeName = view.findViewById(R.id.tv_grade_info_grade_name)
        ivGradeInfoLevelIcon = view.findViewById(R.id.iv_grade_info_level_icon)
        pbGradeInfoProgress = view.findViewById(R.id.pb_grade_info_progress)
        tvGradeInfoLabel01 = view.findViewById(R.id.tv_grade_info_label_01)
        tvGradeInfoLabel02 = view.findViewById(R.id.tv_grade_info_label_02)
        tvGradeInfoLabel03 = view.findViewById(R.id.tv_grade_info_label_03)

        //用户信息
        val user = UserSession.loadUser() ?: return
        if (user.face_url.isNotEmpty()) {
            ImageShowUtils.instance.loadFrescoWhenLaidOut(user.face_url, sdvHeadUserIcon)
        }
    }

    private fun initListView() {
        // The header and both footers start hidden and are revealed only when the level list
        // arrives.
        headLayout = LayoutInflater.from(this).inflate(R.layout.item_head_my_grade_info_layout, null) as RelativeLayout
        headLayout.visibility = View.GONE
        initHeadListView(headLayout)

        footerLayout = UserGradeInfoFooterLayout(this, emptyList())
        footerLayout.visibility = View.GONE

        footerRulLayout = layoutInflater.inflate(R.layout.footer_user_grade_rule_layout, null) as LinearLayout
        footerRulLayout.visibility = View.GONE
        tvGradeRuleContent = footerRulLayout.findViewById(R.id.tv_grade_rule_content)

        setRuleContent()

        // Headers and footers are added before the adapter is set, since older ListView versions
        // reject headers added after setAdapter.
        val lv = ptrlvMyGradeInfo.refreshableView
        lv.addHeaderView(headLayout)
        lv.addFooterView(footerLayout)
        // The rule footer is added as not selectable, so tapping its row does nothing outside the
        // link span.
        lv.addFooterView(footerRulLayout, null, false)

        // Pull-to-refresh is turned off; reloads come only from onResume and reloadNetView.
        ptrlvMyGradeInfo.mode = PullToRefreshBase.Mode.DISABLED

        adapter = IntegralAndGradeAdapter(this, R.layout.item_integral_and_grade_lv, 2)
        ptrlvMyGradeInfo.adapter = adapter


    }

    private fun initRootView() {
        ptrlvMyGradeInfo = findViewById(R.id.ptrlv_my_grade_info)
    }

    private fun initTitle() {
        setLeftView2Visibility(View.VISIBLE)
        if (title.isNotEmpty()) {
            setCenterViewContent(title)
        }
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(IntegralAndGradeViewModel::class.java)

        viewModel.repository.errorLiveData.observe(this, Observer {
            if (it != null) {
                // A failure of either request shows the no-network view, and any error, matched or
                // not, dismisses the progress dialog.
                if (it.url == ApiUrls.userGradeInfoUrl) {
                    addNotNetworkView()
                } else if (it.url == ApiUrls.levelListUrl) {
                    addNotNetworkView()
                }
            }
            dismissDlg()
        })

        viewModel.userGradeLiveData.observe(this, Observer<UserGradeInfo> {
            if (it != null) {
                setHeadViewData(it)
                // Tips replace the footer only when the new grade is nonzero and the tips are not
                // empty. Both footers are removed and added again so the new tips footer stays
                // above the rule footer.
                if (it.current_new_grade != 0 && it.tips.isNotEmpty()) {
                    val lv = ptrlvMyGradeInfo.refreshableView
                    lv.removeFooterView(footerLayout)
                    lv.removeFooterView(footerRulLayout)
                    footerLayout = UserGradeInfoFooterLayout(this, it.tips)
                    // It stays hidden until the level list observer decides its visibility.
                    footerLayout.visibility = View.GONE
                    lv.addFooterView(footerLayout)
                    lv.addFooterView(footerRulLayout)

                    isShowFooterLayout = true
                } else {
                    isShowFooterLayout = false
                }
            }
            // The level list loads after every grade result, even a null one, so the screen is
            // revealed only once both requests finish.
            viewModel.loadGradeType2()
        })

        viewModel.levelListLiveData.observe(this, Observer<LevelListBean> {
            hideNoNetworkView()
            headLayout.visibility = View.VISIBLE
            if (isShowFooterLayout) {
                footerLayout.visibility = View.VISIBLE
                footerLayout.setPadding(0, 0, 0, 0)
            } else {
                footerLayout.visibility = View.GONE
                // Along with GONE, the negative top padding of its height plus top offset keeps
                // the hidden footer from leaving a gap.
                footerLayout.setPadding(0, -footerLayout.height - footerLayout.top, 0, 0)
            }
            footerRulLayout.visibility = View.VISIBLE

            // A null level list still reveals the header and footers but leaves the adapter data
            // as it was.
            if (it != null) {
                adapter.setData(it.list)
                adapter.notifyDataSetChanged()
            }

            dismissDlg()
        })

    }

    private fun setHeadViewData(userGradeInfo: UserGradeInfo) {
        tvGradeInfoGradeName.text = userGradeInfo.current_grade_name.toString()

        // Grades 0 to 14 use the icon array and the progress branch; any other grade, including
        // negative ones, is shown as the top grade with a full bar.
        if (userGradeInfo.current_new_grade >= 0 && userGradeInfo.current_new_grade <= 14) {
            ivGradeInfoLevelIcon.setImageResource(levelArray.getResourceId(userGradeInfo.current_new_grade, R.drawable.grade_level_15))
            // Progress is shown only when current_grade_target_exp <= current_exp <=
            // next_grade_target_exp and the span is positive. This also ensures
            // getPercentageOfExperience never divides by zero.
            if (userGradeInfo.current_exp >= userGradeInfo.current_grade_target_exp && userGradeInfo.next_grade_target_exp >= userGradeInfo.current_exp && userGradeInfo.next_grade_target_exp > userGradeInfo.current_grade_target_exp) {
                // Worked example: targets 100 and 300 with current_exp 150 give max 200 and
                // progress 50. The text shows 150 experience still needed, and the percentage is
                // 50 of 200, which gives 25%.
                pbGradeInfoProgress.max = (userGradeInfo.next_grade_target_exp - userGradeInfo.current_grade_target_exp)
                pbGradeInfoProgress.progress = (userGradeInfo.current_exp - userGradeInfo.current_grade_target_exp)
                tvGradeInfoLabel01.text = "还需要${userGradeInfo.next_grade_target_exp - userGradeInfo.current_exp}经验值到达Lv.${userGradeInfo.next_grade}"
                tvGradeInfoLabel02.text = "Lv.${userGradeInfo.current_new_grade} 经验值：${userGradeInfo.current_exp}"
                tvGradeInfoLabel03.text = getPercentageOfExperience(userGradeInfo.current_exp - userGradeInfo.current_grade_target_exp, userGradeInfo.next_grade_target_exp - userGradeInfo.current_grade_target_exp)
            } else {
                // Experience outside the current band falls back to an empty bar and zero needed.
                pbGradeInfoProgress.max = 100
                pbGradeInfoProgress.progress = 0
                tvGradeInfoLabel01.text = "还需要0经验值到达Lv.${userGradeInfo.next_grade}"
                tvGradeInfoLabel02.text = "Lv.${userGradeInfo.current_new_grade} 经验值：${userGradeInfo.current_exp}"
                tvGradeInfoLabel03.text = "0%"
            }
        } else {
            ivGradeInfoLevelIcon.setImageResource(R.drawable.grade_level_15)
            pbGradeInfoProgress.max = 100
            pbGradeInfoProgress.progress = 100
            tvGradeInfoLabel01.text = "已达到最高等级"
            tvGradeInfoLabel02.text = "Lv.${userGradeInfo.current_new_grade} 经验值：${userGradeInfo.current_exp}"
            tvGradeInfoLabel03.text = ""
        }
    }

    private fun setRuleContent(){
        val sp = SpannableStringBuilder()
        val ruleText = getString(R.string.grade_rule_content)
        sp.append(ruleText)
        tvGradeRuleContent.movementMethod = LinkMovementMethod.getInstance()
        // The last four characters of the rule string become the link, so the string resource must
        // have at least four characters, or setSpan throws. LinkMovementMethod is needed for taps
        // to reach the span.
        sp.setSpan(RuleLinkSpan(), ruleText.length - 4, ruleText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvGradeRuleContent.text = sp
    }

    /**
     * The link opens the level rule page in WebActivity.
     */
    inner class RuleLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            WebActivity.gotoWebActivity(this@UserGradeInfoActivity, ApiUrls.levelRuleUrl, 1, getString(R.string.grade_web_title_content), false)
        }

        /**
         * Draws the link in a fixed blue with no underline, overriding the default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#4A90E2")
            ds.isUnderlineText = false
        }
    }
}
