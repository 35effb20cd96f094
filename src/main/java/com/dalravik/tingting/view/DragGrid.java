package com.dalravik.tingting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalravik.tingting.adapter.DragAdapter;

/**
 * Grid of the chosen categories (or styles) whose items can be put in another order: a long press
 * picks an item up (when its DragAdapter is editable; not the first two unless setAllMoveAble), moving the finger carries it over the
 * others, lifting it puts it down there.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {

	private int dragPosition = AdapterView.INVALID_POSITION;
	/** Whether the first two items may move too (the category manager keeps them fixed). */
	private boolean allMoveAble = false;

	public DragGrid(Context context) {
		super(context);
		setOnItemLongClickListener(this);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemLongClickListener(this);
	}

	public void setAllMoveAble(boolean allMoveAble) {
		this.allMoveAble = allMoveAble;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!(getAdapter() instanceof DragAdapter) || !((DragAdapter) getAdapter()).isEditable()) {
			return false;
		}
		if (!allMoveAble && position < 2) {
			return false;
		}
		dragPosition = position;
		((DragAdapter) getAdapter()).exchange(position, position);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == AdapterView.INVALID_POSITION || !(getAdapter() instanceof DragAdapter)) {
			return super.onTouchEvent(ev);
		}
		DragAdapter adapter = (DragAdapter) getAdapter();
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (position != AdapterView.INVALID_POSITION && position != dragPosition
					&& (allMoveAble || position >= 2)) {
				adapter.exchange(dragPosition, position);
				dragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = AdapterView.INVALID_POSITION;
			adapter.release();
			return true;
		default:
			return true;
		}
	}
}
