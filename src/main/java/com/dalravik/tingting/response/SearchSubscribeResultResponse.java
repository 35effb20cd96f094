package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Search reply listing subscribable albums. data stays null if the key is absent.
 */
public class SearchSubscribeResultResponse extends BaseResponse {
    @Expose
    public ArrayList<SearchSubscribeResultResponse$SubscribeResult> data;
}
