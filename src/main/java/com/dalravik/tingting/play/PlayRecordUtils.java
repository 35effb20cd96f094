/*
 * Reports playback counters for live channels, live programmes, on-demand items, FM stations and
 * FM programmes. Each method appends one id query parameter to its CounterUrls base and starts an
 * UrlRequestTask with an empty BaseRequest on AsyncTask's thread pool, so calls return at once.
 * Nothing comes back to the caller: the no-network hook does nothing, and any exception thrown
 * while starting the task is swallowed.
 */
package com.dalravik.tingting.play;

import android.content.Context;
import android.os.AsyncTask;

import com.dalravik.tingting.core.CounterUrls;
import com.dalravik.tingting.net.UrlRequestTask;
import com.dalravik.tingting.request.BaseRequest;

public class PlayRecordUtils {
	/**
	 * 上传直播id
	 * @param fmId
	 */
	public static void recordLiveCounter(Context context, int fmId) {
		// fmId 12 yields the base followed by "?fm_id=12"; the id is written as a plain decimal,
		// negative values included.
		try {
			StringBuffer sBuffer = new StringBuffer();
		    sBuffer.append(CounterUrls.LIVE_COUNTER_URL).append("?fm_id=").append(fmId);
		    // THREAD_POOL_EXECUTOR lets several counter requests run at the same time instead of
		    // queueing behind other AsyncTasks on the default serial executor.
		    new UrlRequestTask(context, sBuffer.toString()) {
				@Override
				protected void onNoNetWorkException() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseRequest());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 上传直播所选节目id
	 * @param programId
	 */
	public static void recordLiveProgramCounter(Context context, int programId) {
		try {
			StringBuffer sBuffer = new StringBuffer();
		    sBuffer.append(CounterUrls.LIVE_PROGRAM_COUNTER_URL).append("?program_id=").append(programId);
		    new UrlRequestTask(context, sBuffer.toString()) {
				@Override
				protected void onNoNetWorkException() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseRequest());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 上传点播id
	 * @param vodId
	 */
	public static void recordVodCounter(Context context, int vodId) {
		try {
			StringBuffer sBuffer = new StringBuffer();
		    sBuffer.append(CounterUrls.VOD_COUNTER_URL).append("?vod_id=").append(vodId);
		    new UrlRequestTask(context, sBuffer.toString()) {
				@Override
				protected void onNoNetWorkException() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseRequest());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 上传FM电台id
	 * @param userFmId
	 */
	public static void recordFmCounter(Context context, int userFmId) {
		try {
			StringBuffer sBuffer = new StringBuffer();
		    sBuffer.append(CounterUrls.FM_COUNTER_URL).append("?user_fm_id=").append(userFmId);
		    new UrlRequestTask(context, sBuffer.toString()) {
				@Override
				protected void onNoNetWorkException() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseRequest());
		} catch (Exception e) {
		}
	}
	
	/**
	 * 上传FM编排节目的id
	 * @param fmProgrammeId
	 */
	public static void recordFmProgramCounter(Context context, int fmProgrammeId) {
		// Only the parameter name fm_programme_id and the base URL set this request apart from the
		// other four.
		try {
			StringBuffer sBuffer = new StringBuffer();
		    sBuffer.append(CounterUrls.FM_PROGRAM_COUNTER_URL).append("?fm_programme_id=").append(fmProgrammeId);
		    new UrlRequestTask(context, sBuffer.toString()) {
				@Override
				protected void onNoNetWorkException() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseRequest());
		} catch (Exception e) {
		}
	}
}
