package com.dalravik.tingting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the people one follows: it shows the first letters there are (letters,
 * set by the screen), and touching one tells the listener and shows it large in the text view.
 */
public class ForwardFollwer extends View {

	/** The letters shown, top to bottom. */
	public static String[] letters = new String[0];

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int chosen = -1;

	public ForwardFollwer(Context context) {
		super(context);
	}

	public ForwardFollwer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForwardFollwer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setContext(Context context) {
	}

	/** Where the touched letter is shown large while the finger is on the bar. */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/** Starts with no letter touched. */
	public void init() {
		chosen = -1;
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float step = getHeight() / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0x1f, 0xa7, 0xcd) : Color.GRAY);
			canvas.drawText(letters[i], getWidth() / 2f, step * (i + 1) - step / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index >= 0 && index < letters.length && index != chosen) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
			if (textView != null) {
				textView.setText(letters[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}
