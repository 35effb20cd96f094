/*
 * Shows one category on two switchable tabs. handleCreate reads the category from the launching
 * intent, uses its name as the title and opens the area tab; each radio button click reaches
 * onCustomClick, which calls showFragment with that tab's fragment class and tag. showFragment
 * hides every fragment the manager holds before showing the requested one, creating it on first
 * use.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.response.DisccoverInfoResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.fragment.FmByAreaFragment;
import com.dalravik.tingting.ui.fragment.FmByHotFragment;
import com.dalravik.tingting.ui.fragment.PlaybillFragmentListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按地域/热门展示电台的界面
 */
public class FmByAreaActivity extends BaseOtherActivity implements PlaybillFragmentListener {

	/** 地域选项 */
	private RadioButton areaRadio;
	/** 热门选项 */
	private RadioButton hotRadio;
	private String title;

	/** 电台分类信息 */
	private DisccoverInfoResponse.GuangboItemTags programTags;
	/** Arguments */
	private Bundle arguments;
	
	private Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
	private FmByAreaFragment areaFragment = null;
	private FmByHotFragment hotFragment = null;
	
	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View allTagsView = LayoutInflater.from(this).inflate(R.layout.activity_fm_by_area, null);
		areaRadio = (RadioButton) allTagsView.findViewById(R.id.fm_by_area_option_area);
		// Both buttons report their clicks to this activity; onCustomClick tells them apart by
		// view id.
		areaRadio.setOnClickListener(this);
		hotRadio = (RadioButton) allTagsView.findViewById(R.id.fm_by_area_option_hot);
		hotRadio.setOnClickListener(this);
		return allTagsView;
	}

	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.fm_by_area_option_area:
			showFragment(FmByAreaFragment.class, "tag_fm_by_area_fragment");
			break;
		case R.id.fm_by_area_option_hot:
			showFragment(FmByHotFragment.class, "tag_fm_by_hot_fragment");
			break;
		default:
			break;
		}
	}

	@Override
	public void handleCreate() {
		// The intent must carry extras holding the category under GUANGBO_ITEM_TAGS, or these
		// reads fail.
		arguments = getIntent().getExtras();
		programTags = arguments.getParcelable(IntentKeys.GUANGBO_ITEM_TAGS);
		title = programTags.name;
		setCenterViewContent(title);

		// Uses the same tag as the area button, so a later tap on that button finds this fragment
		// instead of creating another.
		showFragment(FmByAreaFragment.class, "tag_fm_by_area_fragment");
	}
	
	/** 隐藏其它Fragment，显示（必要时先创建并添加）指定tag的Fragment */
	private void showFragment(Class<? extends Fragment> clazz, String tag) {
		hideAllFragments();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.a();
		// Lookup by tag keeps one instance per tab across switches.
		Fragment fragment = fragmentManager.a(tag);
		try {
			if (fragment == null) {
				// Created by reflection, so each fragment class needs a public no-argument
				// constructor; a failure falls into the catch below, which only prints it and
				// leaves the tab blank.
				fragment = clazz.newInstance();
				fragment.g(arguments);
				transaction.a(R.id.view_for_fragment_by_area, fragment, tag);
			}
			transaction.c(fragment);
			transaction.b();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideAllFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.a();

		List<Fragment> fragments = fragmentManager.c();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				// The list may be null or hold null slots; both are skipped.
				if (fragment != null) {
					transaction.b(fragment);
				}
			}
		}
		transaction.b();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmByAreaActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmByAreaActivity");
		MobclickAgent.onPause(this);
	}

}
