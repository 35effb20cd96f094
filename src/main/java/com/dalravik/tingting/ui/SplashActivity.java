/*
 * Launch screen that fades in, preloads configuration, channel categories and user info, then
 * shows either a first-run guide pager or a splash advert before handing off to the home screen.
 * Each onResume resets the completion counter and starts the config load. loadUserInfo starts the
 * user-info and category requests, and onPreloadDone counts finished steps, entering the app after
 * one step for a guest or two for a logged-in user. Server category data is merged with the stored
 * channel list into selectedItems and unselectedItems, which saveCategories renumbers and writes
 * back through CategoryDao. Delayed moves run from Timer tasks, and goHome finishes this activity
 * after starting the home screen.
 */
package com.dalravik.tingting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.sync.ChannelSyncTask;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.common.CacheUtils;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.datacollect.ChannelOperation;
import com.tt.common.CommonEnvironment;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.ChannelConfigMap;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.request.AdvertRequest;
import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.request.UserInfoReadRequest;
import com.dalravik.tingting.response.HomeReadCategoryResponse;
import com.dalravik.tingting.response.HomeReadCategoryResponse.CategoryInfo;
import com.b.a.b.f_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class SplashActivity extends Activity {
    private CategoryDao categoryDao;
    private View rootView;
    private AlphaAnimation fadeInAnimation;
    //已完成的加载数
    private int showCount;

    /**
     * 0 means no logged-in account; the value decides whether onPreloadDone waits for one step or
     * two.
     */
    private int userId = 0;

    /**
     * Channel lists being rebuilt for the category table; the build methods only append to them,
     * and saveCategories overwrites their order ids and selection values before storing them.
     */
    private ArrayList<CategoryItem> selectedItems = new ArrayList<CategoryItem>();
    private ArrayList<CategoryItem> unselectedItems = new ArrayList<CategoryItem>();
    /**
     * Stored entry whose name matches the home_beijing_tai string, captured in mergeCategories so
     * buildMergedList can put it back at its previous position.
     */
    private CategoryItem beijingTaiItem;
    //引导页预览viewpager
    private ViewPager guideViewPager;
    /**
     * Holds the three guide images followed by the page with the start button.
     */
    ArrayList<View> guideViews = new ArrayList<View>();
    //开始按钮监听器
    View.OnClickListener startClickListener = new StartClickListener(this);
    //引导页适配器
    PagerAdapter guideAdapter = new GuidePagerAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsAgent.getInstance().onLaunch(this);
        rootView = View.inflate(this, R.layout.splash_activity, null);
        setContentView(rootView);
        startFadeIn();
    }

    private void showGuide() {
        int[] guideResources = {R.drawable.bg_splash_start_1, R.drawable.bg_splash_start_2, R.drawable.bg_splash_start_3};
        View view = View.inflate(this, R.layout.splash_first_activity, null);
        guideViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        //初始三张引导页面
        for (int i = 0; i < guideResources.length; i++) {
            ImageView img = new ImageView(this);
            img.setPadding(0, 0, 0, 0);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(guideResources[i]);
            guideViews.add(img);
        }
        //加入最后的开始预览按钮
        View vi = LayoutInflater.from(this).inflate(R.layout.splash_first_activity_item, null);
        vi.findViewById(R.id.toHome).setOnClickListener(startClickListener);
        guideViews.add(vi);

        // The offscreen limit equals the page count (4), so the pager keeps every page alive
        // instead of rebuilding pages on swipe.
        guideViewPager.setOffscreenPageLimit(guideViews.size());
        guideViewPager.setAdapter(guideAdapter);
        guideViewPager.invalidate();
        setContentView(view);

    }

    private void showSplashAd() {

        String url = PlayerManager.getAdvertUrl();
        int imageCount = PlayerManager.getAdvertShowCount();

        // An advert is shown only when a URL is stored and it has been shown fewer than 3 times.
        // loadUserInfo resets the count to 0 whenever category_time has expired. For example, a
        // count of 2 shows the advert and stores 3, and the next launch takes the one-second path
        // instead.
        if (!"".equals(url) && imageCount < 3) {
            ImageView img = (ImageView) rootView.findViewById(R.id.splash_advert);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            int nextCount = imageCount + 1;
            if (imageCount < 3) {
                f_2.a().a(url, img);
                PlayerManager.setAdvertShowCount(nextCount);
                Timer timer = new Timer();
                // AdvertSkipTask runs after 3 seconds on the Timer's own background thread.
                timer.schedule(new AdvertSkipTask(this), 3 * 1000);
            } else {
                goHome();
            }
        } else {
            Timer timer = new Timer();
            // With no advert to show, DelayedEnterTask runs after one second.
            timer.schedule(new DelayedEnterTask(this), 1 * 1000);
        }
    }

    private void loadConfig() {
        categoryDao = CategoryDao.getInstance(this);
        // Reset on every resume so completion counting starts over for this load round.
        showCount = 0;

        ChannelOperation.active();
        ChannelOperation.install();

        ConfigLoadTask task = new ConfigLoadTask(this, this);
        // execute() uses the default serial executor, unlike the other loads here, which use the
        // thread pool.
        task.execute(new BaseRequest());
    }

    final void loadUserInfo() {
        userId = AccountManager.getUserId();
        // For a logged-in user the user-info request is started as well, and onPreloadDone then
        // needs two completions.
        if (userId != 0) {
            UserInfoReadRequest requst = new UserInfoReadRequest(userId, 0);
            UserInfoLoadTask task = new UserInfoLoadTask(this, this, false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requst);

            // When category_time is no longer valid, the advert count is reset and categories are
            // requested again. Otherwise the cached categories count as a finished step at once.
            if (!PlayerManager.isTimeValid("category_time")) {
                PlayerManager.setAdvertShowCount(0);
                requestCategory();
            } else {
                onPreloadDone();
            }
        } else {
            LogUtil.log("SplashActivity------ : " + System.currentTimeMillis());
            if (!PlayerManager.isTimeValid("category_time")) {
                PlayerManager.setAdvertShowCount(0);
                requestCategory();
            } else {
                onPreloadDone();
            }
        }

        copyChannelConfig();
        CacheUtils.initCache(this);
    }

    private void requestCategory() {
        CategoryLoadTask loadTask = new CategoryLoadTask(this, this, false);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseRequest());
    }

    private void copyChannelConfig() {
        CategoryDao categoryDao = CategoryDao.getInstance(this);
        HashMap<Integer, Boolean> map = categoryDao.getChannelStates();

        // putAll adds or replaces states for the stored channel ids but leaves other keys in
        // ChannelConfigMap untouched.
        ChannelConfigMap.states.putAll(map);
    }

    private void startFadeIn() {
        // Fades the splash view from 30% to full opacity over one second.
        fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeInAnimation.setDuration(1000);
        rootView.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));
    }


    final void saveCategories(CategoryInfo info) {
        // The table is cleared before inserting, so both lists must already hold the complete
        // channel set.
        categoryDao.deleteAll();

        //选择的频道，顺序ID
        for (int i = 0; i < selectedItems.size(); i++) {
            // Selected channels get their list position as order id and the value 1.
            selectedItems.get(i).setOrderId(i);
            selectedItems.get(i).setSelected(1);
        }

        // Any selected entry whose id is also a special channel is re-marked 1000, the value the
        // build methods give special channels. The check compares every entry with every special
        // channel.
        for (int k = 0; k < selectedItems.size(); k++) {
            int id = selectedItems.get(k).getId();
            //是否是特殊频道
            for (int j = 0; j < info.special_channel.size(); j++) {
                if (id == info.special_channel.get(j).id) {
                    selectedItems.get(k).setSelected(1000);
                }
            }
        }

        for (int i = 0; i < unselectedItems.size(); i++) {
            // Unselected channels are numbered from 0 in their own list and marked 0.
            unselectedItems.get(i).setOrderId(i);
            unselectedItems.get(i).setSelected(0);
        }

        categoryDao.insertAll(selectedItems);
        categoryDao.insertAll(unselectedItems);
        PlayerManager.setCategoryInited(true);
    }


    final void onPreloadDone() {
        // Each finished preload step lands here. A guest enters after the first step, and a
        // logged-in user after the second.
        showCount++;

        if (userId == 0) {
            if (showCount >= 1) {
                enterApp();
            }
        } else {
            if (showCount >= 2) {
                enterApp();
            }
        }
    }
    /**
     * 用户第一次升级程序的时候显示引导页，否则显示启动页
     */
    //进入应用首页
    private void enterApp() {

        // On first run the installed flag and a record time are set and the guide is shown; later
        // launches go through the splash advert instead.
        if (!PlayerManager.isInstalled()) {
            //之前没有安装过程序
            //修改为安装了程序
            PlayerManager.setInstalled(true);
            //设置升级程序时间
            PlayerManager.setRecordTime(System.currentTimeMillis());
            StatisticsAgent.getInstance().onFirstLaunch(this);
            //显示程序的引导页
            showGuide();
        } else {
            showSplashAd();
            //计算用户的程序时间
            long previousResumeTime = PlayerManager.getRecordTime();
            // A stored record time is reported as the milliseconds elapsed since then and reset to
            // 0, so it is reported once; 0 means nothing is pending.
            if (0 != previousResumeTime) {
                long duration = System.currentTimeMillis() - previousResumeTime;
                PlayerManager.setRecordTime(0L);
                StatisticsAgent.getInstance().onUseTime(this, duration);
            }
        }

        // The advert is requested on both paths, including the first run.
        requestAdvert();
    }

    private void requestAdvert() {
        int screenSize = ScreenUtils.getScreenWidth();
        int verticalResolution;
        // The screen width picks the requested advert height: up to 480 gives 660, up to 720 gives
        // 1062, and wider gives 1595. For example, a width of 1080 requests 1595.
        if (screenSize <= 480) {
            verticalResolution = 660;
        } else if (screenSize <= 720) {
            verticalResolution = 1062;
        } else {
            verticalResolution = 1595;
        }

        AdvertLoadTask loadTask = new AdvertLoadTask(this, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AdvertRequest(AppConstants.ADVERT_SPLASH, screenSize, verticalResolution));
    }

    //进入首页
    final void goHome() {
        // The home screen is started by class name, and finish() removes the splash screen from
        // the back stack.
        Intent intent = new Intent().setClassName(SplashActivity.this, IntentKeys.HOME_ACTIVITY);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The config load runs on every resume, not only on creation.
        loadConfig();
        ChannelOperation.requestNet();
        // The channel sync thread starts only in debug builds.
        if (LogUtil.isDebug()) {
            new ChannelSyncTask(CommonEnvironment.AppContextHolder.getAppContext()).start();
        }
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    private void mergeCategories(final CategoryInfo response) {
        ArrayList<CategoryItem> categoryList = categoryDao.getCategories();

        // An empty stored list goes to buildDefaultList; otherwise the user's stored choices are
        // merged with the server lists.
        if (categoryList.size() != 0) {
            //合并并移出原有的首页，频道频道
            ArrayList<CategoryItem> temp = new ArrayList<CategoryItem>();
            for (CategoryItem oldItem : categoryList) {
                // Only entries marked 1 are collected, so special channels stored as 1000 are left
                // out and later rebuilt from the response.
                if (oldItem.getSelected() == 1) {
                    temp.add(oldItem);
                }
                if (oldItem.getName().equals(getResources().getString(R.string.home_beijing_tai))) {
                    beijingTaiItem = oldItem;
                }
            }

            // In the lists the build methods produce, the first two selected entries are the fixed
            // channels with ids 1 and 2, which buildMergedList adds back. Removing index 1 before
            // index 0 avoids the shift. temp needs at least two entries, or remove throws
            // IndexOutOfBoundsException.
            temp.remove(1);
            temp.remove(0);

            boolean canFind;
            ArrayList<CategoryItem> tempTwo = new ArrayList<CategoryItem>();
            ArrayList<HomeReadCategoryResponse.CategoryItem> normalChannel = response.default_channel;
            // First pass: default channels the user still has selected are kept in server order
            // and take the server's name. temp holds the same objects as categoryList, so a rename
            // here is seen by the next pass.
            for (int j = 0; j < normalChannel.size(); j++) {
                int curid = normalChannel.get(j).id;
                String curName = normalChannel.get(j).name;
                for (int m = 0; m < temp.size(); m++) {
                    CategoryItem curItem = temp.get(m);
                    int temId = curItem.getId();
                    if (curid == temId) {
                        if (curName.equals(curItem.getName())) {
                            tempTwo.add(curItem);

                        } else {
                            String newName = curName;
                            curItem.setName(newName);
                            tempTwo.add(curItem);
                        }
                        break;
                    }
                }
            }

            // Second pass: a default channel with no stored entry of the same id and name is added
            // as a new selected item. For example, stored id 7 "Old", selected, is renamed in the
            // first pass, matches here and is not added twice.
            for (int n = 0; n < normalChannel.size(); n++) {
                int curid = normalChannel.get(n).id;
                String curName = normalChannel.get(n).name;
                canFind = false;
                for (CategoryItem item : categoryList) {
                    int curId = item.getId();
                    if (curid == curId && curName.equals(item.getName())) {
                        canFind = true;
                        break;
                    }
                }

                if (!canFind) {
                    tempTwo.add(new CategoryItem(normalChannel.get(n).id, normalChannel.get(n).name, 0, 1, 0));
                }
            }

            // Drops selected entries whose id is absent from normal_channel and renames the rest
            // to the server name. p advances only when an entry is kept, because remove shifts the
            // later entries down.
            for (int p = 0; p < temp.size(); ) {
                String temName = temp.get(p).getName();
                int temId = temp.get(p).getId();
                canFind = false;
                for (int q = 0; q < response.normal_channel.size(); q++) {
                    int curId = response.normal_channel.get(q).id;

                    if (temId == curId) {
                        String curName = response.normal_channel.get(q).name;
                        if (!temName.equals(curName)) {
                            temp.get(p).setName(response.normal_channel.get(q).name);
                        }
                        canFind = true;
                        break;
                    }
                }
                if (canFind) {
                    p++;
                } else {
                    temp.remove(p);
                }
            }

            // Appends the remaining selected entries after the defaults, skipping any already in
            // tempTwo with the same id and name.
            for (int m = 0; m < temp.size(); m++) {
                int curid = temp.get(m).getId();
                String curName = temp.get(m).getName();
                canFind = false;
                for (CategoryItem item : tempTwo) {
                    int curId = item.getId();
                    if (curid == curId && curName.equals(item.getName())) {
                        canFind = true;
                        break;
                    }
                }
                if (!canFind) {
                    tempTwo.add(temp.get(m));
                }
            }

            buildMergedList(tempTwo, response);
        } else {
            buildDefaultList(response);
        }
    }

    /**
     * 生成合并的列表之后的处理
     */
    private void buildMergedList(ArrayList<CategoryItem> tempTwo, CategoryInfo response) {
        boolean canFind;
        // The two fixed channels always take positions 0 and 1.
        selectedItems.add(new CategoryItem(1, getStringById(R.string.home_tuijian), 0, 1, 0));
        selectedItems.add(new CategoryItem(2, getStringById(R.string.home_audio), 1, 1, 0));

        for (int i = 0; i < response.special_channel.size(); i++) {
            // Special channels follow from position 2, marked 1000 and carrying the server's red
            // flag.
            selectedItems.add(new CategoryItem(response.special_channel.get(i).id,
                    response.special_channel.get(i).name, i + 2, 1000, response.special_channel.get(i).red));
        }

        //判断是否已经加入了北京台
        boolean haveBeijingTai = false;
        if (beijingTaiItem != null && beijingTaiItem.getSelected() == 1) {
            haveBeijingTai = true;
        }

        // Worked example: with 2 special channels, count is 4; if the stored Beijing entry had
        // order 5, it is inserted when i is 1, count becomes 5, and that tempTwo entry gets order
        // 6.
        int count = response.special_channel.size() + 2;
        for (int i = 0; i < tempTwo.size(); i++) {
            if (haveBeijingTai && count + i == beijingTaiItem.getOrderId()) {
                selectedItems.add(beijingTaiItem);
                count++;
            }
            selectedItems.add(new CategoryItem(tempTwo.get(i).getId(), tempTwo.get(i).getName(), count + i, 1, 0));
        }

        // Normal channels not already selected become unselected entries, with their server index
        // as order.
        for (int n = 0; n < response.normal_channel.size(); n++) {
            canFind = false;
            for (CategoryItem c : selectedItems) {
                if (response.normal_channel.get(n).id == c.getId()) {
                    canFind = true;
                    break;
                }
            }

            if (!canFind) {
                //判断是否要加入北京台
                if (beijingTaiItem != null && beijingTaiItem.getSelected() == 0 && unselectedItems.size() == beijingTaiItem.getOrderId()) {
                    unselectedItems.add(beijingTaiItem);
                }
                CategoryItem item = new CategoryItem(response.normal_channel.get(n).id, response.normal_channel.get(n).name, n, 0, 0);
                unselectedItems.add(item);
            }
        }

        // If the loop never reached that slot, the entry goes at the end. Once added, the list
        // size passes its order id, so it is never added twice.
        if (beijingTaiItem != null && beijingTaiItem.getSelected() == 0 && unselectedItems.size() <= beijingTaiItem.getOrderId()) {
            unselectedItems.add(beijingTaiItem);
        }
    }

    /**
     * 第一次升级构建频道
     */
    private void buildDefaultList(CategoryInfo response) {
        boolean canFind;
        // First-run list: the fixed channels, then the special channels, then every default
        // channel as selected, in server order.
        selectedItems.add(new CategoryItem(1, getStringById(R.string.home_tuijian), 0, 1, 0));
        selectedItems.add(new CategoryItem(2, getStringById(R.string.home_audio), 1, 1, 0));

        for (int i = 0; i < response.special_channel.size(); i++) {
            selectedItems.add(new CategoryItem(response.special_channel.get(i).id,
                    response.special_channel.get(i).name, i + 2, 1000, response.special_channel.get(i).red));
        }

        //默认选中的频道
        int count = response.special_channel.size() + 2;
        for (int i = 0; i < response.default_channel.size(); i++) {
            selectedItems.add(new CategoryItem(response.default_channel.get(i).id, response.default_channel.get(i).name, count + i, 1, 0));
        }

        //剩余的频道
        for (int n = 0; n < response.normal_channel.size(); n++) {
            canFind = false;
            for (CategoryItem c : selectedItems) {
                if (response.normal_channel.get(n).id == c.getId()) {
                    canFind = true;
                    break;
                }
            }

            if (!canFind) {
                CategoryItem item = new CategoryItem(response.normal_channel.get(n).id, response.normal_channel.get(n).name, n, 0, 0);
                unselectedItems.add(item);
            }
        }


    }

    private String getStringById(int rid) {
        return getResources().getString(rid);
    }

}
