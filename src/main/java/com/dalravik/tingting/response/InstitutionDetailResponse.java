/*
 * Models an institution detail reply whose data bundles three parts: a radio_info bean, a
 * user_info bean and fm_list, a list of frequency beans. Gson parses each part into the bean type
 * imported above.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.InstituRadioBean;
import com.dalravik.tingting.bean.InstituUserBean;
import com.dalravik.tingting.bean.InstitutionFrequencyBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class InstitutionDetailResponse extends BaseResponse {

	@Expose
	public InstitutionDetailInfo data;

	public class InstitutionDetailInfo {
		@Expose
		public InstituRadioBean radio_info;
		@Expose
		public InstituUserBean user_info;
		@Expose
		public List<InstitutionFrequencyBean> fm_list;
	}
}
