package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Reply for one special topic. data is a single object, not a list.
 */
public class SpecialTopicsResponse extends BaseResponse {
    @Expose
    public SpecialTopicsResponse$SpecialTopicsItemInfo data;
}
