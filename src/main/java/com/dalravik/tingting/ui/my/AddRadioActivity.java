/*
 * Lets the user add radio stations: tabs list areas, an area opens a page-by-page list of its
 * stations, and each station row can be marked or unmarked as a favourite. Areas and stations
 * share one PullToRefreshListView, areaList, whose adapter switches between the area adapter (on a
 * tab change) and a station adapter built in processMessage; recommendList shows an area list
 * again when the area header is tapped. Every station load goes through an FmListTask, which
 * advances the shared pageNum and posts its stations to AddRadioHandler under its loadType, so
 * processMessage decides whether to replace or append. A home-area-change broadcast reloads all
 * areas and the home region's areas on the main thread, until an area is opened and the receiver
 * is dropped.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.AddRadioAreaAdapter;
import com.dalravik.tingting.adapter.AddRadioByAreaListAdapter;
import com.dalravik.tingting.bean.FavoriteMyFmBase;
import com.dalravik.tingting.bean.FmAreaInfo;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.listener.FavoriteClickListener;
import com.dalravik.tingting.request.AddRadioAreaRequest;
import com.dalravik.tingting.request.AddRadioByAreaListRequest;
import com.dalravik.tingting.request.AddRadioNetRequest;
import com.dalravik.tingting.request.AddRadioRecommendRequest;
import com.dalravik.tingting.request.NativeAreaRequest;
import com.dalravik.tingting.response.AddRadioAreaResponse;
import com.dalravik.tingting.response.NativeAreaResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.IntentKeys;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.BroadcastReceiver;
import android.os.Looper;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.response.FmListResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class AddRadioActivity extends BaseOtherActivity implements FavoriteClickListener{

  private Context context;
  PullToRefreshListView recommendList;
  PullToRefreshListView areaList;
  private RadioGroup radioGroup;
  private RadioButton recommendedButton;
  private RadioButton localButton;
  RadioButton cityButton;
  RadioButton abroadButton;
  RadioButton centralButton;
  private RadioButton netButton;
  TextView areaNameText;
  RelativeLayout areaRelativeLayout;
  AddRadioByAreaListAdapter areaListAdapter;
  private LocalBroadcastManager localBroadcastManager;
  private AddRadioActivity.NativeAreaRadioBrocastReceiver receiver;
  /**
   * Maps fm id to favourite flag; an entry here takes precedence over an item's own flag in
   * isFavorite.
   */
  private Map<Integer, Boolean> favoriteMap = new HashMap<>();
  private FavoriteMyFmBase selectedFm;
  private ArrayList<FavoriteMyFmBase> pendingFms = new ArrayList<>();
  /**
   * Stations shown in areaList; onFavoriteClick and onDeleteItem index it by row position.
   */
  List<FavoriteMyFmBase> currentFms = new ArrayList<>();

  // 本地台
  AddRadioAreaAdapter areaAdapter;

  // 根据地区，级别组织地区对象类型
  ArrayList<AddRadioAreaResponse.AreaInfo> defaultAreaInfos = new ArrayList<>();
  /**
   * Area lists per tab, filled by the load tasks: defaultAreaInfos for tab 1, cityAreaInfos for
   * tab 2, localAreaInfos for tab 3, built from nativeAreaList.
   */
  ArrayList<AddRadioAreaResponse.AreaInfo> cityAreaInfos = new ArrayList<>();
  ArrayList<AddRadioAreaResponse.AreaInfo> localAreaInfos = new ArrayList<>();
  private ArrayList<AddRadioAreaResponse.AreaInfo> unusedAreaInfos = new ArrayList<>();
  /**
   * The raw groups from the last home-region response; localAreaInfos is their flattened copy.
   */
  List<NativeAreaResponse.NativeAreaList> nativeAreaList = new ArrayList<>();

  ArrayList<FmAreaInfo> fmAreaInfos = new ArrayList<>();

  // 系统内置常量
  int requestType = 1005;
  int pageSize = 20;
  /**
   * The next page to request, shared by every station load: loadAreaRadios resets it to 1 except
   * for a pull-up, and FmListTask adds one after each non-empty page.
   */
  int pageNum = 1;
  /**
   * The selected tab: 1 recommended, 2 city, 3 local, 4 abroad, 5 central, 6 net, set in the tab
   * listener. The area tasks refresh the adapter only while their tab is selected.
   */
  int areaType = 1;

  private int selectedFmId = 0;
  /** 系统资源 */
  Resources resources;
  ColorStateList selectedColor;
  ColorStateList normalColor;

  /**
   * Receives every FmListTask result; it is created with the activity, so it exists before
   * handleCreate starts any load.
   */
  Handler handler = new AddRadioHandler(this);

  @Override
  public View initContentView() {
    context = this;
    final View centerView = LayoutInflater.from(context).inflate(R.layout.add_radio, null);
    bindViews(centerView);
    resources = context.getResources();
    // Text colours for the selected tab and for the other five.
    selectedColor = resources.getColorStateList(R.color.color_1fa7cd);
    normalColor = resources.getColorStateList(R.color.color_555555);

    return centerView;
  }

  @Override
  public void handleCreate() {
    this.setRightView1Visibility(View.VISIBLE);
    this.setCenterViewContent(R.string.add_radio);
    this.setLeftView2Visibility(View.VISIBLE);
    this.setLeftView2Content(R.string.edit_finish);
    this.setLeftView1Visibility(View.GONE);
    this.setRightView1Background(R.drawable.icon_select_left);
    // Recommended stations and all areas are requested together. The station result, loadType 3,
    // is what areaList first shows, since bindViews left areaList visible.
    loadRecommend(3);
    loadAreas(this.pageNum);
    // 本地台地区刷新监听
    this.areaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      }
    });
    // recommendList gets the area adapter and its click listener here, for when onCustomClick
    // brings it back.
    this.areaAdapter = new AddRadioAreaAdapter(this.context);
    this.areaAdapter.setAreas(defaultAreaInfos);
    this.recommendList.setAdapter(this.areaAdapter);
    this.recommendList.setOnItemClickListener(this.recommendItemListener);

    //注册本地台改变时的广播接收器
    IntentFilter intentFilter = new IntentFilter();
    // The receiver stays registered until onDestroy or the first area tap, whichever comes first.
    intentFilter.addAction(IntentKeys.ACTION_NATIVE_AREA_CHANGE);
    receiver = new AddRadioActivity.NativeAreaRadioBrocastReceiver(this);

    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    localBroadcastManager.registerReceiver(receiver, intentFilter);

  }

  public void startActivityWithExtras(Class<?> cls, Bundle extras) {
    final Intent intent = new Intent(this.context, cls);
    // Extras are attached only when non-null; the intent targets cls directly.
    if (extras != null) {
      intent.putExtras(extras);
    }
    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the receiver registered in handleCreate; an area tap may already have done so.
    localBroadcastManager.unregisterReceiver(receiver);
  }

  @Override
  protected void onRightView1Click() {
    super.onRightView1Click();
    Bundle bundle = new Bundle();
    // The search screen is started by the class name in IntentKeys.SEARCH_SCREEN, with a search
    // type in its bundle.
    bundle.putInt(IntentKeys.KEY_SEARCH_TYPE, 4354);
    startActivity(new Intent().setClassName(this, IntentKeys.SEARCH_SCREEN).putExtras(bundle));
    StatisticsAgent.getInstance().onSearchClick(AddRadioActivity.this, "myradio");
  }

  @Override
  protected void onLeftView2Click() {
    super.onLeftView2Click();
    finish();
  }

  @Override
  protected void onCustomClick(View v) {
    switch (v.getId()) {
      // The area header above a station list acts as a back step. For tabs 1 to 3 it hides the
      // stations and shows that tab's areas in recommendList; for tabs 4 to 6 it only hides the
      // header.
      case R.id.area_radio_rela:
        switch (this.areaType) {
          case 1:
            areaList.setVisibility(View.GONE);
            recommendList.setVisibility(View.VISIBLE);
            this.areaAdapter.setAreas(defaultAreaInfos);
            break;
          case 2:
            areaList.setVisibility(View.GONE);
            recommendList.setVisibility(View.VISIBLE);
            this.areaAdapter.setAreas(cityAreaInfos);
            break;
          case 3:
            areaList.setVisibility(View.GONE);
            recommendList.setVisibility(View.VISIBLE);
            this.areaAdapter.setAreas(localAreaInfos);
            break;
          default:
            break;
        }
        this.areaRelativeLayout.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  private void bindViews(View view) {
    recommendList = (PullToRefreshListView) view.findViewById(R.id.add_radio_listview);
    areaList = (PullToRefreshListView) view.findViewById(R.id.add_radio_listview1);
    radioGroup = (RadioGroup) view.findViewById(R.id.add_radio_rp);
    recommendedButton = (RadioButton) view.findViewById(R.id.add_recommended);
    localButton = (RadioButton) view.findViewById(R.id.add_local);
    cityButton = (RadioButton) view.findViewById(R.id.add_city);
    abroadButton = (RadioButton) view.findViewById(R.id.add_abroad);
    centralButton = (RadioButton) view.findViewById(R.id.add_central);
    netButton = (RadioButton) view.findViewById(R.id.add_net);
    areaNameText = (TextView) view.findViewById(R.id.add_radio_area_name);

    areaRelativeLayout = (RelativeLayout) view.findViewById(R.id.area_radio_rela);
    // recommendList never pulls to refresh and starts hidden; areaList is the list shown first.
    recommendList.setMode(PullToRefreshBase.Mode.DISABLED);
    recommendList.setVisibility(View.GONE);
    areaList.setVisibility(View.VISIBLE);

    this.recommendedButton.setOnClickListener(this);
    this.localButton.setOnClickListener(this);
    this.cityButton.setOnClickListener(this);
    this.abroadButton.setOnClickListener(this);
    this.centralButton.setOnClickListener(this);
    this.netButton.setOnClickListener(this);

    this.areaRelativeLayout.setOnClickListener(this);

    this.areaList.setOnItemClickListener(areaItemListener);

    // Each tab highlights its own button, greys the other five, records areaType and puts its
    // areas into areaList with areaItemListener. The adapter is set again on every switch because
    // processMessage replaces it with a station adapter.
    this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.add_recommended:
            recommendedButton.setTextColor(selectedColor);
            localButton.setTextColor(normalColor);
            cityButton.setTextColor(normalColor);
            abroadButton.setTextColor(normalColor);
            centralButton.setTextColor(normalColor);
            netButton.setTextColor(normalColor);
            areaType = 1;
            recommendList.setVisibility(View.GONE);
            areaRelativeLayout.setVisibility(View.GONE);
            areaAdapter.setAreas(defaultAreaInfos);
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(areaItemListener);
            areaList.setVisibility(View.VISIBLE);
            break;
          case R.id.add_local:
            localButton.setTextColor(selectedColor);
            recommendedButton.setTextColor(normalColor);
            cityButton.setTextColor(normalColor);
            abroadButton.setTextColor(normalColor);
            centralButton.setTextColor(normalColor);
            netButton.setTextColor(normalColor);
            recommendList.setVisibility(View.GONE);
            areaRelativeLayout.setVisibility(View.GONE);
            areaType = 3;
            areaAdapter.setAreas(localAreaInfos);
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(areaItemListener);
            areaList.setVisibility(View.VISIBLE);
            break;
          case R.id.add_city:
            cityButton.setTextColor(selectedColor);
            recommendedButton.setTextColor(normalColor);
            localButton.setTextColor(normalColor);
            abroadButton.setTextColor(normalColor);
            centralButton.setTextColor(normalColor);
            netButton.setTextColor(normalColor);
            recommendList.setVisibility(View.GONE);
            areaRelativeLayout.setVisibility(View.GONE);
            areaType = 2;
            areaAdapter.setAreas(cityAreaInfos);
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(areaItemListener);
            areaList.setVisibility(View.VISIBLE);
            break;
          case R.id.add_abroad:
            abroadButton.setTextColor(selectedColor);
            recommendedButton.setTextColor(normalColor);
            localButton.setTextColor(normalColor);
            cityButton.setTextColor(normalColor);
            centralButton.setTextColor(normalColor);
            netButton.setTextColor(normalColor);
            recommendList.setVisibility(View.GONE);
            areaRelativeLayout.setVisibility(View.GONE);
            areaType = 4;
            // The abroad, central and net tabs all show unusedAreaInfos.
            areaAdapter.setAreas(unusedAreaInfos);
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(areaItemListener);
            areaList.setVisibility(View.VISIBLE);
            break;
          case R.id.add_central:
            centralButton.setTextColor(selectedColor);
            recommendedButton.setTextColor(normalColor);
            localButton.setTextColor(normalColor);
            cityButton.setTextColor(normalColor);
            abroadButton.setTextColor(normalColor);
            netButton.setTextColor(normalColor);
            recommendList.setVisibility(View.GONE);
            areaRelativeLayout.setVisibility(View.GONE);
            areaType = 5;
            areaAdapter.setAreas(unusedAreaInfos);
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(areaItemListener);
            areaList.setVisibility(View.VISIBLE);
            break;
          case R.id.add_net:
            netButton.setTextColor(selectedColor);
            recommendedButton.setTextColor(normalColor);
            localButton.setTextColor(normalColor);
            cityButton.setTextColor(normalColor);
            abroadButton.setTextColor(normalColor);
            centralButton.setTextColor(normalColor);
            recommendList.setVisibility(View.GONE);
            areaRelativeLayout.setVisibility(View.GONE);
            areaType = 6;
            areaAdapter.setAreas(unusedAreaInfos);
            areaList.setAdapter(areaAdapter);
            areaList.setOnItemClickListener(areaItemListener);
            areaList.setVisibility(View.VISIBLE);
            break;
          default:
            break;
        }

      }
    });

  }

  /**
   * 获取所有地区
   */
  final void loadAreas(int loadType) {
    final AddRadioAreaRequest areaRequest = new AddRadioAreaRequest();
    // The areas arrive in defaultAreaInfos through AddRadioAreaLoadTask.
    new AddRadioAreaLoadTask(this, context, AppConstants.ADD_RADIO_AREA).execute(areaRequest);
  }

  /**
   * 加载推荐电台列表
   */
  final void loadRecommend(int loadType) {
    // Uses the shared pageNum and pageSize. handleCreate calls this with 3, so the stations arrive
    // as a replacing load in areaList.
    final AddRadioRecommendRequest fmRequest =
            new AddRadioRecommendRequest(this.pageNum, this.pageSize);
    new AddRadioRecommendLoadTask(this, context, AppConstants.ADD_RADIO_RECOMMEND, loadType).execute(fmRequest);
  }

  /**
   * Shows the area header and the station list, then requests a page of the area's stations.
   * pageNum goes back to 1 for every load except a pull-up (loadType 2), which keeps the page
   * FmListTask advanced to.
   */
  private void loadAreaRadios(int area_id, int loadType) {
    if (this.areaType != 0) {
      this.areaRelativeLayout.setVisibility(View.VISIBLE);
    }
    this.recommendList.setVisibility(View.GONE);
    this.areaList.setVisibility(View.VISIBLE);
    if (loadType != 2) {
      this.pageNum = 1;
    }
    final AddRadioByAreaListRequest radioRequest =
            new AddRadioByAreaListRequest(area_id, this.pageNum, this.pageSize);
    new AddRadioByAreaListLoadTask(this, context, AppConstants.ADD_RADIO_BY_AREA, loadType).execute(radioRequest);
  }

  final void loadNetRadios(int loadType) {
    final AddRadioNetRequest netRequest = new AddRadioNetRequest(this.pageNum, this.pageSize);
    new AddRadioNetLoadTask(this, context, AppConstants.ADD_RADIO_NET, loadType).execute(netRequest);
  }

  /**
   * Used by recommendList when it shows areas again after a station list; it opens the tapped
   * area's stations.
   */
  AdapterView.OnItemClickListener recommendItemListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Once an area is opened, this screen no longer receives home-area-change broadcasts.
      localBroadcastManager.unregisterReceiver(receiver);

      // The list counts one header row before the areas, so position 1 reads area 0. The item
      // comes from areaAdapter, whichever tab's areas it holds at that moment.
      final int areaId =
              ((AddRadioAreaResponse.AreaInfo) areaAdapter.getItem(position - 1)).getArea_id();

      bindAreaRefresh(areaId);

      loadAreaRadios(areaId, 1);
    }

  };

  AdapterView.OnItemClickListener areaItemListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      final int areaId =
              ((AddRadioAreaResponse.AreaInfo) areaAdapter.getItem(position - 1)).getArea_id();
      localBroadcastManager.unregisterReceiver(receiver);

      bindAreaRefresh(areaId);

      loadAreaRadios(areaId, 1);
    }

  };

  AdapterView.OnItemClickListener localItemListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      final int areaId =
              ((AddRadioAreaResponse.AreaInfo) areaAdapter.getItem(position - 1)).getArea_id();
      localBroadcastManager.unregisterReceiver(receiver);

      bindAreaRefresh(areaId);

      loadAreaRadios(areaId, 1);
    }

  };

  AdapterView.OnItemClickListener cityItemListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      final int areaId =
              ((AddRadioAreaResponse.AreaInfo) areaAdapter.getItem(position - 1)).getArea_id();
      localBroadcastManager.unregisterReceiver(receiver);

      bindAreaRefresh(areaId);

      loadAreaRadios(areaId, 1);
    }

  };

  /**
   * Pull-down reloads the area from page 1 (loadType 3, replace) and pull-up fetches the next page
   * (loadType 2, append). areaId is captured, so each opened area replaces the previous listener
   * with its own.
   */
  final void bindAreaRefresh(final int areaId) {
    this.areaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAreaRadios(areaId, 3);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAreaRadios(areaId, 2);
      }

    });
  }

  final void loadNativeAreas() {
    // The dialog shown here is dismissed by RequestNativaAreaTask when it finishes.
    showProgressDlg(R.string.empty_loading);
    final NativeAreaRequest nativeAreaRequest = new NativeAreaRequest();
    new RequestNativaAreaTask(this, context, false).execute(nativeAreaRequest);
  }

  @Override
  protected void processMessage(Message msg) {
    // msg.what carries the FmListTask loadType or a FavoriteManager code: 1, 3 and 5 replace the
    // station list, 2, 4 and 6 append a page, and 8 replaces the list without touching favourites
    // or listeners.
    switch (msg.what) {
      case 1:
      case 3:
      case 5:

        // prepare data
        currentFms = (List<FavoriteMyFmBase>) msg.obj;

        // handle favorite mark
        if (AccountManager.isLogin()) {
          for (int i = 0; i < currentFms.size(); i++) {
            final FavoriteMyFmBase fm = currentFms.get(i);
            favoriteMap.put(fm.getFmId(), fm.getIsFavorite());
          }
        } else {
          final CategoryDao categoryDao = CategoryDao.getInstance(context);
          favoriteMap = categoryDao.getFavoriteMap();
        }

        areaListAdapter = new AddRadioByAreaListAdapter(context, currentFms, favoriteMap);
        // 收藏按钮监听
        areaListAdapter.setListener(this);

        // areaList now shows stations, so its item listener, which reads areaAdapter, is removed;
        // rows act through the favourite listener set above.
        areaList.setAdapter(areaListAdapter);
        areaList.setOnItemClickListener(null);

        break;
      case 2:
      case 4:
      case 6:
        final List<FavoriteMyFmBase> tempFmList = (List<FavoriteMyFmBase>) msg.obj;
        // A null page leaves the list as it is, but the adapter is still notified and the
        // indicator stopped.
        if (tempFmList != null) {
          currentFms.addAll(tempFmList);
          if (AccountManager.isLogin()) {
            // Only entries from index pageSize on are written, which is everything after the first
            // page: with 20 per page and 45 stations, indices 20 to 44. When logged out, appended
            // stations get no map entry, and isFavorite falls back to each item's own flag.
            for (int i = this.pageSize; i < currentFms.size(); i++) {
              final FavoriteMyFmBase fm = currentFms.get(i);
              favoriteMap.put(fm.getFmId(), currentFms.get(i).getIsFavorite());
            }
          }
        }
        if (this.areaListAdapter != null) {
          this.areaListAdapter.notifyDataSetChanged();
        }
        areaList.onRefreshComplete();
        break;
      case 8:

        currentFms = (List<FavoriteMyFmBase>) msg.obj;

        areaListAdapter = new AddRadioByAreaListAdapter(context, currentFms, favoriteMap);

        areaList.setAdapter(areaListAdapter);

        break;

      // The favourite change for selectedFmId is mirrored in the map and the rows are redrawn;
      // areaListAdapter must already exist by then.
      case FavoriteManager.MSG_ADDED:
        favoriteMap.put(this.selectedFmId, true);
        areaListAdapter.notifyDataSetChanged();
        break;
      case FavoriteManager.MSG_REMOVED:
        favoriteMap.put(this.selectedFmId, false);
        areaListAdapter.notifyDataSetChanged();
        break;
      default:
        break;
    }
  }

  /**
   * 收藏按钮处理
   * 根据添加状态显示取消收藏（已收藏）
   */
  @Override
  public void onFavoriteClick(int position) {

    // position is a row index into currentFms; the id is kept so the MSG_ADDED and MSG_REMOVED
    // cases of processMessage know which entry to update.
    selectedFmId = currentFms.get(position).getFmId();
    selectedFm = currentFms.get(position);

    // state is the station's present favourite state and is handed to changeFavorite. The collect
    // statistic is recorded only for a station that was not yet a favourite.
    final boolean state = isFavorite(selectedFmId, currentFms.get(position).getIsFavorite());

    FavoriteManager.changeFavorite(this, currentFms.get(position), state, basicHandler);

    if (!state) {
      StatisticsAgent.getInstance().onCollect(this, "add_radio");
    }
  }


  /**
   * 根据fmId获取是否已收藏，没有记录时返回defaultvalue
   */
  public boolean isFavorite(int fmId, boolean defaultvalue) {
    // A stored entry wins over the default even when it is false: with {7: false}, isFavorite(7,
    // true) is false and isFavorite(9, true) is true.
    return this.favoriteMap.get(fmId) != null ? this.favoriteMap
            .get(fmId) : defaultvalue;
  }
  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("AddRadioActivity"); //统计页面
    MobclickAgent.onResume(this);//统计时长
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AddRadioActivity");
    MobclickAgent.onPause(this);//统计时长
  }

	/**
	 *广播接收器
	 */
	static class NativeAreaRadioBrocastReceiver extends BroadcastReceiver {
	    final AddRadioActivity activity;

	    public NativeAreaRadioBrocastReceiver(final AddRadioActivity activity) {
	        super();
	        this.activity = activity;
	    }

	    @Override
	    public void onReceive(final Context context, final Intent intent) {
	        // Each matching broadcast starts an AreaReloadThread; other actions are ignored.
	        if (intent.getAction().equals(IntentKeys.ACTION_NATIVE_AREA_CHANGE)) {
	            new AreaReloadThread(this.activity).start();
	        }
	    }
	}

	/** The home area changed: the areas, the home region's among them, are loaded again. */
	static class AreaReloadThread extends Thread {
		private final AddRadioActivity activity;

		AreaReloadThread(AddRadioActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The thread only posts to the main looper and ends, so both loads start on the UI
			// thread; loadNativeAreas also puts up a progress dialog.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					activity.loadAreas(activity.pageNum);
					activity.loadNativeAreas();
				}
			});
		}
	}

  /** A station row's delete (the list's edit mode): it leaves the list shown. */
  @Override
  public void onDeleteItem(int position) {
    // Out-of-range positions are ignored, and favoriteMap keeps the removed station's entry.
    if (position >= 0 && position < currentFms.size()) {
      currentFms.remove(position);
      if (areaListAdapter != null) {
        areaListAdapter.notifyDataSetChanged();
      }
    }
  }

  /** The screen's messages (lists loaded, favourites changed) go to processMessage. */
  static class AddRadioHandler extends Handler {
    private final AddRadioActivity activity;

    AddRadioHandler(AddRadioActivity activity) {
      // Bound to the main looper, so processMessage runs on the UI thread whichever thread sends
      // the message.
      super(Looper.getMainLooper());
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      activity.processMessage(msg);
    }
  }

  /** The areas to pick stations from. */
  static class AddRadioAreaLoadTask extends AsyncRequestTask<AddRadioAreaRequest, Void, AddRadioAreaResponse> {
    private final AddRadioActivity activity;
    private final String url;

    AddRadioAreaLoadTask(AddRadioActivity activity, Context context, String url) {
      super(context, false);
      this.activity = activity;
      this.url = url;
    }

    @Override
    protected AddRadioAreaResponse doLogic(AddRadioAreaRequest... params) {
      // Only params[0] is sent, to the url passed in by loadAreas.
      return (AddRadioAreaResponse) HttpClient2.doRequest(url, params[0], AddRadioAreaResponse.class);
    }

    @Override
    protected void onPostExecute(AddRadioAreaResponse result) {
      super.onPostExecute(result);
      AddRadioActivity a = activity;
      // On a failed or empty response the previous areas stay. Otherwise defaultAreaInfos is
      // refilled in place rather than replaced, keeping the same list object earlier handed to
      // setAreas.
      if (result == null || result.data == null) {
        return;
      }
      a.defaultAreaInfos.clear();
      a.defaultAreaInfos.addAll(result.data);
      // Only the recommended tab shows these areas, so the adapter is refreshed only while that
      // tab is selected.
      if (a.areaType == 1) {
        a.areaAdapter.setAreas(a.defaultAreaInfos);
        a.areaAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * A page of stations; the screen hears it as message loadType (1 a new list, 2 the next page,
   * 3 the list again) with the stations.
   */
  static class FmListTask<R> extends AsyncRequestTask<R, Void, FmListResponse> {
    private final AddRadioActivity activity;
    private final String url;
    private final int loadType;

    FmListTask(AddRadioActivity activity, Context context, String url, int loadType) {
      // false goes to the AsyncRequestTask argument that RequestNativaAreaTask names showDialog.
      super(context, false);
      this.activity = activity;
      this.url = url;
      this.loadType = loadType;
    }

    @Override
    protected FmListResponse doLogic(R... params) {
      return (FmListResponse) HttpClient2.doRequest(url, params[0], FmListResponse.class);
    }

    @Override
    protected void onPostExecute(FmListResponse result) {
      super.onPostExecute(result);
      AddRadioActivity a = activity;
      // The pull-to-refresh indicator is stopped first, whatever the result.
      a.areaList.onRefreshComplete();
      ArrayList<FavoriteMyFmBase> fms = new ArrayList<FavoriteMyFmBase>();
      // A failed response becomes an empty list that is still sent: loadType 1 or 3 then shows an
      // empty list, and loadType 2 appends nothing. pageNum moves on only for a non-empty page, so
      // page 1 with 20 stations leaves pageNum at 2 and the next pull-up asks for page 2.
      if (result != null && result.data != null) {
        for (FavoriteMyRadioItem fm : result.data) {
          fms.add(fm);
        }
        if (!result.data.isEmpty()) {
          a.pageNum++;
        }
      }
      // msg.what is the loadType, which processMessage uses to choose replace (1, 3) or append
      // (2).
      Message msg = Message.obtain(a.handler, loadType, fms);
      msg.sendToTarget();
    }
  }

  /**
   * The three station tasks differ only in request type; url and loadType come from the caller.
   */
  static class AddRadioRecommendLoadTask extends FmListTask<AddRadioRecommendRequest> {
    AddRadioRecommendLoadTask(AddRadioActivity activity, Context context, String url, int loadType) {
      super(activity, context, url, loadType);
    }
  }

  static class AddRadioByAreaListLoadTask extends FmListTask<AddRadioByAreaListRequest> {
    AddRadioByAreaListLoadTask(AddRadioActivity activity, Context context, String url, int loadType) {
      super(activity, context, url, loadType);
    }
  }

  static class AddRadioNetLoadTask extends FmListTask<AddRadioNetRequest> {
    AddRadioNetLoadTask(AddRadioActivity activity, Context context, String url, int loadType) {
      super(activity, context, url, loadType);
    }
  }

  /** The areas of the user's home region (the local stations' tab). */
  static class RequestNativaAreaTask extends AsyncRequestTask<NativeAreaRequest, Void, NativeAreaResponse> {
    private final AddRadioActivity activity;

    RequestNativaAreaTask(AddRadioActivity activity, Context context, boolean showDialog) {
      super(context, showDialog);
      this.activity = activity;
    }

    @Override
    protected NativeAreaResponse doLogic(NativeAreaRequest... params) {
      // Unlike the other tasks, this one takes its URL from the request itself.
      return (NativeAreaResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], NativeAreaResponse.class);
    }

    @Override
    protected void onPostExecute(NativeAreaResponse result) {
      super.onPostExecute(result);
      AddRadioActivity a = activity;
      // The dialog from loadNativeAreas is dismissed before any result check, so a failed request
      // does not leave it showing.
      a.dismissDlg();
      if (result == null || result.data == null || result.data.area_list == null) {
        return;
      }
      a.nativeAreaList.clear();
      a.nativeAreaList.addAll(result.data.area_list);
      a.localAreaInfos.clear();
      // Groups are flattened in order into localAreaInfos, and groups with no list are skipped:
      // groups of 2 and 3 areas give 5 entries, each copying an id and a name.
      for (NativeAreaResponse.NativeAreaList group : result.data.area_list) {
        if (group.list == null) {
          continue;
        }
        for (NativeAreaResponse.NativeArea area : group.list) {
          AddRadioAreaResponse.AreaInfo info = new AddRadioAreaResponse.AreaInfo();
          info.area_id = area.id;
          info.name = area.name;
          a.localAreaInfos.add(info);
        }
      }
      // Only the local tab shows these areas, so the adapter is refreshed only while it is
      // selected.
      if (a.areaType == 3) {
        a.areaAdapter.setAreas(a.localAreaInfos);
        a.areaAdapter.notifyDataSetChanged();
      }
    }
  }
}
