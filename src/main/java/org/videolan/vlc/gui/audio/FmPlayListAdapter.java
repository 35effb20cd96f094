/*
 * Drives a playlist whose rows come from one of three lists chosen by playType. The DEMAND,
 * PRIVATE_FM, PRIVATE_PROGRAM_FM and VOD types read vodList, LOCAL reads downloadList, and
 * getCount and getItem read liveList for any other type. Each setter replaces a list and the play
 * type together, and every accessor and getView branch on that same playType, so it has to match
 * the list last set. Vod and local rows offer remove and play actions. Live rows derive their
 * action (an airing indicator, subscribe or replay) from the program's start and end times against
 * the clock. getPlayInfoList turns the vod or download list into strings for playback.
 */
package org.videolan.vlc.gui.audio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.constants.PlayType;
import com.dalravik.tingting.util.BitmapUtils;
import com.dalravik.tingting.util.DensityUtil;
import com.dalravik.tingting.util.TimeUtils;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveList;
import com.dalravik.tingting.response.PlayVodResponse.PlayVodAlbumVodList;
import com.dalravik.tingting.view.GifView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.videolan.vlc.interfaces.OnOperationListener;

/**
 * Rows are recycled through a PlayViewHolder stored as the view tag. Each branch of getView sets
 * again the visibility and listeners it needs.
 */
@SuppressWarnings("deprecation")
public class FmPlayListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PlayLiveList> liveList;
	private ArrayList<PlayVodAlbumVodList> vodList;
	private String albumName;
	private String albumCoverUrl;
	/**
	 * This default is overwritten by the constructor and by each list setter.
	 */
	private PlayType playType = PlayType.PLAYTYPE_DEMAND;
	private ArrayList<DownloadAudioListInfo> downloadList;
	/**
	 * Holds per-album subscription overrides keyed by album id. setLiveList swaps in the caller's
	 * own array, so later edits the caller makes to it are seen here without another call.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();

	/**
	 * The row to highlight with play_item_bg. The constructor's -1 matches no position, so nothing
	 * is highlighted until this is set.
	 */
	private int selectedPosition;
	private Resources resources;

	/**
	 * Handed to the GifView of the live row whose program is airing now.
	 */
	private boolean paused = false;

	/**
	 * When non-null, getView compares it with the formatted PlayerManager id to decide whether
	 * live rows get time-based actions.
	 */
	private String currentFmId;

	public FmPlayListAdapter(Context context, PlayType playType) {
		this.context = context;
		this.selectedPosition = -1;
		this.playType = playType;
		resources = this.context.getResources();
	}

	/**
	 * Package-visible rather than private, so classes in this package that hold the adapter can
	 * read it.
	 */
	OnOperationListener operationListener;

	public void setOperationListener(OnOperationListener listener) {
		this.operationListener = listener;
	}

	/**
	 * Also switches playType. A vod list set together with a non-vod type is ignored by the
	 * accessors.
	 */
	public void setVodList(ArrayList<PlayVodAlbumVodList> vodList, String albumName, String cover_url, PlayType playType) {
		this.vodList = vodList;
		this.playType = playType;
		this.albumName = albumName;
		this.albumCoverUrl = cover_url;
	}

	public void setLiveList(ArrayList<PlayLiveList> liveList,
			SparseBooleanArray checkedStates, String albumName, String programPictureUrl, PlayType playType) {
		this.liveList = liveList;
		this.checkedStates = checkedStates;
		this.playType = playType;
		this.albumName = albumName;
		this.albumCoverUrl = programPictureUrl;
	}

	/**
	 * albumName and albumCoverUrl keep the values from the last vod or live call.
	 * buildDownloadInfo takes title and cover from each entry instead.
	 */
	public void setDownloadList(ArrayList<DownloadAudioListInfo> downList,PlayType playType) {
		this.downloadList = downList;
		this.playType = playType;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public void setPaused(boolean flag) {
		this.paused = flag;
	}

	/**
	 * Removes only for the vod family and LOCAL; live types leave the lists unchanged. Observers
	 * are not notified here, so the list redraws only after notifyDataSetChanged.
	 */
	public void removeItem(int position) {
		if (playType == PlayType.PLAYTYPE_DEMAND
				|| playType == PlayType.PLAYTYPE_PRIVATE_FM
				|| playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
				|| playType == PlayType.PLAYTYPE_VOD) {
			vodList.remove(position);
		}else if(playType == PlayType.PLAYTYPE_LOCAL){
			downloadList.remove(position);
		}
	}

	public void setCurrentFmId(String id) {
		this.currentFmId = id;
	}

	/**
	 * Example: with playType LOCAL and a three-entry downloadList this returns 3, even if vodList
	 * also holds items.
	 */
	@Override
	public int getCount() {
		if (playType == PlayType.PLAYTYPE_DEMAND
				|| playType == PlayType.PLAYTYPE_PRIVATE_FM
				|| playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
				|| playType == PlayType.PLAYTYPE_VOD) {
			return vodList != null ? vodList.size() : 0;
		} else if(playType == PlayType.PLAYTYPE_LOCAL){
			return downloadList != null ? downloadList.size() : 0;
		}
		return liveList != null ? liveList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (playType == PlayType.PLAYTYPE_DEMAND
				|| playType == PlayType.PLAYTYPE_PRIVATE_FM
				|| playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
				|| playType == PlayType.PLAYTYPE_VOD) {
			return vodList != null ? vodList.get(position) : null;
		} else if(playType == PlayType.PLAYTYPE_LOCAL){
			return downloadList != null ? downloadList.get(position) : null;
		}
		return liveList != null ? liveList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		if (playType == PlayType.PLAYTYPE_DEMAND
				|| playType == PlayType.PLAYTYPE_PRIVATE_FM
				|| playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
				|| playType == PlayType.PLAYTYPE_VOD) {
			// The id is the position itself, or 0 when the list for the current type is unset.
			return vodList != null ? position : 0;
		}else if(playType == PlayType.PLAYTYPE_LOCAL){
			return downloadList != null ? position : 0;
		}
		return liveList != null ? position : 0;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null when the list for the current type is unset. getCount reports 0 in that
		// state, so no rows are requested.
		if (playType == PlayType.PLAYTYPE_DEMAND
				|| playType == PlayType.PLAYTYPE_PRIVATE_FM
				|| playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
				|| playType == PlayType.PLAYTYPE_VOD) {
			if (vodList == null) {
				return null;
			}
		} else {
			if(playType == PlayType.PLAYTYPE_LOCAL){
				if(downloadList == null){
					return null;
				}
			}else{
				if (liveList == null) {
					return null;
				}
			}
			
		}

		PlayViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.audio_playlist_item, parent, false);
			viewHolder = new PlayViewHolder(this);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.play_layout);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.play_title);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.play_time);
			viewHolder.operationIcon = (TextView) convertView
					.findViewById(R.id.play_operation_icon);
			viewHolder.removeView = (TextView) convertView
					.findViewById(R.id.play_operation_remove);
			viewHolder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.play_item_right_layout);
			viewHolder.operationLayout = (LinearLayout) convertView
			        .findViewById(R.id.play_operation_layout);
			viewHolder.onPlayView = (GifView) convertView
			        .findViewById(R.id.play_item_onplay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PlayViewHolder) convertView.getTag();
		}

		// In vod-family rows, rightLayout removes the entry and the rest of the row plays it. Both
		// listeners are bound to this position.
		if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType == PlayType.PLAYTYPE_VOD) {
			PlayVodAlbumVodList vodList = this.vodList.get(position);
			String title = vodList.audio_name;
			String time = vodList.duration_fmt;
			viewHolder.titleView.setText(title);
			viewHolder.timeView.setText(time);
			// Only the row at selectedPosition gets the highlight background. Every other row is
			// set back to transparent, which undoes the highlight on recycled views.
			if (position == selectedPosition) {
				viewHolder.layout
						.setBackgroundResource(R.drawable.play_item_bg);
			} else {
				viewHolder.layout.setBackgroundResource(R.color.transparent);
			}
			viewHolder.onPlayView.setVisibility(View.GONE);
			// Hiding operationLayout and showing removeView undoes whatever a recycled live row
			// displayed.
			viewHolder.operationLayout.setVisibility(View.GONE);
			viewHolder.removeView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.rightLayout
					.setOnClickListener(new VodRemoveClickListener(this, position));
			viewHolder.layout.setOnClickListener(new VodPlayClickListener(this,position));
		}else if(playType == PlayType.PLAYTYPE_LOCAL){
			DownloadAudioListInfo info = this.downloadList.get(position);
			String title = info.getAudio_name();
			viewHolder.titleView.setText(title);
			// Local entries carry no duration, so the time text is cleared but the view stays
			// visible.
			viewHolder.timeView.setText("");
			if (position == selectedPosition) {
				viewHolder.layout
						.setBackgroundResource(R.drawable.play_item_bg);
			} else {
				viewHolder.layout.setBackgroundResource(R.color.transparent);
			}
			viewHolder.onPlayView.setVisibility(View.GONE);
			viewHolder.operationLayout.setVisibility(View.GONE);
			viewHolder.removeView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.rightLayout
					.setOnClickListener(new LocalRemoveClickListener(this, position));
			viewHolder.layout.setOnClickListener(new LocalPlayClickListener(this,position));
		}
		else if (playType == PlayType.PLAYTYPE_LIVE) {
			PlayLiveList playLiveList = this.liveList.get(position);
			String title = playLiveList.program_name;
			String startTime = playLiveList.start_time;
			String endTime = playLiveList.end_time;
			// The title becomes "start-end name", e.g. "08:00", "09:00" and "News" give
			// "08:00-09:00 News".
			title = formatProgramTitle(startTime, endTime, title);

			// The time line is hidden because the times are already part of the title.
			viewHolder.timeView.setVisibility(View.GONE);
			if (position == selectedPosition) {
				viewHolder.layout
						.setBackgroundResource(R.drawable.play_item_bg);
						// Both branches make the same span call, so selection changes only the
						// background of live rows.
						DensityUtil.setColorSpan(viewHolder.titleView, this.resources.getColor(R.color.color_ffffff), 
                                title,
                                0, 11, (int)viewHolder.titleView.getTextSize() - 8);
				
			} else {
				viewHolder.layout.setBackgroundResource(R.color.transparent);
				DensityUtil.setColorSpan(viewHolder.titleView, this.resources.getColor(R.color.color_ffffff), 
                        title,
                        0, 11, (int)viewHolder.titleView.getTextSize() - 8);
			}
			viewHolder.removeView.setVisibility(View.GONE);
			// When currentFmId is set and differs from the formatted PlayerManager id, no time
			// status is computed. The only action offered is replay, and only if a replay URL
			// exists.
			if(currentFmId != null && !TimeUtils.formatTime(PlayerManager.getCurrentFmId()).equals(currentFmId)){
				if(playLiveList.fm_program_vod_info != null && playLiveList.fm_program_vod_info.play_url != null){
					viewHolder.onPlayView.setVisibility(View.GONE);
					viewHolder.operationLayout.setVisibility(View.VISIBLE);
					Drawable drawable = resources
							.getDrawable(R.drawable.play_item_reload);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
					viewHolder.operationIcon.setCompoundDrawablePadding(10);
					viewHolder.operationIcon.setText("回听");
					viewHolder.operationIcon
							.setCompoundDrawables(drawable, null, null, null);
					viewHolder.layout.setOnClickListener(new LiveReplayClickListener(this, position));
				}else{
					// Without a replay URL the row gets no click handler and no action button,
					// clearing any listener left from recycling.
					viewHolder.layout.setOnClickListener(null);
					viewHolder.operationLayout.setVisibility(View.GONE);
					viewHolder.onPlayView.setVisibility(View.GONE);
				}
			}else{
				// getProgramStatus returns 0 while airing, 1 before the start and -1 after the end
				// or when a time cannot be parsed.
				switch (getProgramStatus(startTime, endTime)) {
				case 0: // 在播
					viewHolder.onPlayView.setVisibility(View.VISIBLE);
					viewHolder.operationLayout.setVisibility(View.GONE);
	                // The airing row shows the GifView in the current paused state and hides the
	                // action button.
	                viewHolder.onPlayView.setPaused(paused);
	                viewHolder.layout.setOnClickListener(new LivePauseClickListener(this, position));
					break;

				case 1: // 未播
					viewHolder.onPlayView.setVisibility(View.GONE);
					viewHolder.operationLayout.setVisibility(View.VISIBLE);
					// checkedStates overrides the server's is_subscribe for this album when it has
					// an entry for album_id.
					if (!isSubscribed(playLiveList.album_id,
							playLiveList.is_subscribe)) {
						Drawable drawable = resources
								.getDrawable(R.drawable.play_item_subcribe);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
						viewHolder.operationIcon.setCompoundDrawablePadding(10);
						viewHolder.operationIcon.setText("订阅");
						viewHolder.operationIcon
								.setCompoundDrawables(drawable, null, null, null);
					} else {
						viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_pressed);
						viewHolder.operationIcon.setText("已订阅");
						viewHolder.operationIcon.setCompoundDrawables(null, null, null, null);
					}
					// The subscribe listener is attached whether or not the album is already
					// subscribed.
					viewHolder.layout.setOnClickListener(new LiveSubscribeClickListener(this, position));
					break;

				case -1: // 已播，可重播，也可自然结束

					// An ended program can be replayed only when fm_program_vod_info and its
					// play_url are both non-null.
					if (playLiveList.fm_program_vod_info == null
							|| playLiveList.fm_program_vod_info.play_url == null) {
						viewHolder.layout.setOnClickListener(null);
						viewHolder.operationLayout.setVisibility(View.GONE);
						viewHolder.onPlayView.setVisibility(View.GONE);
					} else {
						viewHolder.onPlayView.setVisibility(View.GONE);
						viewHolder.operationLayout.setVisibility(View.VISIBLE);
						Drawable drawable = resources
								.getDrawable(R.drawable.play_item_reload);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
						viewHolder.operationIcon.setCompoundDrawablePadding(10);
						viewHolder.operationIcon.setText("回听");
						viewHolder.operationIcon
								.setCompoundDrawables(drawable, null, null, null);
						// Ended programs use LiveReplayEndedClickListener. Rows reached through
						// the mismatched-station path above use LiveReplayClickListener.
						viewHolder.layout.setOnClickListener(new LiveReplayEndedClickListener(this, position));
					}
					break;

				default:
					break;
				}
			}

		}
		return convertView;
	}

	/**
	 * Builds one string per entry, in list order. Any type outside the vod family, including live,
	 * is read from downloadList, which must then be non-null.
	 */
	public List<String> getPlayInfoList() {
		List<String> playInfoList = new ArrayList<String>();
		if (playType == PlayType.PLAYTYPE_DEMAND
				|| playType == PlayType.PLAYTYPE_PRIVATE_FM
				|| playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
				|| playType == PlayType.PLAYTYPE_VOD) {
			for (int i = 0; i < vodList.size(); i++) {
				playInfoList.add(vodList.get(i).getPlayInfo(albumName, albumCoverUrl, playType));
			}
		}else{
			for (int i = 0; i < downloadList.size(); i++) {
				playInfoList.add(buildDownloadInfo(downloadList.get(i)));
			}
		}
		return playInfoList;
	}
	
	private String buildDownloadInfo(DownloadAudioListInfo info){
		StringBuffer sb = new StringBuffer();
		//FilePath
		sb.append(TextUtils.isEmpty(info.getFile_path()) ?
		        "*#*" :
		            ("file://" + info.getFile_path())).append("||");
		//专辑名称
		sb.append(TextUtils.isEmpty(info.getTitle()) ? "*#*" : info.getTitle()).append("||");
		//节目名称
		sb.append(TextUtils.isEmpty(info.getAudio_name()) ? "*#*" : info.getAudio_name()).append("||");
		//封面
		sb.append(TextUtils.isEmpty(info.getCover_url()) ?
		        "*#*" :
		            info.getAlbumType() == -1 || info.getAlbumType() == -2 ?
		                    info.getCover_url() : BitmapUtils.getThumbnailUrl(info.getCover_url()));

		return sb.toString();
	}

	private String formatProgramTitle(String startTime, String endTime,
			String title) {
		return startTime + "-" + endTime + " " + title;
	}

	/**
	 * Both times are anchored to today's date. A program whose end time of day is earlier than its
	 * start therefore crosses midnight, and one bound is moved by a day so the span contains the
	 * right part of the night.
	 */
	private int getProgramStatus(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");
		try {
			Date starDate = sdf.parse(toTodayDateTime(startTime));
			long start = starDate.getTime();

			Date endDate = sdf.parse(toTodayDateTime(endTime));
			long end = endDate.getTime();

			long now = System.currentTimeMillis();
			// A program that crosses midnight spans two days.
			if (end < start) {
				// Example for 23:00-01:00: at 00:30 start moves back to yesterday 23:00, which
				// gives 0. At 12:00 end moves to tomorrow 01:00 and start is still ahead, which
				// gives 1.
				if (now < end) {
					start -= 24L * 60 * 60 * 1000;
				} else {
					end += 24L * 60 * 60 * 1000;
				}
			}
			// Both bounds are inclusive, so a program counts as airing at exactly its start or end
			// instant.
			if (now >= start && now <= end) {
				return 0;
			} else if (start > now) {
				return 1;
			} else {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure falls through to -1, so the row is treated like an ended program.
		return -1;
	}

	/**
	 * Expects time as HH:mm and prefixes today's date in the default time zone, then appends
	 * seconds. For example, "09:30" becomes the current yyyy:MM:dd followed by ":09:30:00".
	 */
	private static String toTodayDateTime(String time) {
		Date date = new Date();
		Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
		return sdf.format(date) + ":" + time + ":00";
	}

	/**
	 * Returns the locally recorded state for albumId when checkedStates has a key for it.
	 * Otherwise it falls back to the flag passed in.
	 */
	private boolean isSubscribed(int albumId, boolean isSubscribed) {
		int index = checkedStates.indexOfKey(albumId);
		if (index >= 0) {
			return checkedStates.get(albumId);
		}
		return isSubscribed;
	}
}
