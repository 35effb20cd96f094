/*
 * Shows every tag passed in the launching intent as a group of equal-sized text tiles and opens a
 * result screen for the tapped tag. handleCreate reads the title, tag list and level type from the
 * extras, builds an AverageViewInViewGroup, and adds one TextView per tag that carries the tag
 * object. A tap comes back through onItemViewClick with that object, and levelType then picks
 * which activity to start and which extras it gets. Analytics page timing starts in onResume and
 * ends in onPause.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.BokeItem;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.response.DisccoverInfoResponse;
import com.dalravik.tingting.response.DisccoverInfoResponse.GuangboItemTags;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.AverageViewInViewGroup;
import com.dalravik.tingting.view.ItemViewClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AllLevelActivity extends BaseOtherActivity implements ItemViewClickListener {
	
	/**
	 * Container from the layout into which handleCreate adds the tag group.
	 */
	public LinearLayout contentLayout;
	
	/** 控件内的标签布局 */
	private AverageViewInViewGroup tagGroup;
	
	/** 所有二级标签的集合 */
	private ArrayList<DisccoverInfoResponse.GuangboItemTags> tagList;
	
	/** 标签类型 */
	private int levelType = -1; 
	
	/** 标签之间的间隔 */
	private int itemSpacing = 5;
	
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_all_second_level, null);
		contentLayout = (LinearLayout) view.findViewById(R.id.layout_all_second_level);
		return view;
	}
	
	@Override
	public void handleCreate() {
		// The extras must carry the title, the tag list and the level type; Bundle.getInt yields 0
		// when LEVEL_TYPE is absent, and 0 matches no case in onItemViewClick.
		Bundle bundle = getIntent().getExtras();
		setCenterViewContent(bundle.getString(IntentKeys.TITLE));
		tagList = bundle.getParcelableArrayList(IntentKeys.TAG_LIST);
		levelType = bundle.getInt(IntentKeys.LEVEL_TYPE);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// itemSpacing passes through DensityUtil.dip2px both for the left and top margins and for
		// the group's own spacing, so the two use the same converted value.
		lp.setMargins(DensityUtil.dip2px(this, itemSpacing), DensityUtil.dip2px(this, itemSpacing), 0, 0);
		
		tagGroup = new AverageViewInViewGroup(this, DensityUtil.dip2px(this, itemSpacing), 4);
		tagGroup.setLayoutParams(lp);
		int size = tagList.size();
		for(int j = 0; j < size; j ++)
		{
			// Every tile is sized from the group's child width and height, so all tiles match.
			addTagView(this, tagGroup, tagList.get(j), tagList.get(j).name ,tagGroup.getChildViewWidth(), tagGroup.getChildViewHeight());
		}
		tagGroup.setItemViewOnClickListener(this);
		contentLayout.addView(tagGroup);
	}
	
	@Override
	protected void onCustomClick(View v) {}

	/**
	 * Builds one tile with the text size from text_size_42 in pixels, a minimum and layout size of
	 * width by height, centred text, and the tag object stored with setTag so a click can report
	 * it.
	 */
	@SuppressLint("ResourceAsColor")
	private void addTagView(Context context, AverageViewInViewGroup contentView,
			GuangboItemTags object, String showText, int width, int height) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		tv.setText(showText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_42));
		tv.setMinWidth(width);
		tv.setMinHeight(height);
		tv.setTag(object);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.otherview_bg);
		tv.setLayoutParams(layoutParams);
		contentView.addView(tv);
	}

	/**
	 * Looks up the clicked object in tagList with equals and acts on the first match only, then
	 * returns; an object that matches nothing starts nothing. Level types 4368 to 4372 start an Fm
	 * activity with the tag and the same level type, 4370 and 4371 both going to
	 * FmByLanguagesActivity; 4373 opens BokeResultActivity; any other value does nothing.
	 */
	@Override
	public void onItemViewClick(Object object) {
		int size = tagList.size();
		for(int i = 0; i < size; i ++) {
			if (object.equals(tagList.get(i))) {
				switch (levelType) {
				case 4368:
					startTagActivity(FmByAreaActivity.class, tagList.get(i), 4368);
					break;
				case 4369:
					startTagActivity(FmByAbroadActivity.class, tagList.get(i), 4369);
					break;
				case 4370:
					startTagActivity(FmByLanguagesActivity.class, tagList.get(i), 4370);
					break;
				case 4371:
					startTagActivity(FmByLanguagesActivity.class, tagList.get(i), 4371);
					break;
				case 4372:
					startTagActivity(FmBySectActivity.class, tagList.get(i), 4372);
					break;
				case 4373:
					// BokeResultActivity reads a Serializable BokeItem, not the Parcelable tag, so
					// the id and name are copied into one.
					BokeItem item = new BokeItem();
					item.id = tagList.get(i).id;
					item.name = tagList.get(i).name;
					startBokeActivity(BokeResultActivity.class, item);
					break;
				default:
					break;
				}
				return;
			}
		}
	}

	/**
	 * The started activity finds the tag under TAG_ITEM and the level type under LEVEL_TYPE.
	 */
	public void startTagActivity(Class<?> success, GuangboItemTags item, int areaType) {
		Intent intent = new Intent(this, success);
		Bundle bundle = new Bundle();
		bundle.putParcelable(IntentKeys.TAG_ITEM, item);
		bundle.putInt(IntentKeys.LEVEL_TYPE, areaType);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * TYPE_MODE 0 makes BokeResultActivity hide its sort options and load by area, since only -1
	 * selects category loading there.
	 */
	public void startBokeActivity(Class<?> success, BokeItem item) {
		Intent intent = new Intent(this, success);
		Bundle bundle = new Bundle();
		bundle.putSerializable(IntentKeys.BOKE_ITEM, item);
		bundle.putInt(IntentKeys.TYPE_MODE, 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Page start here and page end in onPause use the same name, bracketing the time this
	    // screen is visible.
	    MobclickAgent.onPageStart("AllLevelActivity"); 
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AllLevelActivity");
	    MobclickAgent.onPause(this);
	}
}
