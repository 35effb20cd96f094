/*
 * Drives the home screen: a horizontal strip of category tabs kept in step with a ViewPager, both
 * built from categories stored in CategoryDao. selectPage rebuilds them in a fixed order:
 * initColumnData syncs the name-to-holder map with the current category list, sortCategories turns
 * the map into parallel title and holder lists, buildTabs makes one TextView per title and
 * setupPager hands the holders to the pager adapter. Results from the category manager, the shake
 * screen and the location settings screen come back through a(int, int, Intent) and rebuild or
 * move the tabs. When no stored category carries the Beijing name it listens for a location
 * broadcast and passes the position to a LocationUploadTask; when nothing is stored it starts a
 * CategoryLoadTask once visible.
 */
package com.dalravik.tingting.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.CategoryPagerAdapter;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.core.AppUrls;
import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.playback.CategoryHolder;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.response.HomeReadCategoryResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.CategoryManagerActivity;
import com.dalravik.tingting.ui.my.MyFmActivity;
import com.dalravik.tingting.ui.my.ShakeActivity;
import com.dalravik.tingting.ui.webview.WebViewActivity;
import com.dalravik.tingting.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.dalravik.tingting.play.interfaces.IAudioPlayer;
import android.content.BroadcastReceiver;
import com.dalravik.tingting.request.HomeLocationRequest;
import com.baidu.location.BDLocation;

public class HomeFragment extends BaseFragment implements View.OnClickListener, IAudioPlayer {

    View currentPlayLayout;
    CategoryDao categoryManager;
    LinearLayout shakeLayout;
    private GifView playerView;
    private TextView currentPlayText;
    ArrayList<CategoryItem> categoryItems;
    HorizontalScrollView tabScrollView;
    LinearLayout tabContainer;
    private ImageView addButton;
    /**
     * Filled from CategoryDao by name on the first shake result and reused on later ones.
     */
    CategoryItem beijingTaiItem;
    ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Set in q(); update() queries it and s() detaches this fragment only when it was set.
     */
    private org.videolan.vlc.h playerManager;
    // 接收定位结果的本地广播接收者
    private HomeFragment.LocalBrocastReceiver localReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Types given to CategoryHolder in initColumnData: 1 audio, 2 host, 3 Beijing, 4 any other
     * channel.
     */
    public final int typeRegion = 3;
    private final int typeAudio = 1;
    /**
     * Sent by scrollToTab after scrolling to the end of the tab strip.
     */
    private final int scrollMessage = 32;
    private ImageView gameButton;

    /**
     * Holders keyed by category name and kept across rebuilds, so an unchanged category reuses its
     * holder; entries go away once their name leaves categoryItems.
     */
    private Map<String, CategoryHolder> categoryMap = new HashMap<String, CategoryHolder>();
    /**
     * Rebuilt together by sortCategories, so index i of both lists is the same tab and the same
     * pager page.
     */
    private List<String> categoryTitles = new ArrayList<String>();
    private ArrayList<CategoryHolder> categoryHolders = new ArrayList<CategoryHolder>();
    /**
     * Index of the selected tab; buildTabs marks only this tab as selected.
     */
    private int currentIndex = 0;
    /**
     * Screen width in pixels; half of it is subtracted to centre a tab in scrollToTab.
     */
    private int tabScrollOffset = 0;
    /**
     * Set only by the shake result so the next scrollToTab scrolls to the end of the strip instead
     * of centring one tab.
     */
    private boolean scrollPending = false;
    /**
     * False when CategoryDao returned no categories; d(true) then requests them.
     */
    boolean hasCategories = true;

    /**
     * Static flag raised when the category manager returns a new list; it is not reset in this
     * class.
     */
    public static boolean categoriesChanged = false;

    private Handler handler = new HomeFragmentHandler(this);

    String beijingTaiName ;

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.home, null);
        // Read before bindViews, as scrollToTab needs it for every later scroll.
        tabScrollOffset = ScreenUtils.getScreenWidth();
        bindViews(view);
        categoryManager = CategoryDao.getInstance(this.activity);
        beijingTaiName = activity.getResources().getString(R.string.home_beijing_tai);
        return view;
    }

    @Override
    public void initContent() {
        // Builds tabs from the field categoryItems, which initColumnData loads from the DAO when
        // it is empty.
        selectPage(0);

        String currentPlay = org.videolan.vlc.gui.audio.a_2.a();
        // The resume banner appears only for a non-empty value other than "0", and message 1 is
        // posted to the handler five seconds later.
        if (!TextUtils.isEmpty(currentPlay) && !currentPlay.equals("0")) {
            currentPlayLayout.setVisibility(View.VISIBLE);
            currentPlayLayout.setOnClickListener(this);
            currentPlayText.setText(a(R.string.home_continue_play_text, currentPlay));
            handler.sendEmptyMessageDelayed(1, 5000);
        } else {
            currentPlayLayout.setVisibility(View.GONE);
        }

        // This local list shadows the field: it holds all stored categories, not only the selected
        // ones, and is used just for the Beijing check below.
        ArrayList<CategoryItem> categoryItems = categoryManager.getAllCategories();
        if (null == categoryItems || categoryItems.size() == 0) {
            hasCategories = false;
        }
        CategoryItem beijingCategory = null;
        // The shake entry is shown as soon as any stored category has the Beijing name; with no
        // match the location branch below runs.
        for (CategoryItem categoryItem : categoryItems){
            if (categoryItem.getName().equals(beijingTaiName)){
                shakeLayout.setVisibility(View.VISIBLE);
                beijingCategory = categoryItem;
            }
        }
        if (null == beijingCategory) {
            // With GPS already on, the receiver is registered at once and the flag is marked
            // without asking the user.
            if (IntentKeys.isGpsEnabled((Context) activity)) {
                registerLocationReceiver();
                PlayerManager.markShown("isShow_Gps_location");
            } else if ("".equals(PlayerManager.getGpsLocationShown())) {
                PlayerManager.markShown("isShow_Gps_location");
                new AlertDialogBuilder(activity)
                        .setMessage(activity.getResources().getString(R.string.gps_open))
                        .setNegativeButton(activity.getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(activity.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent gpsIntent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Request code 3 returns through a(int, int, Intent),
                                        // which registers the location receiver if GPS is now on.
                                        a(gpsIntent, 3);
                                    }
                                }).create().show();
            }
        }
    }

    private void bindViews(View view) {
        tabScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_view);
        tabContainer = (LinearLayout) view.findViewById(R.id.horizontal_content_view);
        addButton = (ImageView) view.findViewById(R.id.home_add);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        addButton.setOnClickListener(this);
        playerView = (GifView) view.findViewById(R.id.home_titlebar_player);
        view.findViewById(R.id.home_titlebar_my_radio).setOnClickListener(this);
        playerView.setOnClickListener(this);
        shakeLayout = (LinearLayout) view.findViewById(R.id.home_titlebar_shake);
        shakeLayout.setOnClickListener(this);
        currentPlayText = (TextView) view.findViewById(R.id.currentPlay_content);
        currentPlayLayout = view.findViewById(R.id.currentplay_content_layout);
        view.findViewById(R.id.currentPlay_close).setOnClickListener(this);
        gameButton = (ImageView) view.findViewById(R.id.home_game);
        // The game button is visible and clickable only when isGameEnabled returns true.
        if (PlayerManager.isGameEnabled()) {
            gameButton.setOnClickListener(this);
            gameButton.setVisibility(View.VISIBLE);
        }else {
            gameButton.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: buildTabs and setupPager read the lists that initColumnData and
     * sortCategories leave behind, and the pager is moved to the index only after its adapter
     * holds the pages.
     */
    private void selectPage(int index) {
        currentIndex = index;
        initColumnData();
        buildTabs();
        setupPager();
        viewPager.setCurrentItem(index);
    }

    private void initColumnData() {
        // Reloads from the DAO only when the field is null or empty, so a list assigned by a(int,
        // int, Intent) is kept.
        if (null == categoryItems || categoryItems.size() == 0) {
            categoryItems = CategoryDao.getInstance(activity).getSelectedCategories();
        }

        LogUtil.debug("HomeFragment...initColumnData : " + categoryItems.size());

        // 删除频道管理里已经删除的
        Iterator<Map.Entry<String,CategoryHolder>> ir = categoryMap.entrySet().iterator();
        // Removal goes through the iterator, which avoids a ConcurrentModificationException while
        // walking the map.
        while (ir.hasNext()) {
            Map.Entry<String,CategoryHolder> id = ir.next();
            boolean found = false;
            for (CategoryItem item : categoryItems) {
                if (id.getKey().equals(item.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ir.remove();
            }
        }

        for (CategoryItem category : categoryItems) {
            String channelName = category.getName();
            // Only names not yet in the map get a holder; the holder type is picked by comparing
            // the name with the audio, host and Beijing strings.
            if (!categoryMap.containsKey(channelName)) {
                // 音频有自己的页面
                if (channelName.equals(activity.getResources().getString(R.string.home_audio))) {
                    categoryMap.put(channelName, new CategoryHolder(category, typeAudio));
                }
                // 主播有自己的页面
                else if (channelName.equals(activity.getResources().getString(R.string.home_host))) {
                    categoryMap.put(channelName, new CategoryHolder(category, 2));
                }
                /** 北京台 */
                else if (channelName.equals(activity.getResources().getString(R.string.home_beijing_tai))) {
                    categoryMap.put(channelName, new CategoryHolder(category, typeRegion));
                }
                else {
                    categoryMap.put(channelName, new CategoryHolder(category, 4));
                }
            }
        }
        // Sorting last makes the title and holder lists reflect both removals and additions.
        sortCategories();
    }

    private void buildTabs() {
        // Tabs are always rebuilt from scratch, so stale tab views never remain.
        tabContainer.removeAllViews();
        int count = categoryTitles.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = DensityUtil.dip2px(activity, 5.0f);
            params.rightMargin = DensityUtil.dip2px(activity, 5.0f);
            TextView localTextView = new TextView(i());
            localTextView.setTextAppearance(i(), R.style.top_category_scroll_view_item_text);
            localTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(DensityUtil.dip2px(activity, 7.0f),
                    DensityUtil.dip2px(activity, 1.7f), DensityUtil.dip2px(activity, 7.0f),
                    DensityUtil.dip2px(activity, 2.0f));
            // Each tab's view id is its index in categoryTitles.
            localTextView.setId(i);
            localTextView.setText(categoryTitles.get(i));
            localTextView.setTextSize(0, DensityUtil.scaleSize(activity, j().getDimension(R.dimen.text_size_48)));
            // Red text marks special channels (selected value 1000, set in saveCategories) whose
            // red flag is 1; categoryItems is read at the same index as categoryTitles, so both
            // lists must be in the same order.
            if (categoryItems.get(i).getSelected() == 1000 && categoryItems.get(i).getRed() == 1) {
                localTextView.setTextColor(i().getResources()
                        .getColorStateList(R.color.top_category_scroll_text_color_red_day));
            } else {
                localTextView.setTextColor(i().getResources()
                        .getColorStateList(R.color.top_category_scroll_text_color_day));
            }
            if (currentIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new TabClickListener(this));
            tabContainer.addView(localTextView, i, params);
        }
    }

    private void scrollToTab(int index) {
        currentIndex = index;
        if (scrollPending) {
            scrollPending = false;
            // Example: a 2000 px strip on a 1080 px screen scrolls to 2000 - 540 = 1460 and posts
            // scrollMessage with arg1 = 1660.
            int scrollX = tabContainer.getWidth() - tabScrollOffset / 2;
            tabScrollView.smoothScrollTo(scrollX, 0);
            Message msg = new Message();
            msg.what = scrollMessage;
            msg.arg1 = scrollX + 200;
            handler.sendMessage(msg);

        } else {

            View tabView = tabContainer.getChildAt(index);
            int tabViewWidth = tabView.getMeasuredWidth();
            int left = tabView.getLeft();
            // Centres the tab: a tab at left 900 px and 120 px wide on a 1080 px screen gives 900
            // + 60 - 540 = 420.
            int scrollX = left + tabViewWidth / 2 - tabScrollOffset / 2;
            tabScrollView.smoothScrollTo(scrollX, 0);
        }
        // Leaves exactly the tab at index selected.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i == index);
        }
    }

    private void setupPager() {
        // The first call creates and attaches the adapter and the page listener; later calls pass
        // the rebuilt holder list and call c() on the adapter. s() clears the field, so the next
        // call starts over.
        if (null == pagerAdapter) {
            pagerAdapter = new CategoryPagerAdapter(l());
            pagerAdapter.setCategories(categoryHolders);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        } else {
            pagerAdapter.setCategories(categoryHolders);
            pagerAdapter.c();
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step with swipes between pages.
            scrollToTab(position);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titlebar_shake:
                // Request codes 2 and 1 are handled in a(int, int, Intent).
                a(new Intent(activity, ShakeActivity.class), 2);
                break;
            case R.id.home_titlebar_my_radio:
                StatisticsAgent.getInstance().onMyRadioClick(activity);
                a(new Intent(activity, MyFmActivity.class));
                break;
            case R.id.home_titlebar_player:
                openPlayer(false);
                break;
            case R.id.home_add:
                StatisticsAgent.getInstance().onCategoryAddClick(activity);
                a(new Intent(activity, CategoryManagerActivity.class), 1);
                break;
            case R.id.currentplay_content_layout:
                // The resume banner opens the player with true, the title-bar icon with false.
                openPlayer(true);
                break;
            case R.id.currentPlay_close:
                currentPlayLayout.setVisibility(View.GONE);
                break;
            case R.id.home_game:
                Intent intent = new Intent(activity, WebViewActivity.class);
                // Opens the game URL with the web view's title bar turned off.
                intent.putExtra("wv_is_show_title_bar",false);
                intent.putExtra("wv_url", AppUrls.GAME_URL);
                a(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Keeps the activity used for every resource lookup and DAO call in this fragment.
        this.activity = activity;
    }

    @Override
    public void q() {
        super.q();
        LogUtil.info("HomeFragment onResume");
        // Passes this fragment to the object in playerManager; s() undoes this through its b
        // method.
        playerManager = org.videolan.vlc.h.a();
        playerManager.a(this);

    }

    /**
     * 注册本地广播，接收定位结果
     */
    private void registerLocationReceiver() {

        // Each call builds a new receiver for LOCATION_ACTION on the app-local broadcast manager,
        // then calls c() and b() on the application's location client in that order.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentKeys.LOCATION_ACTION);
        localReceiver = new HomeFragment.LocalBrocastReceiver(this);
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(localReceiver, intentFilter);
        ((TTApplication) activity.getApplication()).getLocationClient().c();
        ((TTApplication) activity.getApplication()).getLocationClient().b();
    }

    @Override
    public void r() {
        super.r();
    }

    @Override
    public void s() {
        super.s();
        LogUtil.debug("HomeFragment onDestroy");
        // broadcastManager is set only when a receiver was registered, so the null check covers
        // the case of no location request.
        if (null != broadcastManager) {
            broadcastManager.unregisterReceiver(localReceiver);
        }
        // Clearing the map and dropping the adapter makes a later selectPage build fresh holders
        // and a fresh pager adapter.
        categoryMap.clear();
        pagerAdapter = null;
        if (null != playerManager) {
            playerManager.b(this);
        }
    }

    @Override
    public void d(boolean visible) {
        super.d(visible);
        // Umeng page tracking is paired with visibility; each time the page is shown while
        // hasCategories is false, another request is started.
        if (visible) {
            MobclickAgent.onPageStart("HomeFragment");
            StatisticsAgent.getInstance().onHomeShown(activity);
            if(!hasCategories){
                requestCategories();
            }
        } else {
            MobclickAgent.onPageEnd("HomeFragment");
        }
    }

    private void requestCategories() {
        BaseRequest homeRequest = new BaseRequest();
        // The thread pool executor lets this request run beside other AsyncTasks instead of
        // waiting in the default serial queue.
        new CategoryLoadTask(this, activity, true).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, homeRequest);
    }

    /**
     * Builds the selected list in display order: recommended at 0, audio at 1, then special and
     * default channels. Example: 2 special and 3 default channels get order ids 2-3 and 4-6.
     */
    private void applyCategoryInfo(HomeReadCategoryResponse.CategoryInfo info) {
        ArrayList<CategoryItem> selected = new ArrayList<CategoryItem>();
        ArrayList<CategoryItem> unselected = new ArrayList<CategoryItem>();
        selected.add(new CategoryItem(1, getResString(R.string.home_tuijian), 0, 1, 0));
        selected.add(new CategoryItem(2, getResString(R.string.home_audio), 1, 1, 0));
        for (int i = 0; i < info.special_channel.size(); i++) {
            selected.add(new CategoryItem(info.special_channel.get(i).id,
                    info.special_channel.get(i).name, i + 2, 1000,
                    info.special_channel.get(i).red));
        }
        // Offset past the two fixed entries and the special channels, so default channels follow
        // them.
        int specialChannelSize = info.special_channel.size() + 2;
        for (int i = 0; i < info.default_channel.size(); i++) {
            selected.add(new CategoryItem(info.default_channel.get(i).id,
                    info.default_channel.get(i).name, specialChannelSize + i,
                    1, 0));
        }
        // A normal channel goes to the unselected list only when its id is not already among the
        // selected ones.
        for (int i = 0; i < info.normal_channel.size(); i++) {
            boolean exists = false;
            for (CategoryItem item : selected) {
                if (info.normal_channel.get(i).id == item.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                unselected.add(new CategoryItem(info.normal_channel.get(i).id,
                        info.normal_channel.get(i).name, i, 0, 0));
            }
        }

        saveCategories(info,selected,unselected);
    }

    /**
     * 保存状态
     */
    private void saveCategories(HomeReadCategoryResponse.CategoryInfo info,ArrayList<CategoryItem> list1,ArrayList<CategoryItem> list2){
        // Stored categories are replaced wholesale by the two lists.
        categoryManager.deleteAll();
        // This loop sets every selected item to 1, overwriting the 1000 given to special channels;
        // the next loop restores 1000 by matching ids.
        for (int i = 0; i < list1.size(); i++) {
            list1.get(i).setOrderId(i);
            list1.get(i).setSelected(1);
        }
        for (int j = 0; j < list1.size(); j++) {
            int t = list1.get(j).getId();
            for (int i = 0; i < info.special_channel.size(); i++) {
                if (t == info.special_channel.get(i).id) {
                    list1.get(j).setSelected(1000);
                }
            }
        }
        // Unselected items are renumbered from 0 and stored with selected value 0.
        for (int i = 0; i < list2.size(); i++) {
            list2.get(i).setOrderId(i);
            list2.get(i).setSelected(0);
        }
        categoryManager.insertAll(list1);
        categoryManager.insertAll(list2);
        // Recorded only after both lists have been inserted.
        PlayerManager.setCategoriesSaved(true);
    }


    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                i();
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces the field, so initColumnData keeps it instead of
                    // reloading from the DAO.
                    ArrayList<CategoryItem> returned = data.getParcelableArrayListExtra("category");
                    categoryItems = returned;
                    categoriesChanged = true;
                    selectPage(0);
                }
                break;
            case 2:
                i();
                if (resultCode == Activity.RESULT_OK) {
                    // If the Beijing tab already exists the pager jumps to it and returns at once,
                    // so super.a is not reached on this path.
                    for (int i = 0; i < categoryItems.size(); i++) {
                        if( categoryItems.get(i).getName().equals(beijingTaiName)){
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                    // Example: with 16 items of which 2 are special, removing specials leaves 14
                    // and nothing more is deselected; with 17 and no specials, the last item is
                    // stored as unselected. Specials are removed only from the in-memory list.
                    if (categoryItems.size() >= 16) {
                        for (int i = categoryItems.size() - 1; i >= 0; i--) {
                            CategoryItem item = categoryItems.get(i);
                            if (item.getSelected() == 1000) {
                                categoryItems.remove(item);
                            }
                        }
                        if (categoryItems.size() >= 16) {
                            CategoryItem item = categoryItems.get(categoryItems.size() - 1);
                            item.setSelected(0);
                            categoryManager.updateSelection(item);
                        }
                    }
                    // Beijing gets selected value 1 and an order id past the current list so it
                    // sorts after the other tabs.
                    if(null != beijingTaiItem){
                        beijingTaiItem.setSelected(1);
                        beijingTaiItem.setOrderId(categoryItems.size() + 1);
                    }else{
                        beijingTaiItem = categoryManager.findByName(beijingTaiName);
                        beijingTaiItem.setSelected(1);
                        beijingTaiItem.setOrderId(categoryItems.size() + 1);
                    }
                    categoryManager.updateCategory(beijingTaiItem);
                    // Reloads the selected categories so the stored changes and the new order take
                    // effect.
                    categoryItems = CategoryDao.getInstance(activity).getSelectedCategories();
                    // Makes the next scrollToTab scroll to the end of the strip, where the new
                    // last tab sits.
                    scrollPending = true;
                    selectPage(categoryItems.size() - 1);
                }
                break;
            case 3:
                // Back from the location settings screen: listen for a location only if GPS was
                // switched on there.
                if (IntentKeys.isGpsEnabled((Context) activity)) {
                    registerLocationReceiver();
                }
                break;
            default:
                break;
        }
        super.a(requestCode, resultCode, data);
    }

    private String getResString(int resId) {
        return activity.getResources().getString(resId);
    }

    private void openPlayer(boolean playerPaused) {
        // Does nothing while the play type is PLAYTYPE_NONE.
        if (PlayerManager.getPlayType() != PlayType.PLAYTYPE_NONE) {
            StatisticsAgent.getInstance().onPlayerOpen(activity);
            PlayerLauncher.launch(activity, playerPaused);
        }
    }

    @Override
    public void update() {
        // Keeps the title-bar animation paused exactly when nothing is playing.
        if (playerManager.isPlaying()) {
            playerView.setPaused(false);
        } else {
            playerView.setPaused(true);
        }
    }

    @Override
    public void updateProgress() {

    }

    @Override
    public void mediaPlayerPlaying() {

    }

    private void sortCategories() {
        // The map has no order, so its entries are copied into a list and sorted with
        // CategoryComparator.
        List<Map.Entry<String, CategoryHolder>> infoIds = new LinkedList<Map.Entry<String, CategoryHolder>>(
                categoryMap.entrySet());
        Collections.sort(infoIds, new CategoryComparator(this));

        categoryTitles.clear();
        categoryHolders.clear();

        for (Map.Entry<String, CategoryHolder> entry : infoIds) {
            // Titles and holders are added in one pass, keeping the two lists aligned by index.
            categoryTitles.add(entry.getValue().getName());
            categoryHolders.add(entry.getValue());
        }
    }

	/** 本地广播器 */
	static class LocalBrocastReceiver extends BroadcastReceiver {

	    final HomeFragment fragment;

	    public LocalBrocastReceiver(HomeFragment fragment) {
	        this.fragment = fragment;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        String action = intent.getAction();
	        // Only LOCATION_ACTION is handled; it is the only action in the registered filter.
	        if (action.equals(IntentKeys.LOCATION_ACTION)) {
	            BDLocation location = ((TTApplication) fragment.activity.getApplication()).getLocation();
	            // c() and b() of the stored location are narrowed to float and passed in
	            // latitude-then-longitude order.
	            float longitude = (float) location.c();
	            float latitude = (float) location.b();
	            HomeLocationRequest request = new HomeLocationRequest(latitude, longitude);
	            // Runs the request on the thread pool executor with the fragment's activity.
	            new LocationUploadTask(this, fragment.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

	        }

	    }
	}
}
