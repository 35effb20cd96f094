/*
 * Labels each row of a list of schedule dates as today, yesterday, or a weekday name plus the
 * date. getView first writes the row's weekday into the shared dayOfWeek field, and bindDayLabel
 * then reads it, so the two calls must run in that order for the same row. Dates are handled as
 * yyyy-MM-dd strings and compared against the device clock. Each row's holder also keeps the text
 * view's original colors, so a recycled row that showed the blue today label is reset.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.response.DetailRadioFrequencyResponse.DetailRadioFrequency;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FrequencyDayAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DetailRadioFrequency> frequencies;
	/**
	 * Weekday of the row being bound. getView writes it just before bindDayLabel reads it, so it
	 * is only meaningful during that sequence.
	 */
	private int dayOfWeek;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call.
	 */
	FrequencyDayHolder holder;

	public FrequencyDayAdapter(Context context, ArrayList<DetailRadioFrequency> frequencies) {
		this.context = context;
		this.frequencies = frequencies;
	}

	@Override
	public int getCount() {
		return frequencies.size();
	}

	@Override
	public Object getItem(int position) {
		return frequencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new FrequencyDayHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.day,
					null);
			holder.dayText = (TextView) convertView.findViewById(R.id.date_day);
			// Captured once when the row is inflated, so bindDayLabel can restore the default
			// colors after this row showed today's blue text.
			holder.defaultColors = holder.dayText.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (FrequencyDayHolder) convertView.getTag();
		}
		DetailRadioFrequency detailRadioFrequency = frequencies.get(position);
		// If parsing the day throws, bindDayLabel is skipped and a recycled row keeps the label it
		// showed before.
		try {
			dayOfWeek = parseWeekday(detailRadioFrequency.day);
			bindDayLabel(holder, detailRadioFrequency);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// Monday is 1, Sunday is 7
	private int parseWeekday(String day) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sdf.parse(day));
		// Calendar numbers Sunday 1 and Monday 2, so subtracting one gives Monday 1 through
		// Saturday 6, and Sunday maps to 7. For example, a Wednesday (4) becomes 3.
		return (calendar.get(Calendar.DAY_OF_WEEK) != 1) ? calendar
				.get(Calendar.DAY_OF_WEEK) - 1 : 7;
	}

	public void bindDayLabel(FrequencyDayHolder holder,
			DetailRadioFrequency detailRadioFrequency) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today and yesterday use the same pattern as the row's date, so plain string equality
		// decides the label.
		String today = sdf.format(new Date(System.currentTimeMillis()));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String yesterdayText = sdf.format(yesterday.getTime());
		String rowDay = detailRadioFrequency.day;
		try {
			// Round-tripping through the formatter rewrites the row's date in the same zero-padded
			// pattern as today. If parsing fails, the raw string is compared instead.
			rowDay = sdf.format(sdf.parse(rowDay));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.dayText.setTextColor(holder.defaultColors);
		// Full dates are compared, so only the row for today's date gets the today label.
		if (today.equals(rowDay)) {
			holder.dayText.setText(R.string.today);
			holder.dayText.setTextColor(android.graphics.Color.BLUE);
		} else if (yesterdayText.equals(rowDay)) {
			holder.dayText.setText(R.string.yesterday);
		} else if (dayOfWeek == 1) {
			String str = context.getString(R.string.monday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		} else if (dayOfWeek == 2) {
			String str = context.getString(R.string.tuesday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		} else if (dayOfWeek == 3) {
			String str = context.getString(R.string.wednesday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		} else if (dayOfWeek == 4) {
			String str = context.getString(R.string.thursday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		} else if (dayOfWeek == 5) {
			String str = context.getString(R.string.friday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		} else if (dayOfWeek == 6) {
			String str = context.getString(R.string.saturday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		} else if (dayOfWeek == 7) {
			String str = context.getString(R.string.sunday,
					detailRadioFrequency.day);
			DensityUtil.setPartialColor(holder.dayText,
					context.getResources().getColor(R.color.color_333333), str,
					0, 3, 0);
		}
	}

	static class FrequencyDayHolder {
		TextView dayText;
		android.content.res.ColorStateList defaultColors;

		FrequencyDayHolder(FrequencyDayAdapter owner) {
		}
	}
}
