/*
 * Shows a schedule browser with two independent choices: a mode (program or radio) picked from a
 * popup under the title, and a view (recommended or all) picked with two radio buttons. Each of
 * the four combinations maps to a fragment stored in fragmentMap under a fixed tag, and every
 * choice ends in switchFragment, which runs a fragment transaction on
 * view_for_fragment_by_playbill and records the target as currentFragment. isProgramRecommended
 * and isRadioRecommended remember the last view of each mode, so switching mode restores it. The
 * popup is built on the first title tap, and its dismissal resets the title's right-hand icon.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.fragment.PlaybillFragmentListener;
import com.dalravik.tingting.ui.fragment.ProgramAllFragment;
import com.dalravik.tingting.ui.fragment.RadioAllFragment;
import com.dalravik.tingting.ui.fragment.RecommendedProgramFragment;
import com.dalravik.tingting.ui.fragment.RecommendedRadioFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 按节目单搜索
 */
public class PlaybillActivity extends BaseOtherActivity implements PopupWindow.OnDismissListener,
        PlaybillFragmentListener {
    /**
     * Both buttons are checked in code when the mode changes, so they show the view remembered for
     * the new mode.
     */
    private RadioButton recommendedButton;
    private RadioButton allButton;

    /**
     * Filled with all four fragments in handleCreate, under the tags switchFragment and
     * createFragment use.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    private RecommendedProgramFragment recommendedProgramFragment = null;
    private ProgramAllFragment programAllFragment = null;
    private RecommendedRadioFragment recommendedRadioFragment = null;
    private RadioAllFragment radioAllFragment = null;
    /**
     * The fragment last switched to; switchFragment compares the target against it to choose the
     * transaction.
     */
    private Fragment currentFragment;
    private PopupWindow popupWindow = null;
    private boolean isFirstLoad = true;
    /**
     * Initial values match handleCreate: program mode with the recommended view.
     */
    private boolean isProgramMode = true;
    /**
     * One flag per mode; choosing recommended or all changes only the flag of the current mode.
     */
    private boolean isProgramRecommended = true;
    private boolean isRadioRecommended = true;

    @SuppressLint({ "InflateParams" })
    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_playbill, null);
        recommendedButton = (RadioButton) contentView
                .findViewById(R.id.fm_by_playbill_option_recommended);
        recommendedButton.setOnClickListener(this);
        allButton = (RadioButton) contentView.findViewById(R.id.fm_by_playbill_option_all);
        allButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void handleCreate() {
        // Title and content start in program mode with the recommended view.
        setCenterViewContent(getResources().getString(R.string.discover_playbill_popu_program));
        setCenterDrawable(R.drawable.centent_btn_bottom);
        FragmentTransaction ft = getSupportFragmentManager().a();
        // 获取Fragment
        recommendedProgramFragment = new RecommendedProgramFragment();
        recommendedProgramFragment.setPlaybillListener(this);
        programAllFragment = new ProgramAllFragment();
        programAllFragment.setPlaybillListener(this);
        recommendedRadioFragment = new RecommendedRadioFragment();
        recommendedRadioFragment.setPlaybillListener(this);
        radioAllFragment = new RadioAllFragment();
        radioAllFragment.setPlaybillListener(this);
        // 添加到fragment组
        fragmentMap.put("fmbyrecommendedfragment_program_tag",
                recommendedProgramFragment);
        fragmentMap.put("fmbyallfragment_program_tag", programAllFragment);
        fragmentMap.put("fmbyrecommendedfragment_radio_tag",
                recommendedRadioFragment);
        fragmentMap.put("fmbyallfragment_radio_tag", radioAllFragment);
        ft.a(R.id.view_for_fragment_by_playbill, recommendedProgramFragment,
                "fmbyrecommendedfragment_program_tag").a();
        // Set so the first switchFragment treats this fragment as current.
        currentFragment = recommendedProgramFragment;
    }

    @Override
    protected void onCustomClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.fm_by_playbill_option_recommended:
                // The radio buttons only change the view; the mode flag chooses which pair of
                // fragments it applies to.
                if (isProgramMode) {
                    isProgramRecommended = true;
                    switchFragment("fmbyrecommendedfragment_program_tag");
                } else {
                    isRadioRecommended = true;
                    switchFragment("fmbyrecommendedfragment_radio_tag");
                }
                break;
            case R.id.fm_by_playbill_option_all:
                if (isProgramMode) {
                    isProgramRecommended = false;
                    switchFragment("fmbyallfragment_program_tag");
                } else {
                    isRadioRecommended = false;
                    switchFragment("fmbyallfragment_radio_tag");
                }
                break;
            // Switches to radio mode and restores radio's remembered view and its button checks.
            case R.id.program_popuwindow_top_btn:
                setCenterViewContent(getResources().getString(
                        R.string.discover_playbill_popu_radio));
                isProgramMode = false;
                if (isRadioRecommended) {
                    recommendedButton.setChecked(true);
                    allButton.setChecked(false);
                    switchFragment("fmbyrecommendedfragment_radio_tag");
                } else {
                    recommendedButton.setChecked(false);
                    allButton.setChecked(true);
                    switchFragment("fmbyallfragment_radio_tag");
                }
                // popupWindow is set whenever this runs, as these buttons exist only in its view.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                StatisticsAgent.getInstance().onPlaybillTypeSwitch(this, "radio");
                break;
            // Same steps as the radio case, for program mode.
            case R.id.program_popuwindow_bottom_btn:
                setCenterViewContent(getResources().getString(
                        R.string.discover_playbill_popu_program));
                isProgramMode = true;
                if (isProgramRecommended) {
                    recommendedButton.setChecked(true);
                    allButton.setChecked(false);
                    switchFragment("fmbyrecommendedfragment_program_tag");
                } else {
                    recommendedButton.setChecked(false);
                    allButton.setChecked(true);
                    switchFragment("fmbyallfragment_program_tag");
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                StatisticsAgent.getInstance().onPlaybillTypeSwitch(this, "program");
                break;
        }
    }

    /**
     * Looks the tag up in fragmentMap and builds a fragment only when the tag is absent or maps to
     * null; a fragment built that way is not stored in the map. The branch taken depends on
     * whether a different fragment is current and on to.m() and to.g(). currentFragment becomes
     * the target in every case, even when no transaction call is made.
     */
    public void switchFragment(final String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().a();
        Fragment to;
        if (fragmentMap.containsKey(tag)) {
            if (fragmentMap.get(tag) != null) {
                to = fragmentMap.get(tag);
            } else {
                to = createFragment(tag);
            }
        } else {
            to = createFragment(tag);
        }
        if (currentFragment != null && currentFragment != to) {
            if (to.m()) {
                transaction.b(currentFragment).c(to).a();
            } else {
                if (to.g() != null) {
                    transaction.b(currentFragment)
                            .b(R.id.view_for_fragment_by_playbill, to).a();
                } else {
                    transaction.b(currentFragment)
                            .b(R.id.view_for_fragment_by_playbill, to, tag)
                            .a();
                }
            }
        } else {
            if (!to.m()) {
                if (to.g() != null) {
                    transaction.a(R.id.view_for_fragment_by_playbill, to).a();
                } else {
                    transaction.a(R.id.view_for_fragment_by_playbill, to, tag)
                            .a();
                }
            }
        }
        currentFragment = to;
    }

    /**
     * 根据TAG生成Fragment
     * 
     * @param tag
     *            标签
     * @return Fragment
     */
    private Fragment createFragment(String tag) {
        // Unknown tags give null; onCustomClick passes only these four.
        if (tag.equals("fmbyrecommendedfragment_program_tag")) {
            return new RecommendedProgramFragment();
        } else if (tag.equals("fmbyallfragment_program_tag")) {
            return new ProgramAllFragment();
        } else if (tag.equals("fmbyrecommendedfragment_radio_tag")) {
            return new RecommendedRadioFragment();
        } else if (tag.equals("fmbyallfragment_radio_tag")) {
            return new RadioAllFragment();
        }
        return null;
    }

    /**
     * 设置中间文字右侧图标
     * 
     * @param resource
     */
    private void setCenterDrawable(int resource) {
        // setCompoundDrawables uses the drawable's own bounds, so they are first set to its
        // minimum size; the icon sits right of the title with a 3 dp gap.
        Drawable drawable = getResources().getDrawable(resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getCenTextView().setCompoundDrawables(null, null, drawable, null);
        getCenTextView().setCompoundDrawablePadding(DensityUtil.dip2px(this, 3.0F));
    }

    @Override
    protected void onCenterViewClick() {
        // The top icon is set after the toggle; onDismiss puts the bottom one back when the popup
        // closes.
        togglePopup(getCenTextView());
        setCenterDrawable(R.drawable.centent_btn_top);
    }

    private void togglePopup(View anchor) {
        if (popupWindow == null) {
            popupWindow = createPopupWindow();
        }
        if (!popupWindow.isShowing()) {
            // The x offset centres the half-screen popup under the anchor: on a 1080 px screen
            // with a 200 px title, -(270 - 100) = -170, so the 540 px popup starts 170 px left of
            // the title and its middle meets the title's middle; it drops 3 dp below.
            popupWindow.showAsDropDown(anchor,
                    -(ScreenUtils.getScreenWidth() / 4 - anchor.getWidth() / 2),
                    DensityUtil.dip2px(this, 3.0F));
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the mode popup once; its two buttons report to onCustomClick through this activity as
     * click listener.
     */
    private PopupWindow createPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.program_popuwindow_layout, null);
        RadioButton pigeon = (RadioButton) view.findViewById(R.id.program_popuwindow_top_btn);
        RadioButton eagle = (RadioButton) view.findViewById(R.id.program_popuwindow_bottom_btn);
        pigeon.setOnClickListener(this);
        eagle.setOnClickListener(this);

        // Half the screen width, the width the offset in togglePopup assumes.
        popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth() / 2,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.program_popuwindow_backgroud));
        // Focusable, so the popup takes key input such as back; every dismissal reaches onDismiss
        // through the listener set next.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        // The field is set here as well as returned, so togglePopup's assignment stores the same
        // window.
        return popupWindow;
    }

    @Override
    public void onDismiss() {
        // Restores the bottom icon that onCenterViewClick replaced.
        setCenterDrawable(R.drawable.centent_btn_bottom);
    }
}
