/*
 * Feeds an adapter view with recommended items from a GuessLoveResponse. setGuessResponse stores
 * the response and its guessList, and getCount, getItem, getItemId and getView all read that list
 * and guard against it being null. getView inflates a row once and caches its child views in a
 * GuessViewHolder stored as the row's tag. It then picks one of four rendering branches by the
 * item's type string to set the title, the subtitle icon, the action button state and a click
 * listener. Each click listener is built from this adapter and the row position.
 */
package com.dalravik.tingting.ui.play;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.play.listener.OnOperationListener;
import com.dalravik.tingting.response.GuessLoveResponse;
import com.dalravik.tingting.response.GuessLoveResponse.GuessAlbumInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessBaseInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessFmInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessProgramInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessVodInfo;
import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.view.GifView;

import java.util.ArrayList;

/**
 * 猜你喜欢列表的adapter
 *
 */
public class FmGuessListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to send stats events and for some drawable lookups.
	 */
	private Context context;
	private GuessLoveResponse guessResponse;
	private ArrayList<GuessBaseInfo> guessList;

	/**
	 * Package-visible; it stays null until setOperationListener is called.
	 */
	OnOperationListener operationListener;

	/**
	 * Taken from the context once in the constructor and used for most drawable and string lookups
	 * in getView.
	 */
	private Resources resources;

	public FmGuessListAdapter(Context context){
		this.context = context;
		this.resources = this.context.getResources();
	}

	public void setOperationListener(OnOperationListener listener) {
		this.operationListener = listener;
	}

	/**
	 * A null response leaves the previously stored guessList in place, so the row count does not
	 * drop to zero. Nothing in this method notifies observers of the change.
	 */
	public void setGuessResponse(GuessLoveResponse data){
		this.guessResponse = data;
		if(this.guessResponse!=null) {
			this.guessList = this.guessResponse.guessList;
		}
	}

	@Override
	public int getCount() {
		// Reports 0 rows while there is no list; a list of 5 items gives 5.
		return (guessList != null)?(guessList.size()):0;
	}

	@Override
	public Object getItem(int position) {
		return (guessList != null)?(guessList.get(position)):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so row 3 gets id 3, and it is 0 when there is no list.
		return (guessList != null)?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(this.guessList == null){
			return null;
		}
		// Inflating with the parent but with attachToRoot false applies the row's layout params
		// without adding the row to the parent, because the list adds it itself.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.fm_guess_list_item, parent, false);
			GuessViewHolder holder = new GuessViewHolder(this);
			holder.titleView = (TextView)convertView.findViewById(R.id.guess_title_text);
			holder.subtitleView = (TextView)convertView.findViewById(R.id.guess_subtitle_text);
			holder.extraView = (TextView)convertView.findViewById(R.id.guess_extra_text);
			holder.actionText = (TextView)convertView.findViewById(R.id.guess_action_text);
			holder.clickLayout = (LinearLayout)convertView.findViewById(R.id.guess_click_layout);
			holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.guess_action_layout);
			holder.gifView = (GifView)convertView.findViewById(R.id.guess_live_gif);
			convertView.setTag(holder);
		}
		// Reused rows arrive with the holder already attached as their tag, so findViewById runs
		// only once per inflated row.
		GuessViewHolder holder = (GuessViewHolder)convertView.getTag();
		GuessBaseInfo guess = this.guessList.get(position);
		// type must be non-null because equals is called on it. Each branch casts to the matching
		// subclass, so an item whose type and class disagree throws ClassCastException. A type
		// matching none of the four strings leaves the row showing whatever it last bound.
		if (guess.type.equals("fm")) {
			GuessFmInfo fmInfo = (GuessFmInfo)guess;
			holder.titleView.setText(fmInfo.name);

			String subTitle = fmInfo.play_times+"";
			holder.subtitleView.setText(subTitle);
			Drawable subPic = this.resources.getDrawable(R.drawable.icon_sound);
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are
			// first set to its minimum size. Without this step the icon would have empty bounds
			// and would not appear.
			subPic.setBounds(0, 0, subPic.getMinimumWidth(), subPic.getMinimumHeight());
			holder.subtitleView.setCompoundDrawablePadding(10);
			holder.subtitleView.setCompoundDrawables(subPic, null, null, null);

			// Every branch sets these two views to GONE, so no row type handled here ever displays
			// them.
			holder.gifView.setVisibility(View.GONE);
			holder.extraView.setVisibility(View.GONE);

			holder.actionLayout.setVisibility(View.VISIBLE);

			// An is_fav of 0 means not yet a favourite: the row shows the favour background, icon
			// and label. Any other value shows the done state with the icon cleared, because a
			// recycled row might still carry the icon.
			if(fmInfo.is_fav==0){
				Drawable actionImg = this.resources.getDrawable(R.drawable.icon_favor);
				actionImg.setBounds(0, 0, actionImg.getMinimumWidth(), actionImg.getMinimumHeight());

				holder.actionLayout.setBackgroundResource(R.drawable.fm_action_favor);
				holder.actionText.setCompoundDrawablePadding(10);
				holder.actionText.setText("收藏");
				holder.actionText.setCompoundDrawables(actionImg, null, null, null);
			}else{
				holder.actionLayout.setBackgroundResource(R.drawable.fm_action_unfavor);
				holder.actionText.setText("已收藏");
				holder.actionText.setCompoundDrawables(null, null, null, null);
			}
			// A new listener is made on every bind so that it captures this row's current position
			// rather than the position of an item the view showed before.
			holder.clickLayout.setOnClickListener(new FmClickListener(this, position));
		} else if(guess.type.equals("fm_live")){
			GuessProgramInfo programInfo = (GuessProgramInfo)guess;
			String extra = this.resources.getString(R.string.guess_program_title,programInfo.program_name);
			holder.titleView.setText(extra);
			holder.subtitleView.setText(programInfo.name);
			// Cleared here because a row recycled from an fm, album or vod item would otherwise
			// keep that item's icon.
			holder.subtitleView.setCompoundDrawables(null, null, null, null);

			holder.gifView.setVisibility(View.GONE);
			holder.extraView.setVisibility(View.GONE);

			// An album_id of 0 hides the subscribe action and attaches no click listener to the
			// row.
			if(programInfo.album_id==0){
				holder.actionLayout.setVisibility(View.GONE);
			}else{
				holder.actionLayout.setVisibility(View.VISIBLE);
				if(programInfo.is_subscribe==0){
					Drawable actionImg = this.resources.getDrawable(R.drawable.icon_favor);
					actionImg.setBounds(0, 0, actionImg.getMinimumWidth(), actionImg.getMinimumHeight());
					holder.actionLayout.setBackgroundResource(R.drawable.fm_action_favor);
					holder.actionText.setCompoundDrawablePadding(10);
					holder.actionText.setText("订阅");
					holder.actionText.setCompoundDrawables(actionImg, null, null, null);
				}else{
					holder.actionLayout.setBackgroundResource(R.drawable.fm_action_unfavor);
					holder.actionText.setText("已订阅");
					holder.actionText.setCompoundDrawables(null, null,null, null);
				}

				holder.clickLayout.setOnClickListener(new FmLiveClickListener(this, position));
			}
		} else if(guess.type.equals("album")){
			GuessAlbumInfo albumInfo = (GuessAlbumInfo)guess;
			holder.titleView.setText(albumInfo.name);

			String subTitle = albumInfo.play_times+"";
			holder.subtitleView.setText(subTitle);
			Drawable subPic = this.resources.getDrawable(R.drawable.icon_sound);
			subPic.setBounds(0, 0, subPic.getMinimumWidth(), subPic.getMinimumHeight());
			holder.subtitleView.setCompoundDrawablePadding(10);
			holder.subtitleView.setCompoundDrawables(subPic, null, null, null);

			holder.gifView.setVisibility(View.GONE);
			holder.extraView.setVisibility(View.GONE);

			holder.actionLayout.setVisibility(View.VISIBLE);

			// A finished album (is_end of 1) offers favouriting with the history icon and uses
			// is_fav. An ongoing album offers subscribing instead and uses is_subscribe.
			if(albumInfo.is_end==1){
				if(albumInfo.is_fav==0){
					Drawable actionImg = this.context.getResources().getDrawable(R.drawable.icon_history);
					actionImg.setBounds(0, 0, actionImg.getMinimumWidth(), actionImg.getMinimumHeight());

					holder.actionLayout.setBackgroundResource(R.drawable.fm_action_favor);
					holder.actionText.setCompoundDrawablePadding(10);
					holder.actionText.setText("收藏");
					holder.actionText.setCompoundDrawables(actionImg, null, null, null);
				}else{
					holder.actionLayout.setBackgroundResource(R.drawable.fm_action_unfavor);
					holder.actionText.setText("已收藏");
					holder.actionText.setCompoundDrawables(null, null,null, null);
				}
			}else{
				if(albumInfo.is_subscribe==0){
					Drawable actionImg = this.resources.getDrawable(R.drawable.icon_favor);
					actionImg.setBounds(0, 0, actionImg.getMinimumWidth(), actionImg.getMinimumHeight());
					holder.actionLayout.setBackgroundResource(R.drawable.fm_action_favor);
					holder.actionText.setCompoundDrawablePadding(10);
					holder.actionText.setText("订阅");
					holder.actionText.setCompoundDrawables(actionImg, null, null, null);
				}else{
					holder.actionLayout.setBackgroundResource(R.drawable.fm_action_unfavor);
					holder.actionText.setText("已订阅");
					holder.actionText.setCompoundDrawables(null, null, null, null);
				}
			}
			holder.clickLayout.setOnClickListener(new AlbumClickListener(this, position));

		} else if(guess.type.equals("vod")){
			GuessVodInfo vodInfo = (GuessVodInfo)guess;
			holder.titleView.setText(vodInfo.name);
			// The subtitle shows the preformatted duration with a clock icon instead of a play
			// count.
			holder.subtitleView.setText(vodInfo.duration_fmt);
			Drawable extraImg = this.context.getResources().getDrawable(R.drawable.icon_clock);
			extraImg.setBounds(0, 0, extraImg.getMinimumWidth(), extraImg.getMinimumHeight());
			holder.subtitleView.setCompoundDrawablePadding(10);
			holder.subtitleView.setCompoundDrawables(extraImg, null, null, null);

			holder.gifView.setVisibility(View.GONE);
			holder.extraView.setVisibility(View.GONE);

			holder.actionLayout.setVisibility(View.VISIBLE);

			if(vodInfo.is_fav==0){
				Drawable actionImg = this.context.getResources().getDrawable(R.drawable.icon_history);
				actionImg.setBounds(0, 0, actionImg.getMinimumWidth(), actionImg.getMinimumHeight());

				holder.actionLayout.setBackgroundResource(R.drawable.fm_action_favor);
				holder.actionText.setCompoundDrawablePadding(10);
				holder.actionText.setText("收藏");
				holder.actionText.setCompoundDrawables(actionImg, null, null, null);
			}else{
				holder.actionLayout.setBackgroundResource(R.drawable.fm_action_unfavor);
				holder.actionText.setText("已收藏");
				holder.actionText.setCompoundDrawables(null, null,null, null);
				// The "guess" stats event is sent each time a vod row that is already a favourite
				// is bound; it is sent in no other branch.
				StatsManager.getInstance().onEvent(this.context, "guess");
			}
			holder.clickLayout.setOnClickListener(new VodClickListener(this, position));
		}
		// When a view was passed in for reuse, that same view is returned, now rebound to this
		// position.
		return convertView;
	}
}
