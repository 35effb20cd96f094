package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Search reply whose data rows are VodResult. data stays null when the key is absent.
 */
public class SearchByVodWordResponse extends BaseResponse {
    @Expose
    public ArrayList<SearchByVodWordResponse$VodResult> data;
}
