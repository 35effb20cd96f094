/*
 * Groups a programme schedule by day. Data holds a list of entries, each pairing a day string with
 * that day's RadioFrequency programmes.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.RadioFrequency;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DetailRadioFrequencyResponse extends BaseResponse{
	@Expose
	public DetailRadioFrequencyInfo data;
	
	public class DetailRadioFrequencyInfo{
		@Expose
		public ArrayList<DetailRadioFrequency> fm_programme_list;
	}
	
	public class DetailRadioFrequency{
		@Expose
		public String day;
		@Expose
		public ArrayList<RadioFrequency> programme;
	}
}
