/*
 * Lists the private radios found for the fm item passed in the intent, in three tabs (recommended,
 * newest, hottest); switching to another tab reloads the list from page one. handleCreate reads
 * the item, and loadData sends a 20-row request through PrivateRadioLoadTask. That task's
 * onPostExecute fills the shared users list and the favoriteStates map, which is keyed by
 * user_fm_id, then builds or refreshes the adapter. showItemMenu records the chosen row in
 * position and its user_fm_id in pendingPosition, then opens a popup. The popup's buttons, handled
 * in onCustomClick, read those two fields to change the favourite or open the owner's page;
 * processMessage relabels the popup and updates favoriteStates when a favourite change succeeds. A
 * logged-in user can open a setup dialog to create a radio or open their own, and a successful
 * create returns through onActivityResult under request code 409.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.adapter.ItemMenuListener;
import com.dalravik.tingting.adapter.PrivateRadioResultAdapter;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.PrivateRadioResultRequest;
import com.dalravik.tingting.response.DisccoverInfoResponse;
import com.dalravik.tingting.response.PrivateRadioResultResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.privateradio.PrivateRadioListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;
import android.content.DialogInterface;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.ui.privateradio.PrivateRadioControlActivity;
import com.dalravik.tingting.util.HttpClient2;

/**
 * @Description: 私房电台的查询结果页面 .
 * @ClassName PrivateRadioResultActivity
 */
public class PrivateRadioResultActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
        ItemMenuListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Id of the fm item from the intent, converted in handleCreate and sent with every request; it
     * is -1 only until then.
     */
    private int fmId = -1;
    /**
     * Request type codes for the three tabs. currentType starts at recommendType (3) and is what
     * every tab load and pull refresh sends.
     */
    private final int newType = 1;
    private final int hotType = 2;
    private final int recommendType = 3;
    private int currentType = 3;
    private DisccoverInfoResponse.UserFmItem userFm;
    ArrayList<PrivateRadioResultResponse.PrivateUser> users = new ArrayList<PrivateRadioResultResponse.PrivateUser>();
    PrivateRadioResultAdapter adapter;
    private RadioButton recommendButton;
    private RadioButton newButton;
    private RadioButton hotButton;
    private ImageView setupButton;
    /**
     * Values: -1 for recommend, 0 for new, 1 for hot. It starts at -1 to match the recommend tab
     * loaded first, so clicking the tab already shown only restyles the buttons and does not
     * reload.
     */
    private int selectedTab = -1;//用于记录选中了哪个tab
    private PopupWindow popupWindow;
    /**
     * Label inside the most recently built popup; processMessage rewrites it when a favourite
     * change succeeds.
     */
    private TextView favoriteText;
    /**
     * Index into users of the row whose menu was last opened. The popup's favourite and goto
     * actions read it, so showItemMenu must set it before they run.
     */
    private int position = -1;
    /**
     * Matches case 409 in onActivityResult; SetUpFmClickListener opens the create form with it.
     */
    private final int requestCode = 409;

    @SuppressLint("InflateParams")
    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_private_radio_result, null);
        recommendButton = (RadioButton) contentView.findViewById(R.id.user_by_privte_radio_recomment);
        recommendButton.setOnClickListener(this);
        newButton = (RadioButton) contentView.findViewById(R.id.user_by_privte_radio_new);
        newButton.setOnClickListener(this);
        hotButton = (RadioButton) contentView.findViewById(R.id.user_by_privte_radio_hot);
        hotButton.setOnClickListener(this);
        setupButton = (ImageView) contentView.findViewById(R.id.user_by_privte_radio_set_up);
        setupButton.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_user_by_privte_radio);
        refreshListView.setOnRefreshListener(this);
        // Rows live in the inner ListView; the pull-to-refresh wrapper puts a header at position
        // 0, which is why onItemClick subtracts one.
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        // Empty-list message, made visible by the load task only when users is empty.
        titleView = (TextView) contentView.findViewById(R.id.activity_privte_radio_empty);
        return contentView;
    }

    @Override
    public void handleCreate() {
        // The launching intent must carry the fm item under EXTRA_USER_FM_ITEM, or the lookups
        // below throw. Its name becomes the title, and its id, converted with Integer.valueOf,
        // becomes fmId.
        extras = getIntent().getExtras();
        userFm = (DisccoverInfoResponse.UserFmItem) extras.getSerializable(IntentKeys.EXTRA_USER_FM_ITEM);
        setCenterViewContent(userFm.name);
        fmId = Integer.valueOf(userFm.id);
        // First load: recommended tab, page 1, with the task's dialog shown.
        loadData(currentType, fmId, 1, true);
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case FavoriteManager.MSG_ADDED:// 收藏成功
                favoriteText.setText(R.string.my_private_radio_detail_favorited);
                // pendingPosition holds the user_fm_id of the row whose menu was opened, the same
                // key the load task uses, so the map stays in step with the adapter's rows.
                favoriteStates.put(pendingPosition, true);
                showToast(R.string.favorite_success);
                break;

            case FavoriteManager.MSG_REMOVED:// 取消收藏成功
                favoriteText.setText(R.string.favorite);
                favoriteStates.put(pendingPosition, false);
                showToast(R.string.favorite_cancel_success);
                break;
            default:
                break;
        }
        super.processMessage(msg);
    }

    /**
     * 加载数据
     */
    private void loadData(int type, int fmId, int page, final boolean refresh) {
        // Pages hold 20 rows. refresh only becomes the task's showDialog argument; whether the
        // list is replaced is decided by the task from the page number.
        final PrivateRadioResultRequest request = new PrivateRadioResultRequest(type, fmId, page, 20);
        PrivateRadioLoadTask task = new PrivateRadioLoadTask(this, this, refresh, request);
        task.execute(request);
    }

    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            case R.id.user_by_privte_radio_recomment:
                recommendButton.setBackgroundResource(R.drawable.search_private_radio_rb_selector);//第一个按钮
                newButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
                hotButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
                // Reload only when switching from another tab; setSelection(0) scrolls the new
                // list back to the top.
                if (selectedTab != -1) {
                    selectedTab = -1;
                    currentType = recommendType;
                    loadData(currentType, fmId, 1, true);
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                }
                break;
            case R.id.user_by_privte_radio_new:
                newButton.setBackgroundResource(R.drawable.search_private_radio_rb_selector);
                recommendButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
                hotButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
                if (selectedTab != 0) {
                    selectedTab = 0;
                    currentType = newType;
                    loadData(currentType, fmId, 1, true);
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                }
                break;
            case R.id.user_by_privte_radio_hot:
                newButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
                recommendButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
                hotButton.setBackgroundResource(R.drawable.search_private_radio_rb_selector);
                if (selectedTab != 1) {
                    selectedTab = 1;
                    currentType = hotType;
                    loadData(currentType, fmId, 1, true);
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                }
                break;
            case R.id.user_by_privte_radio_set_up://设置按钮
                // The setup dialog opens only for a logged-in user; otherwise a toast is shown
                // instead.
                if (AccountManager.isLogin()) {//是否登录
                    showSetupDialog();
                    break;
                }
                showToast(R.string.discover_add_no_login);
                break;
            case R.id.discover_private_radio_favorite_layout:
                dismissPopup();
                // Passes the row and the current favourite state of its user_fm_id to addFavorite.
                // The outcome messages are handled in processMessage.
                addFavorite(users.get(position), isFavorite(pendingPosition));
                break;
            case R.id.discover_private_radio_goto_layout:
                dismissPopup();
                // Opens the page of the row's owner by userid.
                gotoUserForegroundActivity(users.get(position).userid);
                break;
            case R.id.discover_private_radio_pop_close_view:
                dismissPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the list row into a favourite record; acl is fixed at 0, and cover goes to cover_url.
     * ft is the favourite state before the change.
     */
    private void addFavorite(final PrivateRadioResultResponse.PrivateUser mrItem, final boolean ft) {
        FavoritePrivateRadioItem radioItem = new FavoritePrivateRadioItem();
        radioItem.setAcl(0);
        radioItem.setFm_type(mrItem.fm_type);
        radioItem.setAudio_num(mrItem.audio_num);
        radioItem.setProgramme_num(mrItem.programme_num);
        radioItem.setCover_url(mrItem.cover);
        radioItem.setFm_name(mrItem.fm_name);
        radioItem.setNickname(mrItem.nickname);
        radioItem.setTotal_play_times(mrItem.total_play_times);
        radioItem.setUser_fm_id(mrItem.user_fm_id);
        radioItem.setUserid(mrItem.userid);
        FavoriteManager.changeFavorite(this, radioItem, ft, basicHandler);
        StatisticsAgent.getInstance().logFavoritePrivateRadio(this, "privateRadio_list");
    }

    /**
     * 跳转到播放页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        // Positions are shifted by the pull-to-refresh header: tapping the first radio gives 1,
        // which is users index 0.
        int position = positon - 1;
        // fm_type 0 plays the radio directly. Other types need at least one programme; with none,
        // only a toast is shown.
        if (users.get(position).fm_type == 0) {
            gotoPrivateFmPlayActivity(users.get(position).user_fm_id, 0);
            StatisticsAgent.getInstance().logPlayPrivateRadio(this, "discover_private_radio");
        } else if (users.get(position).programme_num != 0) {
            gotoPrivateProgramFmPlayActivity(users.get(position).user_fm_id, 0, 0);
        } else {
            showToast(R.string.my_private_radio_radio_not_have_program);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts the current tab at page 1, so the task replaces the rows.
        loadData(currentType, fmId, 1, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // May drop currentPage to 0, so the request below asks for page 1 again.
        resetPageOffset();
        loadData(currentType, fmId, currentPage + 1, true);
    }

    @Override
    public void showItemMenu(Context context, View v, int position, Map<Integer, Boolean> favoriteStates) {
        this.position = position;
        // The popup's actions and processMessage key favourites by user_fm_id, not by row index.
        pendingPosition = users.get(this.position).user_fm_id;
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        // y is the row's bottom edge on screen.
        int y = locations[1] + v.getHeight();
        showPopupWindow(context, v, y, favoriteStates, position);
    }

    /**
     * popupWindow显示
     */
    public PopupWindow showPopupWindow(Context context, View anchor, int y, Map<Integer, Boolean> favoriteStates,
                                       int position) {
        // While a menu is showing, another call returns it unchanged. The dismiss listener nulls
        // the field, so the next call builds a new popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            return popupWindow;
        }
        popupWindow = new PopupWindow(createPopupView(position, favoriteStates), LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.home_more_menu_height));
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Gravity 0 places the popup at absolute coordinates, and its height is the fixed menu
        // dimension. With the row bottom at 800 px and a 200 px menu, the top lands at 600 px, so
        // the menu covers the row.
        popupWindow.showAtLocation(anchor, 0, 0, y - popupWindow.getHeight());
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        popupWindow.update();
        return popupWindow;
    }

    /**
     * 生成弹出菜单的内容视图
     */
    @SuppressLint("InflateParams")
    protected View createPopupView(int position, Map<Integer, Boolean> favoriteStates) {
        View viewParent = LayoutInflater.from(this).inflate(R.layout.privateradio_item_control_pop, null);
        viewParent.findViewById(R.id.discover_private_radio_goto_layout).setOnClickListener(this);
        viewParent.findViewById(R.id.discover_private_radio_favorite_layout).setOnClickListener(this);
        viewParent.findViewById(R.id.discover_private_radio_pop_close_view).setOnClickListener(this);
        favoriteText = (TextView) viewParent.findViewById(R.id.discover_private_radio_favorite);
        // Map.get returns null for a user_fm_id with no entry; the null check keeps that null from
        // being unboxed.
        if (favoriteStates.get(users.get(position).user_fm_id) != null
                && favoriteStates.get(users.get(position).user_fm_id)) {
            favoriteText.setText(R.string.my_private_radio_detail_favorited);
        } else {
            favoriteText.setText(R.string.favorite);
        }
        return viewParent;
    }

    /**
     * Does nothing when no popup is showing; each popup action calls this first.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("PrivateRadioResultActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrivateRadioResultActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 显示设置对话框
     */
    @SuppressLint("InflateParams")
    private void showSetupDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_Fullscreen);
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_private_fm_set_up, null);
        dialogContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ((TextView) dialogContent.findViewById(R.id.dialog_set_up_fm)).setOnClickListener(new SetUpFmClickListener(this,
                dialog));
        ((TextView) dialogContent.findViewById(R.id.dialog_set_up_program))
                .setOnClickListener(new SetUpProgramClickListener(this, dialog));
        ((ImageView) dialogContent.findViewById(R.id.dialog_set_up_closed)).setOnClickListener(new SetUpCloseClickListener(
                this, dialog));
        dialog.setContentView(dialogContent);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 409 is requestCode, sent when the create form opens. On RESULT_OK, the user's radio
            // list opens with the same enter type the dialog's program option uses.
            case 409:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, PrivateRadioListActivity.class);
                    intent.putExtra(IntentKeys.EXTRA_ENTER_TYPE, 69906);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 重置页码
     */
    public int resetPageOffset() {
        // Checks the total number of rows, not the size of the last page. With 12 rows,
        // currentPage becomes 0 and the caller asks for page 1. With 45 rows after page 3, it
        // stays 3 and the caller asks for page 4.
        if (users.size() >= 20) {
            return currentPage;
        } else {
            currentPage = 0;
            return currentPage;
        }
    }

    /**
     * Loads one page of private radios of the kind; the first page replaces the list. Favourite
     * states are kept per user_fm_id.
     */
    static class PrivateRadioLoadTask extends AsyncRequestTask<PrivateRadioResultRequest, Void, PrivateRadioResultResponse> {
        private final PrivateRadioResultActivity activity;
        private final PrivateRadioResultRequest request;

        PrivateRadioLoadTask(Context context, PrivateRadioResultActivity activity, boolean showDialog,
                PrivateRadioResultRequest request) {
            super(context, showDialog);
            this.activity = activity;
            this.request = request;
        }

        @Override
        protected PrivateRadioResultResponse doLogic(PrivateRadioResultRequest... params) {
            // A null response reaches onPostExecute, which then leaves the rows as they were.
            return (PrivateRadioResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
                    PrivateRadioResultResponse.class);
        }

        @Override
        protected void onPostExecute(PrivateRadioResultResponse result) {
            super.onPostExecute(result);
            PrivateRadioResultActivity a = activity;
            // Ends the pull animation whether or not the request succeeded.
            a.refreshListView.onRefreshComplete();
            if (result != null && result.data != null) {
                // A reply for firstPage replaces the rows; a reply for any other page appends to
                // them.
                if (request.page == a.firstPage) {
                    a.users.clear();
                }
                // currentPage follows the last page that returned data, and pull-up asks for the
                // page after it.
                a.currentPage = request.page;
                for (PrivateRadioResultResponse.PrivateUser user : result.data) {
                    // is_favo seeds the favourite map for each user_fm_id; a radio that appears
                    // again overwrites its entry.
                    a.favoriteStates.put(user.user_fm_id, user.is_favo);
                    a.users.add(user);
                }
                // The adapter is built with the first data and reused afterwards; the activity is
                // passed to it as its item listener.
                if (a.adapter == null) {
                    a.adapter = new PrivateRadioResultAdapter(a, a.users, a.favoriteStates);
                    a.adapter.setItemClickListener(a);
                    a.listView.setAdapter(a.adapter);
                } else {
                    a.adapter.updateData(a.users, a.favoriteStates);
                }
            }
            // Runs even on failure: with no rows the empty message shows, and rows already loaded
            // stay if a later load fails.
            a.titleView.setVisibility(a.users.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Forgets the row menu once it closes. */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        private final PrivateRadioResultActivity activity;

        PopupDismissListener(PrivateRadioResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            // Clearing the field lets showPopupWindow build a fresh popup, with fresh favourite
            // text, on the next call.
            activity.popupWindow = null;
        }
    }

    /** Opens the form that creates a private radio; once created, the user's radios show. */
    static class SetUpFmClickListener implements View.OnClickListener {
        private final PrivateRadioResultActivity activity;
        private final DialogInterface dialog;

        SetUpFmClickListener(PrivateRadioResultActivity activity, DialogInterface dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Each option closes the dialog before leaving the page.
            dialog.dismiss();
            Intent intent = new Intent(activity, PrivateRadioControlActivity.class);
            intent.putExtra(IntentKeys.KEY_MODE, 82192);
            // The result comes back to onActivityResult under 409.
            activity.startActivityForResult(intent, activity.requestCode);
        }
    }

    /** Opens the user's own private radios, whose programs are set up there. */
    static class SetUpProgramClickListener implements View.OnClickListener {
        private final PrivateRadioResultActivity activity;
        private final DialogInterface dialog;

        SetUpProgramClickListener(PrivateRadioResultActivity activity, DialogInterface dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(activity, PrivateRadioListActivity.class);
            intent.putExtra(IntentKeys.EXTRA_ENTER_TYPE, 69906);
            activity.startActivity(intent);
        }
    }

    static class SetUpCloseClickListener implements View.OnClickListener {
        private final DialogInterface dialog;

        SetUpCloseClickListener(PrivateRadioResultActivity activity, DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
