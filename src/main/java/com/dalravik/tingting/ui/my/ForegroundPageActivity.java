/*
 * Shows a user's profile page. On creation it reads the target user id from the intent and fetches
 * the full user record on a background task; the result arrives as handler message 0, which fills
 * the header and the content sections. Which sections appear depends on the account type derived
 * from the VIP level and on each section's total. Whether the viewer owns the page switches
 * between edit controls and follow/letter controls. Click handlers and row listeners read the
 * shared userInfo field, so they depend on a load having succeeded, and follow results and
 * returning edits can trigger a reload through the same path.
 */
package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountType;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.ForegroundAlbumAdapter;
import com.dalravik.tingting.adapter.ForegroundProgramAdapter;
import com.dalravik.tingting.adapter.GetUserForwardAdapter;
import com.dalravik.tingting.adapter.PrivateRadioListAdapter;
import com.dalravik.tingting.bean.AlbumInfo1;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.ForwardContent;
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.UserInfoReadRequest;
import com.dalravik.tingting.response.FollowResponse;
import com.dalravik.tingting.response.UserInfoReadResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.privateradio.PrivateRadioDetailActivity;
import com.dalravik.tingting.ui.privateradio.PrivateRadioListActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.util.ToastUtil;
import com.dalravik.tingting.view.FullListView;
import com.tencent.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 我的前台页面
 * 
 */
public class ForegroundPageActivity extends BaseOtherActivity implements OnCollectionListener {
    /**
     * Target user's id, read from the "userId" intent extra with 0 as the default; comparing it
     * with AccountManager.getUserId() decides whether the viewer is looking at their own page.
     */
    private int                     userId;
    /** 所有内容布局 **/
    private LinearLayout            allLayout;
    /** 头部背景 */
    private RelativeLayout          headBackground;
    /** 用户头像 **/
    private ImageView               headIcon;
    /** 用户等级 **/
    private ImageView               headLevel;
    /** 用户名称 **/
    private TextView                headName;
    /** 关注图标 **/
    private ImageView               followImage;
    /** 关注按钮 **/
    private TextView                headFollowText;
    /** 关注布局 **/
    private RelativeLayout          followLayout;
    /** 关注和粉丝侧线 **/
    private View                    headLine1;
    /** 粉丝按钮 **/
    private TextView                fansText;
    /** 和其他侧线 **/
    private View                    headLine2;
    /** 其他按钮 **/
    private TextView                headOtherText;
    /** 用户简介 **/
    private TextView                remarkText;
    /** 分割线 **/
    private View                    clipLine;
    /** 私信布局 **/
    private RelativeLayout          letterLayout;
    /** 关注内容 **/
    private TextView                followText;
    /** 编辑资料 **/
    private Button                  editInfoButton;
    /** 用户信息 **/
    private LinearLayout            infoLayout;
    /** 博客布局 **/
    private LinearLayout            bokeLayout;
    /** 博客标题 **/
    private TextView                bokeTitle;
    /** 博客暂无 **/
    private TextView                bokeEmpty;
    /** 博客更多 **/
    private TextView                bokeMoreText;
    /** 博客列表 **/
    private FullListView            bokeListView;
    /** 电台标题 **/
    private TextView                programTitle;
    /** 电台简介 **/
    private LinearLayout            introductionLayout;
    /** 电台简介 **/
    private TextView                introductionText;
    /** 电台布局 **/
    private LinearLayout            programLayout;
    /** 电台暂无 **/
    private TextView                programEmpty;
    /** 电台更多 **/
    private TextView                programMoreText;
    /** 电台列表 **/
    private FullListView            programListView;
    /** 专辑 **/
    private LinearLayout            albumLayout;
    /**
     * Title above the album list; fillAlbumSection writes the total into it using either the owner
     * or the visitor wording.
     */
    private TextView                albumTitle;
    /** 专辑暂无 **/
    private TextView                albumEmpty;
    /** 专辑更多 **/
    private TextView                albumMoreText;
    /** 专辑列表 **/
    private FullListView            albumListView;
    /** 时光机布局 **/
    private LinearLayout            audioLayout;
    /** 时光机标题 **/
    private TextView                audioTitle;
    /** 时光机暂无 **/
    private TextView                audioEmpty;
    /** 时光机更多 **/
    private TextView                audioMoreText;
    /** 时光机列表 **/
    private FullListView            audioListView;
    /** 转发布局 **/
    private LinearLayout            forwardLayout;
    /** 转发标题 **/
    private TextView                forwardTitle;
    /** 转发暂无 **/
    private TextView                forwardEmpty;
    /** 转发更多 **/
    private TextView                forwardMoreText;
    /** 转发列表 **/
    private FullListView            forwardListView;
    /**
     * Adapters for the five lists. Each is created on its first fill and then reused: later
     * reloads hand it new data and call notifyDataSetChanged instead of setting a new adapter.
     */
    private ForegroundAlbumAdapter  albumAdapter;
    /**
     * The boke list reuses the album adapter class because its rows are also AlbumInfo1 items.
     */
    private ForegroundAlbumAdapter  bokeAdapter;
    private GetUserForwardAdapter   forwardAdapter;
    private ForegroundProgramAdapter     programAdapter;
    private PrivateRadioListAdapter audioAdapter;
    /**
     * Latest user record, written only by UserInfoReadTask on success and package-private so the
     * task can assign it. The click handlers read it, so it stays null until the first load
     * completes.
     */
    UserInfoReadResponse.UserAllInfo userInfo;
    /**
     * Sent to EditDataActivity as its "pageType" extra.
     */
    private String                  pageName      = "ForegroundPageActivity";
    /**
     * Row listeners are static nested classes that hold this activity; they are created along with
     * the fields and attached in bindViews.
     */
    AdapterView.OnItemClickListener albumItemClickListener   = new AlbumItemClickListener(this);
    AdapterView.OnItemClickListener programItemClickListener = new ProgramItemClickListener(this);
    AdapterView.OnItemClickListener bokeItemClickListener    = new BokeItemClickListener(this);
    AdapterView.OnItemClickListener forwardItemClickListener = new ForwardItemClickListener(this);
    AdapterView.OnItemClickListener audioItemClickListener   = new AudioItemClickListener(this);
    /**
     * Set by collection() to the tapped row's index and to the code chosen for that tap; -1 means
     * no row has been handled yet.
     */
    private int                     collectionIndex          = -1;
    private int                     collectionType           = -1;
    /**
     * Favorite state per private radio id (user_fm_id to is_favo), filled on each audio section
     * fill. Ids are only added or overwritten, never removed, so an id from an earlier load keeps
     * its last value.
     */
    private Map<Integer, Boolean>   favoriteMap              = new HashMap<>();

    /** 点击事件处理 **/
    @Override
    protected void onCustomClick(View v) {
        Intent intent;
        // Dispatches by view id. Branches that read userInfo assume a load has already succeeded,
        // because userInfo is assigned only by the read task.
        switch (v.getId()) {
        case R.id.my_foreground_head_name:
            // Opens the anchor's frequency through the base class, using the fm id from the user
            // record.
            gotoFrequencyFMId(userInfo.view_user_info.anchor_fm_info.fm_id);
            StatisticsAgent.getInstance().onFrequencyClick(this, "personal_page");
            break;
        // The follow list and the fans list share FansAndFollowActivity; the "type" extra picks
        // which one opens: 1 for this follow count, 0 for the fans count below.
        case R.id.my_foregound_head_guanzhu:
            intent = new Intent(this, FansAndFollowActivity.class);
            intent.putExtra("userid", userId);
            intent.putExtra("type", 1);
            startActivity(intent);
            break;
        case R.id.my_foregound_head_fans:
            intent = new Intent(this, FansAndFollowActivity.class);
            intent.putExtra("userid", userId);
            intent.putExtra("type", 0);
            startActivity(intent);
            break;
        case R.id.my_foreground_info_letter_rela:
            // Private letters need a logged-in viewer; otherwise only a toast is shown. The chat
            // screen is started by class name and receives the user's face, nickname, sign and VIP
            // level so it can show the header without another read.
            if (AccountManager.isLogin()) {
                intent = new Intent().setClassName(this, IntentKeys.LETTER_CHAT_SCREEN);
                intent.putExtra("userid", userId);
                intent.putExtra("face_url", userInfo.view_user_info.face_url);
                intent.putExtra("nickname", userInfo.view_user_info.nickname);
                intent.putExtra("sign", userInfo.view_user_info.sign);
                intent.putExtra("vipLever", userInfo.view_user_info.vip_level);
                intent.putExtra("requestPage", "RoregroundPageActivity");
                startActivity(intent);
            } else {
                ToastUtil.show(this, R.string.discover_add_no_login);
            }
            break;
        case R.id.my_foreground_info_guanzhu_rela:
            // The current is_follow picks the direction, so a tap on a followed user unfollows. In
            // the handler shown here, the dialog is dismissed by message 0 or 4096, which arrive
            // after a follow result triggers loadUserInfo(false).
            showProgressDlg();
            if (userInfo.is_follow == 1) {
                AlbumSubscribeHelper.unfollowUser(this, userId, basicHandler);
            } else {
                AlbumSubscribeHelper.followUser(this, userId, basicHandler);
                // The statistics event is sent only when following, not when unfollowing.
                StatisticsAgent.getInstance().onFollow(this, "personal_page");
            }
            break;
        case R.id.my_foreground_edit_info:
            intent = new Intent(this, EditDataActivity.class);
            intent.putExtra("userid", userId);
            intent.putExtra("face_url", userInfo.view_user_info.face_url);
            intent.putExtra("nickname", userInfo.view_user_info.nickname);
            intent.putExtra("sign", userInfo.view_user_info.sign);
            intent.putExtra("pageType", pageName);
            // Request code 0; onActivityResult reloads the page when this screen returns result
            // code 1.
            startActivityForResult(intent, 0);
            break;
        case R.id.my_foreground_boke_more:
            intent = new Intent(this, BokeListActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);
            break;
        case R.id.my_foreground_program_more:
            intent = new Intent(this, ProgramListActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);
            break;
        case R.id.my_foreground_album_more:
            intent = new Intent(this, AlbumListActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);
            break;
        case R.id.my_foreground_audio_layout:
            // With no private radios the section tap does nothing. The owner's list gets 69906
            // alone; a visitor's list gets 69904 plus the owner's id and nickname.
            if (userInfo.user_fm_total > 0) {
                intent = new Intent(this, PrivateRadioListActivity.class);
                if (userId == AccountManager.getUserId()) {
                    intent.putExtra(IntentKeys.sourceType, 69906);
                } else {
                    intent.putExtra(IntentKeys.sourceType, 69904);
                    intent.putExtra(IntentKeys.userId, userId);
                    intent.putExtra(IntentKeys.nickname, userInfo.view_user_info.nickname);
                }

                startActivity(intent);
            }
            break;
        case R.id.my_foreground_forward_more:
            intent = new Intent(this, MyForwardActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);
            break;
        }
    }

    @Override
    public View initContentView() {
        // Inflated without a parent; bindViews runs here so the view fields exist before any fill
        // method uses them.
        View rootView = LayoutInflater.from(this).inflate(R.layout.my_foreground_info, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void handleCreate() {
        // A missing extra leaves userId at 0. fillUserInfo treats 0 as a visitor's page, but the
        // section fills treat it as the owner's.
        if (getIntent() != null) {
            userId = getIntent().getIntExtra("userId", 0);
        }

        // Starts the first load; nothing from userInfo is shown until message 0 arrives.
        loadUserInfo(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any result code 1 reloads, whatever the request code; the edit screen launched with
        // request code 0 is the one started by this class.
        if (resultCode == 1) {
            loadUserInfo(true);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name string as onPause so that the start and end events pair up.
        MobclickAgent.onPageStart("ForegroundpageActivity");
        MobclickAgent.onResume(this);

    }

    /**
     * Looks up every view and wires the clicks: header and "more" views go to onCustomClick
     * through this, and each list gets its empty view and row listener.
     */
    private void bindViews(View rootView) {
        allLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_all_layout);

        headBackground = (RelativeLayout) rootView.findViewById(R.id.my_foreground_head_background);
        headIcon = (ImageView) rootView.findViewById(R.id.my_foreground_head_icon);
        headLevel = (ImageView) rootView.findViewById(R.id.my_foreground_head_level);
        headName = (TextView) rootView.findViewById(R.id.my_foreground_head_name);
        headName.setOnClickListener(this);

        infoLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_info_linear);
        followImage = (ImageView) rootView.findViewById(R.id.my_foreground_info_guanzhu_img);
        headFollowText = (TextView) rootView.findViewById(R.id.my_foregound_head_guanzhu);
        headFollowText.setOnClickListener(this);
        followLayout = (RelativeLayout) rootView.findViewById(R.id.my_foreground_info_guanzhu_rela);
        followLayout.setOnClickListener(this);
        headLine1 = rootView.findViewById(R.id.my_foregound_head_line1);
        fansText = (TextView) rootView.findViewById(R.id.my_foregound_head_fans);
        fansText.setOnClickListener(this);
        headLine2 = rootView.findViewById(R.id.my_foregound_head_line2);
        headOtherText = (TextView) rootView.findViewById(R.id.my_foregound_head_other);
        remarkText = (TextView) rootView.findViewById(R.id.my_foreground_remark);
        clipLine = rootView.findViewById(R.id.my_foreground_clip_line);
        letterLayout = (RelativeLayout) rootView.findViewById(R.id.my_foreground_info_letter_rela);
        letterLayout.setOnClickListener(this);
        followText = (TextView) rootView.findViewById(R.id.my_foreground_guanzhu);
        editInfoButton = (Button) rootView.findViewById(R.id.my_foreground_edit_info);
        editInfoButton.setOnClickListener(this);

        bokeLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_boke_layout);
        bokeTitle = (TextView) rootView.findViewById(R.id.my_foreground_boke_title);
        bokeEmpty = (TextView) rootView.findViewById(R.id.my_foreground_boke_empty);
        bokeMoreText = (TextView) rootView.findViewById(R.id.my_foreground_boke_more);
        bokeMoreText.setOnClickListener(this);
        bokeListView = (FullListView) rootView.findViewById(R.id.my_foreground_boke_listview);
        // The list shows its empty view whenever its adapter has no rows, so the "none yet" text
        // set in each fill method appears only for an empty list.
        bokeListView.setEmptyView(rootView.findViewById(R.id.my_foreground_boke_empty));
        bokeListView.setOnItemClickListener(bokeItemClickListener);

        programLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_program_layout);
        programTitle = (TextView) rootView.findViewById(R.id.my_foreground_program_title);
        programEmpty = (TextView) rootView.findViewById(R.id.my_foreground_program_empty);
        programMoreText = (TextView) rootView.findViewById(R.id.my_foreground_program_more);
        programMoreText.setOnClickListener(this);
        programListView = (FullListView) rootView.findViewById(R.id.my_foreground_program_listview);
        programListView.setEmptyView(rootView.findViewById(R.id.my_foreground_program_empty));
        programListView.setOnItemClickListener(programItemClickListener);

        albumLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_album_layout);
        albumTitle = (TextView) rootView.findViewById(R.id.my_foreground_album_title);
        albumEmpty = (TextView) rootView.findViewById(R.id.my_foreground_album_empty);
        albumMoreText = (TextView) rootView.findViewById(R.id.my_foreground_album_more);
        albumMoreText.setOnClickListener(this);
        albumListView = (FullListView) rootView.findViewById(R.id.my_foreground_album_listview);
        albumListView.setEmptyView(rootView.findViewById(R.id.my_foreground_album_empty));
        albumListView.setOnItemClickListener(albumItemClickListener);

        audioLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_audio_layout);
        audioTitle = (TextView) rootView.findViewById(R.id.my_foreground_audio_title);
        audioEmpty = (TextView) rootView.findViewById(R.id.my_foreground_audio_empty);
        audioMoreText = (TextView) rootView.findViewById(R.id.my_foreground_audio_more);
        // audioMoreText gets no click listener; the whole audio layout is clickable instead and is
        // handled in onCustomClick.
        audioListView = (FullListView) rootView.findViewById(R.id.my_foreground_audio_listview);
        audioListView.setEmptyView(rootView.findViewById(R.id.my_foreground_audio_empty));
        audioListView.setOnItemClickListener(audioItemClickListener);
        audioLayout.setOnClickListener(this);

        forwardLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_forward_layout);
        forwardTitle = (TextView) rootView.findViewById(R.id.my_foreground_forward_title);
        forwardMoreText = (TextView) rootView.findViewById(R.id.my_foreground_forward_more);
        forwardEmpty = (TextView) rootView.findViewById(R.id.my_foreground_forward_empty);
        forwardMoreText.setOnClickListener(this);
        forwardListView = (FullListView) rootView.findViewById(R.id.my_foreground_forward_listview);
        forwardListView.setEmptyView(rootView.findViewById(R.id.my_foreground_forward_empty));
        forwardListView.setOnItemClickListener(forwardItemClickListener);

        // The introduction views get no listener; their visibility is decided last in
        // fillUserInfo.
        introductionLayout = (LinearLayout) rootView.findViewById(R.id.my_foreground_introduction_layout);
        introductionText = (TextView) rootView.findViewById(R.id.my_foreground_introduction);

    }

    /**
     * Maps the VIP level to an account type and shows the matching sections. Each branch first
     * resets visibility with hideLineViews and showDefaultSections, then shows the type's own
     * sections, then fills them. Because the fills run last, a section whose total is 0 ends up
     * hidden even if a show method made it visible. Example: for a presenter with program_total 0,
     * showPresenterSections sets programLayout VISIBLE and fillProgramSection then sets it GONE.
     */
    private void applyAccountLayout(final UserInfoReadResponse.UserAllInfo userInfo) {
        AccountType accountInfo = AccountManager.typeOfVipLevel(userInfo.view_user_info.vip_level);
        switch (accountInfo) {
        case ACCOUNT_ORDINARY:
            // Ordinary accounts get only albums, forwards and private radios; the program and boke
            // layouts stay hidden from showDefaultSections and their adapters are never touched.
            hideLineViews();
            showDefaultSections();
            headBackground.setBackgroundResource(R.drawable.person_foreground_normal);
            fillAlbumSection(userInfo.album_total, userInfo.album_list);
            fillForwardSection(userInfo.forward_total, userInfo.forward_list);
            fillAudioSection(userInfo.user_fm_total, userInfo.user_fm_list);
            break;
        case ACCOUNT_AUTH:
            hideLineViews();
            showDefaultSections();
            // Sets the same visibility as showDefaultSections, so authenticated accounts differ
            // from ordinary ones only in the level badge.
            showAuthSections();
            headBackground.setBackgroundResource(R.drawable.person_foreground_normal);
            headLevel.setImageResource(R.drawable.auth_vip);
            fillAlbumSection(userInfo.album_total, userInfo.album_list);
            fillForwardSection(userInfo.forward_total, userInfo.forward_list);
            fillAudioSection(userInfo.user_fm_total, userInfo.user_fm_list);
            break;
        case ACCOUNT_PRESENTER:
            hideLineViews();
            showDefaultSections();
            showPresenterSections();
            headBackground.setBackgroundResource(R.drawable.person_foreground_presenter);
            headLevel.setImageResource(R.drawable.presenter_vip);
            fillAlbumSection(userInfo.album_total, userInfo.album_list);
            fillForwardSection(userInfo.forward_total, userInfo.forward_list);

            // Presenters are the only type whose program list is filled.
            fillProgramSection(userInfo.program_total, userInfo.program_list);
            fillAudioSection(userInfo.user_fm_total, userInfo.user_fm_list);

            break;
        case ACCOUNT_BOKE:
            hideLineViews();
            showDefaultSections();
            showBokeSections();
            headBackground.setBackgroundResource(R.drawable.person_foreground_boke);
            headLevel.setImageResource(R.drawable.boke_vip);
            fillAlbumSection(userInfo.album_total, userInfo.album_list);
            fillForwardSection(userInfo.forward_total, userInfo.forward_list);
            // Boke accounts fill their boke list from podcast_total and podcast_album_list.
            fillBokeSection(userInfo.podcast_total, userInfo.podcast_album_list);
            fillAudioSection(userInfo.user_fm_total, userInfo.user_fm_list);
            break;
        default:
            // Any other account type leaves section visibility as it was.
            new IllegalArgumentException("current account status is guess");
            break;
        }
    }

    /**
     * 隐藏其他按钮及其侧线
     */
    private void hideLineViews() {
        // Only the second divider and the "other" text are hidden; the first divider stays.
        headLine2.setVisibility(View.GONE);
        headOtherText.setVisibility(View.GONE);
    }

    /**
     * 显示默认模块布局
     */
    private void showDefaultSections() {
        // Baseline for every account type: boke, program and introduction hidden; albums, private
        // radios and forwards visible.
        bokeLayout.setVisibility(View.GONE);
        programLayout.setVisibility(View.GONE);
        introductionLayout.setVisibility(View.GONE);
        albumLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);
    }

    private void showAuthSections() {
        bokeLayout.setVisibility(View.GONE);
        programLayout.setVisibility(View.GONE);
        introductionLayout.setVisibility(View.GONE);
        albumLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);
    }

    private void showBokeSections() {
        bokeLayout.setVisibility(View.VISIBLE);
        programLayout.setVisibility(View.GONE);
        introductionLayout.setVisibility(View.GONE);
        albumLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Presenters also show the program list and the introduction, but fillUserInfo later decides
     * the introduction's visibility from anchor_intro.
     */
    private void showPresenterSections() {
        bokeLayout.setVisibility(View.GONE);
        programLayout.setVisibility(View.VISIBLE);
        introductionLayout.setVisibility(View.VISIBLE);
        albumLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);
    }

    private void loadUserInfo(boolean refresh) {
        // Builds a read for userId and runs it on the thread-pool executor, so it runs alongside
        // other AsyncTasks instead of queuing behind them on the serial default.
        UserInfoReadRequest request = new UserInfoReadRequest(userId, 1);
        new UserInfoReadTask(this, this, refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new UserInfoReadRequest[] { request });
    }

    /** 将值装载到控件上 **/
    private void fillUserInfo() {

        // The owner view needs a non-zero id equal to the logged-in id; it shows the edit button
        // and hides the follow/letter row. Every other case, including userId 0, shows the
        // follow/letter row with the follow state from the record.
        if (userId != 0 && AccountManager.getUserId() == userId) {
            clipLine.setVisibility(View.GONE);
            editInfoButton.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            // Page-show statistics use "front_page" for the owner and "display_page" for visitors.
            StatisticsAgent.getInstance().onPageShow(this, "front_page");
        } else {
            clipLine.setVisibility(View.VISIBLE);
            editInfoButton.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            StatisticsAgent.getInstance().onPageShow(this, "display_page");
            updateFollowButton(userInfo.is_follow);
        }
        // applyAccountLayout relies on userInfo already being set. It runs before the introduction
        // check below, which overrides the visibility it set.
        allLayout.setVisibility(View.VISIBLE);
        applyAccountLayout(userInfo);
        setCenterViewContent(userInfo.view_user_info.nickname);
        // Counts are formatted by DensityUtil.formatCount before going into the string resources.
        headFollowText.setText(getString(R.string.my_foreground_guanzhu, DensityUtil.formatCount(userInfo.follow_total)));
        fansText.setText(getString(R.string.my_foreground_fans, DensityUtil.formatCount(userInfo.fans_total)));
        // The header text is the fm name followed directly by its frequency, with no separator.
        // With no name the view becomes INVISIBLE, so it keeps its space in the layout.
        if (!Util.isEmpty(userInfo.view_user_info.anchor_fm_info.name)) {
            headName.setVisibility(View.VISIBLE);
            headName
                    .setText(new StringBuilder(String.valueOf(userInfo.view_user_info.anchor_fm_info.name)).append(userInfo.view_user_info.anchor_fm_info.frequency).toString());
        } else {
            headName.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(userInfo.view_user_info.sign)) {
            // Signatures over 20 characters are cut: a 25-character sign shows its first 20
            // characters plus "...", 23 in all, while a sign of exactly 20 characters shows
            // unchanged. An empty or null sign shows the default text.
            if (userInfo.view_user_info.sign.length() > 20) {
                remarkText.setText(new StringBuilder(String.valueOf(userInfo.view_user_info.sign.substring(0, 20))).append("...").toString());
            } else {
                remarkText.setText(userInfo.view_user_info.sign);
            }
        } else {
            remarkText.setText(R.string.my_sign);
        }

        // With no face url the icon keeps whatever it showed before.
        if (!TextUtils.isEmpty(userInfo.view_user_info.face_url)) {
            ImageLoader.getInstance().displayImage(userInfo.view_user_info.face_url, headIcon);
        }

        // Runs after applyAccountLayout, so for every account type an empty introduction hides the
        // layout and a non-empty one shows it, overriding the presenter-only rule.
        if(userInfo.view_user_info.anchor_intro.equals("")){
            introductionLayout.setVisibility(View.GONE);
        }else{
            introductionLayout.setVisibility(View.VISIBLE);
            introductionText.setText(userInfo.view_user_info.anchor_intro);
        }
    }

    /**
     * All the section fills follow the same pattern: hide the section when total is 0, pick owner
     * or visitor wording, show "more" when total passes a threshold, then create or refresh the
     * adapter. Here userId 0 counts as the owner, unlike in fillUserInfo.
     */
    private void fillAlbumSection(int total, ArrayList<AlbumInfo1> albumLists) {
        if (total == 0) {
            albumLayout.setVisibility(View.GONE);
        } else {
            albumLayout.setVisibility(View.VISIBLE);
        }
        if (userId == 0 || AccountManager.getUserId() == userId) {

            albumTitle.setText(getString(R.string.my_foreground_album_num, total));
            albumEmpty.setText(R.string.my_album_empty);
        } else {
            albumTitle.setText(getString(R.string.ta_foreground_album_num, total));
            albumEmpty.setText(R.string.ta_album_empty);
        }

        // Albums show "more" above 5: a total of 5 hides it and 6 shows it. Totals come from the
        // server, not from the list size.
        if (total > 5) {
            albumMoreText.setVisibility(View.VISIBLE);
        } else {
            albumMoreText.setVisibility(View.GONE);
        }
        // The first fill creates the adapter and attaches it; later fills replace its data and
        // notify, keeping the same adapter on the list.
        if (albumAdapter == null) {
            albumAdapter = new ForegroundAlbumAdapter(this);
            albumAdapter.setAlbums(albumLists);
            albumListView.setAdapter(albumAdapter);
        } else {
            albumAdapter.setAlbums(albumLists);
            albumAdapter.notifyDataSetChanged();
        }
    }

    private void fillForwardSection(int total, ArrayList<ForwardContent> forwardContents) {
        if (total == 0) {
            forwardLayout.setVisibility(View.GONE);
        } else {
            forwardLayout.setVisibility(View.VISIBLE);
        }

        // Same owner/visitor rule as the album section.
        if (userId == 0 || AccountManager.getUserId() == userId) {
            forwardTitle.setText(getString(R.string.my_forword1, total));
            forwardEmpty.setText(R.string.my_forward_empty);
        } else {
            forwardTitle.setText(getString(R.string.his_forword1, total));
            forwardEmpty.setText(R.string.ta_forward_empty);
        }

        // Same threshold of 5 as albums.
        if (total > 5) {
            forwardMoreText.setVisibility(View.VISIBLE);
        } else {
            forwardMoreText.setVisibility(View.GONE);
        }
        if (forwardAdapter == null) {
            forwardAdapter = new GetUserForwardAdapter(this);
            forwardAdapter.setContents(forwardContents);
            forwardListView.setAdapter(forwardAdapter);
        } else {
            forwardAdapter.setContents(forwardContents);
            forwardAdapter.notifyDataSetChanged();
        }
    }

    private void fillBokeSection(int total, ArrayList<AlbumInfo1> albumLists) {
        if (total == 0) {
            bokeLayout.setVisibility(View.GONE);
        } else {
            bokeLayout.setVisibility(View.VISIBLE);
        }
        if (userId == 0 || AccountManager.getUserId() == userId) {

            bokeTitle.setText(getString(R.string.my_boke1, total));
            bokeEmpty.setText(R.string.my_boke_empty);
        } else {
            bokeTitle.setText(getString(R.string.ta_boke1, total));
            bokeEmpty.setText(R.string.ta_boke_empty);
        }
        // Boke uses a lower threshold: a total of 3 hides "more" and 4 shows it.
        if (total > 3) {
            bokeMoreText.setVisibility(View.VISIBLE);
        } else {
            bokeMoreText.setVisibility(View.GONE);
        }

        if (bokeAdapter == null) {
            bokeAdapter = new ForegroundAlbumAdapter(this);
            bokeAdapter.setAlbums(albumLists);
            bokeListView.setAdapter(bokeAdapter);
        } else {
            bokeAdapter.setAlbums(albumLists);
            bokeAdapter.notifyDataSetChanged();
        }
    }

    private void fillProgramSection(int total, ArrayList<UserInfoReadResponse.ProgramInfo> programInfos) {
        if (total == 0) {
            programLayout.setVisibility(View.GONE);
        } else {
            programLayout.setVisibility(View.VISIBLE);
        }

        if (userId == 0 || AccountManager.getUserId() == userId) {
            programTitle.setText(getString(R.string.my_program, total));
            programEmpty.setText(R.string.my_program_empty);
        } else {
            programTitle.setText(getString(R.string.his_program, total));
            programEmpty.setText(R.string.ta_program_empty);
        }

        // Same threshold of 3 as boke.
        if (total > 3) {
            programMoreText.setVisibility(View.VISIBLE);
        } else {
            programMoreText.setVisibility(View.GONE);
        }
        if (programAdapter == null) {
            programAdapter = new ForegroundProgramAdapter(this);
            programAdapter.setPrograms(programInfos);
            programListView.setAdapter(programAdapter);
        } else {
            programAdapter.setPrograms(programInfos);
            programAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Visitors see only private radios whose acl is not 1; the owner sees all. Both paths record
     * the favorite state of each radio before building or updating the adapter with code 69905.
     */
    private void fillAudioSection(int total, LinkedList<MyPrivateRadioValue> userFmlList) {
        if (total == 0) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }

        if (userId == 0 || AccountManager.getUserId() == userId) {
            audioTitle.setText(getString(R.string.my_private_fm1, total));
            audioEmpty.setText(R.string.my_audio_empty);
        } else {
            audioTitle.setText(getString(R.string.ta_private_fm1, total));
            audioEmpty.setText(R.string.ta_audio_empty);
        }
        if (total > 5) {
            audioMoreText.setVisibility(View.VISIBLE);
        } else {
            audioMoreText.setVisibility(View.GONE);
        }
        // This comparison has no userId 0 rule, so a page with id 0 counts as a visitor's here
        // unless the logged-in id is also 0.
        if (userId != AccountManager.getUserId()) {
            // Removing at i shifts the next entry into slot i, so i-- makes the loop check that
            // slot again. Example: with [A(acl 1), B(acl 1), C], A is removed at i 0, i goes to -1
            // then back to 0, B is checked and removed, and C stays. The removal changes the list
            // held in userInfo itself, and the title uses total, which this filtering does not
            // change.
            for (int i = 0; i < userFmlList.size(); i++) {
                if (userFmlList.get(i).acl == 1) { // 不公开
                    userFmlList.remove(i);
                    i--;
                }
            }
            if (audioAdapter == null) {
                for (int i = 0; i < userFmlList.size(); i++) {
                    // Favorites are recorded after filtering, so hidden radios get no entry.
                    favoriteMap.put(userFmlList.get(i).user_fm_id, userFmlList.get(i).is_favo);
                }
                audioAdapter = new PrivateRadioListAdapter(this, userFmlList, null, 69905);
                // The listener routes the adapter's row taps to collection().
                audioAdapter.setCollectionListener(this);
                audioListView.setAdapter(audioAdapter);
            } else {
                for (int i = 0; i < userFmlList.size(); i++) {
                    favoriteMap.put(userFmlList.get(i).user_fm_id, userFmlList.get(i).is_favo);
                }
                audioAdapter.updateData(userFmlList, null, 69905);
                audioAdapter.notifyDataSetChanged();
            }
        } else {// my foreground
            // Owner path: the same adapter setup, without filtering.
            if (audioAdapter == null) {
                for (int i = 0; i < userFmlList.size(); i++) {
                    favoriteMap.put(userFmlList.get(i).user_fm_id, userFmlList.get(i).is_favo);
                }
                audioAdapter = new PrivateRadioListAdapter(this, userFmlList, null, 69905);
                audioAdapter.setCollectionListener(this);
                audioListView.setAdapter(audioAdapter);
            } else {
                for (int i = 0; i < userFmlList.size(); i++) {
                    favoriteMap.put(userFmlList.get(i).user_fm_id, userFmlList.get(i).is_favo);
                }
                audioAdapter.updateData(userFmlList, null, 69905);
                audioAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * is_follow 1 shows the followed state without the plus image; any other value shows the
     * follow prompt.
     */
    private void updateFollowButton(int isFollow) {
        if (isFollow == 1) {
            followText.setText(R.string.my_foreground_edit_yiguanzhu);
            followLayout.setBackgroundResource(R.drawable.my_foreground_guanzhu_bg);
            followText.setTextColor(getResources().getColor(R.color.color_666666));
            followImage.setVisibility(View.GONE);
        } else {
            followImage.setVisibility(View.VISIBLE);
            followText.setText(R.string.my_foreground_edit_guanzhu);
            followText.setTextColor(getResources().getColor(R.color.color_ffffff));
            followLayout.setBackgroundResource(R.drawable.my_foreground_yiguanzhu_bg);

        }
    }

    /** handle加载消息 **/
    @Override
    protected void processMessage(Message msg) {
        // Base handling runs first, then the codes handled here.
        super.processMessage(msg);
        switch (msg.what) {
        // Load succeeded; userInfo has already been set by the task.
        case 0:
            dismissDlg();
            fillUserInfo();
            break;
        // Load failed: only the dialog is closed, so the page keeps its earlier content.
        case 4096:
            dismissDlg();
            break;
        case 4097:
            // Follow result: the page reloads only when the server reports the user as now
            // followed, and the reload's message then closes the dialog.
            FollowResponse.FollowResultInfo follRsultInfo1 = (FollowResponse.FollowResultInfo) msg.obj;
            if (follRsultInfo1.is_follow == 1) {
                loadUserInfo(false);
            }
            break;

        case 4098:
            // Unfollow result: the page reloads only when is_follow is 0.
            FollowResponse.FollowResultInfo follRsultInfo2 = (FollowResponse.FollowResultInfo) msg.obj;
            if (follRsultInfo2.is_follow == 0) {
                loadUserInfo(false);
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForegroundpageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void collection(DiscoverBean discoverBean, int index) {
        // The owner's page gets 69906, which opens the radio's detail; a visitor's page gets
        // 69904, which toggles the favorite. The bean is cast to MyPrivateRadioValue, so the
        // adapter has to pass that type.
        collectionIndex = index;
        collectionType = userId == AccountManager.getUserId() ? 69906 : 69904;
        MyPrivateRadioValue value = (MyPrivateRadioValue) discoverBean;
        switch (collectionType) {
        case 69904: {
            // The favorite item is built from the row plus the page owner's nickname and id.
            // isFavorite supplies the current state so FavoriteManager can flip it, and the result
            // goes to basicHandler.
            FavoritePrivateRadioItem favoriteItem = new FavoritePrivateRadioItem();
            favoriteItem.setAcl(value.acl);
            favoriteItem.setFm_type(value.fm_type);
            favoriteItem.setAudio_num(value.audio_num);
            favoriteItem.setProgramme_num(value.programme_num);
            favoriteItem.setCover_url(value.cover);
            favoriteItem.setFm_name(value.fm_name);
            favoriteItem.setNickname(userInfo.view_user_info.nickname);
            favoriteItem.setTotal_play_times(value.total_play_times);
            favoriteItem.setUser_fm_id(value.user_fm_id);
            favoriteItem.setUserid(userId);
            FavoriteManager.changeFavorite(this, favoriteItem, isFavorite(value.user_fm_id), basicHandler);
            break;
        }
        case 69905:
        case 69906:
            openPrivateRadioDetail(value.user_fm_id);
            break;
        default:
            break;
        }
    }

    /**
     * defaultType is always 1 here, and ownerId is the page owner.
     */
    private void openPrivateRadioDetail(int userFmId) {
        Intent intent = new Intent(ForegroundPageActivity.this, PrivateRadioDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(IntentKeys.fmId, userFmId);
        bundle.putInt(IntentKeys.defaultType, 1);
        bundle.putInt(IntentKeys.ownerId, userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 根据私房电台Id获取是否收藏
     * 
     * @param userFmId
     *            fmId
     * @return 是否已收藏
     */
    protected boolean isFavorite(int userFmId) {
        // A missing id counts as not favorite; the null check avoids unboxing a null Boolean,
        // which would throw.
        return favoriteMap.get(userFmId) == null ? false : favoriteMap.get(userFmId);
    }

    /** The user's page (message 0 fills it; 4096 when it could not be read). */
    static class UserInfoReadTask extends AsyncRequestTask<UserInfoReadRequest, Void, UserInfoReadResponse> {
        /**
         * Strong reference to the activity, used on completion to set userInfo and post the
         * message.
         */
        private final ForegroundPageActivity activity;

        UserInfoReadTask(Context context, ForegroundPageActivity activity, boolean refresh) {
            super(context, false);
            this.activity = activity;
        }

        @Override
        protected UserInfoReadResponse doLogic(UserInfoReadRequest... params) {
            // Only the first request is used, and the response is cast to UserInfoReadResponse.
            return (UserInfoReadResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UserInfoReadResponse.class);
        }

        @Override
        protected void onPostExecute(UserInfoReadResponse result) {
            super.onPostExecute(result);
            // A null result, data or view_user_info counts as failure. The fill code dereferences
            // view_user_info throughout, so it must be present before message 0 is sent.
            if (result == null || result.data == null || result.data.view_user_info == null) {
                activity.sendMessage(4096);
                return;
            }
            // userInfo is assigned before message 0 is sent, so fillUserInfo reads the new record.
            activity.userInfo = result.data;
            activity.sendMessage(0);
        }
    }

    /** An album (or boke album) row opens the album. */
    static class AlbumItemClickListener implements AdapterView.OnItemClickListener {
        private final ForegroundPageActivity activity;

        AlbumItemClickListener(ForegroundPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns the adapter's item; the instanceof check skips anything
            // that is not an album, including null.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof AlbumInfo1) {
                activity.gotoAlbumDetailActivity(((AlbumInfo1) item).album_id);
            }
        }
    }

    /**
     * Boke rows are AlbumInfo1 too, so the album behaviour applies unchanged.
     */
    static class BokeItemClickListener extends AlbumItemClickListener {
        BokeItemClickListener(ForegroundPageActivity activity) {
            super(activity);
        }
    }

    /** A programme row opens the programme. */
    static class ProgramItemClickListener implements AdapterView.OnItemClickListener {
        private final ForegroundPageActivity activity;

        ProgramItemClickListener(ForegroundPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only ProgramInfo rows are opened, using their program_id.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof UserInfoReadResponse.ProgramInfo) {
                activity.gotoProgramDetail(((UserInfoReadResponse.ProgramInfo) item).program_id);
            }
        }
    }

    /** A forward opens what was forwarded. */
    static class ForwardItemClickListener implements AdapterView.OnItemClickListener {
        private final ForegroundPageActivity activity;

        ForwardItemClickListener(ForegroundPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Forwards without content_info are ignored; for the rest, the content decides which
            // page to open.
            if (item instanceof ForwardContent && ((ForwardContent) item).content_info != null) {
                ((ForwardContent) item).content_info.gotoPageActivity(activity);
            }
        }
    }

    /** A private radio row opens the radio. */
    static class AudioItemClickListener implements AdapterView.OnItemClickListener {
        private final ForegroundPageActivity activity;

        AudioItemClickListener(ForegroundPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the page owner's id along with the radio id; unlike collection(), this does
            // not check whether the viewer owns the page.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof MyPrivateRadioValue) {
                activity.gotoPrivateRadioDetail(((MyPrivateRadioValue) item).user_fm_id, activity.userId);
            }
        }
    }
}
