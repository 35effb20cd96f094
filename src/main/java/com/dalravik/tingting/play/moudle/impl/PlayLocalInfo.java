/*
 * Lets the player work with a list of downloaded audio items. The list is held in `data`, and the
 * current item's index is held in the inherited `position`. Most accessors first check
 * `isValidData` and then read `data.get(position)`. `savePlayDataToCache` writes the list as JSON
 * to MediaList.txt. `readPlayCacheInfo` reads that list back, together with the current URL from
 * CurrentMedia.txt, and uses that URL to set `position`. The navigation methods choose a detail
 * screen by the item's album type, and `getMediaList` turns every item into a `Media`, looking up
 * its album record in `DbHelper`.
 */
package com.dalravik.tingting.play.moudle.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.PlayHistoryBean;
import com.tt.common.CommonEnvironment;
import com.dalravik.tingting.db.DbHelper;
import com.dalravik.tingting.download.Downloader;
import com.dalravik.tingting.favorite.FavoriteHelper;
import com.dalravik.tingting.play.AudioUtil;
import com.dalravik.tingting.play.lib.Media;
import com.dalravik.tingting.play.moudle.PlayBase;
import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.ui.my.AlbumDetailActivity;
import com.dalravik.tingting.ui.my.ProgramDetailActivity;
import com.dalravik.tingting.ui.privateradio.PrivateRadioDetailActivity;
import com.dalravik.tingting.ui.privateradio.ProgramByRadioDetailActivity;
import com.dalravik.tingting.util.ActionUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.util.JsonUtil;
import com.dalravik.tingting.util.UrlUtil;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlayLocalInfo extends PlayBase
{
	/**
	 * The playlist for this player. It is replaced wholesale by `setData` or `readPlayCacheInfo`,
	 * and shrunk by `remove`. When it is null or empty, `isValidData` is false and most methods
	 * fall back to 0, "" or null.
	 */
	private ArrayList<DownloadAudioListInfo>	data;

	public PlayLocalInfo(Context context)
	{
		super(context);
	}

	@Override
	public void setData(Object obj)
	{
		// Unchecked cast: any caller must pass an `ArrayList<DownloadAudioListInfo>`, or null.
		data = (ArrayList<DownloadAudioListInfo>) obj;
	}

	@Override
	public Object getData()
	{
		return data;
	}

	@Override
	public void favorite(boolean isFavo, Handler handler)
	{
		if (isValidData())
		{
			// Copies the current item's audio name, title and voice id into a favorite record.
			// `isFavo` is passed through to `FavoriteHelper` to set or clear it.
			FavoriteAudioItem info = new FavoriteAudioItem();
			DownloadAudioListInfo voi = (DownloadAudioListInfo) getCurrentPlayItemObject();
			info.setAudio_name(voi.getAudio_name());
			info.setTitle(voi.getTitle());
			info.setVod_id(voi.getVoi_id());
			FavoriteHelper.setFavorite(context, info, isFavo, handler);
		}
	}

	@Override
	public void unlike()// 沒有討厭
	{

	}

	@Override
	public void download()
	{
		if (isValidData())
		{
			// The download check uses the pair album id plus voice id. `Downloader.addDownload`
			// takes the voice id as a string, built here from the int.
			int id = data.get(position).getVoi_id();
			if (ActionUtil.isDownloaded(data.get(position).getAlbum_id(), id))
			{
				Toast.makeText(context, 2131165670, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Downloader mDownloader = new Downloader(context, null);
				mDownloader.addDownload(data.get(position).getAlbum_id(), new StringBuilder().append(id).toString());
				StatsManager.getInstance().onDownloadClick(context, "player");
			}
		}
	}

	/** 转发 */
	@Override
	public void forward()
	{
		if (isValidData())
		{
			// The share target is the current voice: its id, its audio name as the first title and
			// the item title as the second.
			Forward mForwardInfo = new Forward();
			mForwardInfo.setForwardType("vod");
			mForwardInfo.setForwardUrlType("vod");
			mForwardInfo.setForwardId(getSubId());
			mForwardInfo.setForwardTitle(getSubName());
			mForwardInfo.setForwardTitle2(getContentTitle());
			ActionUtil.forward(context, mForwardInfo);
		}
	}

	@Override
	public void share()// 不支持分享
	{

	}

	@Override
	public void addToPrivateFm()
	{

	}

	@Override
	public void toAlbumDetail()
	{
		if (isValidData() && position != -1)
		{
			// 2、3 为专辑，1 为节目，-1 为私人电台，-2 为私人电台节目
			int albumType = data.get(position).getAlbumType();
			// Album type 1 carries no program id itself; the program id is read from the stored
			// album record. Type -2 likewise takes the radio id from that record.
			if (albumType == 2 || albumType == 3)
			{
				Intent mIntent = new Intent(context, AlbumDetailActivity.class);
				mIntent.putExtra("albumid", data.get(position).getAlbum_id());
				context.startActivity(mIntent);
				StatsManager.getInstance().onAlbumDetailClick(context, "player");
			}
			else if (albumType == 1)
			{
				Intent mIntent = new Intent(context, ProgramDetailActivity.class);
				int id = data.get(position).getAlbum_id();
				AlbumInfo2 dbAlbumInfo = DbHelper.getInstance(context).getAlbumInfo(id);
				int programId = dbAlbumInfo.program_id;
				mIntent.putExtra("program_id", programId);
				context.startActivity(mIntent);
				StatsManager.getInstance().onProgramDetailClick(context, "player");
			}
			else if (albumType == -1)
			{
				// Passes `isplay` false, so the program screen opens without the from-player flag.
				gotoPrivateRadioDetail(data.get(position).getAlbum_id(), data.get(position).getmUserId());
			}
			else if (albumType == -2)
			{
				AlbumInfo2 dbAlbumInfo = DbHelper.getInstance(context).getAlbumInfo(data.get(position).getAlbum_id());
				gotoPrivateRadioProgramDetail(data.get(position).getAlbum_id(), dbAlbumInfo.privateRadioId,
						data.get(position).getmUserId(), -1, false);
			}
		}

	}

	public void gotoPrivateRadioDetail(int id, int fmUserId)
	{
		// The owner flag is 1 when the radio's user id equals the logged-in user id, otherwise 0.
		// The two cases also report different stats page labels.
		Intent intent = new Intent(context, PrivateRadioDetailActivity.class);
		Bundle bundle = new Bundle();
		if (fmUserId == AccountManager.getUserId())
		{
			bundle.putInt(IntentKeys.KEY_IS_OWNER, 1);
			StatsManager.getInstance().onPrivateRadioDetailClick(context, "front_page");
		}
		else
		{
			bundle.putInt(IntentKeys.KEY_IS_OWNER, 0);
			StatsManager.getInstance().onPrivateRadioDetailClick(context, "display_page");
		}
		bundle.putInt(IntentKeys.KEY_RADIO_ID, id);
		bundle.putInt(IntentKeys.KEY_RADIO_USER_ID, fmUserId);
		bundle.putInt(IntentKeys.KEY_FROM_PLAYER, 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	protected void gotoPrivateRadioProgramDetail(int id, int fmId, int userId, int entry, boolean isplay)
	{
		// 自己的电台用 1537 进入，他人的电台用 1536
		if (userId == AccountManager.getUserId())
		{
			// `isplay` only controls whether `KEY_FROM_PLAYER` is added; the other extras are the
			// same in both branches.
			if (isplay)
			{
				Intent intent = new Intent(context, ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_ENTER_TYPE, 1537);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, fmId);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, userId);
				intent.putExtra(IntentKeys.KEY_FROM_PLAYER, 1);
				context.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(context, ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_ENTER_TYPE, 1537);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, fmId);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, userId);
				context.startActivity(intent);
			}
		}
		else
		{
			if (isplay)
			{
				Intent intent = new Intent(context, ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_ENTER_TYPE, 1536);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, fmId);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, userId);
				intent.putExtra(IntentKeys.KEY_FROM_PLAYER, 1);
				context.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(context, ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_ENTER_TYPE, 1536);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, fmId);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, userId);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 根据声音id获取当前播放项的位置，id 为 0 时取第一项
	 */
	@Override
	public int getCurrentPlayItem(int id)
	{
		// If a nonzero id matches no item, `position` keeps its earlier value and that value is
		// returned. -1 is returned only when the list is empty.
		int index = -1;
		if (isValidData())
		{
			if (id != 0)
			{
				int i = -1;
				for (DownloadAudioListInfo tmp : data)
				{
					i++;
					if (id == tmp.getVoi_id())
					{
						position = i;
						break;
					}
				}
			}
			else
			{
				position = 0;
			}
			return position;
		}
		return index;
	}

	@Override
	public int getCurrentPlayItem(String myPlayUrl)
	{
		int index = -1;
		if (isValidData())
		{

			int i = -1;
			for (DownloadAudioListInfo tmp : data)
			{
				i++;
				if (TextUtils.isEmpty(myPlayUrl))
				{
					position = i;
					break;
				}
				else if (myPlayUrl.equals("file://" + tmp.getFile_path()))
				{
					position = i;
					break;
				}
			}
			return position;
		}
		return index;
	}

	@Override
	public void toComment()
	{
		if (isValidData())
		{
			// The id list sent to the comment screen depends on `getId`. When it is 0 (no album
			// id), only the voice id is sent, with type "2". Otherwise the voice id and the album
			// id are both sent, as in "57,12", with types "2,3".
			if (getId() == 0)
			{
				ActionUtil.toComment(context, "2", getSubName(),
						String.valueOf(getSubId()));
			}
			else
			{
				ActionUtil.toComment(context,
						"2,3",
						getSubName(),
						new StringBuilder(String.valueOf(getSubId())).append(",").append(getId()).toString());
			}
		}
	}

	@Override
	public void readPlayCacheInfo()
	{
		if (AudioUtil.hasExternalStorage())
		{
			String curUrl = null;
			ArrayList<DownloadAudioListInfo> localList = null;
			try
			{
				// The current URL is the first line of CurrentMedia.txt. The list is every line of
				// MediaList.txt joined without separators, then parsed as JSON.
				FileInputStream mCurFis = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "CurrentMedia.txt");
				BufferedReader curBr = new BufferedReader(new InputStreamReader(mCurFis));
				curUrl = curBr.readLine();
				curBr.close();
				mCurFis.close();

				FileInputStream mLisFis = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "MediaList.txt");
				BufferedReader listBr = new BufferedReader(new InputStreamReader(mLisFis));
				StringBuffer sb = new StringBuffer();
				String mStr;
				while ((mStr = listBr.readLine()) != null)
				{
					sb.append(mStr);
				}
				listBr.close();
				mLisFis.close();
				Type type = new TypeToken<ArrayList<DownloadAudioListInfo>>()
				{
				}.getType();
				localList = (ArrayList<DownloadAudioListInfo>) JsonUtil.fromJson(sb.toString(), type);
				// `data` is overwritten even when parsing yields null. In that case `position` is
				// left untouched.
				data = localList;
				if (data != null)
				{
					getCurrentPlayItem(curUrl);
					return;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void savePlayDataToCache()
	{
		if (AudioUtil.hasExternalStorage())
		{
			FileOutputStream fos = null;
			BufferedWriter bw = null;
			try
			{
				// Only the list is written here; CurrentMedia.txt is not touched by this class.
				fos = new FileOutputStream(AudioUtil.CACHE_DIR + "/" + "MediaList.txt");
				bw = new BufferedWriter(new OutputStreamWriter(fos));
				String jsonString = JsonUtil.toJson(data);
				bw.write(jsonString);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The writer is closed before the stream it wraps. Closing the writer flushes the
				// buffered JSON.
				closeQuietly(bw);
				closeQuietly(fos);
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isValidData()
	{

		if (data == null || data.size() == 0)
		{
			return false;
		}
		return true;
	}

	@Override
	public Object getCurrentPlayItemObject()
	{
		if (isValidData())
		{
			// Relies on `position` being within range of the current list.
			return data.get(position);
		}
		return null;
	}

	@Override
	public Object getSelectPlayItemObject(int index)
	{

		return null;
	}

	@Override
	public int getId()
	{
		if (!isValidData())
		{
			return 0;
		}
		// This is the album id of the current item; 0 when the list is empty.
		return data.get(position).getAlbum_id();
	}

	@Override
	public String getName()
	{
		return "";
	}

	/**
	 * 获取声音id
	 */
	@Override
	public int getSubId()
	{

		if (!isValidData())
		{
			return 0;
		}
		return data.get(position).getVoi_id();
	}

	/**
	 * 获取声音name
	 */
	@Override
	public String getSubName()
	{
		if (!isValidData())
		{
			return "";
		}
		return data.get(position).getAudio_name();
	}

	@Override
	public Object getLists()
	{
		if (!isValidData())
		{
			return null;
		}
		return data;
	}

	@Override
	public String getPlayUrl()
	{

		return null;
	}

	@Override
	public String getSubPlayUrl()
	{
		return null;
	}

	@Override
	public String getSubPlayUrl(int index)
	{

		if (!isValidData())
		{
			return "";
		}
		// Uses the given index rather than `position`. An empty list gives "".
		return data.get(index).getPlay_url();
	}

	@Override
	public int getFavoriteValue()
	{

		return 0;
	}

	@Override
	public void setUnlikeValue(int value)
	{

	}

	@Override
	public boolean isObjectNull()
	{
		return false;
	}

	@Override
	public boolean isObjectListNull()
	{
		return false;
	}

	@Override
	public void remove(int index)
	{

		if (isValidData())
		{
			data.remove(index);
			// Keeps `position` on the same item when an earlier item is removed. For example, with
			// position 3, removing index 1 moves position to 2. It also pulls `position` back when
			// it falls off the end: with 4 items and position 3, removing index 3 gives position
			// 2. Removing the current item from the middle leaves position unchanged, so it now
			// points at the next item.
			if (index < position || position >= data.size())
			{
				position = Math.max(position - 1, 0);
			}
		}
	}

	@Override
	public String getAlbumImageUrl()
	{
		return null;
	}

	@Override
	public String getVodImageUrl()
	{

		// Bounds are checked by hand instead of through `isValidData`. An empty list gives size-1
		// = -1, so null is returned.
		if (data != null && data.size() - 1 >= position)
		{
			return data.get(position).getCover_url();
		}
		return null;
	}

	@Override
	public String getContentTitle()
	{
		if (!isValidData())
		{
			return "";
		}
		return data.get(position).getTitle();
	}

	/**
	 * 获取推荐语
	 */
	@Override
	public String getRecommendation()
	{
		return "";
	}

	@Override
	public ArrayList<AnchorIdentityInfo> getAnchorList()
	{
		return null;
	}

	@Override
	public String getPerformerName()
	{
		return null;
	}

	@Override
	public int getMaxLength()
	{
		return super.getMaxLength();
	}

	@Override
	public List<Media> getMediaList(int id)
	{
		if (isValidData())
		{
			List<Media> mediaList = new ArrayList<Media>();
			for (DownloadAudioListInfo voiceTTInfo : data)
			{
				Media media = new Media();
				media.setName(voiceTTInfo.getAudio_name());
				media.setDuration(voiceTTInfo.getDuration());
				media.setPlayUrl(voiceTTInfo.getFile_path());
				media.setIsFavo(0);
				media.setAlbumId(voiceTTInfo.getAlbum_id());
				// Every item triggers an album lookup through the application context. The album
				// name and image come from that stored record.
				AlbumInfo2 dbAlbum = DbHelper.getInstance(CommonEnvironment.AppContextHolder.getAppContext()).getAlbumInfo(voiceTTInfo.getAlbum_id());
				media.setAlbumName(dbAlbum.getAlbumName());
				media.setPictureUrl(getPlayAlbumUrl(dbAlbum.getAlbumUrl(), voiceTTInfo.getCover_url(),
						voiceTTInfo.getAlbumType()));
				media.setVodId(voiceTTInfo.getVoi_id());
				int type = voiceTTInfo.getAlbumType();
				// Type 0 and types other than -1 and -2 pass through unchanged. The two private
				// radio types are mapped to their play-history item type values.
				if (type == 0)
				{
					media.setRecordType(voiceTTInfo.getAlbumType());
				}
				else if (type == -1)
				{
					media.setRecordType(PlayHistoryBean.EHItemType.HI_TYPE_PRIVATE_FM.getValue());
				}
				else if (type == -2)
				{
					media.setRecordType(PlayHistoryBean.EHItemType.HI_TYPE_PRIVATE_PROGRAM_FM.getValue());
				}
				else
				{
					media.setRecordType(type);
				}
				mediaList.add(media);
			}
			return mediaList;
		}
		return null;
	}

	/** 获取专辑图片 */
	private String getPlayAlbumUrl(String albumUrl, String cover_url, int albumType)
	{

		String url = null;

		// The album image wins and the item's cover is the fallback. For example, albumUrl "" and
		// cover "c.jpg" give "c.jpg". That URL is returned as-is for types -1 and -2 and passed
		// through `UrlUtil.formatImageUrl` for any other type. If both URLs are empty, the result
		// is null.
		if (TextUtils.isEmpty(albumUrl))
		{
			url = cover_url;
		}
		else
		{
			url = albumUrl;
		}

		// 私人电台（-1、-2）的图片地址不做处理
		if (TextUtils.isEmpty(url))
		{
			return null;
		}
		else if (albumType == -1 || albumType == -2)
		{
			return url;
		}

		else
		{
			return UrlUtil.formatImageUrl(url);
		}

	}

	@Override
	public int getListSize()
	{
		if (!isValidData())
		{
			return 0;
		}
		// Returns 0 rather than failing when the list is null.
		return data.size();
	}

}
