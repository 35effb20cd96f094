/*
 * A tabbed picker for filter conditions. bindViews reads the launching intent: the height of a
 * transparent top strip, a Conditions object, which home fragment opened the screen, and the
 * original area, class, language and day choices. addTabs adds four tabs for the program screen
 * and three for the radio screen. The numbers it passes to TabInfo match the case numbers of
 * getConditionList, which hands each tab its list. The tabs' fragments report picks through the
 * public setters. The complete button compares those picks with the originals and returns
 * RESULT_EDIT_CONDITIONS with all values only when at least one differs; otherwise it just
 * finishes.
 */
package com.dalravik.tingting.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.TabPagerAdapter;
import com.dalravik.tingting.bean.TabInfo;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.response.GetConditionsResponse.Conditions;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.ui.fragment.ProgramAllFragment;
import com.dalravik.tingting.ui.fragment.RadioAllFragment;
import com.dalravik.tingting.view.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

public class EditProgramTypeActivity extends AbstractActivity implements ViewPager.OnPageChangeListener
{
	private ViewPager viewPager;
	private TitleIndicator titleIndicator;
	public Conditions conditions;
	/** 当前tab */
	private int currentTab = 0;
	/** 上一个选中的tab */
	private int lastSelectedTab = -1;
	/** 默认显示的fragement */
	private int defaultFragmentId = -1;
	/** 默认选中的地区 */
	private int areaId = -1;
	/** 原始选中的地区 */
	public int originalAreaId = -1;
	private String areaName = "";

	private int selectedProgramClassId = -1;
	private String programClassName = "";
	private int selectedProgramLangId = -1;
	private String programLangName = "";

	private int selectedRadioClassId = -1;
	private String radioClassName = "";
	private int selectedRadioLangId = -1;

	/** 点播分类id */
	public int originalProgramClassId = -1;
	private String radioLangName = "";
	private int selectedDaySubscript = -1;

	/** 点播语言id */
	public int originalProgramLangId = -1;
	/** 电台分类id */
	public int originalRadioClassId = -1;
	/** 电台语言id */
	public int originalRadioLangId = -1;

	/**
	 * Day ids passed in by the program screen; exposed through getDayIds and left null for the
	 * radio screen or when the extra is absent.
	 */
	private ArrayList<Integer> dayIds;

	/**点播原始 */
	public int originalDaySubscript = -1;
	/** 默认地区id */
	public int defaultAreaId = -1;
	/** 默认地区name */
	public String defaultAreaName = "";
	
	private LinearLayout transparentLayout;
	private Button completeButton;

	/** 所有的标签列表 */
	private ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	/** 适配器 */
	private TabPagerAdapter pagerAdapter = null;

	@Override
	public View initContentView()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.activity_edit_program_type, null);
		bindViews(view);

		return view;
	}

	private void bindViews(View view)
	{
		transparentLayout = (LinearLayout) view.findViewById(R.id.transparent_layout);
		completeButton = (Button) view.findViewById(R.id.program_select_complete_bth);
		completeButton.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null)
		{
			// The intent is assumed to carry extras; a null bundle would throw on the next line.
			Bundle bundle = intent.getExtras();
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, bundle.getInt("activitystart"));
			transparentLayout.setLayoutParams(layoutParams2);
			this.conditions = (Conditions) bundle.getSerializable("isprogram");
			defaultFragmentId = bundle.getInt("defaultFragmentId");
			// Any launcher other than the program screen is treated as the radio screen when
			// reading original values.
			if (defaultFragmentId == R.id.home_program)
			{
				if (bundle.containsKey("dayclick"))
				{
					dayIds = bundle.getIntegerArrayList("dayclick");
				}
				if (bundle.containsKey("programClassId"))
				{
					originalProgramClassId = bundle.getInt("programClassId");
				}
				if (bundle.containsKey("programLangId"))
				{
					originalProgramLangId = bundle.getInt("programLangId");
				}
				if (bundle.containsKey("oldDaySubscript"))
				{
					originalDaySubscript = bundle.getInt("oldDaySubscript");
				}

			}
			else
			{
				if (bundle.containsKey("radioClassId"))
				{
					originalRadioClassId = bundle.getInt("radioClassId");
				}
				if (bundle.containsKey("radioLangId"))
				{
					originalRadioLangId = bundle.getInt("radioLangId");
				}

			}
			if (bundle.containsKey("AreaId"))
			{
				areaId = bundle.getInt("AreaId");
				// The original is kept apart so a later setAreaId can be compared against it when
				// the complete button is pressed.
				originalAreaId = areaId;
			}
			if (bundle.containsKey("defaultAreaId"))
			{
				defaultAreaId = bundle.getInt("defaultAreaId");
			}
			if (bundle.containsKey("defaultAreaName"))
			{
				defaultAreaName = bundle.getString("defaultAreaName");
			}
			
		}
		applyConditions(conditions);
		
		// addTabs returns 0 in every case, so the first tab is shown unless the intent carries a
		// "tab" extra.
		currentTab = addTabs(tabs);
		if (intent != null)
		{
			currentTab = intent.getIntExtra("tab", currentTab);
		}

		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);

		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(EditProgramTypeActivity.this);
		// With the limit equal to the tab count, the pager keeps every tab's fragment alive while
		// the user swipes, so the picks they hold are not dropped.
		viewPager.setOffscreenPageLimit(tabs.size());

		titleIndicator = (TitleIndicator) view.findViewById(R.id.pagerindicator);
		titleIndicator.init(currentTab, tabs, viewPager);
		// Sets the pager after the indicator has been initialised with the same index, so both
		// start on the same tab.
		viewPager.setCurrentItem(currentTab);

		lastSelectedTab = currentTab;
	}

	private void applyConditions(Conditions conditions)
	{
	}

	/**
	 * 设置显示的试图
	 * 
	 * @return 返回的是默认显示第几个tab
	 */
	private int addTabs(List<TabInfo> tabs)
	{
		int tabIndex = 0;
		switch (defaultFragmentId)
		{
			case R.id.home_program:
				tabs.add(new TabInfo(0, getString(R.string.discover_playbill_select_fragment_area)));
				tabs.add(new TabInfo(1, getString(R.string.discover_playbill_select_fragment_type)));
				tabs.add(new TabInfo(2, getString(R.string.discover_playbill_select_fragment_lang)));
				tabs.add(new TabInfo(5, getString(R.string.discover_playbill_select_fragment_day)));
				break;

			case R.id.home_radio:
				tabs.add(new TabInfo(0, getString(R.string.discover_playbill_select_fragment_area)));
				tabs.add(new TabInfo(3, getString(R.string.discover_playbill_select_fragment_type)));
				tabs.add(new TabInfo(4, getString(R.string.discover_playbill_select_fragment_lang)));
				break;
			default:
				break;
		}
		return tabIndex;
	}

	@Override
	public void handleCreate()
	{

	}

	@Override
	protected void customOnClick(View v)
	{
		switch (v.getId())
		{
			// 完成点击事件
			case R.id.program_select_complete_bth:
				// 点播
				if (defaultFragmentId == R.id.home_program)
				{
					// 只要有一项选择与原始值不同就需要返回选择的数据
					if ((areaId != -1 && areaId != this.originalAreaId)
							|| (selectedProgramClassId != -1
									&& selectedProgramClassId != this.originalProgramClassId)
							|| (selectedProgramLangId != -1 && selectedProgramLangId != this.originalProgramLangId)
							|| (selectedDaySubscript != -1 && selectedDaySubscript != this.originalDaySubscript))
					{
						returnProgramResult(areaId, selectedProgramClassId, selectedProgramLangId,
								selectedDaySubscript);
					}
					else
					{
						// With no change, the screen closes without calling setResult, so the
						// caller gets the platform's cancelled result.
						this.onBackPressed();
					}
				}
				else
				{
					if ((areaId != -1 && areaId != this.originalAreaId)
							|| (selectedRadioClassId != -1 && selectedRadioClassId != this.originalRadioClassId)
							|| (selectedRadioLangId != -1 && selectedRadioLangId != this.originalRadioLangId))
					{
						returnRadioResult(areaId, selectedRadioClassId, selectedRadioLangId);
					}
					else
					{
						this.onBackPressed();
					}
				}
				break;
		}
	}

	private void returnRadioResult(int areaId, int selectedRadioClassId2, int selectedRadioLangId2)
	{
		// 返回给电台
		Intent returnIntent = new Intent(this, RadioAllFragment.class);
		Bundle bundle = new Bundle();
		// Unchanged fields are still sent: an untouched class id goes back as -1, and any name
		// that was never set goes back as "".
		bundle.putInt("areaId", areaId);
		bundle.putString("areaName", areaName);
		bundle.putInt("radioClassId", selectedRadioClassId2);
		bundle.putString("radioClassName", radioClassName);
		bundle.putInt("radioLangId", selectedRadioLangId2);
		bundle.putString("radioLangName", radioLangName);
		bundle.putSerializable("isprogram", conditions);
		returnIntent.putExtras(bundle);
		setResult(IntentKeys.RESULT_EDIT_CONDITIONS, returnIntent);
		finish();
	}

	private void returnProgramResult(int areaId, int programClassId, int programLangId, int daySubscript)
	{
		// 返回给点播
		Intent returnIntent = new Intent(this, ProgramAllFragment.class);
		Bundle bundle = new Bundle();
		bundle.putInt("areaId", areaId);
		bundle.putString("areaName", areaName);
		bundle.putInt("programClassId", programClassId);
		bundle.putString("programClassName", programClassName);
		bundle.putInt("programLangId", programLangId);
		bundle.putString("programLangName", programLangName);
		bundle.putInt("daySubscript", daySubscript);
		bundle.putSerializable("isprogram", conditions);
		returnIntent.putExtras(bundle);
		setResult(IntentKeys.RESULT_EDIT_CONDITIONS, returnIntent);
		finish();
	}

	@SuppressWarnings("rawtypes")
	public ArrayList<?> getConditionList(int position)
	{
		// Position must be 0 to 5; any other value returns null. The conditions object must be
		// non-null for every listed case.
		ArrayList arrayList = null;
		switch (position)
		{
		// 获取电台地区列表
			case 0:
				arrayList = conditions.area_list;
				break;
			// 获取点播类别列表
			case 1:
				arrayList = conditions.programme_class_list;
				break;
			// 获取点播语言列表
			case 2:
				arrayList = conditions.programme_lang_list;
				break;
			// 获取电台类型列表
			case 3:
				arrayList = conditions.fm_class_list;
				break;
			// 获取电台语言列表
			case 4:
				arrayList = conditions.fm_lang_list;
				break;
			// 获取星期列表
			case 5:
				arrayList = conditions.day_list;
				break;
		}
		return arrayList;
	}

	public ArrayList<Integer> getDayIds()
	{
		return dayIds;
	}

	@Override
	protected void onDestroy()
	{
		// Releases the tab list, adapter, pager and indicator references before the base class
		// tears down.
		tabs.clear();
		tabs = null;
		pagerAdapter.notifyDataSetChanged();
		pagerAdapter = null;
		viewPager.setAdapter(null);
		viewPager = null;
		titleIndicator = null;
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		// Turns the page index and pixel offset into one horizontal position. For example, a width
		// of 1080, a margin of 0, page 2 and an offset of 100 give 2260.
		titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * arg0 + arg2);

	}

	@Override
	public void onPageSelected(int arg0)
	{
		titleIndicator.onSwitched(arg0);
		currentTab = arg0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		if (arg0 == ViewPager.SCROLL_STATE_IDLE)
		{
			// lastSelectedTab moves only when scrolling has settled, not on every page-selected
			// event.
			lastSelectedTab = currentTab;
		}

	}

	// 退出competiteView
	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	public void setAreaId(int areaId)
	{
		this.areaId = areaId;
	}

	public int getAreaId()
	{
		return areaId;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public void setSelectedProgramClassId(int selectedProgramClassId)
	{
		this.selectedProgramClassId = selectedProgramClassId;
	}

	public void setProgramClassName(String programClassName)
	{
		this.programClassName = programClassName;
	}

	public void setSelectedProgramLangId(int selectedProgramLangId)
	{
		this.selectedProgramLangId = selectedProgramLangId;
	}

	public void setProgramLangName(String programLangName)
	{
		this.programLangName = programLangName;
	}

	public void setSelectedRadioClassId(int selectedRadioClassId)
	{
		this.selectedRadioClassId = selectedRadioClassId;
	}

	public void setRadioClassName(String radioClassName)
	{
		this.radioClassName = radioClassName;
	}

	public void setSelectedRadioLangId(int selectedRadioLangId)
	{
		this.selectedRadioLangId = selectedRadioLangId;
	}

	public void setRadioLangName(String radioLangName)
	{
		this.radioLangName = radioLangName;
	}

	public void setSelectedDaySubscript(int daySubscript)
	{
		this.selectedDaySubscript = daySubscript;
	}

	public Conditions getConditions()
	{
		return conditions;
	}

	public int getDefaultFragmentId()
	{
		return defaultFragmentId;
	}
}
