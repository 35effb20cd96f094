/*
 * Binds a list of stations to rows that show the name, the frequency and the current programme,
 * each with a check box. The check box icon shows whether the station's id is marked true in a map
 * supplied by the caller, and the adapter only reads that map. Pressing a row's check box reports
 * the row position to the FavoriteClickListener set through setListener, and the icon changes only
 * when getView runs again for that row. The items list and the map are held by reference, so both
 * must be non-null, and changes the caller makes to them appear on the next refresh.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FavoriteMyFmBase;
import com.dalravik.tingting.listener.FavoriteClickListener;

import java.util.List;
import java.util.Map;

public class AddRadioByAreaListAdapter extends BaseAdapter {

    private Context context;
    private List<? extends FavoriteMyFmBase> items;
    /**
     * Keyed by station id (getFmId), not by row position; a missing key reads as unchecked.
     */
    private Map<Integer, Boolean> checkedStates;// 选中状态
    /**
     * May be null or set later, because it is looked up at click time rather than when the row is
     * bound.
     */
    FavoriteClickListener listener;

    ColorStateList playingColor;

    ColorStateList frequencyColor;

    public AddRadioByAreaListAdapter(Context context,
                                     List<? extends FavoriteMyFmBase> items, Map<Integer, Boolean> states) {
        this.context = context;
        this.items = items;
        checkedStates = states;
    }
    
    public void setListener(FavoriteClickListener listener){
    	this.listener=listener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioItemViewHolder holder;
        if (convertView == null) {
        	
        	holder=new RadioItemViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.favorite_radio_list_item, null);
            holder.icon= (ImageView) convertView.findViewById(R.id.favorite_radio_list_item);
            holder.title = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_title);
            holder.frequency = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_name);
            holder.play = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_play01);
            holder.playing = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_play02);
            holder.checkBox = (ImageView) convertView
                    .findViewById(R.id.favorite_radio_cb);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.favorite_radio_imge);
            // These visibility settings run only for newly inflated rows; recycled rows keep them
            // because nothing below changes the visibility of image or checkBox.
            holder.image.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }else{
        	holder=(RadioItemViewHolder) convertView.getTag();
        }

        FavoriteMyFmBase item = items.get(position);

        // Both colour lists are reloaded from resources on every bind and stored in fields.
        playingColor = context.getResources().getColorStateList(
                R.color.color_fa6567);
        frequencyColor = context.getResources().getColorStateList(
                R.color.color_999999);

        // Every row shows the playing text and hides the plain play label, whatever the item.
        holder.playing.setVisibility(View.VISIBLE);
        holder.play.setVisibility(View.GONE);

        holder.playing.setText(context.getString(
                R.string.discover_fm_playing_value, item.getProgramName()));

        holder.frequency.setText(item.getFrequency());

        holder.title.setText(item.getFmName());
        
        holder.icon.setVisibility(View.GONE);
        holder.frequency.setTextColor(frequencyColor);
        holder.playing.setTextColor(playingColor);


        // The first lookup keeps a missing id from unboxing null; only an explicit true selects
        // the checked icon.
        if (checkedStates.get(item.getFmId()) != null
                && checkedStates.get(item.getFmId())) {
            holder.checkBox
                    .setImageResource(R.drawable.add_vod_to_radio_even);
        } else {
            holder.checkBox.setImageResource(R.drawable.add_vod_to_radio);
        }

        // A new listener is attached on every bind, so a recycled view reports its current
        // position rather than the one it was first built for.
        holder.checkBox.setOnClickListener(new RadioCheckClickListener(this,position));

        return convertView;
    }

    static class RadioItemViewHolder {
        ImageView icon, checkBox, image;
        TextView title, frequency, play, playing;

        RadioItemViewHolder(AddRadioByAreaListAdapter owner) {
        }
    }

    /** The row's check box asks the screen to add or remove the station. */
    static class RadioCheckClickListener implements View.OnClickListener {
        final AddRadioByAreaListAdapter owner;
        final int position;

        RadioCheckClickListener(AddRadioByAreaListAdapter owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (owner.listener != null) {
                owner.listener.onFavoriteClick(position);
            }
        }
    }
}
