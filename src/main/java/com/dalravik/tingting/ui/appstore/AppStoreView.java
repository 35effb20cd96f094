/*
 * Lays out one horizontal row of store apps, each as a vertical column holding an icon, a title
 * and an action button whose text and background show the app's download state. Sizes are read
 * once in the constructor, and that step is skipped in the layout editor. setData replaces the
 * list and rebuilds every child view. Clicks on a column or its button are wired through
 * ItemClickListener and ActionClickListener, which are built with this view and the app.
 */
package com.dalravik.tingting.ui.appstore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.appstore.AppStoreAppInfo;
import com.dalravik.tingting.common.util.text.DownloadCountFormatter;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.util.ScreenUtils;

import java.util.List;

public class AppStoreView extends LinearLayout {

	private List<AppStoreAppInfo> appList;
	/**
	 * Stays 0 in the layout editor, because initDimensions is skipped there.
	 */
	private int iconSize = 0; 
	/**
	 * The right padding between columns: the width left after four icons and the panel's side
	 * padding, split into three gaps. A 720px screen with 20px padding and 120px icons gives (720
	 * - 40 - 480) / 3 = 66.
	 */
	private int itemWidth;
	/**
	 * One WRAP_CONTENT params object is shared by every column.
	 */
	private LinearLayout.LayoutParams itemParams;
	private int titleWidth;
	private int titleHeight;
	private int iconMarginTop;
	private int iconMarginBottom;
	private Context context;
	/**
	 * Package-private, set through setStoreOperationListener.
	 */
	AppStoreOperationListener storeOperationListener;
	
	public AppStoreView(Context context){
		super(context);
		this.setOrientation(HORIZONTAL);
		this.context = context;
		// Resource and screen-width lookups are skipped in the layout preview.
		if(!this.isInEditMode()){
			initDimensions();
		}	
		
	}
	
	public AppStoreView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		this.context = context;
		if(!this.isInEditMode()){
			initDimensions();
		}	
		
	}
	
	private void initDimensions(){
		iconSize = getResources().getDimensionPixelSize(R.dimen.appstore_item_iconSize);
		int panelWid = getResources().getDimensionPixelSize(R.dimen.appstore_panel_horizontalPadding);
		itemWidth = (ScreenUtils.getScreenWidth()-2*panelWid-4*iconSize)/3;
		itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleWidth = getResources().getDimensionPixelSize(R.dimen.appstore_item_titleWidth);
		titleHeight = getResources().getDimensionPixelSize(R.dimen.appstore_item_titleHeight);
		iconMarginTop = getResources().getDimensionPixelSize(R.dimen.appstore_item_iconMarginTop);
		iconMarginBottom = getResources().getDimensionPixelSize(R.dimen.appstore_item_iconMarginBottom);
	}
	
	public void setStoreOperationListener(AppStoreOperationListener o){
		this.storeOperationListener = o;
	}
	
	public void setData(List<AppStoreAppInfo> list){
		appList = list;
		rebuildItems();
		this.invalidate();
	}
	
	public void rebuildItems(){
		// Children are cleared first, so a null or empty list leaves the row empty.
		removeAllViews();
		if(appList == null || appList.size() ==0){
			return;
		}
		LinearLayout itemLayout;
		for( int i=0;i<appList.size();i++){
			AppStoreAppInfo app = appList.get(i);
			itemLayout = new LinearLayout(context);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			// Only the item at index 3, the fourth, gets no right padding, so four columns with
			// three gaps fill the width worked out for itemWidth.
			if(i!=3){
				itemLayout.setPadding(0, 0, itemWidth, 0);
			}
			itemLayout.setBackgroundColor(3840);
			LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(iconSize, iconSize);
			parameter.gravity = Gravity.CENTER;
			final ImageView icon = new ImageView(context);
			// The placeholder shows until ImageLoader fills in the thumbnail.
			icon.setImageResource(R.drawable.item_icondefault);
			itemLayout.addView(icon, parameter); 
			ImageLoader.getInstance().displayImage(app.getThum_img(), icon, true, false, null);
			// The title is as wide as the icon, so the columns line up.
			LinearLayout.LayoutParams parameterTitle = new LinearLayout.LayoutParams(iconSize, LayoutParams.WRAP_CONTENT);
			parameterTitle.setMargins(0, iconMarginTop, 0, iconMarginBottom);
			final TextView title = new TextView(context);
			styleTitle(title, app);
			itemLayout.addView(title, parameterTitle);
			LinearLayout.LayoutParams parameterAction = new LinearLayout.LayoutParams(titleWidth, titleHeight);
			parameterAction.gravity = Gravity.CENTER;
			final TextView actionBtn = new TextView(context);
			actionBtn.setGravity(Gravity.CENTER);
			styleActionButton(actionBtn, app);
			itemLayout.addView(actionBtn, parameterAction);
			// A tap anywhere in the column, not only on the button, goes to the item listener.
			itemLayout.setOnClickListener(new ItemClickListener(this, app));
			this.addView(itemLayout, itemParams);
		}
	}
	

	/*渲染item标题*/
	private void styleTitle(TextView title, AppStoreAppInfo app){
		title.setSingleLine();
		title.setGravity(Gravity.CENTER);
		title.setText(DownloadCountFormatter.truncate(app.getName(), 4));
		title.setTextColor(context.getResources().getColor(R.color.appstore_text));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.appstore_item_actionTextSize));
		// The text is squeezed a little horizontally to fit the narrow title width.
		title.setTextScaleX(0.95f);
	}
	
	/*渲染item动作按钮*/
	private void styleActionButton(TextView actionBtn, AppStoreAppInfo app){
		// The button label follows the state: download, install, open, update, or downloading. The
		// longer downloading label uses the smaller text size.
		switch(app.getDownloadState()){
		case STORE_DOWN_DOWN:
			actionBtn.setText("下载");
			actionBtn.setBackgroundResource(R.drawable.item_action_normal);
			actionBtn.setTextColor(context.getResources().getColor(R.color.appstore_actiontext));
			actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.appstore_item_actionTextSize));
			break;
		case STORE_DOWN_INSTALL:
			actionBtn.setText("安装");
			actionBtn.setBackgroundResource(R.drawable.item_action_install);
			actionBtn.setTextColor(context.getResources().getColor(2131296274));
			actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.appstore_item_actionTextSize));
			break;
		case STORE_DOWN_OPEN:
			actionBtn.setText("打开");
			actionBtn.setBackgroundResource(R.drawable.item_action_open);
			actionBtn.setTextColor(context.getResources().getColor(2131296274));
			actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.appstore_item_actionTextSize));
			break;
		case STORE_DOWN_UPDATE:
			actionBtn.setText("更新");
			actionBtn.setBackgroundResource(R.drawable.item_action_update);
			actionBtn.setTextColor(context.getResources().getColor(2131296274));
			actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.appstore_item_actionTextSize));
			break;
		case STORE_DOWN_DOWNING:
			actionBtn.setText("下载中");
			actionBtn.setBackgroundResource(R.drawable.item_action_downing);
			actionBtn.setTextColor(context.getResources().getColor(2131296274));
			actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.appstore_item_actionTextSize_small));
			break;
		}
		// The listener is attached for every state, including downloading.
		actionBtn.setOnClickListener(new ActionClickListener(this, app));
	}
	
}
