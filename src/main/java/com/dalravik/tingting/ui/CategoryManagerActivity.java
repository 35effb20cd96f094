/*
 * Lets the user pick and reorder content categories, then stores the choice. All categories come
 * from CategoryDao and are split by their selected value into chosen ones (1, draggable upper
 * grid), others (0, lower grid) and fixed ones (any other value, shown in neither grid). Tapping a
 * cell adds its item to the other grid's adapter, flies a bitmap of the cell there and removes the
 * item from its source, while the dragging flag blocks taps during the flight. On back, if
 * anything changed or categories were never initialised, buildSavedOrder assigns order ids, a
 * worker thread rewrites the table and the new order is returned as the result.
 */
package com.dalravik.tingting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.DragAdapter;
import com.dalravik.tingting.adapter.OtherAdapter;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.DragGrid;
import com.dalravik.tingting.view.OtherGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.view.animation.Animation;

/**
 * 系统栏目管理
 */
public class CategoryManagerActivity extends BaseOtherActivity implements
		OnItemClickListener {
	public static String pageTag = "ChannelActivity";
	/** 栏目对应的适配器，拖动排序 */
	DragAdapter userAdapter;
	/** 栏目对应的适配器，点击切换 */
	OtherAdapter otherAdapter;
	/** 已选频道列表 */
	DragGrid userGrid;
	/** 其他频道列表 */
	OtherGridView otherGrid;
	/**
	 * Read once in initGrids and rewritten whole in saveCategories.
	 */
	private CategoryDao categoryStore;
	/** 是否在移动 */
	boolean dragging = false;
	/** 正在使用的频道 */
	private ArrayList<CategoryItem> selectedItems = new ArrayList<CategoryItem>();
	/** 不能删除的频道 */
	private ArrayList<CategoryItem> removedItems = new ArrayList<CategoryItem>();
	/** 可选频道 */
	private ArrayList<CategoryItem> unselectedItems = new ArrayList<CategoryItem>();
	/** 最终存储的顺序 **/
	private ArrayList<CategoryItem> savedItems = new ArrayList<CategoryItem>();
	/** 移动的位图 **/
	private Bitmap dragBitmap;

	@Override
	public View initContentView() {
		View mainView = LayoutInflater.from(this).inflate(
				R.layout.tt_category, null);
		// initGrids sets adapters on the grids bound here, so they must be bound before
		// handleCreate runs it.
		findGridViews(mainView);
		return mainView;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.more_category_title);
		setRightLayoutHide();
		categoryStore = CategoryDao.getInstance(this);
		initGrids();
	}

	@Override
	protected void onCustomClick(View v) {

	}

	/** 初始化网格列表 **/
	private void initGrids() {
		ArrayList<CategoryItem> allItems = categoryStore.getAllCategories();
		distributeCategories(allItems);
		userAdapter = new DragAdapter(this, selectedItems);
		userGrid.setAdapter(userAdapter);
		otherAdapter = new OtherAdapter(this, unselectedItems);
		otherGrid.setAdapter(otherAdapter);
		otherGrid.setOnItemClickListener(this);
		userGrid.setOnItemClickListener(this);
	}

	/** 绑定视图 **/
	private void findGridViews(View mainView) {
		userGrid = (DragGrid) mainView.findViewById(R.id.userGridView);
		otherGrid = (OtherGridView) mainView.findViewById(R.id.otherGridView);
	}

	/** 监听网格点击事件 **/
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Taps are ignored from the start of a flight until it lands or its runnable fails.
		if (dragging)
			return;

		switch (parent.getId()) {

		/* 点击已选择的栏目项目，被点击的项目被移到“其他”栏目中 */
		case R.id.userGridView:
			if ((position == 0) || (position == 1))
				return; // 前两个栏目不允许被移除

			// A bitmap copy of the tapped cell is what flies; the cell itself stays until the
			// runnable removes its item from the adapter.
			ImageView moveImageView = captureViewImage(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view
						.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				// The flight starts at the window position of the cell's text child, not of the
				// cell.
				newTextView.getLocationInWindow(startLocation);
				final CategoryItem channel = ((DragAdapter) parent.getAdapter())
						.getCategory(position);
				// The item joins the target grid at once but stays hidden until
				// FlyAnimationListener shows the last item when the flight ends.
				otherAdapter.setShowLastItem(false);
				otherAdapter.addItem(channel);

				// The 50 ms delay lets the target grid lay out its new last cell, which the
				// runnable measures as the landing point.
				new Handler().postDelayed(new MoveToOtherRunnable(this,
						moveImageView, startLocation, channel, position), 50L);

			}
			break;

		/* 点击系统所支持的电台项目，被点击的项目被放在“已选择”栏目中 */
		case R.id.otherGridView:
			// 如果选择数量没有达到16个，则允许选择频道
			if (selectedItems.size() == 16) {
				showToast(R.string.more_category_max_message);
				return;
			}
			ImageView moveImageView2 = captureViewImage(view);
			if (moveImageView2 != null) {
				TextView newTextView = (TextView) view
						.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final CategoryItem channel = ((OtherAdapter) parent
						.getAdapter()).getCategory(position);
				userAdapter.setShowLastItem(false);
				userAdapter.addItem(channel);

				new Handler().postDelayed(new MoveToUserRunnable(this,
						moveImageView2, startLocation, channel, position), 50L);

			}
			break;

		default:
			break;

		}
	}

	/** 动画显示移动的位图 **/
	final void animateToGrid(final View startView, int[] startLocation,
			int[] endLocation, final CategoryItem moveChannel,
			GridView clickGridView) {
		int[] targetLocation = new int[2];
		// The window position of the bitmap view becomes the floating copy's margins, and the
		// translation offsets below are measured from there.
		startView.getLocationInWindow(targetLocation);
		// 创建一个覆盖层
		ViewGroup overdrawLayout = createOverlayLayout();
		final View moveImageViewCell = addFloatingView(overdrawLayout,
				startView, targetLocation);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		translateAnimation.setDuration(300L);
		AnimationSet animationSet = new AnimationSet(true);
		// The end position is not kept after the animation; the end listener removes the copy at
		// that moment.
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		moveImageViewCell.startAnimation(animationSet);
		// 动画监听器
		animationSet.setAnimationListener(new FlyAnimationListener(this,
				overdrawLayout, moveImageViewCell, clickGridView));
	}

	/** 将生成的cellView前移至当前activity最顶层 */
	private View addFloatingView(ViewGroup overdrawLayout, View moveCellView,
			int[] location) {
		int x = location[0];
		int y = location[1];
		overdrawLayout.addView(moveCellView);
		// The margins place the cell at its window coordinates.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 指定用于新view的一个ViewGroup.LayoutParams
		localLayoutParams.leftMargin = x;
		localLayoutParams.topMargin = y;
		moveCellView.setLayoutParams(localLayoutParams);
		return moveCellView;
	}

	/** 创建一个覆盖移动动画的层 */
	private ViewGroup createOverlayLayout() {
		// Each call adds a new full-window LinearLayout to the decor view; the end listener
		// removes only the cell from it, not this layout.
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout linearLayout = new LinearLayout(this);
		// The overlay covers the whole window.
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 容器的大小即填充满容器的父容器
		linearLayout.setLayoutParams(linearLayoutParam);
		decorView.addView(linearLayout);
		return linearLayout;
	}

	/** 根据一个给定的view来捕获一个位图 */
	private ImageView captureViewImage(View view) {
		// Dropping any older cache first makes getDrawingCache draw the cell as it looks now.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(dragBitmap);
		return imageView;
	}

	/** 保存用户改变的栏目顺序 */
	final void saveCategories() {
		// Deletes every row, then writes the chosen and fixed items in order followed by the
		// others; runs on the thread started in onBackPressed.
		categoryStore.deleteAll();
		categoryStore.insertAll(savedItems);
		categoryStore.insertAll(unselectedItems);
		// Sets the PlayerManager flag that the categories changed.
		PlayerManager.setCategoryChanged(true);
	}

	/** 创建保存到数据库的栏目顺序 */
	private void buildSavedOrder() {
		int i;
		// Fixed items go in after the first two chosen ones. With 5 chosen and 2 fixed: chosen 0
		// and 1 keep ids 0 and 1, the fixed ones get 2 and 3, and chosen 2, 3, 4 get 4, 5, 6. With
		// exactly 2 chosen the loop never reaches i == 2, so the check after the loop adds the
		// fixed ones; with fewer than 2 neither branch adds them.
		int offset = removedItems.size();
		for (i = 0; i < selectedItems.size(); i++) {
			CategoryItem item = selectedItems.get(i);
			if (i == 2)
				appendRemovedItems(offset);
			if (i > 1) {
				item.setOrderId(i + offset);
				item.setSelected(1);
			} else {
				item.setOrderId(i);
				item.setSelected(1);
			}
			savedItems.add(item);

		}

		if (selectedItems.size() == 2)
			appendRemovedItems(offset);

		// Others are numbered from 0 in their own sequence and marked 0, which
		// distributeCategories reads back as unchosen.
		for (i = 0; i < unselectedItems.size(); i++) {
			unselectedItems.get(i).setOrderId(i);
			unselectedItems.get(i).setSelected(0);
		}
	}

	/**
	 * 将不可删除的频道加入最终的栏目序列
	 * 
	 * @param count
	 *            要添加的数量
	 */
	private void appendRemovedItems(int count) {
		int i = 0;
		for (i = 0; i < count; i++) {
			CategoryItem item = removedItems.get(i);
			// Fixed ids start at 2, right after the two leading chosen items; 1000 is neither 0
			// nor 1, so distributeCategories puts them back among the fixed items.
			item.setOrderId(i + 2);
			item.setSelected(1000);
			savedItems.add(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Saves when categories were never initialised or the chosen grid changed; otherwise back
		// just closes the screen.
		if ((!PlayerManager.isCategoryInitialized()) || (userAdapter.isListChanged())) {
			buildSavedOrder();
			// The database write runs on a plain thread while the result goes back at once.
			new Thread(new SaveCategoriesTask(this)).start();

			StatisticsAgent.getInstance().onCategoryEdited(this);
			Intent localIntent = getIntent();
			// savedItems, the chosen and fixed items in their new order, is returned to the caller
			// under the key category.
			localIntent.putExtra("category", savedItems);
			setResult(RESULT_OK, localIntent);
			finish();
			return;
		}
		super.onBackPressed();
	}

	/** 根据优先级对节目进行分类 **/
	private void distributeCategories(ArrayList<CategoryItem> items) {
		for (CategoryItem item : items) {
			if (item.getSelected() == 0)
				unselectedItems.add(item);
			else if (item.getSelected() == 1) {
				selectedItems.add(item);
			} else {
				removedItems.add(item);
			}
		}
	}

	@Override
	protected void onLeftView1Click() {
		// The title bar's left button takes the same save-and-return path as back.
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and end pair up in onResume and onPause under the same page name.
		MobclickAgent.onPageStart("CategorymanagerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CategorymanagerActivity");
		MobclickAgent.onPause(this);
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // dragBitmap holds only the latest capture, so only that bitmap is recycled here.
        BitmapUtils.recycle(dragBitmap);
    }

	/** A chosen category, its picture flown to the end of the other grid, leaves the chosen ones. */
	static class MoveToOtherRunnable implements Runnable {
		private final CategoryManagerActivity activity;
		private final ImageView moveImageView;
		private final int[] startLocation;
		private final CategoryItem channel;
		private final int position;

		MoveToOtherRunnable(CategoryManagerActivity activity, ImageView moveImageView, int[] startLocation,
				CategoryItem channel, int position) {
			this.activity = activity;
			this.moveImageView = moveImageView;
			this.startLocation = startLocation;
			this.channel = channel;
			this.position = position;
		}

		@Override
		public void run() {
			CategoryManagerActivity a = activity;
			try {
				int[] endLocation = new int[2];
				// The landing point is the other grid's last visible child; getChildAt counts only
				// visible children, hence last minus first position.
				a.otherGrid.getChildAt(a.otherGrid.getLastVisiblePosition() - a.otherGrid.getFirstVisiblePosition())
						.getLocationInWindow(endLocation);
				// userGrid is passed as the source grid, which the listener uses to choose which
				// adapter shows its new last item.
				a.animateToGrid(moveImageView, startLocation, endLocation, channel, a.userGrid);
				a.userAdapter.setRemovePosition(position);
				// The item leaves the chosen adapter as the flight starts, not when it lands.
				a.userAdapter.remove();
			} catch (Exception e) {
				// Any failure, such as getChildAt finding no child to measure, only clears
				// dragging so taps work again.
				a.dragging = false;
			}
		}
	}

	/** A category of the other grid, its picture flown to the end of the chosen ones, joins them. */
	static class MoveToUserRunnable implements Runnable {
		private final CategoryManagerActivity activity;
		private final ImageView moveImageView;
		private final int[] startLocation;
		private final CategoryItem channel;
		private final int position;

		MoveToUserRunnable(CategoryManagerActivity activity, ImageView moveImageView, int[] startLocation,
				CategoryItem channel, int position) {
			this.activity = activity;
			this.moveImageView = moveImageView;
			this.startLocation = startLocation;
			this.channel = channel;
			this.position = position;
		}

		@Override
		public void run() {
			CategoryManagerActivity a = activity;
			try {
				int[] endLocation = new int[2];
				// Same steps as MoveToOtherRunnable with the two grids and adapters swapped.
				a.userGrid.getChildAt(a.userGrid.getLastVisiblePosition() - a.userGrid.getFirstVisiblePosition())
						.getLocationInWindow(endLocation);
				a.animateToGrid(moveImageView, startLocation, endLocation, channel, a.otherGrid);
				a.otherAdapter.setSelectedPosition(position);
				a.otherAdapter.removeSelectedItem();
			} catch (Exception e) {
				a.dragging = false;
			}
		}
	}

	/**
	 * While a picture flies no grid takes taps; once it lands it goes, and the category it stands
	 * for shows in the grid it went to.
	 */
	static class FlyAnimationListener implements Animation.AnimationListener {
		private final CategoryManagerActivity activity;
		private final ViewGroup overlay;
		private final View cell;
		private final GridView fromGrid;

		FlyAnimationListener(CategoryManagerActivity activity, ViewGroup overlay, View cell, GridView fromGrid) {
			this.activity = activity;
			this.overlay = overlay;
			this.cell = cell;
			this.fromGrid = fromGrid;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			activity.dragging = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			overlay.removeView(cell);
			// Only the other grid's adapter gets notifyDataSetChanged; the chosen grid's adapter
			// is only told to show its last item.
			if (fromGrid == activity.userGrid) {
				activity.otherAdapter.setShowLastItem(true);
				activity.otherAdapter.notifyDataSetChanged();
			} else {
				activity.userAdapter.setShowLastItem(true);
			}
			activity.dragging = false;
		}
	}

	/** Stores the new order on the device (off the main thread). */
	static class SaveCategoriesTask implements Runnable {
		private final CategoryManagerActivity activity;

		SaveCategoriesTask(CategoryManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.saveCategories();
		}
	}
}
