/*
 * Adapts an on-demand audio playlist (a list of audio items plus their albums) to the PlayBase
 * player interface. The playlist is held in data, and the inherited position indexes its vod_list.
 * Most getters read the item at position, and album details are found through getAlbumForAlbumId
 * by the item's album id. getCurrentPlayItem and remove move position. savePlayDataToCache writes
 * the playlist to MediaList.txt as JSON. readPlayCacheInfo reloads that file and restores position
 * from the play url on the first line of CurrentMedia.txt.
 */
package com.dalravik.tingting.play.moudle.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.AnchorsList;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.PlayHistoryBean;
import com.dalravik.tingting.download.Downloader;
import com.dalravik.tingting.favorite.FavoriteHelper;
import com.dalravik.tingting.manager.LiveScheduleManager;
import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.util.ActionUtil;
import com.dalravik.tingting.util.JsonUtil;
import com.dalravik.tingting.util.TimeUtil;
import com.dalravik.tingting.util.UrlUtil;
import com.dalravik.tingting.play.AudioUtil;
import com.dalravik.tingting.play.lib.Media;
import com.dalravik.tingting.play.moudle.PlayBase;
import com.dalravik.tingting.response.PlayNewVodResponse;
import com.dalravik.tingting.response.PlayVodResponse;
import com.dalravik.tingting.ui.my.AlbumDetailActivity;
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

public class PlayVodInfo extends PlayBase {

	/**
	 * The current playlist. It is null until setData or readPlayCacheInfo sets it.
	 */
	private PlayNewVodResponse.PlayVodList data;
	public PlayVodInfo(Context context) {
		super(context);
	}

	@Override
	public void setData(Object obj) {
		// Any object of another type throws ClassCastException here; null is accepted and makes
		// isObjectNull true.
		data = (PlayNewVodResponse.PlayVodList)obj;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public void favorite(boolean isFavo, Handler mHandler) {
		FavoriteAudioItem item = new FavoriteAudioItem();
		// getCurrentPlayItemObject returns null when there is no playlist, so nothing is favorited
		// in that case.
		PlayVodResponse.PlayVodAlbumVodList vod = (PlayVodResponse.PlayVodAlbumVodList) getCurrentPlayItemObject();
		if (vod != null) {
			item.setAudio_name(vod.audio_name);
			item.setCover_url(vod.cover_base_url);
			item.setDuration(TimeUtil.parseDuration(vod.duration_fmt));
			// The album title is optional, and the item is saved without one when no album matches
			// the id.
			PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(vod.belong_album_id);
			if (album != null)
				item.setTitle(album.belong_album_title);
			item.setVod_id(vod.vod_id);
			FavoriteHelper.setFavorite(context, item, isFavo, mHandler);
		}
	}

	@Override
	public void unlike() {
	}

	@Override
	public void download() {
		if (isValidData()) {
			PlayVodResponse.PlayVodAlbumVodList item = (PlayVodResponse.PlayVodAlbumVodList) getCurrentPlayItemObject();
			// An item already stored for this album and vod id only shows a toast; otherwise a
			// download starts and the click is counted with source "player".
			boolean isDown = ActionUtil.isDownloaded(item.belong_album_id, item.vod_id);
			if(isDown){
				Toast.makeText(context, R.string.toast_is_down, Toast.LENGTH_SHORT).show();
			}else{
				Downloader downloader = new Downloader(context, null);
				downloader.download(item.belong_album_id, item.vod_id+"");
				StatsManager.getInstance().onDownloadClick(context,"player");
			}
		}	
	}

	@Override
	public void forward() {
		if (isValidData()) {
			Forward fo = new Forward();
			fo.setForwardType("vod");
			fo.setForwardUrlType("vod");
			// Reads position directly; isValidData only proves that the list is non-empty, not
			// that position is within it.
			PlayVodResponse.PlayVodAlbumVodList item = (PlayVodResponse.PlayVodAlbumVodList) data.vod_list.get(position);
			fo.setForwardId(item.vod_id);
			fo.setForwardTitle(item.audio_name);
			fo.setForwardCoverUrl(item.cover_base_url);
			PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(item.belong_album_id);
			if (album != null)
				fo.setForwardTitle2(album.belong_album_title);
			ActionUtil.forward(context, fo);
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
		if (isObjectNull())
			return;
		Intent intent = null;
		PlayVodResponse.PlayVodAlbumVodList item = (PlayVodResponse.PlayVodAlbumVodList) getCurrentPlayItemObject();
		if (item == null)
			return;
		PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(item.belong_album_id);
		if (album == null)
			return;
		// Type 1 opens the program page by program id, and types 2 and 3 open the album page by
		// album id. Any other type does nothing.
		if (album.belong_album_type == 1) {
			intent = new Intent(context, ProgramDetailActivity.class);
			intent.putExtra("program_id", album.belong_program_id);
			context.startActivity(intent);
			StatsManager.getInstance().onProgramDetailClick(context, "player");
			return;
		} else if (album.belong_album_type == 2 || album.belong_album_type == 3) {
			intent = new Intent(context, AlbumDetailActivity.class);
			intent.putExtra("albumid", album.belong_album_id);
			context.startActivity(intent);
			StatsManager.getInstance().onAlbumDetailClick(context, "player");
		}
	}

	@Override
	public int getCurrentPlayItem(int mediaId) {
		if (isValidData()) {
			// A mediaId of 0 selects the first item. Otherwise the list is searched by vod_id. For
			// vod_ids [11, 22, 33], 22 sets position 1, while 99 leaves position at its old value
			// and returns it.
			if (mediaId == 0) {
				position = 0;
			} else {
				for (int i = 0, len = data.vod_list.size(); i < len; ++i) {
					PlayVodResponse.PlayVodAlbumVodList item = data.vod_list.get(i);
					if (mediaId == item.vod_id) {
						position = i;
						break;
					}
				}
			}
			return position;
		}
		// -1 signals that there is no usable playlist.
		return -1;
	}

	@Override
	public int getCurrentPlayItem(String mediaId) {
		if (isValidData()) {
			for (int i = 0, len = data.vod_list.size(); i < len; ++i) {
				PlayVodResponse.PlayVodAlbumVodList item = data.vod_list.get(i);
				// Matches on play_url instead of vod_id. A null mediaId never matches, so position
				// stays unchanged.
				if (item.play_url.equals(mediaId)) {
					position = i;
					break;
				}
			}
			return position;
		}
		return -1;
	}

	@Override
	public void toComment() {
		if (isValidData()) {
			PlayVodResponse.PlayVodAlbumVodList item = data.vod_list.get(position);
			// The id string joins vod id and album id; vod 7 in album 3 gives "7,3".
			ActionUtil.toComment(context, "2,3", item.audio_name, item.vod_id + "," + item.belong_album_id);
		}
	}


	/**
	 * 读取缓存的当前播放url和播放列表
	 */
	@Override
	public synchronized void readPlayCacheInfo() {
		// Without external storage nothing is read and data keeps its current value.
		if (!AudioUtil.hasExternalStorage())
			return;
		FileInputStream is = null;
		BufferedReader br = null;
		try {
			is = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "CurrentMedia.txt");
			br = new BufferedReader(new InputStreamReader(is));
			// Only the first line of CurrentMedia.txt is used, as the url of the item that was
			// playing.
			String playUrl = br.readLine();
			// The first file's streams are closed here because the variables are reused for the
			// second file; the finally block only closes the last pair.
			br.close();
			is.close();

			StringBuffer buf = null;
			is = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "MediaList.txt");
			br = new BufferedReader(new InputStreamReader(is));
			buf = new StringBuffer();
			String line = null;
			// Lines are joined without separators, so the stored JSON must not depend on line
			// breaks.
			while ((line = br.readLine()) != null) {
				buf.append(line);
			}
			br.close();
			is.close();
			// data is replaced by the parse result. When that result is null, position is left as
			// it was.
			data = JsonUtil.fromJson(buf.toString(), PlayNewVodResponse.PlayVodList.class);
			if (data != null) {
				// Restores position to the item whose play_url equals the cached url; the return
				// value is not needed.
				getCurrentPlayItem(playUrl);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 本地播放缓存的存储
	 */
	@Override
	public synchronized void savePlayDataToCache() {
		if (!AudioUtil.hasExternalStorage())
			return;
		FileOutputStream os = null;
		BufferedWriter bw = null;
		try {
			// Overwrites MediaList.txt with the JSON of the whole playlist, which
			// readPlayCacheInfo later reads. CurrentMedia.txt is not written here.
			os = new FileOutputStream(AudioUtil.CACHE_DIR + "/" + "MediaList.txt");
			bw = new BufferedWriter(new OutputStreamWriter(os));
			bw.write(JsonUtil.toJson(data));
			bw.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}


	@Override
	public boolean isValidData() {
		// Checks the same conditions as isObjectListNull.
		if (data == null || data.vod_list == null || data.vod_list.size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public Object getCurrentPlayItemObject() {
		if (!isValidData()) {
			return null;
		}
		// position is not range-checked here.
		return data.vod_list.get(position);
	}

	@Override
	public Object getSelectPlayItemObject(int pos) {
		if(isObjectListNull()){
			return null;
		}
		// pos is not range-checked; a value outside the list throws IndexOutOfBoundsException.
		return data.vod_list.get(pos);
	}

	@Override
	public String getAlbumImageUrl() {

		return null;
	}

	@Override
	public String getVodImageUrl() {
		if (isObjectListNull()) {
			return null;
		}
		PlayVodResponse.PlayVodAlbumVodList obj = data.vod_list.get(position);
		return obj.cover_base_url;
	}

	@Override
	public String getContentTitle() {
		if (isObjectListNull()) {
			return "";
		}
		// Title of the current item's album, or "" when no album has that id.
		PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(data.vod_list.get(position).belong_album_id);
		return album == null ? "" : album.belong_album_title;
	}

	@Override
	public ArrayList<AnchorIdentityInfo> getAnchorList() {
		ArrayList<AnchorIdentityInfo> anchorList = new ArrayList<AnchorIdentityInfo>();
		if (isObjectListNull())
			return anchorList;

		PlayVodResponse.PlayVodAlbumVodList audio = (PlayVodResponse.PlayVodAlbumVodList) getCurrentPlayItemObject();
		// Each anchor becomes an identity with its user id, its name and no icon; an empty list is
		// returned when there is no playlist.
		ArrayList<AnchorsList> list = audio.anchors_info_list;
		for (int i = 0; i < list.size(); i++) {
			AnchorIdentityInfo bean = new AnchorIdentityInfo();
			bean.setId(list.get(i).userid);
			bean.setName(list.get(i).anchor_name);
			bean.setType(AnchorIdentityInfo.AnchorIconType.ICONTYPE_NONE);
			anchorList.add(bean);
		}
		return anchorList;
	}

	@Override
	public String getPerformerName() {
		if (isObjectListNull()) {
			return "";
		}
		PlayVodResponse.PlayVodAlbumVodList item = (PlayVodResponse.PlayVodAlbumVodList) getCurrentPlayItemObject();
		// A null or empty speaker status gives "".
		if (!TextUtils.isEmpty(item.speaker_status_name)) {
			return item.speaker_status_name;
		} else {
			return "";
		}
	}

	@Override
	public int getId() {
		// The album id of the current item, or 0 with no playlist; getSubId gives the vod id in
		// the same way.
		return isObjectListNull() ? 0 : data.vod_list.get(position).belong_album_id;
	}

	@Override
	public String getName() {
		if (isObjectListNull()) {
			return "";
		}
		PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(data.vod_list.get(position).belong_album_id);
		return album == null ? "" : album.belong_album_title;
	}

	@Override
	public int getSubId() {
		return isObjectListNull()?0:data.vod_list.get(position).vod_id;
	}

	@Override
	public String getSubName() {
			return isObjectListNull() ? "" : data.vod_list.get(position).audio_name;
	}

	@Override
	public Object getLists() { 
		if (isObjectListNull()) {
			return null;
		}else{
			return data.vod_list;
		}
	}

	@Override
	public String getPlayUrl() 
	{ 
		// There is no single url for the whole list; item urls come from getSubPlayUrl.
		return null;
	}

	@Override
	public String getSubPlayUrl() {
		return isObjectListNull() ? "" : data.vod_list.get(position).play_url;
	}

	@Override
	public String getSubPlayUrl(int index) { 
		// index is not bounds-checked.
		return isObjectListNull() ? "" : data.vod_list.get(index).play_url;
	}

	@Override
	public int getFavoriteValue() { 
		return isObjectListNull() ? 0 : data.vod_list.get(position).is_favorite;
	}
	
	@Override
	public String getRecommendation() { 
		if (isObjectListNull()) {
			return "";
		}
		PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(data.vod_list.get(position).belong_album_id);
		return album == null ? "" : album.belong_album_recommendation;
	}
	

	@Override
	public boolean isObjectNull() {  
		return data == null;
	}

	@Override
	public boolean isObjectListNull() {  
		// The data null test comes first, so the vod_list checks never dereference a null data.
		return isObjectNull() || data.vod_list == null || data.vod_list.size() <= 0;
	}

	@Override
	public void remove(int l) {  
		if (!isObjectListNull()) {
			data.vod_list.remove(l);
			// Keeps position on the same item where possible. With 4 items and position 2,
			// remove(0) shifts position to 1. With position 3, remove(3) leaves 3 items, so
			// position falls to 2. remove(2) at position 2 keeps 2, which now points at the next
			// item.
			if (l < position || position >= data.vod_list.size()) {
				position = Math.max(position - 1, 0);
			}
		}
	} 

	@Override
	public List<AdvertPointInfo> getAdvertPoints() { 
		// Also returns null when position is past the end, for example after items were removed.
		if(isObjectListNull() || position >= data.vod_list.size())
			return null;
		return data.vod_list.get(position).ad_area;
	}

	@Override
	public List<Media> getMediaList(int fmFrequency) {
		 
		if (!isObjectListNull()) {
			List<Media> mList = new ArrayList<Media>();
			Media m = null;
			// Builds one Media per item in list order, copying play data and ids and tagging each
			// as a normal on-demand record.
			for (PlayVodResponse.PlayVodAlbumVodList item : data.vod_list) {
				m = new Media();
				m.setName(item.audio_name);
				m.setDuration(item.duration);
				// An empty cover url gives a null picture url, and any other url goes through
				// UrlUtil.getImageUrl.
				m.setPictureUrl(getPlayAlbumUrl(item.cover_base_url));
				m.setPlayUrl(item.play_url);
				m.setIsFavo(item.is_favorite);
				m.setPoints(item.ad_area);
				m.setAlbumId(item.belong_album_id);
				m.setVodId(item.vod_id);
				m.setRecordType(PlayHistoryBean.EHItemType.HI_TYPE_NORMAL_VOD.getValue());
				PlayNewVodResponse.PlayAlbumList album = data.getAlbumForAlbumId(item.belong_album_id);
				if (album != null)
					m.setAlbumName(album.belong_album_title);
				// Every entry takes the FM frequency currently held by LiveScheduleManager.
				m.setFmFrequency(LiveScheduleManager.getInstance().getFmFrequency());
				mList.add(m);
			}
			return mList;
		}
		return null;
	}

	@Override
	public int getMaxLength() { 
		return super.getMaxLength();
	}
	
	private String getPlayAlbumUrl(String imgUrl) {
		return TextUtils.isEmpty(imgUrl) ? null : UrlUtil.getImageUrl(imgUrl);
	}

	@Override
	public int getListSize() {
		return isObjectListNull() ? 0 : data.vod_list.size();
	}

	@Override
	public void setUnlikeValue(int value) {
		if (isValidData()) {
			// The dislike value is stored on the current item and the playlist is saved right
			// away, so the value survives a reload from MediaList.txt.
			data.vod_list.get(position).dislike = value;
			this.savePlayDataToCache();
		}
		
	}

}
