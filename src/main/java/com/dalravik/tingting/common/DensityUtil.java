package com.dalravik.tingting.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Sizes in dp and the counts and coloured labels the older lists show.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/**
	 * A count as the lists show it: up to 9999 as it is, then in ten-thousands with one decimal
	 * ("1.2万"), from a hundred million in hundred-millions ("3.4亿").
	 */
	public static String formatCount(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		if (count < 100000000L) {
			return String.format("%.1f万", count / 10000.0);
		}
		return String.format("%.1f亿", count / 100000000.0);
	}

	public static String formatPlayCount(long count) {
		return formatCount(count);
	}

	public static String formatPlayTimes(long count) {
		return formatCount(count);
	}

	/**
	 * Shows text with the characters from start to end in color (a label such as "分类：" before its
	 * value); flags are the span's flags. An empty range shows the text plain.
	 */
	public static void setColorText(TextView view, int color, String text, int start, int end, int flags) {
		if (text == null) {
			text = "";
		}
		SpannableString span = new SpannableString(text);
		end = Math.min(end, text.length());
		if (start < end) {
			span.setSpan(new ForegroundColorSpan(color), start, end, flags);
		}
		view.setText(span);
	}

	public static void setColorSpan(TextView view, int color, String text, int start, int end, int flags) {
		setColorText(view, color, text, start, end, flags);
	}

	public static void setSpan(TextView view, int color, String text, int start, int end, int flags) {
		setColorText(view, color, text, start, end, flags);
	}

	public static void setStyledText(TextView view, int color, String text, int start, int end, int flags) {
		setColorText(view, color, text, start, end, flags);
	}

	public static void setPartialColor(TextView view, int color, String text, int start, int end, int flags) {
		setColorText(view, color, text, start, end, flags);
	}
}
