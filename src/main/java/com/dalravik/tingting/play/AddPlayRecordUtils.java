/*
 * Turns a playing Media into a PlayHistoryBean and passes it to DbHelper to be stored as a
 * play-history entry; a null media does nothing. FM records keep the station id, frequency and
 * program name. Other records keep the album, vod and play-time fields and also add the play time
 * to StatsManager. A private-program record also gets a program id.
 */
package com.dalravik.tingting.play;

import com.dalravik.tingting.bean.PlayHistoryBean;
import com.dalravik.tingting.bean.PlayHistoryBean.EHItemType;
import com.dalravik.tingting.c.DbHelper;
import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.j.StatsManager;
import com.dalravik.tingting.k.Logger;
import com.dalravik.tingting.play.lib.Media;

public class AddPlayRecordUtils {
	public static void addToDb(Media media){
		// Records the media with a play time of 0, so for non-FM media StatsManager is also
		// credited with 0.
		addToDb(media, 0);
	}

	public static void addToDb(Media media,int curTime) {

		if (media != null) {

			PlayHistoryBean playHistoryBean = new PlayHistoryBean();
			if (media.getRecordType() == EHItemType.HI_TYPE_NORMAL_FM.getValue()) {
				playHistoryBean.setFm_id(media.getAlbumId());
				// Album name and frequency are joined with no separator, e.g. name "City" and
				// frequency "98.1" give "City98.1".
				playHistoryBean.setFm_frequency(media.getAlbumName()
						+ media.getFmFrequency());
				playHistoryBean.setFm_program_name(media.getName());
				playHistoryBean.setHistory_item_type(media.getRecordType());
			} else {
				playHistoryBean.setAlbum_name(media.getAlbumName());
				playHistoryBean.setAlbum_play_time(curTime);
				playHistoryBean.setAlbum_url(media.getPictureUrl());
				playHistoryBean.setVod_id(media.getVodId());
				playHistoryBean.setVod_name(media.getName());
				playHistoryBean.setHistory_item_type(media.getRecordType());
				playHistoryBean.setAlbum_id(media.getAlbumId());
				playHistoryBean.setFm_frequency(media.getFmFrequency());

				// Only non-FM records reach this call, so FM listening never adds to the play-time
				// statistics.
				StatsManager.getInstance().recordPlayTime(TTApplication.getAppContext(), curTime);
			}
			// This check runs after whichever branch above ran, so the record keeps the fields
			// that branch set. Integer.valueOf throws NumberFormatException if bak1 is not a
			// decimal integer, and then nothing is stored.
			if (media.getRecordType() == EHItemType.HI_TYPE_PRIVATE_PROGRAM_FM.getValue()) {
				playHistoryBean.setProgram_id(Integer.valueOf(media.getBak1()));
			}

			Logger.debug("AddPlayRecordUtils >>> addToDb " + playHistoryBean.toString());
			DbHelper.getInstance(TTApplication.getAppContext()).addPlayHistory(playHistoryBean);
		}
	}
}
