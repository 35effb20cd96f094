package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Radio search reply. Each row may carry the program now playing.
 */
public class SearchRadioResponse extends BaseResponse {
    @Expose
    public ArrayList<SearchRadioResponse$RadioResult> data;
}
