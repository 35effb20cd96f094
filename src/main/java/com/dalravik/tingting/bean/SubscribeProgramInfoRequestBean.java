/*
 * Loads one page of a program's audio list for a subscription screen, keyed by program id, fm id
 * and sequence. getNetData runs the task. On success it stores program_vod_list and sends message
 * 0 to the handler, after which the accessors index that list.
 */
package com.dalravik.tingting.bean;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.request.ProgramAudioListRequest;
import com.dalravik.tingting.response.ProgramAudioListResponse;
import com.dalravik.tingting.task.ProgramAudioListTask;

import java.util.ArrayList;

public class SubscribeProgramInfoRequestBean extends SubscribeListShowBase{
	public int mProgram_id;
	public int mFm_id;
	public int mSequence;
	ArrayList<AudioBean> audioInfos;
	public SubscribeProgramInfoRequestBean(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void setAlbumInfoRequestData(int albumId) {
	}
	/**
	 * Must be called before getNetData, or the request uses zeros for all three values.
	 */
	@Override
	public void setProgramInfoRequestData(int program_id, int fm_id,
			int sequence) {
		this.mProgram_id = program_id;
		this.mFm_id = fm_id;
		this.mSequence = sequence;
	}
	@Override
	public void getNetData() {
		ProgramAudioListRequest request = new ProgramAudioListRequest(mProgram_id, mFm_id, page, limit, mSequence);
		new ProgramAudioListTask(mContext){

			@Override
			protected void onSuccess(ProgramAudioListResponse result) {
				// Unlike the album variant, an empty or null program_vod_list is still stored and
				// still triggers message 0.
				if(result != null && result.data != null){
					audioInfos = result.data.program_vod_list;
					mHandler.sendEmptyMessage(0);
				}
			}
			
		}.execute(request);
	}

	@Override
	public int getSize() {
		// Throws NullPointerException before the first successful load, or when the response
		// carried a null list.
		return audioInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return audioInfos.get(position);
	}

	@Override
	public SubscribeAudioDataBase getAudios(int position) {
		AudioBean audioInfo = audioInfos.get(position);
		return audioInfo;
	}

}
