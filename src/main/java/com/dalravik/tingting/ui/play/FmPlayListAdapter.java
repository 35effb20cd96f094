/*
 * Backs a play-list ListView that shows one of three kinds of rows, chosen by the current
 * PlayType: on-demand audio, live schedule entries, or downloaded local audio. Only one of the
 * three lists is held at a time, because each list setter nulls the other two. getCount, getItem,
 * getItemId and getView all branch on playType to pick the list they read, so playType and the
 * filled list must agree or the adapter reports zero rows. getView reuses row views through a
 * holder and attaches click listeners built from this adapter and the row position. For live rows,
 * the schedule times are compared with the clock to choose between replay, now-playing and
 * subscribe controls.
 */
package com.dalravik.tingting.ui.play;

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
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.config.AppConfig;
import com.dalravik.tingting.play.listener.OnOperationListener;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveList;
import com.dalravik.tingting.response.PlayVodResponse.PlayVodAlbumVodList;
import com.dalravik.tingting.utils.DisplayUtil;
import com.dalravik.tingting.util.TimeUtil;
import com.dalravik.tingting.view.GifView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FmPlayListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Rows for the on-demand types (DEMAND, PRIVATE_FM, PRIVATE_PROGRAM_FM, VOD); only setVodList
     * makes it non-null.
     */
    private ArrayList<PlayVodAlbumVodList> vodList;

    /**
     * Rows for every playType that is neither on-demand nor LOCAL; only setLiveList makes it
     * non-null.
     */
    private ArrayList<PlayLiveList> liveList;

    /**
     * Rows for PLAYTYPE_LOCAL; only setLocalList makes it non-null.
     */
    private ArrayList<DownloadAudioListInfo> localList;

    /**
     * The start value of -1 matches no row, so no row gets the highlighted background until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;// 选中项

    private PlayType playType = PlayType.PLAYTYPE_DEMAND;// 默认是点播

    OnOperationListener operationListener;

    /**
     * A date string that getView compares with today's formatted server time; when it is set and
     * differs, live rows are treated as another day's schedule and can only offer replay.
     */
    private String filterKey;

    private Resources resources;

    /**
     * Keyed by album id, these entries override the server's is_subscribe flag for rows that have
     * an entry; setLiveList replaces the whole map.
     */
    private SparseBooleanArray subscribeStates = new SparseBooleanArray();

    /**
     * Handed to the animated play-state view of the live row that is on air now.
     */
    private boolean paused = false;

    public FmPlayListAdapter(Context context, PlayType type) {
        this.context = context;
        this.playType = type;
        // Resources are cached once for the colour and drawable lookups done on every getView
        // call.
        resources = this.context.getResources();
    }

    public void setOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Nulls the other two lists so rows of another kind can't be read. The caller must also set a
     * matching playType and call notifyDataSetChanged, which this method does not do.
     */
    public void setVodList(ArrayList<PlayVodAlbumVodList> vodListInfo) {
        vodList = vodListInfo;
        liveList = null;
        localList = null;
    }

    /**
     * states must not be null, because isSubscribed reads it for every upcoming live row.
     */
    public void setLiveList(ArrayList<PlayLiveList> liveListInfo,
            SparseBooleanArray states) {
        liveList = liveListInfo;
        subscribeStates = states;
        vodList = null;
        localList = null;
    }

    public void setLocalList(ArrayList<DownloadAudioListInfo> localListInfo) {
        localList = localListInfo;
        vodList = null;
        liveList = null;

    }

    public void setPlayType(PlayType type) {
        this.playType = type;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Removes the row from the vod or local list according to playType; live types remove nothing.
     * The position must be in range, or ArrayList.remove throws.
     */
    public void removeItem(int position) {
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType==PlayType.PLAYTYPE_VOD) {
            vodList.remove(position);
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            localList.remove(position);
        }
    }

    /**
     * A null or empty key means today's schedule, so live rows get their status from the clock.
     */
    public void setFilterKey(String key) {
        filterKey = key;
    }

    @Override
    public int getCount() {
        // Any playType that is not on-demand or LOCAL falls through to the live list. A list that
        // is missing for the current type gives 0 rows.
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType == PlayType.PLAYTYPE_VOD) {
            if (vodList != null) {
                return vodList.size();
            }
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            if (localList != null) {
                return localList.size();
            }
        } else {
            if (liveList != null) {
                return liveList.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // The returned element is a PlayVodAlbumVodList, a DownloadAudioListInfo or a PlayLiveList
        // depending on playType, so callers must cast to match.
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType == PlayType.PLAYTYPE_VOD) {
            if (vodList != null) {
                return vodList.get(i);
            }
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            if (localList != null) {
                return localList.get(i);
            }
        } else {
            if (liveList != null) {
                return liveList.get(i);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, or 0 when the active list is missing.
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType == PlayType.PLAYTYPE_VOD) {
            if (vodList != null) {
                return i;
            }
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            if (localList != null) {
                return i;
            }
        } else {
            if (liveList != null) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup viewGroup) {
        FmPlayListViewHolder holder = null;
        String albumName;
        String time;
        String startTime;
        String endTime;
        Drawable d;
        // When the active list is missing, getCount is 0, so ListView shouldn't ask for a row;
        // null is returned as a guard.
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType == PlayType.PLAYTYPE_VOD) {
            if (vodList == null) {
                return null;
            }
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            if (localList == null) {
                return null;
            }
        } else {
            if (liveList == null) {
                return null;
            }
        }
        // Child views are looked up only when a row is first inflated. Recycled rows get their
        // holder back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fm_play_list_item, viewGroup, false);
            holder = new FmPlayListViewHolder(this);
            holder.itemArea = (LinearLayout) convertView
                    .findViewById(R.id.fm_play_item_area);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.fm_play_item_title);
            holder.descText = (TextView) convertView
                    .findViewById(R.id.fm_play_item_desc);
            holder.operationText = (TextView) convertView
                    .findViewById(R.id.fm_play_opertion);
            holder.subtitleText = (TextView) convertView
                    .findViewById(R.id.fm_play_item_subtitle);
            holder.backDescArea = (LinearLayout) convertView
                    .findViewById(R.id.fm_back_desc_area);
            holder.operationArea = (LinearLayout) convertView
                    .findViewById(R.id.fm_play_opertion_area);
            holder.playState = (GifView) convertView.findViewById(R.id.fm_play_state);
            convertView.setTag(holder);
        } else {
            holder = (FmPlayListViewHolder) convertView.getTag();
        }
        // 根据不同类型赋值
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM || playType == PlayType.PLAYTYPE_VOD) {
            PlayVodAlbumVodList vod = vodList.get(position);
            albumName = vod.audio_name;
            time = vod.duration_fmt;

            holder.titleText.setText(albumName);
            holder.descText.setText(time);

            // Background, visibility and listeners are set on each bind because a recycled row may
            // still carry the state of a live or local row.
            if (position == selectedPosition) {
                holder.itemArea
                        .setBackgroundResource(R.drawable.fm_play_list_click_selector);
            } else {
                holder.itemArea
                        .setBackgroundResource(2131296269);
            }
            holder.playState.setVisibility(View.GONE);
            holder.operationArea.setVisibility(View.GONE);
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            // The description area and the whole row get separate listeners, each carrying this
            // row's position.
            holder.backDescArea.setOnClickListener(new VodDescAreaClickListener(this,
                    position));
            holder.itemArea.setOnClickListener(new VodItemClickListener(this,
                    position));

        } else if (playType == PlayType.PLAYTYPE_LIVE) {
            PlayLiveList live = liveList.get(position);
            startTime = live.start_time;
            endTime = live.end_time;
            albumName = live.program_name;

            // For example, start "08:00", end "09:30" and program "News" give "08:00-09:30 News".
            time = formatTimeRange(startTime, endTime, albumName);

            holder.descText.setVisibility(View.GONE);
            if (position == selectedPosition) {
                holder.itemArea
                        .setBackgroundResource(R.drawable.fm_play_list_click_selector);
                // Characters 0 to 11 cover the "HH:mm-HH:mm" time range, drawn 8 px smaller in the
                // given colour. For example, in "08:00-09:30 News" that span is "08:00-09:30".
                DisplayUtil.setSpanText(holder.titleText, resources
                        .getColor(R.color.white_text_color), time, 0, 11,
                        (int) holder.titleText.getTextSize() - 8);
            } else {
                holder.itemArea
                        .setBackgroundResource(2131296269);
                DisplayUtil.setSpanText(holder.titleText, resources
                        .getColor(R.color.white_text_color), time, 0, 11,
                        (int) holder.titleText.getTextSize() - 8);
            }
            holder.subtitleText.setVisibility(View.GONE);

            // For another day's schedule, only rows with a replay URL get the replay button and a
            // listener. The other rows are cleared of controls and made unclickable.
            if (!TextUtils.isEmpty(filterKey)
                    && !TimeUtil.formatDate(
                            AppConfig.getServerTime()).equals(filterKey)) {
                if (live.fm_program_vod_info != null
                        && live.fm_program_vod_info.play_url != null) {
                    holder.playState.setVisibility(View.GONE);
                    holder.operationArea.setVisibility(View.VISIBLE);
                    d = resources.getDrawable(R.drawable.list_hui);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    holder.operationArea
                            .setBackgroundResource(R.drawable.list_hui_hui_background);
                    holder.operationText.setCompoundDrawablePadding(10);
                    holder.operationText.setText("回听");
                    holder.operationText.setCompoundDrawables(d, null, null, null);
                    holder.itemArea.setOnClickListener(new OtherDayReplayClickListener(this,
                            position));
                } else {
                    holder.operationArea.setVisibility(View.GONE);
                    holder.playState.setVisibility(View.GONE);
                    holder.itemArea.setOnClickListener(null);
                }
            } else {
                // For today's schedule: -1 means the program has ended or the time failed to
                // parse, and the row offers replay if a URL exists. 0 means it is on air, and the
                // row shows the animated state. 1 means it is upcoming, and the row offers
                // subscribe.
                switch (checkPlayStatus(startTime, endTime)) {
                case -1:
                    if (live.fm_program_vod_info != null
                            && live.fm_program_vod_info.play_url != null) {
                        holder.playState.setVisibility(View.GONE);
                        holder.operationArea.setVisibility(View.VISIBLE);
                        d = resources.getDrawable(R.drawable.list_hui);
                        d.setBounds(0, 0, d.getMinimumWidth(), d
                                .getMinimumHeight());
                        holder.operationArea
                                .setBackgroundResource(R.drawable.list_hui_hui_background);
                        holder.operationText.setCompoundDrawablePadding(10);
                        holder.operationText.setText("回听");
                        holder.operationText.setCompoundDrawables(d, null, null, null);
                        holder.itemArea.setOnClickListener(new TodayReplayClickListener(this,
                                position));
                    } else {
                        holder.operationArea.setVisibility(View.GONE);
                        holder.playState.setVisibility(View.GONE);
                        holder.itemArea.setOnClickListener(null);
                    }
                    break;
                case 0:
                    holder.playState.setVisibility(View.VISIBLE);
                    holder.operationArea.setVisibility(View.GONE);
                    holder.playState.setPaused(paused);
                    holder.itemArea.setOnClickListener(new LivePlayingClickListener(this,
                            position));
                    break;

                case 1:
                    holder.playState.setVisibility(View.GONE);
                    holder.operationArea.setVisibility(View.VISIBLE);

                    // The local cache wins over the server flag, so a tap recorded in
                    // subscribeStates shows at once without reloading the list.
                    boolean isSubscribed = isSubscribed(live.album_id,
                            live.is_subscribe);
                    if (!isSubscribed) {
                        d = resources.getDrawable(R.drawable.list_ding);
                        d.setBounds(0, 0, d.getMinimumWidth(), d
                                .getMinimumHeight());
                        holder.operationArea
                                .setBackgroundResource(R.drawable.list_hui_hui_background);
                        holder.operationText.setCompoundDrawablePadding(10);
                        holder.operationText.setText("订阅");
                        holder.operationText.setCompoundDrawables(d, null, null, null);
                    } else {
                        holder.operationArea
                                .setBackgroundResource(R.drawable.list_hui_hui_yuding_background);
                        holder.operationText.setText("已订阅");
                        holder.operationText.setCompoundDrawables(null, null, null, null);

                    }
                    // The same listener is attached whether or not the row is already subscribed.
                    holder.itemArea.setOnClickListener(new LiveSubscribeClickListener(this,
                            position));
                    break;
                }
            }
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            DownloadAudioListInfo local = localList.get(position);

            albumName = local.getAudio_name();

            holder.titleText.setText(albumName);
            // Local items show no duration, so the description is cleared rather than left over
            // from a recycled row.
            holder.descText.setText("");
            if (position == selectedPosition) {
                holder.itemArea
                        .setBackgroundResource(R.drawable.fm_play_list_click_selector);
            } else {
                holder.itemArea
                        .setBackgroundResource(2131296269);
            }
            holder.playState.setVisibility(View.GONE);
            holder.operationArea.setVisibility(View.GONE);
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            holder.backDescArea.setOnClickListener(new LocalDescAreaClickListener(this,
                    position));
            holder.itemArea.setOnClickListener(new LocalItemClickListener(this,
                    position));
        }

        return convertView;
    }

    private String formatTimeRange(String start, String end, String programName) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder appends a null argument as the text "null", so missing fields show up in
        // the title that way.
        sb.append(start).append("-").append(end).append(" ").append(programName);
        return sb.toString();
    }

    /**
     * Returns 0 when now lies between start and end inclusive, 1 when start is still ahead, and -1
     * otherwise or on a parse error. Both times are read as today's; a range whose end is
     * earlier than its start crosses midnight.
     */
    private int checkPlayStatus(String startTime, String endTime) {
        int status = -1;

        String pattern = "yy:MM:dd:HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            // The times are expected as "HH:mm": today's date is put in front and ":00" seconds
            // are added, so "08:30" becomes "<today>:08:30:00".
            String fullStartTime = buildFullTime(startTime);
            String fullEndTime = buildFullTime(endTime);

            Date d = sdf.parse(fullStartTime);
            long start = d.getTime();

            d = sdf.parse(fullEndTime);
            long end = d.getTime();

            long current = System.currentTimeMillis();
            // A program that crosses midnight spans two days.
            if (end < start) {
                // Example with start 23:00 and end 01:00: at 00:30, now is before end, so start
                // moves back to yesterday's 23:00 and the status is 0. At 23:30, end moves to
                // tomorrow's 01:00, which gives 0. At 12:00, end also moves forward, but start is
                // still ahead, so the status is 1.
                if (current < end) {
                    start -= 24L * 60 * 60 * 1000;
                } else {
                    end += 24L * 60 * 60 * 1000;
                }
            }
            // Both bounds are inclusive; any time after the end leaves status at -1.
            if (current >= start && current <= end) {
                status = 0;
            } else if (start > current) {
                status = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Today's date comes from the device clock, not from AppConfig's server time.
     */
    private static String buildFullTime(String time) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        String today = dateFormat.format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append(today).append(":").append(time).append(":00");
        return sb.toString();
    }

    /**
     * index is the album id. For example, if is_subscribe is false but the cache holds true for
     * that id, the result is true.
     */
    private boolean isSubscribed(int index, boolean isSubscribed) {
        // 查看缓存在内存表是否有标志
        boolean subscribed = isSubscribed;
        if (subscribeStates.indexOfKey(index) >= 0) {
            subscribed = subscribeStates.get(index);
        }

        return subscribed;
    }

}
