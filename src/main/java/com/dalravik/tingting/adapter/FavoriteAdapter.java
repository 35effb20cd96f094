/*
 * Shows one of four kinds of favourites in a shared row layout: single audio, album, radio station
 * or programme. contentType selects the kind, with the codes 1, 2, 3 and 6. Each kind has its own
 * list, and each data setter both stores that list and switches contentType, so only the most
 * recently set kind is shown. getCount, getItem and getView read just the list that matches
 * contentType. getView shows or hides row views per kind, then applies edit mode, which adds a
 * delete icon on every row and a space button on the last row. Delete clicks go to the
 * OnTingTingListener as a "delete" event with the row position.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.dialog.CommentDialog;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    /**
     * audio listener
     */
    OnTingTingListener listener;

    protected CommentDialog loadingDialog = null;

    // 内容类型 1 单体音频， 2 专辑音频 ， 3 直播类电台 ， 6点播类节目
    int contentType;

    private List<FavoriteAudioItem> audioItems;

    private List<FavoriteAlbumItem> albumItems;

    private List<FavoritePrivateRadioItem> radioItems;

    private List<FavoritePrivateRadioProgramItem> programItems;

    private boolean pendingRefresh = false;

    private Context context;

    // state for edit mode
    private boolean editMode;

    /**
     * The starting contentType can be any value, but each setX data method overwrites it with its
     * own code.
     */
    public FavoriteAdapter(Context c, int contentType) {
        this.context = c;
        this.contentType = contentType;
    }

    @Override
    public int getCount() {
        // A contentType outside 1, 2, 3 and 6, or a null list for the current kind, gives zero
        // rows.
        int count = 0;
        if (contentType == 1) {
            if (audioItems != null) {
                count = audioItems.size();
            }
        } else if (contentType == 2) {
            if (albumItems != null) {
                count = albumItems.size();
            }
        } else if (contentType == 3) {
            if (radioItems != null) {
                count = radioItems.size();
            }
        } else if (contentType == 6) {
            if (programItems != null) {
                count = programItems.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an unknown contentType or an unset list; otherwise an out-of-range
        // position throws from List.get.
        Object object = null;
        if (contentType == 1) {
            if (audioItems != null) {
                object = audioItems.get(position);
            }

        } else if (contentType == 2) {
            if (albumItems != null) {
                object = albumItems.get(position);
            }
        } else if (contentType == 3) {
            if (radioItems != null) {
                object = radioItems.get(position);
            }
        } else if (contentType == 6) {
            if (programItems != null) {
                object = programItems.get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because && binds tighter than ||, each kind is tested on its own. Kinds 1 and 2 bail out
        // only on a null list, while kinds 3 and 6 also bail out on an empty one. For example,
        // contentType 3 with an empty radio list returns null here.
        if (contentType == 1 && audioItems == null
                || contentType == 2 && albumItems == null
                || contentType == 3
                && (radioItems == null || radioItems.size() == 0)
                || contentType == 6
                && (programItems == null || programItems.size() == 0)) {

            return null;
        }
        FavoriteViewHolder holder;
        if (convertView == null) {
            holder = new FavoriteViewHolder(this);
            // The row is inflated without a parent; the holder is then filled with every child
            // view that any of the four kinds may use.
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_list_item,
                    null);
            holder.albumImage = (ImageView) convertView
                    .findViewById(R.id.collection_listview_item_album);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.collection_listview_item_title);
            holder.messageText = (TextView) convertView
                    .findViewById(R.id.collection_listview_item_message);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.collection_listview_item_time);
            holder.playText = (TextView) convertView
                    .findViewById(R.id.collection_listview_item_play);
            holder.deleteImage = (ImageView) convertView
                    .findViewById(R.id.favorite_delete_item);
            holder.programNumText = (TextView) convertView
                    .findViewById(R.id.collection_listview_item_program_num);
            holder.topMoreText = (TextView) convertView
                    .findViewById(R.id.collection_listview_item_top_more);
            holder.spaceButton = (Button) convertView.findViewById(R.id.collection_list_item_space);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        // update listItem
        holder.topMoreText.setVisibility(View.GONE);
        // topMoreText has just been hidden because only case 3 may show it again, and a recycled
        // row could still have it visible from an earlier station.
        switch (contentType) {
            case 1:
                // Audio rows show a formatted duration, the play count, the title as a second line
                // and the audio name as the main title; they have no cover image or programme
                // count.
                final FavoriteAudioItem audioItem = audioItems.get(position);
                holder.timeText.setText(TimeUtils.formatDuration(audioItem.getDuration()));
                holder.playText.setText(String.valueOf(audioItem.getPlay_times()));
                holder.messageText.setText(audioItem.getTitle());
                holder.messageText.setVisibility(View.VISIBLE);
                holder.titleText.setText(audioItem.getAudio_name());
                holder.timeText.setVisibility(View.VISIBLE);
                holder.albumImage.setVisibility(View.GONE);
                holder.programNumText.setVisibility(View.GONE);
                break;
            case 2:
                // Album rows show the programme count, the play count and the cover; the second
                // line and the duration are hidden.
                final FavoriteAlbumItem albumItem = albumItems.get(position);
                holder.programNumText.setText(String.valueOf(albumItem.getVod_num()));
                holder.programNumText.setVisibility(View.VISIBLE);
                holder.playText.setText(String.valueOf(albumItem.getPlay_times()));
                holder.titleText.setText(albumItem.getTitle());
                // 隐藏第二行文字
                holder.messageText.setVisibility(View.GONE);
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(albumItem.getCover_url(), holder.albumImage);
                break;
            case 3:
                // Station rows show the total play count, the station name and the nickname as a
                // second line, and load the cover through displayCoverImage with true as its third
                // argument.
                FavoritePrivateRadioItem radioItem = radioItems.get(position);
                holder.playText.setText(String.valueOf(radioItem.getTotal_play_times()));
                holder.titleText.setText(radioItem.getFm_name());
                holder.messageText.setText(radioItem.getNickname());
                holder.messageText.setVisibility(View.VISIBLE);
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.programNumText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayCoverImage(radioItem.getCover_url(), holder.albumImage, true);
                // 节目电台：programme_num，音频电台：audio_num
                if (radioItem.getFm_type() == 1) {
                    holder.programNumText.setText(String.valueOf(radioItem.getProgramme_num()));
                    holder.topMoreText.setVisibility(View.VISIBLE);
                } else {
                    holder.programNumText.setText(String.valueOf(radioItem.getAudio_num()));
                    holder.topMoreText.setVisibility(View.GONE);
                }

                break;
            case 6:
                // Programme rows show the audio count, the play count, the programme name and the
                // station name as a second line, plus the cover.
                FavoritePrivateRadioProgramItem radioProgramItem = programItems.get(position);
                holder.programNumText.setText(String.valueOf(radioProgramItem.getAudio_num()));

                holder.playText.setText(String.valueOf(radioProgramItem.getPlay_times()));
                holder.titleText.setText(radioProgramItem.getProgramme_name());
                holder.messageText.setText(radioProgramItem.getFm_name());
                holder.messageText.setVisibility(View.VISIBLE);
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.programNumText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayCoverImage(radioProgramItem.getCover_url(), holder.albumImage,true);
                break;
        }
        // edit mode
        if (editMode) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        // The last index is passed as size minus one; for example, with 5 albums the space button
        // can appear only at position 4.
        switch (contentType) {
            case 1:
                updateLastItemButton(position, holder, audioItems.size() - 1);
                break;
            case 2:
                updateLastItemButton(position, holder, albumItems.size() - 1);
                break;
            case 3:
                updateLastItemButton(position, holder, radioItems.size() - 1);
                break;
            case 6:
                updateLastItemButton(position, holder, programItems.size() - 1);
                break;
        }
        // The listener is rebuilt on every bind so that it carries this row's position and not the
        // one the recycled view had before.
        holder.deleteImage.setOnClickListener(new FavoriteDeleteClickListener(this, position));

        return convertView;
    }

    /**
     * 为items的最后一个item添加appButton
     * 
     * @param position
     */
    private void updateLastItemButton(int position, FavoriteViewHolder holder, int listSize) {
        // The space button shows only on the last row and only in edit mode; every other row hides
        // it, which also resets recycled rows.
        if (listSize == position && editMode) {
            holder.spaceButton.setVisibility(View.VISIBLE);
        } else {
            holder.spaceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setAlbumData, this does not call notifyDataSetChanged, so the caller has to refresh
     * the list itself.
     */
    public void setRadioData(List<FavoritePrivateRadioItem> radioItems) {
        this.contentType = 3;
        this.radioItems = radioItems;
    }

    public void setAudioData(List<FavoriteAudioItem> audioItems) {
        this.contentType = 1;
        this.audioItems = audioItems;
    }

    /**
     * This is the only data setter that calls notifyDataSetChanged itself.
     */
    public void setAlbumData(List<FavoriteAlbumItem> albumItems) {
        this.contentType = 2;
        this.albumItems = albumItems;
        notifyDataSetChanged();
    }

    /**
     * 节目列表数据
     * 
     * @param programItems
     */
    public void setProgramData(List<FavoritePrivateRadioProgramItem> programItems) {
        this.contentType = 6;
        this.programItems = programItems;
    }

    /**
     * Only the flag changes; the delete icons and the space button update on the next redraw, so
     * the caller must refresh the view.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setListener(OnTingTingListener listener) {
        this.listener = listener;
    }

    /**
     * Holds every view of the shared row layout, including views a given kind hides; the owner
     * argument is not stored.
     */
    static class FavoriteViewHolder {
        ImageView albumImage, deleteImage;
        TextView titleText, messageText, timeText, playText, programNumText, topMoreText;
        Button spaceButton;

        FavoriteViewHolder(FavoriteAdapter owner) {
        }
    }

    /** The delete button asks the screen to remove the favourite. */
    static class FavoriteDeleteClickListener implements View.OnClickListener {
        final FavoriteAdapter owner;
        final int position;

        FavoriteDeleteClickListener(FavoriteAdapter owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (owner.listener != null) {
                // Passes the position captured when the row was bound, the action "delete" and 0
                // as the third argument.
                owner.listener.listenerMethod(position, "delete", 0);
            }
        }
    }
}
