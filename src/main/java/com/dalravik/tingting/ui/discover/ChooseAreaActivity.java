/*
 * Shows the area list handed over by the launching intent, with a letter side bar for jumping, and
 * returns the tapped area's id and name to the caller before finishing. Row 0 is a location row:
 * while its name equals the placeholder string, tapping it asks the application's location client
 * for a position, or offers a dialog when location is off. The answer comes back as a local
 * broadcast, and NativeAreaBrocastReceiver writes the city into row 0. handleCreate builds the
 * adapter from the areaList and listView that initContentView sets up. The receiver registered
 * there is removed in onDestroy.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.ChooseAreaAdapter;
import com.dalravik.tingting.bean.FmAreaInfo;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选择本地电台地区的activity
 */
public class ChooseAreaActivity extends BaseOtherActivity implements
		AdapterView.OnItemClickListener
{

	ChooseAreaAdapter adapter;
	ArrayList<FmAreaInfo> areaList = new ArrayList<FmAreaInfo>();
	LinearLayout titleLayout;
	TextView titleView;
	ListView listView;
	String sortLetters = "#ABCDEFGHJKLMNPQRSTWXYZ";
	private NativeAreaBrocastReceiver receiver;
	private LocalBroadcastManager localBroadcastManager;
	int selectedPosition = -1;
	private TextView sideBarDialog;
	private SideBar sideBar;

	@SuppressLint("InflateParams")
	@Override
	public View initContentView()
	{
		// The launching intent must carry extras, or this line throws. The parsed list replaces
		// the empty initial list, and its first entry is treated as the location row.
		areaList = getIntent().getExtras().getParcelableArrayList(IntentKeys.KEY_AREA_LIST);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_choose_area, null);
		titleLayout = (LinearLayout) view
				.findViewById(R.id.choose_area_title_layout);
		titleView = (TextView) view.findViewById(R.id.choose_area_title);
		sideBar = (SideBar) view.findViewById(R.id.choose_area_sidrbar);
		sideBarDialog = (TextView) view
				.findViewById(R.id.choose_area_dialog);
		listView = (ListView) view.findViewById(R.id.list_choose_area_native_choose);
		listView.setOnItemClickListener(this);

		sideBar.setTextView(sideBarDialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(this));
		return view;
	}

	@Override
	public void handleCreate()
	{
		// 通过广播接收自动定位查询回来的信息
		setCenterViewContent(R.string.discover_native_select_area_center_title_value);
		adapter = new ChooseAreaAdapter(this, areaList);

		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentKeys.ACTION_LOCATION_RESULT);
		receiver = new NativeAreaBrocastReceiver(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// LocalBroadcastManager delivers only broadcasts sent inside this process, and only those
		// whose action matches the filter.
		localBroadcastManager.registerReceiver(receiver, filter);
		bindList();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in handleCreate. The manager is a process-wide instance, so
		// a receiver left registered would keep this activity reachable after it is destroyed.
		localBroadcastManager.unregisterReceiver(receiver);
	}

	/**
	 * A static nested class with an explicit activity reference; it reads and updates the
	 * activity's areaList and adapter directly.
	 */
	public static class NativeAreaBrocastReceiver extends BroadcastReceiver
	{
		final ChooseAreaActivity activity;

		public NativeAreaBrocastReceiver(ChooseAreaActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(IntentKeys.ACTION_LOCATION_RESULT))
			{
				String city = ((TTApplication) activity.getApplication()).getLocationCity();
				// A null or empty city changes nothing: row 0 keeps its name and the dialog is not
				// dismissed here.
				if (city != null && !city.equals(""))
				{
					if (city.endsWith(activity
							.getApplicationContext()
							.getResources()
							.getString(
									R.string.discover_native_area_name_end_value_shi))
							|| city.endsWith(activity
									.getApplicationContext()
									.getResources()
									.getString(
											R.string.discover_native_area_name_end_value_xian)))
					{
						// Exactly one trailing character is dropped, whatever the length of the
						// matched resource string. For example, a four-character city name ending
						// in one of those strings is stored with three characters.
						city = city.substring(0, city.length() - 1);
					}
					// Once row 0 holds a real city, onItemClick no longer sees the placeholder, so
					// tapping row 0 returns it like any other row.
					activity.areaList.get(0).setName(city);
					activity.adapter.updateData(activity.areaList);
					activity.dismissDlg();
				}
			}
		}
	}

	@Override
	protected void onCustomClick(View view)
	{
	}

	private void bindList()
	{
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener(this));
	}

	public int getSortKeyAt(int position)
	{
		// Returns the character code of the sort key's first character, for example 66 for a key
		// starting with 'B'. An empty sort key makes charAt throw.
		return areaList.get(position).getSortKey().charAt(0);
	}

	/**
	 * 根据ASCII码的值获取首字母的POSITION位置
	 */
	public int getPositionForSection(int section)
	{
		// A linear scan that returns the first row whose sort key starts with that code. For
		// section 66 it gives the index of the first 'B' entry. The result is -1 when no key
		// starts with it.
		for (int i = 0, l = areaList.size(); i < l; i++)
		{
			String sortStr = areaList.get(i).getSortKey();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Every row except row 0 is returned at once with its id and name.
		if (position != 0)
		{
			int id2 = areaList.get(position).getId();
			String name = areaList.get(position).getName();
			Intent intent = new Intent(this, NativeFmActivity.class);
			intent.putExtra(IntentKeys.KEY_AREA_ID, id2);
			intent.putExtra(IntentKeys.KEY_AREA_NAME, name);
			// Both return paths pass the same result code together with the id and name extras.
			// The intent's target class is not started; setResult only hands the intent back to
			// the caller.
			setResult(1052929,
					intent);
			finish();
		}
		else
		{
			// Row 0 is told apart by comparing its name with the placeholder resource string.
			if (areaList
					.get(position)
					.getName()
					.equals(getResources().getString(
							R.string.discover_native_select_area_no_value)))
			{
				if (IntentKeys
						.isLocationEnabled(getApplicationContext()))
				{
					// The progress dialog stays up until the receiver gets a non-empty city and
					// calls dismissDlg.
					showProgressDlg(R.string.discover_native_select_area_loading_get_area);
					((TTApplication) getApplication()).locationClient.requestLocation();
				}
				else
				{
					showGpsDialog();
				}
			}
			else
			{
				int id2 = areaList.get(position).getId();
				String name = areaList.get(position).getName();
				Intent intent = new Intent(this, NativeFmActivity.class);
				intent.putExtra(IntentKeys.KEY_AREA_ID, id2);
				intent.putExtra(IntentKeys.KEY_AREA_NAME, name);
				setResult(1052929,
						intent);
				finish();
			}
		}
	}

	private void showGpsDialog()
	{
		// The dialog is stored in the inherited mAlertDialog field; the two listener objects
		// receive this activity.
		mAlertDialog = new AlertDialogBuilder(this)
				.setMessage(getResources().getString(
								R.string.discover_native_select_area_no_open_gps))
				.setNegativeButton(getResources().getString(R.string.cancel), new CancelClickListener(this))
				.setPositiveButton(getResources().getString(R.string.ok),
						new OkClickListener(this)).create();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
		// The width is 70% of the display width, e.g. a width of 1080 gives 756 px.
		params.width = (int) (display.getWidth() * 0.7);
		mAlertDialog.getWindow().setAttributes(params);
		mAlertDialog.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts the analytics page here; onPause ends it under the same page name.
		MobclickAgent.onPageStart("ChooseAreaActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ChooseAreaActivity");
		MobclickAgent.onPause(this);
	}

}
