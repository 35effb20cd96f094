/*
 * Shows the introduction of a private radio taken from the serialized MyPrivateRadio in the
 * intent: its category, style tags, intro text, favourite count and play count. handleCreate
 * formats each text value from a string resource and colours its first three characters with
 * color_999999 through DensityUtil.setColorSpan. The extra must be present, because handleCreate
 * reads item.user_fm directly. buildTagList copies the radio's tags into the list that the style
 * view shows.
 */
package com.dalravik.tingting.ui.privateradio;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.PrivateRadioTag;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.response.MyPrivateRadioResponse.MyPrivateRadio;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.StyleIdentityView;

import java.util.ArrayList;

/**
 * <p>
 * Title: PrivateRadioInroActivity
 * </p>
 * 简介
 */
public class PrivateRadioInroActivity extends BaseOtherActivity {

	/** 分类 */
	private TextView categoryView;
	/** 风格 */
	private StyleIdentityView styleView;
	/** 简介 */
	private TextView introView;
	/**
	 * Favourite count and play count, filled once in handleCreate.
	 */
	private TextView favView;
	private TextView playNumView;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_priavte_radio_info, null);

		introView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro);
		categoryView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro_category);
		styleView = (StyleIdentityView) view.findViewById(R.id.my_private_radio_detail_intro_style);
		favView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro_fav);
		playNumView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro_play_num);

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCustomClick(View v) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleCreate() {
		// 设置标题栏的显示内容
		setCenterViewContent(R.string.description);

		// 获取详情内容
		MyPrivateRadio item = (MyPrivateRadio) getIntent().getSerializableExtra(IntentKeys.KEY_PRIVATE_RADIO);
		// 显示分类
		String categoryStr = getString(R.string.my_private_radio_detail_type_text, item.user_fm.content_class_name);
		// Only characters 0 to 3 of the formatted string take the colour; the rest keeps the
		// view's default colour.
		DensityUtil.setColorSpan(categoryView, getResources().getColor(R.color.color_999999), categoryStr, 0,
				3, 0);
		// 编辑风格、标签
		styleView.setStyleTags(getString(R.string.my_private_radio_detail_style_text), buildTagList(item));

		// 编辑简介
		String introStr = getString(R.string.my_private_radio_detail_intro_text, item.user_fm.intro);
		DensityUtil.setColorSpan(introView, getResources().getColor(R.color.color_999999), introStr, 0, 3, 0);

		// 收藏
		String favStr = getString(R.string.my_private_radio_detail_fav_text,
				item.user_fm.favorite_times);
		DensityUtil.setColorSpan(favView, getResources().getColor(R.color.color_999999), favStr, 0, 3, 0);
		// 播放
		String playNumStr = getString(R.string.my_private_radio_detail_play_num_text,
				item.user_fm.total_play_times);
		DensityUtil.setColorSpan(playNumView, getResources().getColor(R.color.color_999999), playNumStr, 0, 3, 0);
	}

	/**
	 * Builds a new PrivateRadioTag for each source tag, copying only its id and name; two source
	 * tags give two new objects. It returns null, not an empty list, when there are no tags, and
	 * that null is passed straight to setStyleTags.
	 */
	private ArrayList<PrivateRadioTag> buildTagList(MyPrivateRadio mFM) {
		ArrayList<PrivateRadioTag> tagList = null;
		if (mFM != null && mFM.user_fm.tags_list != null && mFM.user_fm.tags_list.size() != 0) {
			tagList = new ArrayList<PrivateRadioTag>();
			for (int i = 0; i < mFM.user_fm.tags_list.size(); i++) {
				PrivateRadioTag itemTag = new PrivateRadioTag();
				itemTag.setTag_id(mFM.user_fm.tags_list.get(i).getTag_id());
				itemTag.setTag_name(mFM.user_fm.tags_list.get(i).getTag_name());
				tagList.add(itemTag);
			}
		}
		return tagList;
	}
}
