/*
 * Binds a list of background music entries into RecyclerView rows, highlighting the row at
 * mPosition and showing either that row's running play time or each entry's duration. Tapping a
 * row, or calling startDefaultMusic, sets the click flag, sets LivePushFragment.bgMusicePlay,
 * disables chat room audio, then passes the entry and its index to the registered listener.
 * Callers push playback state back through setPosTime, updateProgress and setPlayTime. Rows read
 * mPosition and playTime only when bound, so setter changes show after a rebind, while
 * updateProgress writes straight into the given holder.
 */
package com.dalravik.tingting.livecode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.common.bean.LiveBgMusiceInfo;
import com.dalravik.tingting.chatroom.ChatRoomAudioControl;
import com.dalravik.tingting.common.utils.TimeUtils;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    MusicDialog.MusicItemClickListener mOnItemClick = null;
    public ArrayList<LiveBgMusiceInfo> musicList = new ArrayList<>();
    int mPosition = 0;
    Context mContext;
    boolean isClick = false;
    /**
     * -1 means no play time is known; while it holds, every row, including the selected one, shows
     * its entry's duration, and setPlayTime puts it back.
     */
    private long playTime = -1;

    public MusicAdapter(Context context){
        mContext = context;
        isClick = false;
    }

    public boolean getIsClick(){
        return isClick;
    }
    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setIsClick(boolean isclick){
        isClick = isclick;
    }

    public void setOnItemClick(MusicDialog.MusicItemClickListener l){
        mOnItemClick = l;
    }

    public void setPlayTime(){
        playTime = -1;
    }

    public void setPlaytPos(int position) {
        mPosition = position;
    }

    public void setPosTime(int position, long time) {
        mPosition = position;
        playTime = time;
    }
    /**
     * Does nothing without a listener or with an empty list; position must still lie inside
     * musicList, since only emptiness is checked here.
     */
    public void startDefaultMusic(int position) {
        if (null != mOnItemClick && musicList.size() > 0) {
            isClick = true;
            LivePushFragment.bgMusicePlay = true;
            ChatRoomAudioControl.setAudioEnabled(false);
            mOnItemClick.onItemClick(musicList.get(position), position);
        }
    }

    public void updateItemView(MusicViewHolder vh, int pos, boolean st) {
    }
    public void updateProgress(MusicViewHolder vh, long time) {
        // A null holder or negative time is ignored; otherwise the time is also kept in playTime
        // so a later rebind of the selected row keeps showing it.
        if(vh!=null && time >=0) {
            playTime = time;
            vh.playTimeText.setText(TimeUtils.formatTime(PlayTimeFormatter.toSeconds(playTime)));
        }
    }
    @Override
    public void onBindViewHolder(MusicViewHolder vh, int position) {
        // A final copy lets the click listener use the index that was current at bind time.
        final int pos = position;
        LiveBgMusiceInfo item = musicList.get(position);
        // The highlight follows the index alone, so it stays on the same index if musicList is
        // reordered.
        if (mPosition == position) {
            vh.musicName.setTextColor(mContext.getResources().getColor(R.color.color_4a90e2));
        } else {
            vh.musicName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // With a null entry the holder keeps the title, time and click listener it was last bound
        // with.
        if (null != item) {
            vh.musicName.setText(item.getTitle());
            // The selected item shows the live play time while it is known
            if(playTime != -1 && mPosition == position) {
                vh.playTimeText.setText(TimeUtils.formatTime(PlayTimeFormatter.toSeconds(playTime)));
            } else {
                vh.playTimeText.setText(TimeUtils.formatTime(TimeUtils.toMillis(item.getDuration())));
            }

            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClick) {
                        isClick = true;
                        LivePushFragment.bgMusicePlay = true;
                        ChatRoomAudioControl.setAudioEnabled(false);
                        mOnItemClick.onItemClick(musicList.get(pos), pos);
                    }
                }
            });
        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item_info, parent, false);
        MusicViewHolder holder = new MusicViewHolder(v);
        holder.musicName = (TextView) v.findViewById(R.id.music_name);
        holder.playTimeText = (TextView) v.findViewById(R.id.play_time);
        holder.itemLayout = (LinearLayout) v.findViewById(R.id.musice_itme_layout);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView musicName;
        TextView playTimeText;
        LinearLayout itemLayout;
        public MusicViewHolder(View itemView) {
            super(itemView);
        }
    }

}
