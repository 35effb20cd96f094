/*
 * Wraps its children into rows inside the width given by the parent, sizes itself to the rows
 * used, and forwards taps on children as their tags. onMeasure stores that width in maxWidth and
 * onLayout wraps against it, so measure must come before layout. Layout differs from measuring
 * only on the first row: the first child is pinned to the right edge, and the rest of that row
 * slide one slot left into the space it would have taken.
 */
package com.dalravik.tingting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DiscoverProgramTypeView extends ViewGroup{

	private int spacing =16;    //列和行之间边距
	/**
	 * line starts at 1 and only grows, so while maxRows is 0 the row-limit check in onMeasure
	 * never stops the walk.
	 */
	private int maxRows = 0;
	private boolean hasRowLimit = true;   //是否限制行数
	private int maxWidth = 0;
	
	public ProgramTypeItemClickListener itemViewClickListener = null;

	public DiscoverProgramTypeView(Context context,  AttributeSet attr) {
		super(context,attr);
	}

	public DiscoverProgramTypeView(Context context,  AttributeSet attr, int a) {
		super(context,attr,a);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxWidth = MeasureSpec.getSize(widthMeasureSpec);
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
				//如果用户有设置最大行数，则采用用户的最大行数。
				//超出部分的View不显示。
				if(hasRowLimit && line==maxRows) break;
				int posX = spacing;
				View child = getChildAt(i);
				//现在要开始特别处理了，对子View进行换行功能的实现。
				for(int j = childOfLinePos; j < i; ++j) {
					// A child that overflows starts a new row at once and the scan stops, and the
					// fit test adds no trailing gap. With width 400, spacing 16 and 80 px
					// children, child 3 ends at 384 and child 4 starts row 2.
					posX += getChildAt(j).getMeasuredWidth() + spacing;
					if(posX + child.getMeasuredWidth() > maxWidth) {
						posX = spacing;
						++line;
						childOfLinePos = i;
						break;
					}
				}
				int posY = line * spacing + (line - 1) * oneHeight;
				
				// The final height is the last child's bottom plus one gap below it.
				totalHeight = posY + child.getMeasuredHeight()+spacing;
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
				//第一行：第一个子View靠右摆放，其余子View向左错开一个位置
				if (line==1){
					if (p==0){
						// Right-aligned with one gap to the edge, so a 400 px width and an 80 px
						// child give left 304 and right 384.
						child.layout(maxWidth-(spacing+child.getMeasuredWidth()), posY,maxWidth-spacing, posY +child.getMeasuredHeight());
					}else {
						// Moves back by one first-child slot: with spacing 16 and an 80 px first
						// child, child 1 goes from 112 to 16. Row membership was still decided as
						// if the first child sat at the left.
						posX = posX-(spacing+oneWidth);
						child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
					}
				}else {
					child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
				}
				child.setOnClickListener(new ProgramTypeClickListener(this));

			}
		}

	}


	public void setItemViewOnClickListener(ProgramTypeItemClickListener fl) {
		this.itemViewClickListener = fl;
	}

	/** Hands the tapped child's tag to the listener. */
	static class ProgramTypeClickListener implements View.OnClickListener {
		final DiscoverProgramTypeView owner;

		ProgramTypeClickListener(DiscoverProgramTypeView owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			if (owner.itemViewClickListener != null) {
				// The tap is ignored when no listener is set.
				owner.itemViewClickListener.onProgramTypeClick(v.getTag());
			}
		}
	}
}
