/*
 * Lays out title items in wrapped rows against a width fixed at construction, and tracks two
 * heights for its owner: the whole block, and the part inside the row limit. On the first measure
 * that finds fewer than three rows, it removes all its children, calls justTwoRowsListener and
 * sets justTwoRows. That flag stops the removal from happening again and switches onLayout to
 * plain left-to-right rows. Until then, onLayout pins the first child to the right edge of row one
 * and slides the rest of that row one slot left. Taps on children forward their tags to
 * itemViewClickListener.
 */
package com.dalravik.tingting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DiscoverTypeTitleChangeView extends ViewGroup{

	public Context context;

	private int spacing =16;    //列和行之间边距
	private int maxRows = 0;
	private boolean hasRowLimit = true;   //是否限制行数
	private int maxWidth = 0;

	private int allHeight = 0;
	private int secondHeight = 0;

	private boolean justTwoRows = false;
	public OnTitleItemClickListener itemViewClickListener = null;
	public JustTwoRowsListener justTwoRowsListener = null;

	/**
	 * maxRowsy is assigned after maxRows, so the last argument is the row limit kept. The XML
	 * constructors leave maxWidth at 0.
	 */
	public DiscoverTypeTitleChangeView(Context context,int spacing,int maxRows,int maxWidth,int maxRowsy) {
		super(context);
		this.context = context;
		this.spacing = spacing;
		this.maxRows = maxRows;
		this.maxWidth = maxWidth;
		this.maxRows = maxRowsy;
	}


	public DiscoverTypeTitleChangeView(Context context,  AttributeSet attr) {
		super(context,attr);
	}

	public DiscoverTypeTitleChangeView(Context context,  AttributeSet attr, int a) {
		super(context,attr,a);
	}


	/**
	 * Holds the height from the last measure pass that had children; a value set through
	 * setAllhight lasts only until the next such pass.
	 */
	public int getAllhight(){
		return allHeight;
	}

	public void setAllhight(int all){
		allHeight = all;
	}

	public int getThesecondhight(){
		return secondHeight;
	}

	public void setThesecondhight(int all){
		secondHeight = all;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalHeight = 0;
		int childCount = getChildCount();

		//测量每一个子View的大小
		if(childCount > 0) {
			for(int i = 0 ; i < childCount; ++i) {
				View child = getChildAt(i);
				measureChild(child, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}

		if(childCount > 0) {
			int oneHeight = getChildAt(0).getMeasuredHeight();
			int childOfLinePos = 0;
			int line = 1;
			for(int i = 0; i < childCount; ++i) {
				//记录限制行数以内的高度
				if(hasRowLimit && line<(maxRows+1)) secondHeight = totalHeight;
				int posX = spacing;
				View child = getChildAt(i);
				//现在要开始特别处理了，对子View进行换行功能的实现。
				for(int j = childOfLinePos; j < i; ++j) {
					// An overflowing child opens a new row at once and the scan stops, the same
					// walk as the program-type view.
					posX += spacing+getChildAt(j).getMeasuredWidth();
					if(posX + child.getMeasuredWidth() > maxWidth) {
						posX = spacing;
						++line;
						childOfLinePos = i;
						break;
					}
				}
				int posY = line * spacing + (line - 1) * oneHeight;

				totalHeight = posY + child.getMeasuredHeight()+spacing;
				allHeight = totalHeight;
			}
			// justTwoRowsListener is called without a null check, so it must be set before any
			// pass that ends with fewer than three rows. The height measured before the removal is
			// still the one reported.
			if(line<3&& !justTwoRows){
				removeAllViews();
				justTwoRowsListener.onTitleHeadRemoved();
				justTwoRows = true;
			}
		}
		setMeasuredDimension(widthMeasureSpec, totalHeight);
	}



	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(this.getChildCount() > 0) {
			int childCount = getChildCount();
			int oneHeight = getChildAt(0).getMeasuredHeight(); //获取子View
			int oneWidth = getChildAt(0).getMeasuredWidth();

			int childOfLinePos = 0;
			int line = 1;

			for(int p = 0; p < childCount; ++p) {
				int posX = spacing; //view的左边距
				View child = getChildAt(p);
				//对子View进行换行功能的实现。
				for(int i = childOfLinePos; i < p; ++i) {
					posX += (spacing + getChildAt(i).getMeasuredWidth());

					if(posX + child.getMeasuredWidth() > maxWidth) {
						++line;
						posX = spacing;
						childOfLinePos = p;
						break;
					}
				}
				int posY = line * spacing + (line - 1) * oneHeight;
				// Once the flag is set, rows start at the left margin with no first-row shift.
				if(justTwoRows){
					child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
				}else {
					//第一行：第一个子View靠右摆放，其余子View向左错开一个位置
					if (line==1){
						if (p==0){
							child.layout(maxWidth-(spacing+child.getMeasuredWidth()), posY,maxWidth-spacing, posY +child.getMeasuredHeight());
						}else {
							// Slides back one first-child slot, so child 1 takes the left position
							// the pinned first child left empty.
							posX = posX-(spacing+oneWidth);
							child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
						}
					}else {
						child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
					}
				}

				child.setOnClickListener(new TitleClickListener(this));
			}
		}

	}


	public void setItemViewOnClickListener(OnTitleItemClickListener fl) {
		this.itemViewClickListener = fl;
	}



	public void setJustTwoRowsListener(JustTwoRowsListener fl) {
		this.justTwoRowsListener = fl;
	}

	/** Hands the tapped child's tag to the listener. */
	static class TitleClickListener implements View.OnClickListener {
		final DiscoverTypeTitleChangeView owner;

		TitleClickListener(DiscoverTypeTitleChangeView owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			if (owner.itemViewClickListener != null) {
				owner.itemViewClickListener.onTitleItemClick(v.getTag());
			}
		}
	}
}
