package com.dalravik.tingting.response;

import java.util.ArrayList;

public class GuessLoveResponse extends BaseResponse{
	public ArrayList<GuessLoveResponse$GuessBaseInfo> guessList = new ArrayList<GuessLoveResponse$GuessBaseInfo>();
}
