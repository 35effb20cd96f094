/*
 * Renders the options of one filter category as text rows; itemType says which bean class the list
 * holds: 0 AreaInformaton, 1 ProgrammeClass, 2 and 4 LangInformation, 3 FmClass. Each row shows
 * the bean's name in color_1fa7cd when its isClick is set and in color_999999 otherwise. For
 * AreaInformaton and LangInformation, entries that are not isClickAble are drawn in color_333333
 * instead. getSelectedPosition returns the last clicked row that was bound.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AreaInformaton;
import com.dalravik.tingting.bean.LangInformation;
import com.dalravik.tingting.response.GetConditionsResponse;

import java.util.ArrayList;

/**
 * Radio 点击电台分类 下的 option 适配
 */
public class ProgramSelectTypeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every element must be of the class that itemType selects, since getView casts without
	 * checking.
	 */
	private ArrayList<?> items;
	/**
	 * A value outside 0 to 4 matches no case in either switch, so rows are inflated but get
	 * neither text nor colour.
	 */
	private int itemType;

	private int selectedPosition;
	private int pageIndex;

	public ProgramSelectTypeAdapter(Context context, ArrayList<?> items,
			int itemType, int pageIndex) {
		this.context = context;
		this.items = items;
		this.itemType = itemType;
		this.pageIndex = pageIndex;
	}

	@Override
	public int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return items != null && items.size() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaInformaton areaInformaton = null;
		GetConditionsResponse.FmClass fmClass = null;
		GetConditionsResponse.ProgrammeClass programmeClass = null;
		LangInformation langInformation = null;

		// The bean is fetched before the view is prepared, and only the variable that matches
		// itemType ends up non-null for the second switch.
		switch (itemType) {
		case 0:
			areaInformaton = (AreaInformaton) items.get(position);
			break;
		case 1:
			programmeClass = (GetConditionsResponse.ProgrammeClass) items.get(position);
			break;
		case 2:
		case 4:
			langInformation = (LangInformation) items.get(position);
			break;
		case 3:
			fmClass = (GetConditionsResponse.FmClass) items.get(position);
			break;
		}

		TypeItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_program_select, null);
			holder = new TypeItemHolder(this);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.program_select_item_text);
			convertView.setTag(holder);
		} else {
			holder = (TypeItemHolder) convertView.getTag();
		}
		switch (itemType) {
		case 0:
			if (areaInformaton.isClick) {
				// Updated only while clicked rows are drawn, so with several clicked entries it
				// holds the last one bound.
				selectedPosition = position;
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_1fa7cd));
			} else {
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_999999));
			}
			// Runs after the isClick colour, so an entry that is clicked but not isClickAble still
			// shows color_333333, although selectedPosition has already recorded it.
			if (!areaInformaton.isClickAble) {
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_333333));
			}
			holder.typeText.setText(areaInformaton.name);
			break;
		case 1:
			if (programmeClass.isClick) {
				selectedPosition = position;
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_1fa7cd));
			} else {
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_999999));
			}
			holder.typeText.setText(programmeClass.name);
			break;
		case 2:
		case 4:
			if (langInformation.isClick) {
				selectedPosition = position;
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_1fa7cd));
			} else {
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_999999));
			}
			// Same override as for AreaInformaton: not-clickable language entries always end up in
			// color_333333.
			if (!langInformation.isClickAble) {
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_333333));
			}
			holder.typeText.setText(langInformation.name);
			break;
		case 3:
			if (fmClass.isClick) {
				selectedPosition = position;
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_1fa7cd));
			} else {
				holder.typeText.setTextColor(context.getResources().getColor(
						R.color.color_999999));
			}
			holder.typeText.setText(fmClass.name);
			break;
		}

		return convertView;
	}

	/**
	 * Returns 0 until a clicked row has been bound.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	static class TypeItemHolder {
		TextView typeText;

		TypeItemHolder(ProgramSelectTypeAdapter owner) {
		}
	}
}
