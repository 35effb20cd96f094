/*
 * Wraps a live radio channel's data (a PlayLiveInfo with its program schedule) so the player can
 * use it through the PlayBase operations. The current program index, the inherited position, is
 * chosen in one of two ways: by matching a playing URL against each program's replay URLs, or by
 * finding the program whose time slot contains now. Most getters then read the program at that
 * index. getMediaList turns the channel into playable Media, tagging the live stream with
 * "m3u8live:" and HLS replays with "m3u8:", and getCurrentPlayItem(String) maps such URLs back to
 * an index. The channel is saved as JSON in the cache directory, and a reload pushes the schedule
 * to LiveScheduleManager before recomputing the position.
 */
package com.dalravik.tingting.play.moudle.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalravik.tingting.R;
import com.dalravik.tingting.core.AppConfig;
import com.dalravik.tingting.core.LiveScheduleManager;
import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo.AnchorIconType;
import com.dalravik.tingting.bean.AnchorsList;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.LiveTimeBlock;
import com.dalravik.tingting.bean.PlayHistoryBean.EHItemType;
import com.dalravik.tingting.logic.FavoriteHelper;
import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.util.TimeUtil;
import com.dalravik.tingting.util.ToastUtil;
import com.dalravik.tingting.util.JsonUtil;
import com.dalravik.tingting.util.ActionUtil;
import com.dalravik.tingting.play.AudioUtil;
import com.dalravik.tingting.play.lib.Media;
import com.dalravik.tingting.play.moudle.PlayBase;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveInfo;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveList;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveProgramInfo;
import com.dalravik.tingting.ui.my.ProgramDetailActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class PlayLInfo extends PlayBase{
	
	/**
	 * Channel currently held; it is null until setData or a cache read fills it, and the getters
	 * check for that before reading it.
	 */
	PlayLiveInfo data;
	
	public PlayLInfo(Context context) {
		super(context);
	}

	@Override
	public void setData(Object obj) {
		// The cast throws ClassCastException for anything other than a PlayLiveInfo; null is
		// accepted and makes the getters return their empty values.
		data = (PlayLiveInfo) obj;
	}
	
	@Override
	public PlayLiveInfo getData() {
		return data;
	}

	@Override
	public void favorite(boolean isFavo, Handler favoriteHandler) {
		// Builds the favorite record from the channel and, when a schedule exists, from the
		// program at position. Nothing is sent to FavoriteHelper when data is null, because that
		// call sits inside the null check.
		FavoriteMyRadioItem item = new FavoriteMyRadioItem();
		if(!isObjectNull()){
			item.setFm_id(getId());
			item.setName(data.fm_name);
			item.setTotal_play_times(data.play_times);
			if(!isObjectListNull()){
				item.setProgram_id(data.fm_program_list.get(position).program_id);
				item.setProgram_name(data.fm_program_list.get(position).program_name);
			}
		FavoriteHelper.favorite(context, item,isFavo,favoriteHandler);
			}
	}
	@Override
	public void unlike() {
		
	}
	@Override
	public void download() {
		
	}
	@Override
	public void forward() {
		if(!isObjectNull()){
			Forward forward = new Forward();
			// Channel shares use the "fm" type for both the item and the link target.
			forward.setForwardType("fm");
			forward.setForwardUrlType("fm");
			forward.setForwardId(data.fm_id);
			forward.setForwardTitle(data.fm_name);
			forward.setForwardTitle2(data.radio_name);//电台名称
			forward.setForwardCoverUrl(data.fm_cover_base_url);//封面
			forward.setForwardFMFrequency(data.frequency);
			
			ActionUtil.forward(context, forward);
		}
	}

	@Override
	public void share() {
		
	}

	@Override
	public void addToPrivateFm() {
		
	}

	@Override
	public void toAlbumDetail() {
		// Opens the detail screen of the program at position; with no schedule a no-data toast is
		// shown instead.
		if(isValidData()){
			Intent in = new Intent(context, ProgramDetailActivity.class);
			in.putExtra("program_id", getSubId());
			context.startActivity(in);
			StatsManager.getInstance().trackProgramDetail(context, "player");
		}else{
			ToastUtil.show(context, R.string.nodata);
		}
	}
	@Override
	public int getCurrentPlayItem(int current) {
		// Cleared first, so a time-based pick always marks live playback, even when no program
		// matches.
		AppConfig.setVodPlaying(false);
		if(isValidData()){
			// Takes the first program whose start/end window contains now; if none does, position
			// keeps its earlier value and that value is returned.
			for(int i=0; i<data.fm_program_list.size(); i++){
				PlayLiveList program = data.fm_program_list.get(i);
				// 0 means the program is airing now
				int ret = TimeUtil.compareWithNow(program.start_time,program.end_time);
				if(ret==0){
					position = i;
					Log.d("AA", "--------------currentPosition:"+i + " value:"+program.program_name);
					break;
				}
			}
			return position;
		}
		
		// -1 signals that there is no schedule to choose from.
		return -1;
	}
	
	@Override
	public int getCurrentPlayItem(String playUrl) {
		if(!isValidData()){
			return -1;
		}else{
			Log.d("AA", "url : " + playUrl);
			boolean isFound = false;
			// URLs tagged m3u8live: belong to the channel's live stream, so they skip replay
			// matching and fall through to the time-based pick.
			if(!TextUtils.isEmpty(playUrl) && !playUrl.startsWith("m3u8live:")){
				for(int i=0; i<data.fm_program_list.size(); i++){
					PlayLiveList program = data.fm_program_list.get(i);
					// Matches either form getMediaList builds for a replay: the plain play_url, or
					// play_hls with the m3u8: prefix. For example, play_hls "x.m3u8" yields
					// "m3u8:x.m3u8", which maps back to this index and marks replay playback.
					if(program.fm_program_vod_info!=null && (playUrl.equals(program.fm_program_vod_info.play_url) || playUrl.equals("m3u8:"+program.fm_program_vod_info.play_hls))){
						position = i;
						AppConfig.setVodPlaying(true);
						Log.d("AA", "--------------currentPosition:"+i + " value:"+program.program_name);
						isFound = true;
						break;
					}
				}
			}
			if(!isFound){
				// Empty, live or unmatched URLs resolve by the current time instead.
				position = getCurrentPlayItem(0);
			}
			return position;
		}
	}
	
	@Override
	public void toComment() {
		if(!isObjectNull()){
			ActionUtil.toComment(context, "1" ,data.fm_name,String.valueOf(data.fm_id));
		}
	}

	@Override
	public synchronized void readPlayCacheInfo() {
		if(AudioUtil.hasExternalStorage()){
			FileInputStream    fis;
			BufferedReader bis;

			try
		   {
		      String line;
		      String fileName = AudioUtil.CACHE_DIR + "/" + "CurrentMedia.txt";
		      fis = new FileInputStream(fileName);

		      bis = new BufferedReader(
				new InputStreamReader(fis));
				String currentPlayingUrl = bis.readLine();
				if(bis!=null){
					bis.close();
					bis = null;
				}
				if(fis!=null){
					fis.close();
					fis = null;
				}

				fileName = AudioUtil.CACHE_DIR + "/" + "MediaList.txt";
				fis = new FileInputStream(fileName);
				bis = new BufferedReader(new InputStreamReader(fis));
				StringBuffer result = new StringBuffer();
				// Lines are joined without separators before parsing.
				while((line = bis.readLine())!=null){
					result.append(line);
				}
				bis.close();
				bis = null;
				fis.close();
				fis = null;
				data = JsonUtil.fromJson(result.toString(), PlayLiveInfo.class);
			    setLiveTimeBlock(data);
				getCurrentPlayItem(currentPlayingUrl);
		   }
		   catch (IOException ioe)
		   {
			   ioe.printStackTrace();
		   }
		}
	}
	
	/**
	 * Same restore as readPlayCacheInfo, but the channel is read from MediaList1.txt; the playing
	 * URL still comes from the shared CurrentMedia.txt.
	 */
	synchronized public void readPlayCacheInfo1() {
		if(AudioUtil.hasExternalStorage()){
			FileInputStream fis;
			BufferedReader bis;
			
			try
			{
				String line;
				String fileName = AudioUtil.CACHE_DIR + "/" + "CurrentMedia.txt";
				fis = new FileInputStream(fileName);
				
				bis = new BufferedReader(
						new InputStreamReader(fis));
				String currentPlayingUrl = bis.readLine();
				if(bis!=null){
					bis.close();
					bis = null;
				}
				if(fis!=null){
					fis.close();
					fis = null;
				}
				
				fileName = AudioUtil.CACHE_DIR + "/" + "MediaList1.txt";
				fis = new FileInputStream(fileName);
				bis = new BufferedReader(new InputStreamReader(fis));
				StringBuffer result = new StringBuffer();
				while((line = bis.readLine())!=null){
					result.append(line);
				}
				bis.close();
				bis = null;
				fis.close();
				fis = null;
				data = JsonUtil.fromJson(result.toString(), PlayLiveInfo.class);
				setLiveTimeBlock(data);
				getCurrentPlayItem(currentPlayingUrl);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}
	
	@Override
	synchronized public void savePlayDataToCache() {
		if(AudioUtil.hasExternalStorage()){
			FileOutputStream fos;
			BufferedWriter bos;
			try
		   {
				String fileName = AudioUtil.CACHE_DIR + "/" + "MediaList.txt";
				fos = new FileOutputStream(fileName);
			   bos = new BufferedWriter(new OutputStreamWriter(fos));
					bos.write(JsonUtil.toJson(data));
			   bos.close();
			   bos = null;
			   fos.close();
			   fos = null;
		   }
		   catch (IOException ioe)
		   {
			   ioe.printStackTrace();
		   }
		}
	}
	
	/**
	 * Counterpart of savePlayDataToCache for MediaList1.txt, which readPlayCacheInfo1 reads back.
	 */
	synchronized public void savePlayDataToCache1() {
		if(AudioUtil.hasExternalStorage()){
			FileOutputStream fos;
			BufferedWriter bos;
			try
			{
				String fileName = AudioUtil.CACHE_DIR + "/" + "MediaList1.txt";
				fos = new FileOutputStream(fileName);
				bos = new BufferedWriter(new OutputStreamWriter(fos));
				bos.write(JsonUtil.toJson(data));
				bos.close();
				bos = null;
				fos.close();
				fos = null;
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isValidData() {
		// True only when a non-empty schedule exists; isObjectListNull returns the exact opposite.
		return data!=null && data.fm_program_list!=null && data.fm_program_list.size()>0;
	}
	
	@Override
	public Object getCurrentPlayItemObject() {
		// Relies on position being within the list, as getCurrentPlayItem sets it.
		return isValidData()?data.fm_program_list.get(position):null;
	}

	@Override
	public String getAlbumImageUrl() {
		return !isObjectNull()?data.fm_cover_base_url:"";
	}
	
	@Override
	public String getVodImageUrl() {
		return null;
	}

	@Override
	public String getContentTitle() {
		return isValidData()?((PlayLiveList)getCurrentPlayItemObject()).program_name:"";
	}

	@Override
	public ArrayList<AnchorIdentityInfo> getAnchorList() {
		// Returns an empty list when there is no schedule; otherwise it holds one entry per anchor
		// of the current program, each with no icon type.
		ArrayList<AnchorIdentityInfo> retList = new ArrayList<AnchorIdentityInfo>();
		if(isValidData()){
			PlayLiveList program = (PlayLiveList)getCurrentPlayItemObject();
			ArrayList<AnchorsList> list = program.anchors_info_list;
			for(int i=0; i<list.size(); i++){
				AnchorIdentityInfo anchor = new AnchorIdentityInfo();
					anchor.setId(list.get(i).userid);
					anchor.setName(list.get(i).anchor_name);
					anchor.setType(AnchorIconType.ICONTYPE_NONE);
					retList.add(anchor);
			}
		}else{
			return retList;
		}
		return retList;
	}

	@Override
	public String getPerformerName() {
		return "主持";
	}

	@Override
	public int getId() {
		return !isObjectNull()?data.fm_id:-1;
	}

	@Override
	public int getSubId() {
		// 0 stands for no program when the schedule is empty, while getId uses -1 for no channel.
		return isObjectListNull()?0:data.fm_program_list.get(position).program_id;
	}

	@Override
	public String getSubName() {
		return getSubName(position);
	}
	
	private String getSubName(int position) {
		return isObjectListNull()?"":data.fm_program_list.get(position).program_name;
	}
	
	@Override
	public Object getLists() {
		return isValidData()?data.fm_program_list:null;
	}

	@Override
	public String getPlayUrl() {
		return !isObjectNull()?data.kt_live_url:"";
	}

	@Override
	public int getFavoriteValue() {
		return !isObjectNull()?data.is_favorite:0;
	}

	@Override
	public boolean isObjectNull() {
		return data==null;
	}

	@Override
	public boolean isObjectListNull() {
		return isObjectNull() || data.fm_program_list==null || data.fm_program_list.size()<=0;
	}

	@Override
	public String getSubPlayUrl() {
		return getSubPlayUrl(position);
	}
	
	@Override
	public String getSubPlayUrl(int position) {
		// Gives only the replay's plain play_url, never the HLS form, and an empty string when the
		// program has no replay info.
		return isObjectListNull()?"":(data.fm_program_list.get(position).fm_program_vod_info==null?"":data.fm_program_list.get(position).fm_program_vod_info.play_url);
	}

	@Override
	public String getName() {
		return isObjectNull()?"":data.fm_name;
	}
	@Override
	public String getFrequency() {
		return isObjectNull()?"":data.frequency;
	}
	
	@Override
	public void remove(int id) {
		
	}
	
	@Override
	public Object getSelectPlayItemObject(int position) {
		return isValidData()?data.fm_program_list.get(position):null;
	}
	
	/**
	 * Joins the replay URL, channel name and program name with "||", plus a fixed final "*#*"
	 * field, and writes "*#*" for any empty value. For example, URL "u", name "F" and no program
	 * name give "u||F||*#*||*#*".
	 */
	public String getPalyInfo(int position){
		String subPlayUrl = getSubPlayUrl(position) ;
		String fmTitle = getName();
		String vodTitle = getSubName(position) ;
		
		StringBuffer playinfo = new StringBuffer();
		playinfo.append(TextUtils.isEmpty(subPlayUrl) ? "*#*" : subPlayUrl).append("||");
		playinfo.append(TextUtils.isEmpty(fmTitle) ? "*#*" : fmTitle).append("||");
		playinfo.append(TextUtils.isEmpty(vodTitle) ? "*#*" : vodTitle).append("||");
		playinfo.append("*#*");
		return playinfo.toString();
	}

	@Override
	public String getSource() {
		return isObjectNull()?"":data.source_name;
	}

	@Override
	public List<AdvertPointInfo> getAdvertPoints() {
		// null when there is no schedule or the current program has no replay info.
		return (isObjectListNull()?null:(data.fm_program_list.get(position).fm_program_vod_info==null?null:data.fm_program_list.get(position).fm_program_vod_info.ad_area));
	}
	

	@Override
	public int getMaxLength() {
		// 0 when there is no schedule or the current program has no replay info.
		return isObjectListNull()?0:(data.fm_program_list.get(position).fm_program_vod_info==null ? 0 : data.fm_program_list.get(position).fm_program_vod_info.duration);
	}

	@Override
	public String getRecommendation() {
		return "";
	}

	@Override
	public List<Media> getMediaList(int index) {
		List<Media> retList = null;
		if(!isObjectNull()){
			retList = new ArrayList<Media>();
			if(index != -1 && !isObjectListNull()){
				if(data.fm_program_list != null && data.fm_program_list.size() > 0){
					PlayLiveList playLiveList = data.fm_program_list.get(index);
					if(playLiveList != null){
						PlayLiveProgramInfo playLiveProgramInfo = playLiveList.fm_program_vod_info;
						if(playLiveProgramInfo != null && (!TextUtils.isEmpty(playLiveProgramInfo.play_hls)||!TextUtils.isEmpty(playLiveProgramInfo.play_url))){
							// HLS is used when both URLs are set.
							String path = TextUtils.isEmpty(playLiveProgramInfo.play_hls)?playLiveProgramInfo.play_url:("m3u8:"+playLiveProgramInfo.play_hls);
							Media media = new Media();
							media.setAlbumName(data.fm_name);
							media.setName(playLiveProgramInfo.audio_name);
							media.setDuration(playLiveProgramInfo.duration);
							media.setPlayUrl(path);
							// Replays are marked not favorite here, whereas the live item copies
							// the channel's is_favorite.
							media.setIsFavo(0);
							media.setAlbumId(data.fm_id);
							media.setFmFrequency(data.frequency);
							media.setPoints(playLiveProgramInfo.ad_area);
							media.setRecordType(EHItemType.HI_TYPE_NORMAL_FM.getValue());
							retList.add(media);
						}
					}
					retList.add(getCurrentLiveMedia());
				}else{
					return retList;
				}
			}else{
				if(TextUtils.isEmpty(data.kt_live_url)){
					return null;
				}
				retList.add(getCurrentLiveMedia());
				//直播
			}
		}
		return retList;
	}
	
	/**
	 * The live item's title comes from the program at position, not from the index passed to
	 * getMediaList.
	 */
	private Media getCurrentLiveMedia(){
		Media video = new Media();
		video.setAlbumName(data.fm_name);
		// m3u8live: is the marker getCurrentPlayItem(String) checks to tell live from replay.
		video.setPlayUrl("m3u8live:"+data.kt_live_url);
		video.setIsFavo(data.is_favorite);
		video.setAlbumId(data.fm_id);
		video.setFmFrequency(data.frequency);
		if(!isObjectListNull()){
			video.setName(data.fm_program_list.get(position).program_name);
		}
		video.setRecordType(EHItemType.HI_TYPE_NORMAL_FM.getValue());
		return video;
	}

	@Override
	public int getListSize() {
		return 0;
	}
	
	private void setLiveTimeBlock(PlayLiveInfo data){
		// Publishes one block per program (start, end, program_id) to LiveScheduleManager; with no
		// data or schedule an empty list is published.
		List<LiveTimeBlock> blockList = new ArrayList<LiveTimeBlock>();
		if(data != null && data.fm_program_list != null){
			for (PlayLiveList playLiveList:data.fm_program_list) {
				LiveTimeBlock block = new LiveTimeBlock(playLiveList.start_time,playLiveList.end_time,playLiveList.program_id);
				blockList.add(block);
			}
		}
		LiveScheduleManager.getInstance().setTimeBlocks(blockList);
	}
	
	@Override
	public void setUnlikeValue(int unlikeValue) {
		
	}

}
