/*
 * Adapts a private FM response, which is a named FM with an ordered list of vod entries, to the
 * player's PlayBase contract, so the player can read titles, URLs, ids and media lists without
 * knowing the response shape. Nearly every getter and action works on the list entry at the
 * inherited position index, and within this class only the getCurrentPlayItem overloads and remove
 * change that index. Actions such as favorite, download, forward and comment build their requests
 * from the current entry and pass them to shared helpers. savePlayDataToCache writes the whole
 * object as JSON to MediaList.txt, and readPlayCacheInfo restores it and reselects the entry whose
 * play_url matches the first line of CurrentMedia.txt.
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
import com.dalravik.tingting.download.VodDownloader;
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
import com.dalravik.tingting.response.PlayPrivateFmResponse;
import com.dalravik.tingting.response.PlayVodResponse;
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

public class PlayPFmInfo extends PlayBase {

    /**
     * The FM being played. It is null until setData or a successful cache read, and while it or
     * its list is missing most getters return empty, null or -1 values.
     */
    PlayPrivateFmResponse.PlayPrivateFmInfo data;

    public PlayPFmInfo(Context context) {
        super(context);
    }

    @Override
    public void setData(Object object) {
        // The cast means callers must pass a PlayPrivateFmInfo, or a ClassCastException is thrown.
        // position is not reset here, so the previous index carries over to the new list until
        // getCurrentPlayItem is called.
        this.data = (PlayPrivateFmResponse.PlayPrivateFmInfo) object;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void favorite(boolean isCancelFavo, Handler favoHandler) {
        FavoriteAudioItem favoriteItem = new FavoriteAudioItem();
        // getCurrentPlayItemObject returns null when there is no list, which ends the method
        // before the favorite helper is called.
        PlayVodResponse.PlayVodAlbumVodList vodItem = (PlayVodResponse.PlayVodAlbumVodList)getCurrentPlayItemObject();
        if(vodItem == null){
            return;
        }
        favoriteItem.setAudio_name(vodItem.audio_name);
        favoriteItem.setCover_url(vodItem.cover_base_url);
        favoriteItem.setDuration(TimeUtil.parseDuration(vodItem.duration_fmt));
        // The favorite's title is the FM name, while the audio name, cover and duration come from
        // the current entry. Its duration is parsed from the duration_fmt text rather than taken
        // from the integer duration field.
        favoriteItem.setTitle(this.data.fm_name);
        favoriteItem.setVod_id(vodItem.vod_id);
        
        FavoriteHelper.favorite(context, favoriteItem, isCancelFavo, favoHandler);
    }

    @Override
    public void unlike() {
    }

    @Override
    public void download() {
        if(!isValidData()) {
            return;
        }

        // Downloads are keyed by the FM id, used as the album id, together with the current
        // entry's vod id. The same pair is checked first, so a file that is already local only
        // shows a toast.
        int albumId = data.user_fm_id;
        int vodId = data.user_fm_vod_info_list.get(position).vod_id;
        if(ActionUtil.isVodDownloaded(albumId, vodId)) {
            Toast.makeText(context, R.string.vod_had_in_local, Toast.LENGTH_SHORT).show();
        } else {
            // The "userFmVod" type and the FM owner's user id go to the downloader. A stats record
            // is made only when a new download starts.
            new VodDownloader(context, null).download("userFmVod", albumId, vodId, data.userid);
            StatsManager.getInstance().recordDownload(context, "player");
        }
    }

    @Override
    public void forward(){
        if(!isValidData()) {
            return;
        }
        Forward forward = new Forward();
        forward.setForwardType("vod");
        forward.setForwardUrlType("userfm");
        // The id and title come from the current entry, but the cover and second title come from
        // the FM itself.
        PlayVodResponse.PlayVodAlbumVodList vodItem = data.user_fm_vod_info_list.get(position);
        forward.setForwardId(vodItem.vod_id);
        forward.setForwardTitle(vodItem.audio_name);
        forward.setForwardCoverUrl(data.cover_base_url);
        forward.setForwardTitle2(data.fm_name);
        ActionUtil.forward(context,forward);
    }
    @Override
    public void share() {
    }
    @Override
    public void addToPrivateFm() {
    }

    @Override
    public void toAlbumDetail() {
        // Only the FM object is needed here, not a non-empty list, because the detail screen is
        // opened by FM id.
        if(isObjectNull()) {
            return;
        }
        Intent intent = new Intent(context, PrivateRadioDetailActivity.class);
        Bundle bundle = new Bundle();
        // IS_OWNER is 1 when the FM's user id equals the logged-in account's id and 0 otherwise.
        // For example, FM userid 42 with account 42 gives 1.
        if(data.userid==AccountManager.getUserId()) {
            bundle.putInt(IntentKeys.IS_OWNER, 1);
        } else {
            bundle.putInt(IntentKeys.IS_OWNER, 0);
        }
        bundle.putInt(IntentKeys.FM_ID, data.user_fm_id);
        bundle.putInt(IntentKeys.FM_USER_ID, data.userid);
        bundle.putInt(IntentKeys.SOURCE_TYPE, 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getCurrentPlayItem(int currentId) {
        if(!isValidData()) {
            return -1;
        }
        // An id of 0 selects the first entry. A non-zero id is matched against vod_id, and if
        // nothing matches, position stays as it was and that old value is returned. For ids [7, 9,
        // 12] and currentId 9, position becomes 1.
        if(0 == currentId) {
            position = 0;
        } else {
            int i = -1;
            for(PlayVodResponse.PlayVodAlbumVodList item:data.user_fm_vod_info_list){
                i++;
                if(currentId==item.vod_id) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public int getCurrentPlayItem(String playUrl) {
        if(!isValidData()) {
            return -1;
        }
        // The match is an exact play_url comparison, so every entry's play_url before a match must
        // be non-null or equals throws. With no match, the previous position is returned
        // unchanged.
        int i = -1;
        for(PlayVodResponse.PlayVodAlbumVodList item:data.user_fm_vod_info_list){
            i++;
            if(item.play_url.equals(playUrl)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void toComment() {
        if(!isValidData()) {
            return;
        }
        PlayVodResponse.PlayVodAlbumVodList vodItem = data.user_fm_vod_info_list.get(position);
        // The comment target passes the types "2,3" with a matching id pair "vodId,fmId". For
        // example, vod 55 in FM 8 gives "55,8".
        ActionUtil.comment(context, "2,3", vodItem.audio_name, vodItem.vod_id+","+data.user_fm_id);
    }
    
    @Override
    public synchronized void readPlayCacheInfo() {
        // The start time is used only for the log line printed after a successful load.
        long time_start = System.currentTimeMillis();
        if (AudioUtil.hasExternalStorage()) {
            try {
                FileInputStream infileStream = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "CurrentMedia.txt");
                BufferedReader inReader = new BufferedReader(new InputStreamReader(infileStream));
                // Only the first line of CurrentMedia.txt is read. It is used below as the play
                // URL that reselects the current entry.
                String currentPlayUrl = inReader.readLine();
                inReader.close();
                infileStream.close();
                
                infileStream = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "MediaList.txt");
                inReader = new BufferedReader(new InputStreamReader(infileStream));
                String line;
                StringBuffer strbuf = new StringBuffer();
                // Lines are joined without separators before JSON parsing. savePlayDataToCache
                // writes the JSON in a single write call.
                while((line = inReader.readLine()) != null){
                    strbuf.append(line);
                }
                inReader.close();
                infileStream.close();
                // data is replaced by whatever this parse returns, and the current item is
                // reselected only when the result has a non-empty list. An IOException thrown
                // before this line, such as a missing file, ends the load and leaves data
                // unchanged.
                data = JsonUtil.fromJson(strbuf.toString(), PlayPrivateFmResponse.PlayPrivateFmInfo.class);
                if(isValidData()) {
                    getCurrentPlayItem(currentPlayUrl);
                }
                System.out.println("--------------------------- load local vod data time : "+(int)(System.currentTimeMillis()-time_start));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void savePlayDataToCache() {
        if (AudioUtil.hasExternalStorage()) {
            try {
                // Only MediaList.txt is written here. CurrentMedia.txt, which readPlayCacheInfo
                // reads back, is not written by this class.
                FileOutputStream outFileStream = new FileOutputStream(AudioUtil.CACHE_DIR+  "/" + "MediaList.txt");
                BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(outFileStream));
                outWriter.write(JsonUtil.toJson(data));
                outWriter.close();
                outFileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
    }

    @Override
    public boolean isValidData() {
        // This is the inverse of isObjectListNull. Both require data, a list and at least one
        // entry.
        if(data == null || data.user_fm_vod_info_list==null || data.user_fm_vod_info_list.size()==0) {
            return false;
        }
        return true;
    }

    @Override
    public Object getCurrentPlayItemObject() {
        // position is used as it stands, so it must be within the list bounds or get throws
        // IndexOutOfBoundsException.
        return isObjectListNull()?null:data.user_fm_vod_info_list.get(position);
    }

    @Override
    public String getAlbumImageUrl() {
        return isObjectNull()?"":data.cover_base_url;
    }

    @Override
    public String getVodImageUrl() {
        return isObjectListNull()?"":data.user_fm_vod_info_list.get(position).cover_base_url;
    }

    @Override
    public String getContentTitle() {
        return isObjectNull()?"":data.fm_name;   
    }

    @Override
    public ArrayList<AnchorIdentityInfo> getAnchorList() {
        return new ArrayList<AnchorIdentityInfo>();
    }

    @Override
    public String getPerformerName() {
        return "";
    }

    @Override
    public int getId() {
        // -1 signals that no FM is loaded.
        return isObjectNull()?-1:data.user_fm_id;
    }

    @Override
    public int getSubId() {
        return isObjectListNull()?-1:data.user_fm_vod_info_list.get(position).vod_id;
    }

    @Override
    public String getSubName() {
        return isValidData()?data.user_fm_vod_info_list.get(position).audio_name:"";
    }

    @Override
    public Object getLists() {
        return isObjectListNull() ? null : data.user_fm_vod_info_list;
    }

    @Override
    public String getPlayUrl() {
        // This always returns null. Per-entry URLs come from the getSubPlayUrl overloads.
        return null;
    }

    @Override
    public String getSubPlayUrl() {
        return isValidData() ? data.user_fm_vod_info_list.get(position).play_url : "";
    }

    @Override
    public String getSubPlayUrl(int position) {
        // The parameter shadows the position field, so this reads the given index, not the current
        // one.
        return isValidData() ? data.user_fm_vod_info_list.get(position).play_url : "";
    }

    @Override
    public int getFavoriteValue() {
        // Returns 0 when there is no list, otherwise the current entry's is_favorite value.
        return isObjectListNull()?0:data.user_fm_vod_info_list.get(position).is_favorite;
    }

    @Override
    public boolean isObjectNull() {
        return data == null;
    }

    @Override
    public boolean isObjectListNull() {
        return isObjectNull() || 
                data.user_fm_vod_info_list == null
                || data.user_fm_vod_info_list.size() <= 0;
    }

    @Override
    public String getName() {
        return isObjectNull() ? "" : data.fm_name;
    }

    /**
     * Removes by index; the stored current position follows the item it pointed at.
     */
    @Override
    public void remove(int position) {
        if(!isObjectListNull()) {
            data.user_fm_vod_info_list.remove(position);
            // With position 3, removing index 1 moves the current item to index 2, so position
            // drops to 2. With position 4 in a list of five, removing index 4 leaves four entries
            // and position steps back to 3. Removing the only entry keeps position clamped at 0.
            if (position < this.position || this.position >= data.user_fm_vod_info_list.size()) {
                this.position = Math.max(this.position - 1, 0);
            }
        }
    }

    @Override
    public Object getSelectPlayItemObject(int position) {
        return isObjectListNull()?null:data.user_fm_vod_info_list.get(position);
    }

    @Override
    public List<AdvertPointInfo> getAdvertPoints() {
        // Ad points belong to the current entry, and the result is null when there is no list.
        return isObjectListNull() ? null : data.user_fm_vod_info_list.get(position).ad_area;
    }

    @Override
    public int getMaxLength() {
        return isObjectListNull() ? 0 : data.user_fm_vod_info_list.get(position).duration;
    }

    @Override
    public String getRecommendation() {
        return isObjectNull() ? "" : data.recommendation;
    }

    @Override
    public List<Media> getMediaList(int position) {
        // One Media is built per entry; the position parameter is not read. Every item carries the
        // FM id and name as its album and the private-FM history record type.
        if(!isObjectListNull()) {
            List<Media> list = new ArrayList<Media>();
            for(PlayVodResponse.PlayVodAlbumVodList vod:data.user_fm_vod_info_list) {
                Media mediaInfo = new Media();
                mediaInfo.setName(vod.audio_name);
                mediaInfo.setDuration(vod.duration);
                // The picture URL follows getPlayAlbumUrl, so entries share the FM cover whenever
                // the FM has one.
                mediaInfo.setPictureUrl(getPlayAlbumUrl(vod.cover_base_url));
                mediaInfo.setPlayUrl(vod.play_url);
                mediaInfo.setIsFavo(vod.is_favorite);
                mediaInfo.setPoints(vod.ad_area);
                mediaInfo.setAlbumId(data.user_fm_id);
                mediaInfo.setAlbumName(data.fm_name);
                mediaInfo.setVodId(vod.vod_id);
                mediaInfo.setRecordType(PlayHistoryBean.EHItemType.HI_TYPE_PRIVATE_FM.getValue());
                list.add(mediaInfo);
            }
            return list;
        }
        return null;
    }
    private String getPlayAlbumUrl(String vodCoverUrl) {
        // When the FM has a cover, it is used for every entry's picture. Only when it is empty is
        // the entry's own cover passed through UrlUtil.getCoverUrl, and an empty entry cover is
        // returned as is.
        String bigPicUrl = data.cover_base_url;
        String picUrl = vodCoverUrl;
        if(TextUtils.isEmpty(bigPicUrl)) {//获得大图标
            if(!TextUtils.isEmpty(picUrl)) {
                picUrl = UrlUtil.getCoverUrl(picUrl);
            }
        } else {
            picUrl = bigPicUrl;
        }
        return picUrl;
    }

    @Override
    public int getListSize() {
        return isObjectListNull() ? 0 : data.user_fm_vod_info_list.size();
    }

    @Override
    public void setUnlikeValue(int value) {
        if(!isObjectListNull()) {
            // The dislike value is written into the current entry, and then the whole FM is saved
            // to MediaList.txt so the change survives a cache reload.
            data.user_fm_vod_info_list.get(position).dislike = value;
            savePlayDataToCache();
        }
    }

}
