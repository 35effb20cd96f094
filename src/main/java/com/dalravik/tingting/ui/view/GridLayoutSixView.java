/*
 * Shows up to six program cells under a title row with an optional more link. Each constructor
 * inflates a fixed layout into this frame and then runs onFinishInflate, which finds the title,
 * the more view and six image, name, description and button views through parallel id arrays,
 * sizing each image as a square from the screen width. setData fills cells from a list of beans,
 * and a tapped button opens the program details screen for the bean at the same position, passing
 * detailsTitle along.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.HotProgramBean;
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DisplayUtils;
import com.tt.base.utils.image.ImageShowUtils;

import java.util.List;

/**
 * 6宫格布局
 */
public class GridLayoutSixView extends FrameLayout implements View.OnClickListener {

	private String title;
	/**
	 * Stays false with the context-only constructor, which reads no attributes, so the more view
	 * starts invisible there; attribute reading defaults it to true.
	 */
	private boolean showMore;
	private TextView titleView;
	private View moreView;
	private String detailsTitle;

	private List<HotProgramBean> hotPrograms;

	/**
	 * Index i of this and the three arrays below belongs to cell i; the loops assume six entries
	 * each.
	 */
	private int[] imageIds = new int[]{
			R.id.iv_hot_program_01,
			R.id.iv_hot_program_02,
			R.id.iv_hot_program_03,
			R.id.iv_hot_program_04,
			R.id.iv_hot_program_05,
			R.id.iv_hot_program_06};

	private int[] nameIds = new int[]{
			R.id.tv_hot_program_name_01,
			R.id.tv_hot_program_name_02,
			R.id.tv_hot_program_name_03,
			R.id.tv_hot_program_name_04,
			R.id.tv_hot_program_name_05,
			R.id.tv_hot_program_name_06
	};

	private int[] describeIds = new int[]{
			R.id.tv_hot_program_describe_01,
			R.id.tv_hot_program_describe_02,
			R.id.tv_hot_program_describe_03,
			R.id.tv_hot_program_describe_04,
			R.id.tv_hot_program_describe_05,
			R.id.tv_hot_program_describe_06
	};

	private int[] buttonIds = new int[]{
			R.id.btn_hot_program_01,
			R.id.btn_hot_program_02,
			R.id.btn_hot_program_03,
			R.id.btn_hot_program_04,
			R.id.btn_hot_program_05,
			R.id.btn_hot_program_06
	};

	private SimpleDraweeView[] images = new SimpleDraweeView[6];

	private TextView[] names = new TextView[6];

	private TextView[] describes = new TextView[6];

	private Button[] buttons = new Button[6];

	public GridLayoutSixView(@NonNull Context context) {
		super(context);
		initViews();
		// Called directly so view lookups also run without XML inflation; with title null the
		// layout's own title text stays.
		onFinishInflate();
	}

	public GridLayoutSixView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public GridLayoutSixView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridLayoutSixView);
		// Both values are read before recycle and before initViews, because onFinishInflate reads
		// title and showMore.
		title = typedArray.getString(1);
		showMore = typedArray.getBoolean(0, true);
		typedArray.recycle();
		initViews();
		onFinishInflate();
	}


	private void openDetails(HotProgramBean bean) {
		Context context = getContext();
		Intent intent = new Intent(context, ProgramDetailsActivity.class);
		// detailsTitle is null unless setDetailsTitle was called first.
		intent.putExtra("ALBUM_CLASS_ID_KEY", bean.getContent());
		intent.putExtra("ALBUM_CLASS_TITLE_KEY", detailsTitle);
		context.startActivity(intent);
	}

	private void initViews() {
		setBackgroundColor(Color.WHITE);
		inflate(getContext(), R.layout.view_gridlayout_six_layout, this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Null or empty data makes every button a no-op apart from click tracking, which runs for
		// each click.
		if (this.hotPrograms != null && hotPrograms.size() > 0) {
			HotProgramBean bean;
			switch (v.getId()) {
				case R.id.btn_hot_program_01:
					// Each size check keeps a button beyond the list, e.g. the fifth with four
					// beans, from indexing out of range.
					if (this.hotPrograms.size() >= 1) {
						bean = this.hotPrograms.get(0);
					} else {
						bean = null;
					}
					break;
				case R.id.btn_hot_program_02:
					if (this.hotPrograms.size() >= 2) {
						bean = this.hotPrograms.get(1);
					} else {
						bean = null;
					}
					break;
				case R.id.btn_hot_program_03:
					if (this.hotPrograms.size() >= 3) {
						bean = this.hotPrograms.get(2);
					} else {
						bean = null;
					}
					break;
				case R.id.btn_hot_program_04:
					if (this.hotPrograms.size() >= 4) {
						bean = this.hotPrograms.get(3);
					} else {
						bean = null;
					}
					break;
				case R.id.btn_hot_program_05:
					if (this.hotPrograms.size() >= 5) {
						bean = this.hotPrograms.get(4);
					} else {
						bean = null;
					}
					break;
				case R.id.btn_hot_program_06:
					if (this.hotPrograms.size() >= 6) {
						bean = this.hotPrograms.get(5);
					} else {
						bean = null;
					}
					break;
				default:
					bean = null;
					break;
			}
			if (bean != null) {
				openDetails(bean);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onFinishInflate() {
		// When built from XML the inflater calls this again after the constructor's call, so
		// lookups and sizing simply repeat.
		super.onFinishInflate();
		titleView = findViewById(R.id.tag_title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		moreView = findViewById(R.id.tag_more);
		moreView.setVisibility(showMore ? VISIBLE : INVISIBLE);

		for (int i = 0; i < 6; i++) {
			images[i] = findViewById(imageIds[i]);
			// Same factor for both sides gives a square, e.g. a 1080px-wide screen gives 312px.
			images[i].getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() * 0.288889);
			images[i].getLayoutParams().height = (int) (DisplayUtils.getScreenWidth() * 0.288889);
			names[i] = findViewById(nameIds[i]);
			describes[i] = findViewById(describeIds[i]);
			buttons[i] = findViewById(buttonIds[i]);
			// One listener for all six buttons; onClick tells them apart by id.
			buttons[i].setOnClickListener(this);
		}

	}

	public void setData(List<HotProgramBean> hotPrograms) {
		// Stored even when null or empty, since onClick reads it.
		this.hotPrograms = hotPrograms;

		// With fewer than 6 items only those cells are filled; the list is still stored for clicks.
		// With more than 6, only the first 6 are shown.
		if (hotPrograms != null && hotPrograms.size() > 0) {
			// 只有6个格子，多出的数据不显示
			for (int i = 0; i < this.hotPrograms.size() && i < images.length; i++) {
				HotProgramBean dataBean = this.hotPrograms.get(i);
				// An empty URL skips loading, leaving whatever image the cell already had.
				if (!TextUtils.isEmpty(dataBean.getFile_url()) && images[i] != null) {
					ImageShowUtils.instance.loadFrescoWhenLaidOut(dataBean.getFile_url(), images[i]);
				}
				names[i].setText(dataBean.getTitle());
				describes[i].setText(dataBean.getDescription());
			}
		}
	}

	public void setDetailsTitle(String detailsTitle) {
		this.detailsTitle = detailsTitle;
	}

	public void setOnMoreClickListener(OnClickListener listener) {
		// Needs moreView, which every constructor sets through onFinishInflate.
		moreView.setOnClickListener(listener);
	}

	public void setTagTitle(CharSequence title) {
		titleView.setText(title);
	}
}
