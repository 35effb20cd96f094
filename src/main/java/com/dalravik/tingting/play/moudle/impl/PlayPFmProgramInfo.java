/*
 * Adapts one private FM program response to the player's PlayBase contract. The only state is the
 * program object plus the inherited position index, which selects the current audio item in its
 * vod list. Most getters read either program-wide fields or the item at position, and fall back to
 * "", -1, 0 or null when the program or its list is absent. The action methods (favorite,
 * download, forward, comment, album detail) build their requests from the current item.
 * savePlayDataToCache writes the whole program to MediaList.txt as JSON, and readPlayCacheInfo
 * loads it back and re-selects the current item by play URL.
 */
package com.dalravik.tingting.play.moudle.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.PlayHistoryBean;
import com.dalravik.tingting.download.ProgramDownloader;
import com.dalravik.tingting.favorite.FavoriteHelper;
import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.util.ActionUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.util.JsonUtil;
import com.dalravik.tingting.util.TimeUtil;
import com.dalravik.tingting.util.UrlUtil;
import com.dalravik.tingting.play.AudioUtil;
import com.dalravik.tingting.play.lib.Media;
import com.dalravik.tingting.play.moudle.PlayBase;
import com.dalravik.tingting.response.PlayPrivateFmProgramResponse.PlayPrivateFmProgramInfo;
import com.dalravik.tingting.response.PlayVodResponse.PlayVodAlbumVodList;
import com.dalravik.tingting.ui.privateradio.PrivateRadioDetailActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class PlayPFmProgramInfo extends PlayBase {

	/**
	 * Holds the loaded program, replaced wholesale by setData or readPlayCacheInfo; null means
	 * nothing is loaded, and every getter checks for that first.
	 */
	private PlayPrivateFmProgramInfo data;
	public PlayPFmProgramInfo(Context context) {
		super(context);
	}

	public void setData(Object data){
		// The cast throws ClassCastException for any other type, while a null argument passes and
		// makes isObjectNull true.
		this.data = (PlayPrivateFmProgramInfo)data;
	}
	
	public Object getData(){
		return data;
	}
	
	public boolean isObjectNull(){
		if(data == null) return true;
		return false;
	}
	
	public boolean isObjectListNull(){
		// Matches the condition in isValidData, so the two checks are interchangeable.
		if(isObjectNull() || data.user_fm_vod_info_list == null || data.user_fm_vod_info_list.size() <= 0)return true;
		return false;
	}

	public String getName(){
		if(isObjectNull())return "";
		return data.fm_name;
	}
	
	public int getId(){
		if(isObjectNull())return -1;
		return data.user_fm_id;
	}
	
	public int getSubId(){
		if(isObjectListNull())return -1;
		// Reads the item at the inherited position without a range check, so position must already
		// index the list; the overload below returns -1 instead.
		return data.user_fm_vod_info_list.get(position).vod_id;
	}
	
	public int getSubId(int position){
		if(isObjectListNull())return -1;
		// With a list of size 3, positions 0 to 2 return an id and position 3 returns -1.
		if(position < 0 || position >= data.user_fm_vod_info_list.size())return -1;
		return data.user_fm_vod_info_list.get(position).vod_id;
	}
	
	public int getFavoriteValue(){
		if(isObjectListNull())return 0;
		return data.user_fm_vod_info_list.get(position).is_favorite;
	}
	
	public String getSubName(){
		if(!isValidData())return "";
		return data.user_fm_vod_info_list.get(position).audio_name;
	}
	
	public Object getLists(){
		if(isObjectListNull())return null;
		return data.user_fm_vod_info_list;
	}
	
	public String getPlayUrl(){
		return null;
	}
	
	public String getSubPlayUrl(){
		if(!isValidData())return "";
		return data.user_fm_vod_info_list.get(position).play_url;
	}
	
	public String getSubPlayUrl(int position){
		if(!isValidData())return "";
		return data.user_fm_vod_info_list.get(position).play_url;
	}
	
	@Override
	public void setUnlikeValue(int value) {
		if(isObjectListNull())return;
		data.user_fm_vod_info_list.get(position).dislike = value;
		savePlayDataToCache();
	}

	@Override
	public void remove(int position) {
		if(isObjectListNull())return;
		data.user_fm_vod_info_list.remove(position);
		// Keeps position on the same item or in range: with position 2 and index 0 removed,
		// position becomes 1; with size 3, position 2 and index 2 removed, position becomes 1;
		// removing index 0 at position 0 leaves 0 because of Math.max. The list's own remove
		// throws for an out-of-range index.
		if(position < this.position || this.position >= data.user_fm_vod_info_list.size())
			this.position = Math.max(this.position - 1, 0);
	}
	
	public int getCurrentPlayItem(int vodId){
		if(!isValidData())return -1;
		// A vodId of 0 selects the first item; a nonzero id that matches nothing leaves position
		// unchanged and returns it.
		if(vodId == 0)
			position = 0;
		else{
			int index = -1;
			for(PlayVodAlbumVodList value : data.user_fm_vod_info_list){
				++index;
				if(vodId == value.vod_id){
					position = index;
					break;
				}
			}
		}
		return position;
	}
	
	public int getCurrentPlayItem(String playUrl){
		if(!isValidData())return -1;
		int index = -1;
		for(PlayVodAlbumVodList value : data.user_fm_vod_info_list){
			++index;
			// The first item with an equal play URL wins; if none matches, the previous position
			// is returned.
			if(value.play_url.equals(playUrl)){
				position = index;
				break;
			}
		}
		return position;
	}
	
	public Object getSelectPlayItemObject(int position){
		if(isObjectListNull())return null;
		return data.user_fm_vod_info_list.get(position);
	}
	
	public Object getCurrentPlayItemObject(){
		if(isObjectListNull())return null;
		return data.user_fm_vod_info_list.get(position);
	}
	
	public String getAlbumImageUrl(){
		if(isObjectNull())return "";
		return data.cover_base_url;
	}
	
	public List<AdvertPointInfo> getAdvertPoints(){
		if(isObjectListNull())return null;
		return data.user_fm_vod_info_list.get(position).ad_area;
	}
	
	public String getVodImageUrl(){
		if(isObjectListNull())return "";
		return data.user_fm_vod_info_list.get(position).cover_base_url;
	}
	
	public String getContentTitle(){
		if(isObjectNull())return "";
		// For fm_name "Morning" and program_name "News" the title is "Morning -- News"; an empty
		// program name yields just "Morning".
		if(TextUtils.isEmpty(data.program_name))return data.fm_name;
		return data.fm_name + " -- " +data.program_name;
	}
	
	public int getMaxLength(){
		if(isObjectListNull())return 0;
		return data.user_fm_vod_info_list.get(position).duration;
	}
	
	public ArrayList<AnchorIdentityInfo> getAnchorList(){
		return new ArrayList<AnchorIdentityInfo>();
	}
	
	/**
	 * 喜欢
	 */
	public void favorite(boolean isFavo, Handler handlerCallback){
		FavoriteAudioItem item = new FavoriteAudioItem();
		// Favorites the current item; its duration comes from parsing the duration_fmt text, not
		// from the numeric duration field.
		PlayVodAlbumVodList vod = (PlayVodAlbumVodList)getCurrentPlayItemObject();
		if(vod == null)return;
		
		item.setAudio_name(vod.audio_name);
		item.setCover_url(vod.cover_base_url);
		item.setDuration(TimeUtil.parseDuration(vod.duration_fmt));
		item.setTitle(data.program_name);
		item.setVod_id(vod.vod_id);
		
		FavoriteHelper.setFavorite(context, item, isFavo, handlerCallback);
	}
	
	/**
	 * 不喜欢
	 */
	@Override
	public void unlike() {}

	
	/**
	 * 推荐理由
	 */
	public String getRecommendation() {
		if(isObjectNull())return "";
		return data.recommendation;
	}
	
	/**
	 * 获取所有单档音频列表
	 */
	public List<Media> getMediaList(int type) {
		if(isObjectListNull())return null;
		List<Media> list = new ArrayList<Media>();
		for(PlayVodAlbumVodList value : data.user_fm_vod_info_list){
			Media media = new Media();
			media.setName(value.audio_name);
			media.setDuration(value.duration);
			// getPlayAlbumUrl gives every item the program cover when one exists, so items show
			// their own cover only without it.
			media.setPictureUrl(getPlayAlbumUrl(value.cover_base_url));
			media.setPlayUrl(value.play_url);
			media.setIsFavo(value.is_favorite);
			media.setPoints(value.ad_area);
			media.setAlbumId(data.user_fm_id);
			media.setAlbumName(data.fm_name);
			media.setVodId(value.vod_id);
			// Tags each media as a private program FM record and stores program_id as text in
			// bak1.
			media.setRecordType(
					PlayHistoryBean.EHItemType.HI_TYPE_PRIVATE_PROGRAM_FM.getValue());
			media.setBak1(data.program_id + "");
			list.add(media);
		}
		return list;
	}

	private String getPlayAlbumUrl(String url){
		// Prefers the program cover as is; otherwise the item cover is passed through
		// UrlUtil.buildImageUrl, and an empty or null item cover is returned unchanged.
		String ret = data.cover_base_url;
		if(TextUtils.isEmpty(ret)){
			if(!TextUtils.isEmpty(url)){
				return UrlUtil.buildImageUrl(url);
			}
			return url;
		}
		return ret;
	}
	
	/**
	 * 获取列表长度
	 */
	public int getListSize(){
		if(isObjectListNull())return 0;
		return data.user_fm_vod_info_list.size();
	}
	
	/**
	 * 下载
	 */
	@Override
	public void download() {
		if(!isValidData())return;
		int vodId = data.user_fm_vod_info_list.get(position).vod_id;
		// Downloaded state is looked up by FM id and vod id together; an item already downloaded
		// only shows a toast.
		boolean isDownloaded = ActionUtil.isDownloaded(data.user_fm_id, vodId);
		if(!isDownloaded){
			new ProgramDownloader(context, null)
			.download("audioOfProgramme", data.user_fm_id, data.program_id, 
					vodId, 65794, data.userid);
			StatsManager.getInstance().trackDownload(context, "player");
		}else 
			Toast.makeText(context, 
					R.string.str_download_aready, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void forward() {
		if(!isValidData())return;
		Forward forward = new Forward();
		forward.setForwardType("vod");
		forward.setForwardUrlType("userfm");
		PlayVodAlbumVodList vod = data.user_fm_vod_info_list.get(position);
		forward.setForwardId(vod.vod_id);
		forward.setForwardTitle(vod.audio_name);
		forward.setForwardCoverUrl(data.cover_base_url);
		forward.setForwardTitle2(data.fm_name);
		ActionUtil.showForward(context, forward);
		
	}
	
	@Override
	public void share() {
		
	}
	
	@Override
	public void toAlbumDetail() {
		if(isObjectNull())return;
		Intent intent = new Intent(context, PrivateRadioDetailActivity.class);
		Bundle bundle = new Bundle();
		// Marks IS_OWNER as 1 when the program's owner is the logged-in user, otherwise 0.
		if(data.userid == AccountManager.getUserId())
			bundle.putInt(IntentKeys.IS_OWNER, 1);
		else
			bundle.putInt(IntentKeys.IS_OWNER, 0);
		bundle.putInt(IntentKeys.FM_ID, data.user_fm_id);
		bundle.putInt(IntentKeys.USER_ID, data.userid);	
		bundle.putInt(IntentKeys.FROM_TYPE, 0);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public void addToPrivateFm() {
		
	}
	
	@Override
	public void toComment() {
		if(!isValidData())return;
		PlayVodAlbumVodList vod = data.user_fm_vod_info_list.get(position);
		// The target id joins vod id and FM id with a comma, e.g. 12 and 7 give "12,7".
		ActionUtil.openComment(context, "2,3", vod.audio_name, 
				vod.vod_id+","+data.user_fm_id);
	}
	
	@Override
	public synchronized void readPlayCacheInfo() {
		long time = System.currentTimeMillis();
		if(AudioUtil.hasExternalStorage()){
			FileInputStream input = null;
			try {
				input = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "CurrentMedia.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				String id = reader.readLine();
				reader.close();
				input.close();
				
				// Reads the JSON that savePlayDataToCache wrote, joining lines without separators.
				input = new FileInputStream(AudioUtil.CACHE_DIR + "/"+ "MediaList.txt");
				reader = new BufferedReader(new InputStreamReader(input));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				reader.close();
				input.close();
				data = (PlayPrivateFmProgramInfo)JsonUtil.fromJson(sb.toString(), PlayPrivateFmProgramInfo.class);
				// Re-selects by play URL only for a non-empty list; if no item matches, position
				// keeps its earlier value.
				if(isValidData())
					getCurrentPlayItem(id);
				// Prints the load time in milliseconds since the method started.
				System.out.println("--------------------------- load local vod data time : " + (int)(System.currentTimeMillis() - time));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void savePlayDataToCache() {
		// Does nothing without external storage. Otherwise it overwrites the file with the full
		// program JSON, so changes such as dislike values set through setUnlikeValue survive to
		// the next readPlayCacheInfo.
		if(AudioUtil.hasExternalStorage()){
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(AudioUtil.CACHE_DIR + "/" + "MediaList.txt");
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
				writer.write(JsonUtil.toJson(data));
				writer.close();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public boolean isValidData() {
		if(data == null || data.user_fm_vod_info_list == null || data.user_fm_vod_info_list.size() == 0)
			return false;
		return true;
	}
}
