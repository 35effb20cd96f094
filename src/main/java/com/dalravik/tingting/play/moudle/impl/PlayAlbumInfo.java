/*
 * Serves one album or program record (a PlayVodList and its album_vod_list) as a playable source,
 * using the inherited position as the index of the current item. setData or readPlayCacheInfo must
 * fill mData first; until then the getters return empty strings, 0 or null. Most getters check
 * that the list is non-empty and then index album_vod_list at position, so position must stay
 * within the list. The getCurrentPlayItem lookups and remove are what change position.
 * savePlayDataToCache writes the record as JSON to MediaList.txt, and readPlayCacheInfo reads it
 * back and restores position from the URL stored in CurrentMedia.txt.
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
import com.dalravik.tingting.favorite.FavoriteHelper;
import com.dalravik.tingting.download.Downloader;
import com.dalravik.tingting.stats.StatsManager;
import com.tt.common.log.Logger;
import com.dalravik.tingting.util.TimeUtil;
import com.dalravik.tingting.util.JsonUtil;
import com.dalravik.tingting.util.UrlUtil;
import com.dalravik.tingting.util.ActionUtil;
import com.dalravik.tingting.play.AudioUtil;
import com.dalravik.tingting.play.lib.Media;
import com.dalravik.tingting.play.moudle.PlayBase;
import com.dalravik.tingting.response.PlayVodResponse.PlayVodAlbumVodList;
import com.dalravik.tingting.response.PlayVodResponse.PlayVodList;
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

/**
 * 专辑信息
 */

public class PlayAlbumInfo extends PlayBase {

    /**
     * Album record with its item list; it stays null until setData or readPlayCacheInfo assigns
     * it.
     */
    private PlayVodList mData;

    public PlayAlbumInfo(Context cxt) {
        super(cxt);
    }

    @Override
    public void unlike() {

    }

    @Override
    public void download() {
        if (isValidData()) {
            int vodId = mData.album_vod_list.get(position).vod_id;
            // For items that ActionUtil reports as the user's own upload, a toast is shown and
            // nothing is downloaded.
            boolean isAuthor = ActionUtil.isUserUpload(mData.album_id, vodId);
            if (isAuthor) {
                Toast.makeText(context,
                        R.string.tt_msg_userupload_download, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Both branches leave attachId equal to album_id, because when both ids are 0 album_id
            // is itself 0.
            int attachId = mData.album_id;
            if (mData.album_id == 0 && mData.program_id == 0)
                attachId = 0;
            else
                attachId = mData.album_id;

            new Downloader(context, null).download(attachId,
                    vodId + "");
            StatsManager.getInstance().onDownload(context, "player");
        }
    }

    @Override
    public void forward() {
        if (isValidData()) {
            // The forward is typed "vod" and carries the current item's id, name and cover, with
            // the album name as the second title.
            Forward forward = new Forward();
            forward.setForwardType("vod");
            forward.setForwardUrlType("vod");
            PlayVodAlbumVodList item = mData.album_vod_list
                    .get(position);
            forward.setForwardId(item.vod_id);
            forward.setForwardTitle(item.audio_name);
            forward.setForwardCoverUrl(item.cover_base_url);
            forward.setForwardTitle2(mData.album_name);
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
        if (!isObjectNull()) {
            // album_type 1 opens the program detail page by program_id, and types 2 and 3 open the
            // album detail page by album_id; any other type does nothing.
            if (mData.album_type == 1) {
                Intent intent = new Intent(context,
                        ProgramDetailActivity.class);
                intent.putExtra("program_id", mData.program_id);
                context.startActivity(intent);
                StatsManager.getInstance().onProgramDetail(context, "player");
            } else if (mData.album_type == 2 || mData.album_type == 3) {
                Intent intent = new Intent(context,
                        AlbumDetailActivity.class);
                intent.putExtra("albumid", mData.album_id);
                context.startActivity(intent);
                StatsManager.getInstance().onAlbumDetail(context, "player");
            }
        }
    }

    @Override
    public int getCurrentPlayItem(int vodId) {
        // The local value stays -1 when there is no valid data, and in that case this.position is
        // not touched.
        int position = -1;
        if (isValidData()) {
            if (vodId == 0) {
                // 默认加载第一首声音
                this.position = 0;
                position = this.position;
            } else {
                // When no item matches, this.position keeps its earlier value and that value is
                // returned. For ids [5,7,9], vodId 7 gives 1; vodId 8 returns whatever was
                // selected before.
                int i = -1;
                for (PlayVodAlbumVodList item : mData.album_vod_list) {
                    i++;
                    if (vodId == item.vod_id) {
                        this.position = i;
                        break;
                    }
                }
                position = this.position;
            }
        }
        return position;
    }

    @Override
    public int getCurrentPlayItem(String playUrl) {
        int position = -1;
        if (isValidData()) {
            int i = -1;
            for (PlayVodAlbumVodList item : mData.album_vod_list) {
                i++;
                // The match is exact string equality, so a null playUrl matches no item.
                if (item.play_url.equals(playUrl)) {
                    this.position = i;
                    break;
                }
            }
            position = this.position;
        }
        return position;
    }

    @Override
    public void setData(Object playVodItem) {
        // Any object that is not a PlayVodList throws ClassCastException; position is not reset,
        // so it may still refer to the old list.
        mData = (PlayVodList) playVodItem;
    }

    @Override
    public PlayVodList getData() {
        return mData;
    }

    @Override
    public void toComment() {
        if (isValidData()) {
            PlayVodAlbumVodList item = mData.album_vod_list
                    .get(position);
            // Comments are addressed with the type string "2,3" and the id pair "vod_id,album_id".
            ActionUtil.toComment(context, "2,3", item.audio_name,
                    item.vod_id + "," + mData.album_id);
        }
    }

    @Override
    public synchronized void readPlayCacheInfo() {
        long time = System.currentTimeMillis();
        if (AudioUtil.hasExternalStorage()) {
            try {
                // 播放url
                FileInputStream fis = new FileInputStream(AudioUtil.CACHE_DIR
                        + "/" + "CurrentMedia.txt");
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(fis));
                // Only the first line is used as the current play URL; an empty file gives null,
                // which matches no item.
                String line = reader.readLine();
                reader.close();
                fis.close();
                String playUrl = line;
                // 先把不为空的大部分数据读出来
                FileInputStream mediaListFileInput = new FileInputStream(
                        AudioUtil.CACHE_DIR + "/"
                                + "MediaList.txt");
                BufferedReader MediaListFileBufferReader = new BufferedReader(
                        new InputStreamReader(mediaListFileInput));
                StringBuffer mediaListFileBuffer = new StringBuffer();
                String temp;
                // Lines are joined without separators before JSON parsing.
                while ((temp = MediaListFileBufferReader.readLine()) != null) {
                    mediaListFileBuffer.append(temp);
                }
                MediaListFileBufferReader.close();
                mediaListFileInput.close();
                String mediaListFileString = mediaListFileBuffer.toString();
                mData = JsonUtil.fromJson(mediaListFileString,
                        PlayVodList.class);
                // When parsing yields null, position is left as it was; otherwise the index of the
                // stored URL is restored.
                if (mData != null) {
                    getCurrentPlayItem(playUrl);
                }
                Logger.debug("PlayAlbumInfo >>> readPlayCacheInfo load local vod data time : " + (int) (System.currentTimeMillis() - time));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean isValidData() {
        // Same condition as !isObjectListNull(): a record exists and its item list has at least
        // one entry.
        return mData != null && mData.album_vod_list != null
                && mData.album_vod_list.size() != 0;
    }

    @Override
    public Object getCurrentPlayItemObject() {
        if (!isValidData())
            return null;
        return mData.album_vod_list.get(position);
    }

    @Override
    public String getAlbumImageUrl() {
        if (!isObjectNull())
            return mData.album_cover_base_url;
        else
            return "";
    }

    @Override
    public String getVodImageUrl() {
        if (!isObjectListNull())
            return mData.album_vod_list
                    .get(position).cover_base_url;
        else
            return "";
    }

    @Override
    public String getContentTitle() {
        if (!isObjectNull())
            return mData.album_name;
        else
            return "";
    }

    @Override
    public ArrayList<AnchorIdentityInfo> getAnchorList() {
        // Always returns a list, which is empty when there is no data.
        ArrayList<AnchorIdentityInfo> anchorList = new ArrayList<AnchorIdentityInfo>();
        if (isValidData()) {
            PlayVodAlbumVodList playVodAlbumVodList = (PlayVodAlbumVodList) getCurrentPlayItemObject();
            ArrayList<AnchorsList> anchors_info_list = playVodAlbumVodList.anchors_info_list;
            for (int i = 0; i < anchors_info_list.size(); i++) {
                AnchorIdentityInfo temp = new AnchorIdentityInfo();
                temp.setId(anchors_info_list.get(i).userid);
                temp.setName(anchors_info_list.get(i).anchor_name);
                // Every anchor built here gets ICONTYPE_NONE.
                temp.setType(AnchorIdentityInfo.AnchorIconType.ICONTYPE_NONE);
                anchorList.add(temp);
            }
        }

        return anchorList;
    }

    @Override
    public String getPerformerName() {
        if (!isValidData())
            return "";
        PlayVodAlbumVodList playVodAlbumVodList = (PlayVodAlbumVodList) getCurrentPlayItemObject();
        // A null or empty speaker status name becomes "".
        return !TextUtils.isEmpty(playVodAlbumVodList.speaker_status_name) ? playVodAlbumVodList.speaker_status_name
                : "";
    }

    @Override
    public int getId() {
        if (!isValidData()) {
            return 0;
        }
        return mData.album_id;
    }

    @Override
    public int getSubId() {
        if (!isValidData()) {
            return 0;
        }
        return mData.album_vod_list.get(position).vod_id;
    }

    @Override
    public synchronized void savePlayDataToCache() {
        if (AudioUtil.hasExternalStorage()) {
            try {
                // 把播放列表存到缓存目录下
                FileOutputStream playListFileStream = new FileOutputStream(
                        AudioUtil.CACHE_DIR + "/"
                                + "MediaList.txt");
                BufferedWriter playListFileBufferWriter = new BufferedWriter(
                        new OutputStreamWriter(playListFileStream));
                // Overwrites MediaList.txt with the whole current record, including changed fields
                // such as dislike.
                playListFileBufferWriter.write(JsonUtil.toJson(mData));
                playListFileBufferWriter.close();
                playListFileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public String getName() {
        if (!isObjectNull())
            return mData.album_name;
        else
            return "";
    }

    @Override
    public String getSubName() {
        if (!isValidData())
            return "";
        return mData.album_vod_list.get(position).audio_name;
    }

    @Override
    public Object getLists() {
        if (!isObjectListNull())
            return mData.album_vod_list;
        else
            return null;
    }

    @Override
    public String getPlayUrl() {
        // An album has no single URL here; item URLs come from getSubPlayUrl.
        return null;
    }

    @Override
    public String getSubPlayUrl() {
        if (!isValidData())
            return "";
        return mData.album_vod_list.get(position).play_url;
    }

    @Override
    public String getSubPlayUrl(int position) {
        // Uses the argument instead of the current position and does no range check of its own.
        if (!isValidData())
            return "";
        return mData.album_vod_list.get(position).play_url;
    }

    @Override
    public int getFavoriteValue() {
        if (!isObjectListNull())
            return mData.album_vod_list.get(position).is_favorite;
        else
            return 0;
    }

    @Override
    public boolean isObjectNull() {
        return mData == null;
    }

    @Override
    public boolean isObjectListNull() {
        if (isObjectNull() || mData.album_vod_list == null
                || mData.album_vod_list.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getListSize() {
        if (isObjectListNull())
            return 0;
        return mData.album_vod_list.size();
    }

    @Override
    public void remove(int position) {
        // After the removal the current index is moved so it stays valid. With 4 items and current
        // 2, removing 0 makes current 1 so the same item stays selected; removing 3 leaves it at
        // 2. With current 3, removing 3 makes it 2, and removing the current item 2 keeps index 2,
        // which now points at the next item.
        if (!isObjectListNull()) {
            mData.album_vod_list.remove(position);
            if (position < this.position
                    || this.position >= mData.album_vod_list.size()) {
                this.position = Math.max(this.position - 1, 0);
            }
        }
    }

    @Override
    public void setUnlikeValue(int value) {
        if (!isValidData()) {
            return;
        }

        // The new dislike value is saved to the cache file right away.
        mData.album_vod_list.get(position).dislike = value;
        savePlayDataToCache();
    }

    @Override
    public Object getSelectPlayItemObject(int position) {
        if (isObjectListNull())
            return null;
        return mData.album_vod_list.get(position);
    }

    @Override
    public String getSource() {
        if (isObjectListNull())
            return "";
        return mData.album_vod_list.get(position).vod_source;
    }

    @Override
    public List<AdvertPointInfo> getAdvertPoints() {
        // Also returns null when position is past the end of the list, for example after items
        // were removed.
        if (isObjectListNull() || position >= mData.album_vod_list.size()) {
            return null;
        }
        return mData.album_vod_list.get(position).ad_area;
    }

    @Override
    public int getMaxLength() {
        if (isObjectListNull()) {
            return 0;
        }
        // The item duration is scaled by 1000; a duration of 180 gives 180000.
        return mData.album_vod_list.get(position).duration * 1000;
    }

    @Override
    public String getRecommendation() {
        if (!isObjectNull())
            return mData.recommendation;
        else
            return "";
    }

    @Override
    public List<Media> getMediaList(int localType) {
        // localType is not used; one Media is built for each item, in list order.
        if (!isObjectListNull()) {
            List<Media> medias = new ArrayList<Media>();
            for (PlayVodAlbumVodList item : mData.album_vod_list) {
                Media m = new Media();
                m.setName(item.audio_name);
                m.setDuration(item.duration);
                m.setPictureUrl(getPlayAlbumUrl(item.cover_base_url));
                m.setPlayUrl(item.play_url);
                m.setIsFavo(item.is_favorite);
                m.setPoints(item.ad_area);
                m.setAlbumName(mData.album_name);
                m.setVodId(item.vod_id);
                m.setRecordType(mData.album_type);
                // For album_type 1 the program id is stored as the album id; every other type uses
                // album_id.
                if (mData.album_type == 1) {
                    m.setAlbumId(mData.program_id);
                } else {
                    m.setAlbumId(mData.album_id);
                }
                medias.add(m);
            }
            return medias;
        }
        return null;
    }

    /**
     * The album cover, when it is not empty, replaces the item's own cover. If both are empty the
     * result is null; otherwise the chosen path goes through UrlUtil.getImageUrl.
     */
    private String getPlayAlbumUrl(String url) {
        String albumCoverUrl = mData.album_cover_base_url;
        if (!TextUtils.isEmpty(albumCoverUrl)) {
            url = albumCoverUrl;
        }
        return TextUtils.isEmpty(url) ? null : UrlUtil.getImageUrl(url);
    }

    @Override
    public void favorite(boolean isFavo, Handler handler) {
        FavoriteAudioItem item = new FavoriteAudioItem();
        // Nothing happens when there is no current item; the duration comes from parsing the
        // formatted duration_fmt string, not from the numeric duration.
        PlayVodAlbumVodList playVodAlbumVodList = (PlayVodAlbumVodList) getCurrentPlayItemObject();
        if (playVodAlbumVodList != null) {
            item.setAudio_name(playVodAlbumVodList.audio_name);
            item.setCover_url(playVodAlbumVodList.cover_base_url);
            item.setDuration(TimeUtil.parseDuration(playVodAlbumVodList.duration_fmt));
            item.setTitle(mData.album_name);
            item.setVod_id(playVodAlbumVodList.vod_id);
            FavoriteHelper.favorite(context, item, isFavo,
                    handler);
        }
    }
}
