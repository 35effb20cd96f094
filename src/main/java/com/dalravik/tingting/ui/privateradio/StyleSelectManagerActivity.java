/*
 * Lets the user choose up to three styles for a private radio from two pools, app styles fetched
 * from the server and the user's own styles kept in the local database, and hands the choice back
 * to the caller. Chosen styles arrive in the launching intent and fill the chosen grid. Tapping
 * one sends it back to its pool, tapping a pool entry adds it, and each move flies a snapshot of
 * the cell across a window overlay. selectedStates records each chosen id's pool, 0 for own and 1
 * for app. New own styles are created on the server from a name dialog, then stored locally.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.CustomStyleAdapter;
import com.dalravik.tingting.adapter.CustomStyleListener;
import com.dalravik.tingting.adapter.DragAdapter;
import com.dalravik.tingting.adapter.OtherAdapter;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.CreateStyleRequest;
import com.dalravik.tingting.request.GetSystemStyleRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.CustomStyleGridView;
import com.dalravik.tingting.view.DragGrid;
import com.dalravik.tingting.view.OtherGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import com.dalravik.tingting.response.CreateStyleResponse;
import com.dalravik.tingting.response.GetSystemStyleResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class StyleSelectManagerActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener, CustomStyleListener {
	/**
	 * Grid of chosen styles; its DragAdapter is built over selectedItems in handleCreate, and its
	 * last child is where an added style flies to.
	 */
	DragGrid styleGrid; // 我的风格Edit
	OtherGridView otherStyleGrid; // 其他风格不可编辑
	CustomStyleGridView customStyleGrid;
	DragAdapter dragAdapter;
	OtherAdapter otherAdapter;
	CustomStyleAdapter customStyleAdapter;
	private ImageView deleteStyleButton;
	/**
	 * Holds the most recent snapshot made by captureView; each new snapshot replaces the
	 * reference, and onDestroy recycles whichever one is held then.
	 */
	private Bitmap cachedBitmap;
	private TextView deleteOverButton;
	
	//标记与Id
	//0--自定义
	//1--听听
	//-1--添加
	
	Map<Integer, Integer> selectedStates = new HashMap<Integer, Integer>();//标记具体对应id的节目类型,是否被选中，0为自定义，1为听听
	
	/** 是否在删除模式下* */
	private boolean deleteMode = false;

	/** 已经编辑的风格列表* */
	private ArrayList<CategoryItem> selectedItems = new ArrayList<CategoryItem>();

	/** 其他风格列表* */
	ArrayList<CategoryItem> systemItems = new ArrayList<CategoryItem>();
	/** 自定义风格列表* */
	LinkedList<CategoryItem> customItems = new LinkedList<CategoryItem>();
	
	/**
	 * True while a snapshot is in flight, set on animation start and cleared on end; onItemClick
	 * ignores every tap meanwhile, so lists and grids are not changed under a running move.
	 */
	boolean clickDisabled = false;
	String placeholder = "";
	
	@SuppressLint("InflateParams")
	@Override

	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_style_category, null);
		bindViews(view);
		return view;
	}

	private void bindViews(View v) {
		styleGrid = (DragGrid) v.findViewById(R.id.private_radio_style_GridView);
		styleGrid.setAllMoveAble(true);
		otherStyleGrid = (OtherGridView) v.findViewById(R.id.private_radio_style_tingting_gridView);
		customStyleGrid = (CustomStyleGridView) v.findViewById(R.id.private_radio_style_custom_gridView);
		deleteStyleButton = (ImageView) v.findViewById(R.id.delete_my_style_btn);
		deleteStyleButton.setOnClickListener(this);
		deleteOverButton = (TextView) v.findViewById(R.id.delete_my_style_over_btn);
		deleteOverButton.setOnClickListener(this);
	}

	/**
	 * Builds the chosen and own-style grids at once, then starts the server load of app styles,
	 * which builds the third grid only when it completes.
	 */
	@Override
	public void handleCreate() {
		setRightLayoutHide();
		setCenterViewContent(R.string.my_private_radio_control_select_style_text);
		// Every chosen id is first marked 0 (own style); LoadSystemStyleTask later re-marks as 1
		// those the server lists as app styles.
		selectedItems = getIntent().getExtras().getParcelableArrayList(IntentKeys.KEY_STYLE_LIST);
		if(selectedItems != null&&selectedItems.size()>0){
			int size = selectedItems.size();
			for (int i = 0; i < size; i++) {
				selectedStates.put(selectedItems.get(i).getId(), 0);
			}
		}
		dragAdapter = new DragAdapter(this, selectedItems);
		dragAdapter.setEditable(true);
		styleGrid.setAdapter(dragAdapter);
		styleGrid.setOnItemClickListener(this);

		// Own styles come from the local database for the current user, with customItems and
		// selectedStates handed to the DAO; the add entry is appended only after this call so it
		// ends up last, where onItemClick looks for it.
		CategoryDao.getInstance(this).queryCustomStyles(customItems,selectedStates,AccountManager.getUserId()); //查询自建标签
		// 末尾的添加按钮
		CategoryItem item=new CategoryItem();
		// Id -1 marks the add entry rather than a real style.
		item.setId(-1);
		item.setName("add");
		item.setOrderId(-1);
		item.setSelected(0);
		customItems.add(item);
		customStyleAdapter = new CustomStyleAdapter(this, customItems, 1);
		customStyleAdapter.setListener(this);
		customStyleGrid.setAdapter(customStyleAdapter);
		customStyleGrid.setOnItemClickListener(this);

		loadSystemStyles(true);
	}
	
	

	private void loadSystemStyles(boolean loading) {
		GetSystemStyleRequest request = new GetSystemStyleRequest();
		new LoadSystemStyleTask(this, this, loading).execute(new GetSystemStyleRequest[] { request });
	}

	/**
	 * Swaps the delete button for the done button or back, and sets the own-style adapter's edit
	 * mode to match; while deleteMode is true, onItemClick ignores taps on the own-style grid.
	 */
	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.delete_my_style_btn:
			if (deleteStyleButton.getVisibility() == View.VISIBLE)
				deleteStyleButton.setVisibility(View.GONE);
			if (deleteOverButton.getVisibility() == View.GONE)
				deleteOverButton.setVisibility(View.VISIBLE);
			deleteMode = true;
			customStyleAdapter.setEditMode(deleteMode);
			break;
		case R.id.delete_my_style_over_btn:
			if (deleteOverButton.getVisibility() == View.VISIBLE)
				deleteOverButton.setVisibility(View.GONE);
			if (deleteStyleButton.getVisibility() == View.GONE)
				deleteStyleButton.setVisibility(View.VISIBLE);
			deleteMode = false;
			customStyleAdapter.setEditMode(deleteMode);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Routes a tap by the grid it came from: the chosen grid removes, the app and own grids add.
	 * Each branch snapshots the tapped cell and changes the adapters at once, then 50 ms later
	 * reads the target cell's window position and flies the snapshot there.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickDisabled) return;
		//点击效果调用位置
		switch (parent.getId()) {
		case R.id.private_radio_style_GridView://删除自定义标签、已编辑标签
			ImageView dragImageView1 = null;
			if ((dragImageView1 = captureView(view)) != null) {
				TextView textView0 =(TextView) view.findViewById(R.id.text_item);//移动标签效果
				int[] startLocation0 = new int[2];
				textView0.getLocationInWindow(startLocation0);
				
				DragAdapter adapter1 = (DragAdapter) parent.getAdapter();
				final CategoryItem item = adapter1.getCategory(position);
				// The pool mark decides where the removed style goes: 0 sends it toward the
				// own-style grid, 1 back to the app grid.
				if(0==selectedStates.get(item.getId())){///自定义标签在此处删除
					// If the DAO does not report it as the user's own style, the else branch just
					// drops it from the chosen list with no animation and removes its state entry.
					boolean isSelected = CategoryDao.getInstance(this).isCustomStyle(item.getId(), AccountManager.getUserId());
					if (isSelected) {
						customStyleAdapter.setVisible(false);
						// 把点击的栏目项添加到自定义栏目项
						customStyleAdapter.addItem(item);
						final int[] startLocation=startLocation0;
						final ImageView dragImageView=dragImageView1;
						final int position1=position;
						// The delay lets the grid lay out the cell just added before its window
						// position is read; position1 keeps the tapped index for the chosen
						// adapter's removal inside the delayed step.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									int[] endLocation = new int[2];
									// The target is the own-style grid's second-to-last child; it
									// is hidden here and made visible again by animateItemMove's
									// last branch when the flight ends.
									customStyleGrid.getChildAt(customStyleGrid.getChildCount()-2).getLocationInWindow(endLocation);
									animateItemMove(dragImageView, startLocation, endLocation, item, customStyleGrid);
									
									customStyleGrid.getChildAt(customStyleGrid.getChildCount()-2).setVisibility(View.INVISIBLE);
									dragAdapter.setRemovePosition(position1);
									dragAdapter.remove();
								} catch (Exception localException) {
								}
							}
						}, 50L);
						
					} else {
						selectedStates.remove(item.getId());
						dragAdapter.setRemovePosition(position);
						dragAdapter.remove();
					}
				}else{//选中的节目类型在此处删除
					// The app grid's last item stays hidden until the flight ends, when
					// animateItemMove shows it again and refreshes the grid.
					otherAdapter.setShowLastItem(false);
					otherAdapter.addItem(item);
					final int[] startLocation=startLocation0;
					final ImageView dragImageView=dragImageView1;
					final int position1=position;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								int[] endLocation = new int[2];
								otherStyleGrid.getChildAt(otherStyleGrid.getChildCount()-2).getLocationInWindow(endLocation);
								animateItemMove(dragImageView, startLocation, endLocation, item, otherStyleGrid);
								otherStyleGrid.getChildAt(otherStyleGrid.getChildCount()-2).setVisibility(View.INVISIBLE);
								dragAdapter.setRemovePosition(position1);
								dragAdapter.remove();
							} catch (Exception localException) {
							}
						}
					}, 50L);
				}
			}
			break;
			
		case R.id.private_radio_style_tingting_gridView://添加预编辑界面标签
			// At most three styles may be chosen; the count is read from selectedItems, the list
			// given to dragAdapter in handleCreate.
			if(selectedItems.size()==3){
				showToast(R.string.my_private_radio_edit_tag_more);
				return;
			}
			ImageView tingDragImageView2 = null;
			if ((tingDragImageView2 = captureView(view)) != null) {
				TextView tingTextView =(TextView) view.findViewById(R.id.text_item);//移动标签效果
				final int[] startLocation = new int[2];
				tingTextView.getLocationInWindow(startLocation);
				OtherAdapter adapter = (OtherAdapter) parent.getAdapter();
				final CategoryItem otherCategoryItem = adapter.getCategory(position);
				// The chosen adapter keeps its new entry hidden until the snapshot lands;
				// animateItemMove's first branch makes it visible.
				dragAdapter.setVisible(false);
				dragAdapter.addItem(otherCategoryItem);
				// The style leaves the system grid, so it cannot be chosen twice.
				adapter.setSelectedPosition(position);
				adapter.removeSelectedItem();
				selectedStates.put(otherCategoryItem.getId(), 1);//听听节目标记为1
				final ImageView dragImageViewTing1 = tingDragImageView2;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] endLocation = new int[2];
							// The landing spot is the chosen grid's last child, the entry just
							// appended.
							styleGrid.getChildAt(styleGrid.getChildCount()-1).getLocationInWindow(endLocation);
							animateItemMove(dragImageViewTing1, startLocation, endLocation, otherCategoryItem, styleGrid);
						} catch (Exception localException) {
						}
					}
				}, 50L);
			}
			break;
		case R.id.private_radio_style_custom_gridView://添加预编辑界面标签&添加自定义标签
			// In delete mode no tap on this grid adds a style or opens the dialog.
			if(deleteMode){
				return;
			}
			// The last position is the add entry appended in handleCreate; tapping it opens the
			// name dialog unless one is already showing.
			if (position == customStyleAdapter.getCount() -1) {// 添加自定义标签
				if(mAlertDialog==null){
					showAddTagDialog();
				}else{
					if(!mAlertDialog.isShowing()){
						showAddTagDialog();
					}
				}
				return;
			}
			// Same cap of three as for the app grid, checked after the add entry so the dialog
			// still opens when the cap is reached.
			if(selectedItems.size()==3){
				showToast(R.string.my_private_radio_edit_tag_more);
				return;
			}
			ImageView customDragImageView2 = null;
			if ((customDragImageView2 = captureView(view)) != null) {
				TextView textView1 =(TextView) view.findViewById(R.id.custom_select_text_item);//移动标签效果
				final int[] startLocation1 = new int[2];
				textView1.getLocationInWindow(startLocation1);
				CustomStyleAdapter cusStyleAdapter = (CustomStyleAdapter) parent.getAdapter();
				final CategoryItem customCategoryItem = cusStyleAdapter
						.getItemAt(position);
				dragAdapter.setVisible(false);
				dragAdapter.addItem(customCategoryItem);
				// The style leaves the custom grid, so it cannot be chosen twice.
				cusStyleAdapter.setSelectedPosition(position);
				cusStyleAdapter.removeSelected();
				selectedStates.put(customCategoryItem.getId(), 0);//自定义节目标记为0
				final ImageView dragImageViewCus1 = customDragImageView2;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] endLocation1 = new int[2];
							styleGrid.getChildAt(styleGrid.getChildCount()-1).getLocationInWindow(endLocation1);
							animateItemMove(dragImageViewCus1, startLocation1, endLocation1, customCategoryItem, styleGrid);
						} catch (Exception localException) {
						}
					}
				}, 50L);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds and shows the dialog asking for a new own-style name; it is kept in the inherited
	 * mAlertDialog so onItemClick can tell whether one is already up.
	 */
	@SuppressLint("InflateParams")
	private void showAddTagDialog(){
		// 设置弹窗内容
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_center_view_by_my_private_radio, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_add_title_text_value);
		title.setText(R.string.my_private_radio_add_tag_text_value);
		final EditText editText = (EditText) view
		        .findViewById(R.id.dialog_ceter_view_edit_private_radio_text);
		// Names are cut at 5 characters as they are typed.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		
		mAlertDialog =new AlertDialogBuilder(StyleSelectManagerActivity.this)
						.setView(view)
						.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									
								}
						})
						.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								// Empty text only shows a toast; any other text goes to
								// createStyle, which checks for duplicates before any request is
								// sent.
								public void onClick(DialogInterface dialog,	int which) {
									String inputName = editText.getText().toString();
									if (TextUtils.isEmpty(inputName)) {
										showToast(R.string.my_private_radio_control_tag_empty);
									} else {
										createStyle(inputName, true);
									}
								}
						}).create();
		Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
		// Dialog width is 70% of the display width, truncated: a 1080-pixel-wide display gives
		// 756.
		params.width =(int)(display.getWidth()*0.7);
		mAlertDialog.getWindow().setAttributes(params);
		mAlertDialog.show();
	}

	/**
	 * Rejects a name equal, case-sensitively, to any app style still in systemItems or any entry
	 * of customItems, then sends the create request; the style is only added locally once the
	 * server answers with an id. customItems holds the add entry named "add", so that name is
	 * rejected too.
	 */
	protected void createStyle(String inputName, boolean loading) {
		int tingSize = systemItems.size();
		for (int i = 0; i < tingSize; i++) {
			if(inputName.equals(systemItems.get(i).getName())){
				showToast(R.string.my_private_radio_detail_same_style_text);
				return;
			}
		}
		int customSize = customItems.size();
		for (int i = 0; i < customSize; i++) {
			if(inputName.equals(customItems.get(i).getName())){
				showToast(R.string.my_private_radio_detail_same_style_text);
				return;
			}
		}
		CreateStyleRequest request = new CreateStyleRequest(inputName);
		new CreateStyleTask(this, this, loading).execute(new CreateStyleRequest[] { request });
	}
	
	/**
	 * 点击选中标签动画
	 * 
	 * @param dragedView dragedView
	 * @param startLocation  起点坐标
	 * @param endLocation 终点坐标
	 */
	final void animateItemMove(View dragedView, int[] startLocation,
			int[] endLocation, CategoryItem dragedCategoryItem,
			GridView grid) {
		// Flies the snapshot from startLocation to endLocation in 300 ms on a full-window overlay,
		// then shows the landed item in the target grid and takes the overlay away.
		int[] myStartLocation = new int[2];
		dragedView.getLocationInWindow(myStartLocation);

		final ViewGroup localViewGroup = createOverlayLayout();
		
		// The snapshot is placed in the overlay at its own window position, read just above.
		final View view = addViewAt(localViewGroup, dragedView, myStartLocation);


		// TranslateAnimation values are offsets from where the snapshot is laid out, and here they
		// are the window coordinates of the tapped cell and the target cell.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		localTranslateAnimation.setDuration(300L);
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.setFillAfter(false);
		localAnimationSet.addAnimation(localTranslateAnimation);
		view.startAnimation(localAnimationSet);
		localAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				clickDisabled = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The snapshot goes first; which grid received the item then decides what is made
				// visible.
				localViewGroup.removeView(view);
				// The style it stood for shows in the grid it went to.
				if (grid == styleGrid) {
					dragAdapter.setVisible(true);
				} else if (grid == otherStyleGrid) {
					otherAdapter.setShowLastItem(true);
					otherAdapter.notifyDataSetChanged();
				} else {
					grid.getChildAt(grid.getChildCount() - 2).setVisibility(View.VISIBLE);
				}
				// The overlay leaves the decor view in a posted message rather than at once, so
				// the view tree is not changed during this animation callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(localViewGroup);
					}
				});
				clickDisabled = false;
			}
		});
	}
	/**
	 * Adds the view to the overlay and positions it with LinearLayout margins equal to the given
	 * coordinates, measured from the overlay's top-left corner.
	 */
	private View addViewAt(ViewGroup parentView, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		parentView.addView(view);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.leftMargin = x;
		localLayoutParams.topMargin = y;
		view.setLayoutParams(localLayoutParams);
		return view;
	}
	
	/**
	 * Each call adds a new full-size LinearLayout on top of the window's decor view;
	 * animateItemMove removes it when its flight ends.
	 */
	private ViewGroup createOverlayLayout() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout overlayLayout = new LinearLayout(this);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		overlayLayout.setLayoutParams(localLayoutParams);
		decorView.addView(overlayLayout);
		return overlayLayout;
	}
	
	/**
	 * 捕获拖动项的快照
	 */
	private ImageView captureView(View dragedView) {
		// The old cache is destroyed and rebuilt so the snapshot shows the cell as it looks now;
		// the cell's cache is turned off again afterwards.
		dragedView.destroyDrawingCache();
		dragedView.setDrawingCacheEnabled(true);
		cachedBitmap = Bitmap.createBitmap(dragedView
				.getDrawingCache());
		dragedView.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(cachedBitmap);
		return imageView;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtils.recycle(cachedBitmap);
	}
	
	/**
	 * A non-empty choice goes back as RESULT_OK with the list under KEY_STYLE_LIST; with nothing
	 * chosen, default back handling runs and no result is set here.
	 */
	@Override
	public void onBackPressed() {
		if(selectedItems.size()>0){
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(IntentKeys.KEY_STYLE_LIST, selectedItems);
			data.putExtras(bundle);
			this.setResult(RESULT_OK, data);
			this.finish();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * The left title-bar button acts as back, so it also returns the choice.
	 */
	@Override
	protected void onLeftView1Click() {
		onBackPressed();
	}

	/**
	 * Called by the own-style adapter with a position in customItems: deletes that style from the
	 * database for the current user, drops it from the list and hands the list back to the
	 * adapter.
	 */
	@Override
	public void removeItem(int position) {
		CategoryDao.getInstance(this).deleteCustomStyle(customItems.get(position).getId(), AccountManager.getUserId());
		customItems.remove(position);
		customStyleAdapter.setItems(customItems);
	}

	/**
	 * Analytics page timing runs from onResume to onPause under this class name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StyleSelectManagerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StyleSelectManagerActivity");
		MobclickAgent.onPause(this);
		
	}

	/** The styles the app offers, less those already chosen (which count as the app's, 1). */
	static class LoadSystemStyleTask extends AsyncRequestTask<GetSystemStyleRequest, Void, GetSystemStyleResponse> {
		/**
		 * Kept so onPostExecute can fill the activity's fields and grids directly.
		 */
		private final StyleSelectManagerActivity activity;

		LoadSystemStyleTask(Context context, StyleSelectManagerActivity activity, boolean loading) {
			super(context, loading);
			this.activity = activity;
		}

		/**
		 * Sends the first request through HttpClient2 and casts the answer to the expected
		 * response type.
		 */
		@Override
		protected GetSystemStyleResponse doLogic(GetSystemStyleRequest... params) {
			return (GetSystemStyleResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetSystemStyleResponse.class);
		}

		@Override
		protected void onPostExecute(GetSystemStyleResponse result) {
			super.onPostExecute(result);
			StyleSelectManagerActivity a = activity;
			// systemItems is emptied first, so a null result or null data leaves the app grid
			// empty.
			a.systemItems.clear();
			if (result != null && result.data != null) {
				for (GetSystemStyleResponse.SystemStyle style : result.data) {
					// An app style that is already chosen is re-marked 1 and left out of the pool,
					// so it shows only in the chosen grid. Example: server ids 5, 7 and 9 with 7
					// chosen give systemItems 5 (order 0) and 9 (order 1), and selectedStates maps
					// 7 to 1.
					if (a.selectedStates.containsKey(style.id)) {
						a.selectedStates.put(style.id, 1);
						continue;
					}
					CategoryItem item = new CategoryItem();
					item.setId(style.id);
					item.setName(style.name);
					item.setOrderId(a.systemItems.size());
					item.setSelected(0);
					a.systemItems.add(item);
				}
			}
			// otherAdapter and the app grid's click listener are set up only here, once the load
			// completes.
			a.otherAdapter = new OtherAdapter(a, a.systemItems);
			a.otherStyleGrid.setAdapter(a.otherAdapter);
			a.otherStyleGrid.setOnItemClickListener(a);
		}
	}

	/** A style of the user's own: kept on the device and offered among the custom ones. */
	static class CreateStyleTask extends AsyncRequestTask<CreateStyleRequest, Void, CreateStyleResponse> {
		private final StyleSelectManagerActivity activity;
		/**
		 * Taken from the request in doLogic and read in onPostExecute, because the response
		 * carries only the new id.
		 */
		private String name;

		CreateStyleTask(Context context, StyleSelectManagerActivity activity, boolean loading) {
			super(context, loading);
			this.activity = activity;
		}

		@Override
		protected CreateStyleResponse doLogic(CreateStyleRequest... params) {
			name = params[0].name;
			return (CreateStyleResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], CreateStyleResponse.class);
		}

		@Override
		protected void onPostExecute(CreateStyleResponse result) {
			super.onPostExecute(result);
			StyleSelectManagerActivity a = activity;
			// A missing response, missing data or a tag_id of 0 counts as failure: a network-error
			// toast, and nothing is saved.
			if (result == null || result.data == null || result.data.tag_id == 0) {
				a.showToast(R.string.net_error);
				return;
			}
			CategoryItem item = new CategoryItem();
			item.setId(result.data.tag_id);
			item.setName(name);
			item.setOrderId(0);
			item.setSelected(0);
			// Stored locally for the current user with order 0 before the own-style adapter shows
			// it.
			CategoryDao.getInstance(a).saveCustomStyle(item, AccountManager.getUserId());
			a.customStyleAdapter.addItem(item);
		}
	}
}
