/*
 * Lists radio stations filtered by three conditions: class, area and language. Their labels sit in
 * areaNames and their ids in radioClassId, areaId and radioLangId. The view is built once:
 * initViews shows a progress dialog and asks ConditionsLoadTask2 for the conditions, and later
 * calls reuse rootView. Tapping the right-hand selector opens EditProgramTypeActivity with the
 * current choices; its RESULT_TYPE_EDITED reply updates them and reloads the stations through
 * RadioRecommendLoadTask. Between q and r a local receiver listens for home-area changes and has
 * loadConditions run again on the main thread, while station taps call openRadio and favourites
 * are toggled through FavoriteManager.
 */
package com.dalravik.tingting.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.FmByPlaybillRadioAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.bean.PlaybillRadio;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.GetConditionsResquest;
import com.dalravik.tingting.request.RadioByRecommedRequest;
import com.dalravik.tingting.response.GetConditionsResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.discover.EditProgramTypeActivity;
import com.dalravik.tingting.common.IntentKeys;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;

/**
 * 按照节目类别进行加载
 */
public class RadioAllFragment extends BaseFragment implements
    View.OnClickListener, AdapterView.OnItemClickListener,
    OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
  /** 默认起始页号 */
  private final int startPage = 1;
  /**
   * Stations in list order; onItemClick and indexOfSortKey read it by index.
   */
  public ArrayList<PlaybillRadio> radios = new ArrayList<>();
  /** 电台列表 */
  PullToRefreshListView refreshListView;
  ListView listView;
  FmByPlaybillRadioAdapter adapter;
  int selectedId = -2;
  protected View emptyView;
  LinearLayout titleLayout;
  TextView titleText;
  GetConditionsResponse.Conditions conditions;
  /**
   * areaNames holds the three labels shown in leftSelectText, by slot: class 0, area 1, language
   * 2. onActivityResult overwrites them with set, so it must already hold three entries.
   */
  List<Integer> areaIds = new ArrayList<>();
  List<String> areaNames = new ArrayList<>();
  /**
   * -1 means no choice; each id is replaced only by a value other than -1 from the edit screen's
   * reply.
   */
  int areaId = -1;
  int radioClassId = -1;
  int radioLangId = -1;
  TextView leftSelectText;
  private int pageIndex = startPage;
  private RelativeLayout titleSelectLayout;
  private TextView rightSelectText;
  int defaultAreaId = -1;
  int pageNo = 1;
  private LocalBroadcastManager localBroadcastManager;
  private RadioAllFragment.NativeAreaBrocastReceiver receiver;
  String areaName = "";
  /**
   * 列表条目点击事件处理接口，根据位置响应item的点击事件
   *
   * @param position item在列表中的绝对位置（包括header）
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position includes the list's header row, so position 3 opens radios.get(2).
    final int radioId = radios.get(position - 1).fm_id;
    openRadio(radioId);
    StatisticsAgent.getInstance().onRadioClick(activity, "program_list_radio");

  }
  @Override
  public void collection(DiscoverBean obj, int position) {
    // The tapped row is recorded in the inherited titleRightOption before the change starts.
    this.titleRightOption = position;
    final PlaybillRadio radio = (PlaybillRadio) obj;
    final FavoriteMyRadioItem favoriteRadio = new FavoriteMyRadioItem();
    favoriteRadio.setFm_id(radio.fm_id);
    favoriteRadio.setName(radio.fm_name);
    favoriteRadio.setCover_url(radio.cover_base_url);
    favoriteRadio.setTotal_play_times(radio.total_play_times);
    // radio.program must be non-null, as its id and name are copied into the favourite.
    favoriteRadio.setProgram_id(radio.program.program_id);
    favoriteRadio.setProgram_name(radio.program.program_name);
    // isFavoriteAt(position) gives the present state, so the same call serves both adding and
    // removing; handler is passed along for FavoriteManager's messages.
    FavoriteManager.changeFavorite(activity, favoriteRadio, isFavoriteAt(position), handler);
    StatisticsAgent.getInstance().onCollect(activity, "discover");
  }
  /**
   * Holds this fragment; it is the handler given to FavoriteManager in collection.
   */
  public Handler handler = new RadioAllHandler(this);
  /**
   * Both refresh callbacks are empty; initViews sets the refresh mode to DISABLED.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

  }
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation and initViews happen only once; a recreated view reuses rootView with its widgets
    // and listeners.
    if (rootView == null) {
      rootView = inflater.inflate(
          R.layout.fragment_fm_by_programme_radio, container, false);
      initViews();
    }
    // A reused rootView can still sit in its previous container, and a view that already has a
    // parent cannot be added to another, so it is detached first.
    final ViewGroup parent = (ViewGroup) rootView.getParent();
    if(parent!=null) {
      parent.removeView(rootView);
    }
    return rootView;
  }
  private void initViews() {
    titleLayout = (LinearLayout) findView(R.id.fm_by_programme_radio_title_layout);
    titleText = (TextView) findView(R.id.fm_by_programme_radio_title);
    refreshListView = (PullToRefreshListView) findView(R.id.list_fm_by_programme_radio);
    refreshListView.setOnRefreshListener(this);
    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    listView = refreshListView.getRefreshableView();
    listView.setOnItemClickListener(this);

    titleSelectLayout = (RelativeLayout) findView(R.id.programme_radio_title_select);

    // The selector row is made visible even if the layout hides it.
    if (titleSelectLayout.getVisibility() == View.GONE){
      titleSelectLayout.setVisibility(View.VISIBLE);

    }
    leftSelectText = (TextView) findView(R.id.programme_radio_title_select_left);
    rightSelectText = (TextView) findView(R.id.programme_radio_title_select_right);
    rightSelectText.setOnClickListener(this);
    // Inflated with no parent, so it is not part of the layout yet.
    emptyView = LayoutInflater.from(activity).inflate(R.layout.fm_by_empty_view, null);
    //~ 强制类型转换，获取activity，主要用于显示进度条
    ((BaseOtherActivity) activity).showProgressDlg(R.string.loading_message);
    // The progress dialog is up before the load starts; false is passed on to ConditionsLoadTask2
    // as isLoad.
    loadConditions(false);

  }

  /**
   * Also called on a home-area change, through RadioAreaReloadThread, always with false.
   */
  final void loadConditions(boolean isLoad) {
    final GetConditionsResquest conditionRequest = new GetConditionsResquest();
    new ConditionsLoadTask2(this, activity, isLoad).execute(conditionRequest);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.programme_radio_title_select_right:
        // activitystart is the selector's top on screen plus the visible frame's top. With
        // frame.top 48 and location[1] 200, the edit screen gets 248.
        int[] location = new int[2];
        titleSelectLayout.getLocationOnScreen(location);
        //~ 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        //~ 启动编辑页面
        Bundle bundle = new Bundle();
        // The whole conditions object is sent and comes back under the same key in
        // onActivityResult.
        bundle.putSerializable("isprogram",conditions);
        bundle.putInt("defaultFragmentId",4694);
        bundle.putInt("activitystart",statusBarHeight + location[1]); // 顶部状态栏高度 + titleSelectLayout相对状态栏距离
        bundle.putInt("defaultAreaId", defaultAreaId);
        bundle.putString("defaultAreaName",areaName);
        bundle.putInt("AreaId",areaId);
        bundle.putInt("radioClassId",radioClassId);
        bundle.putInt("radioLangId",radioLangId);
        launchActivity(EditProgramTypeActivity.class,bundle,1,1);
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only this result code is handled, and data with its extras must then be present.
      if(resultCode == IntentKeys.RESULT_TYPE_EDITED) {
        Bundle bundles=data.getExtras();
        // Each choice is taken only when the reply holds it (not -1), and its label replaces that
        // slot of areaNames.
        if(bundles.getInt("radioClassId",-1) != -1){
          radioClassId=bundles.getInt("radioClassId",-1);
          areaNames.set(0,bundles.getString("radioClassName"));
        }

        if(bundles.getInt("areaId",-1) != -1){
          // An unchanged area leaves both its id and its label as they were.
          if(areaId != bundles.getInt("areaId",-1)){
            areaId=bundles.getInt("areaId",-1);
            areaNames.set(1,bundles.getString("areaName"));
          }
        }

        if(bundles.getInt("radioLangId",-1) != -1){
          radioLangId=bundles.getInt("radioLangId",-1);
          areaNames.set(2,bundles.getString("radioLangName"));
        }

        // Labels are redrawn, conditions is replaced by the copy sent back, and the stations are
        // reloaded with the new ids and true.
        showConditions(areaNames, leftSelectText);
        conditions = (GetConditionsResponse.Conditions) bundles.getSerializable("isprogram");
        loadRadiosByRecommend(radioClassId, areaId, radioLangId,true);

      }
  }

  /**
   * listView is set in initViews, so this must run after it.
   */
  final void bindScrollListener() {
    listView.setOnScrollListener(new RadioScrollListener(this));
  }

  /**
   * The request takes the area first and the recommend id second, unlike this method's parameter
   * order.
   */
  public void loadRadiosByRecommend(int recommendId, int areaId, int langId,boolean istrue) {
    final RadioByRecommedRequest radioRequest =
            new RadioByRecommedRequest(areaId, recommendId, langId);
    new RadioRecommendLoadTask(this, activity, istrue).execute(radioRequest);

  }
  /**
   * Linear search, -1 when absent: with areaIds [11, 7], indexOfAreaId(7) is 1.
   */
  public int indexOfAreaId(int areaId) {
    for (int i = 0, n = areaIds.size(); i < n; i++) {
      if (areaId == areaIds.get(i)) {
        return i;
      }
    }
    return -1;
  }
  /**
   * The first match wins when sortkeys repeat; -1 when none matches.
   */
  public int indexOfSortKey(int sortkey) {
    for (int i = 0, n = radios.size(); i < n; i++) {
      if (radios.get(i).sortkey == sortkey) {
        return i;
      }
    }
    return -1;
  }
  /**
   * localBroadcastManager and receiver are first set here, so r must only run after q.
   */
  @Override
  public void q() {
    super.q();
    //注册地区变更广播
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(IntentKeys.ACTION_NATIVE_AREA_CHANGE);
    receiver=new RadioAllFragment.NativeAreaBrocastReceiver(this);
    localBroadcastManager=LocalBroadcastManager.getInstance(activity);
    localBroadcastManager.registerReceiver(receiver, intentFilter);
  }

  @Override
  public void r() {
    super.r();
    localBroadcastManager.unregisterReceiver(receiver);
  }

	/**
	 * Starts a RadioAreaReloadThread for each ACTION_NATIVE_AREA_CHANGE broadcast; other actions
	 * are ignored.
	 */
	static class NativeAreaBrocastReceiver extends BroadcastReceiver {
	    final RadioAllFragment fragment;

	    public NativeAreaBrocastReceiver(final RadioAllFragment fragment) {
	        super();
	        this.fragment = fragment;
	    }

	    @Override
	    public void onReceive(final Context context, final Intent intent) {
	        if (intent.getAction().equals(IntentKeys.ACTION_NATIVE_AREA_CHANGE)) {
	            new RadioAreaReloadThread(this.fragment).start();
	        }
	    }
	}

	/** The home area changed: the conditions (and with them the stations) are loaded again. */
	static class RadioAreaReloadThread extends Thread {
		private final RadioAllFragment fragment;

		RadioAreaReloadThread(RadioAllFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The thread only posts to the main looper and then ends, so loadConditions runs on
			// the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					fragment.loadConditions(false);
				}
			});
		}
	}
}
