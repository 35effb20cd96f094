/*
 * Binds recommendation entries from a GuessLoveResponse into rows of the shared
 * audio_playlist_item layout. For each entry it sets a title, a second line (a count, a name or a
 * duration) and a subscribe or favorite button, chosen by the entry's type string.
 * setGuessLoveResponse supplies the data, and getCount, getItem and getView all read the same
 * guessList, so the list stays empty until a non-null response arrives. Each row's right-hand area
 * gets a listener built for its entry type from this adapter and the row position.
 */
package org.videolan.vlc.gui.audio;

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
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.response.GuessLoveResponse;
import com.dalravik.tingting.response.GuessLoveResponse.GuessAlbumInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessBaseInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessFmInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessProgramInfo;
import com.dalravik.tingting.response.GuessLoveResponse.GuessVodInfo;
import com.dalravik.tingting.view.GifView;

import java.util.ArrayList;

import org.videolan.vlc.interfaces.OnOperationListener;

/**
 * Rows are recycled through a GuessViewHolder kept in the view tag. Each type branch in getView
 * therefore sets again the visibility, text and drawables it relies on.
 */
public class FmGuessListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Taken by reference from the response, not copied. It stays null until a non-null response is
	 * set, and every accessor treats null as an empty list.
	 */
	private ArrayList<GuessBaseInfo> guessList;
	private GuessLoveResponse guessLoveResponse;
	/**
	 * Looked up once in the constructor and reused for every drawable and string in getView.
	 */
	private Resources resources;

	public FmGuessListAdapter(Context context) {
		this.context = context;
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
	 * A null response leaves the earlier guessList in place rather than clearing it. Observers are
	 * not notified here.
	 */
	public void setGuessLoveResponse(GuessLoveResponse guessLoveResponse) {
		this.guessLoveResponse = guessLoveResponse;
		if(this.guessLoveResponse != null){
			guessList = this.guessLoveResponse.guessList;
		}
	}

	@Override
	public int getCount() {
		return guessList != null ? guessList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With data present, an out-of-range position throws from ArrayList.get. Without data it
		// returns null for any position.
		return guessList != null ? guessList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever entries are added or removed.
		return guessList != null ? position : 0;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount reports 0 while guessList is null, so no rows are requested in that state.
		if(guessList == null){
			return null;
		}
		GuessViewHolder viewHolder ;
		// Child views are looked up only when a row is first inflated. Recycled rows take the
		// cached holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.audio_playlist_item, parent, false);
			viewHolder = new GuessViewHolder(this);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.play_title);
			viewHolder.playCountView = (TextView) convertView
					.findViewById(R.id.play_time);
			viewHolder.removeView = (TextView) convertView
					.findViewById(R.id.play_operation_remove);
			viewHolder.operationIcon = (TextView) convertView
			        .findViewById(R.id.play_operation_icon);
			viewHolder.rightLayout = (LinearLayout) convertView
			        .findViewById(R.id.play_item_right_layout);
			viewHolder.operationLayout = (LinearLayout) convertView
			        .findViewById(R.id.play_operation_layout);
			viewHolder.onPlayView = (GifView) convertView
					.findViewById(R.id.play_item_onplay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuessViewHolder) convertView.getTag();
		}

		// The type string picks both the subclass to cast to and how the row is drawn. equals is
		// called on type, so it must be non-null.
		GuessBaseInfo guessInfo = guessList.get(position);
		if(guessInfo.type.equals("fm")){
			GuessFmInfo guessFmInfo = (GuessFmInfo)guessInfo;
			viewHolder.titleView.setText(guessFmInfo.name);
			viewHolder.playCountView.setText(guessFmInfo.play_times + "");
			// setCompoundDrawables draws nothing sensible without bounds, so each drawable is
			// sized to its intrinsic minimum before it is attached.
			Drawable leftDraw = resources.getDrawable(R.drawable.play_guess_times);
			leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
			viewHolder.playCountView.setCompoundDrawablePadding(10);
			viewHolder.playCountView.setCompoundDrawables(leftDraw, null, null, null);
			// These hide and show calls repeat in every branch because the row may have been
			// recycled from a different entry type.
			viewHolder.onPlayView.setVisibility(View.GONE);
			viewHolder.removeView.setVisibility(View.GONE);
			viewHolder.operationLayout.setVisibility(View.VISIBLE);
			// An is_fav of 0 gets the normal background, a subscribe icon and an action label. Any
			// nonzero value gets the pressed background, a different label and no icon.
			if (guessFmInfo.is_fav == 0) {
				Drawable drawable =  resources.getDrawable(R.drawable.play_item_subcribe);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			    viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
			    viewHolder.operationIcon.setCompoundDrawablePadding(10);
			    viewHolder.operationIcon.setText("收藏");
			    viewHolder.operationIcon.setCompoundDrawables(drawable, null, null, null);
			} else {
				viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_pressed);
				viewHolder.operationIcon.setText("已收藏");
				// Clearing the drawables matters when a recycled row previously showed an icon.
				viewHolder.operationIcon.setCompoundDrawables(null, null, null, null);
			}
			viewHolder.rightLayout
			.setOnClickListener(new GuessFmClickListener(this,position));
		}else if(guessInfo.type.equals("fm_live")){
			GuessProgramInfo aProgramInfo = (GuessProgramInfo)guessInfo;
			// Live entries put program_name into the online_play format string and show name on
			// the second line, with that line's icon cleared.
			viewHolder.titleView.setText(resources.getString(R.string.online_play, aProgramInfo.program_name));
			viewHolder.playCountView.setText(aProgramInfo.name);
			viewHolder.playCountView.setCompoundDrawables(null, null, null, null);
			viewHolder.onPlayView.setVisibility(View.GONE);
			viewHolder.removeView.setVisibility(View.GONE);
			// An album_id of 0 hides the operation control, and this branch attaches no listener
			// for the row.
			if(aProgramInfo.album_id == 0)
				viewHolder.operationLayout.setVisibility(View.GONE);
			else{
				viewHolder.operationLayout.setVisibility(View.VISIBLE);

				if (aProgramInfo.is_subscribe == 0) {
					Drawable drawableOperate = resources
							.getDrawable(R.drawable.play_item_subcribe);
					drawableOperate.setBounds(0, 0,
							drawableOperate.getMinimumWidth(),
							drawableOperate.getMinimumHeight());
					viewHolder.operationLayout
							.setBackgroundResource(R.drawable.play_relister_normal);
					viewHolder.operationIcon.setCompoundDrawablePadding(10);
					viewHolder.operationIcon.setText("订阅");
					viewHolder.operationIcon.setCompoundDrawables(drawableOperate, null, null, null);
				} else {
					viewHolder.operationLayout
							.setBackgroundResource(R.drawable.play_relister_pressed);
					viewHolder.operationIcon.setText("已订阅");
					viewHolder.operationIcon.setCompoundDrawables(null, null, null, null);
				}
				viewHolder.rightLayout
				.setOnClickListener(new GuessProgramClickListener(this,position));
			}
			
		}else if(guessInfo.type.equals("album")){
			GuessAlbumInfo guessAlbumInfo = (GuessAlbumInfo)guessInfo;
			viewHolder.titleView.setText(guessAlbumInfo.name);
			viewHolder.playCountView.setText(guessAlbumInfo.play_times + "");
			Drawable leftDraw = resources.getDrawable(R.drawable.play_guess_times);
			leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
			viewHolder.playCountView.setCompoundDrawablePadding(10);
			viewHolder.playCountView.setCompoundDrawables(leftDraw, null, null, null);
			viewHolder.onPlayView.setVisibility(View.GONE);
			viewHolder.removeView.setVisibility(View.GONE);
			viewHolder.operationLayout.setVisibility(View.VISIBLE);
			// is_end of 1 offers favoriting, driven by is_fav with the favorite icon. Any other
			// is_end value offers subscribing, driven by is_subscribe with the subscribe icon.
			if(guessAlbumInfo.is_end == 1){
				if (guessAlbumInfo.is_fav == 0) {
					Drawable bookmarkIcon = resources.getDrawable(R.drawable.play_favorite);
					bookmarkIcon.setBounds(0, 0, bookmarkIcon.getMinimumWidth(), 
							bookmarkIcon.getMinimumHeight());
					viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
					viewHolder.operationIcon.setCompoundDrawablePadding(10);
					viewHolder.operationIcon.setText("收藏");
					viewHolder.operationIcon.setCompoundDrawables(bookmarkIcon, null, null, null);
				} else {
					viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_pressed);
					viewHolder.operationIcon.setText("已收藏");
					viewHolder.operationIcon.setCompoundDrawables(null, null, null, null);
				}
			}else{
				if (guessAlbumInfo.is_subscribe == 0) {
					Drawable drawableOperate =  resources.getDrawable(R.drawable.play_item_subcribe);
					drawableOperate.setBounds(0, 0, drawableOperate.getMinimumWidth(),
							drawableOperate.getMinimumHeight());
					viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
					viewHolder.operationIcon.setCompoundDrawablePadding(10);
					viewHolder.operationIcon.setText("订阅");
					viewHolder.operationIcon.setCompoundDrawables(drawableOperate, null, null, null);
				} else {
					viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_pressed);
					viewHolder.operationIcon.setText("已订阅");
					viewHolder.operationIcon.setCompoundDrawables(null, null, null, null);
				}
			}
			// The album listener is attached in both cases, bound to this row's position.
			viewHolder.rightLayout
			.setOnClickListener(new GuessAlbumClickListener(this,position));
			
		}else if(guessInfo.type.equals("vod")){
			GuessVodInfo vodInfo = (GuessVodInfo)guessInfo;
			viewHolder.titleView.setText(vodInfo.name);
			// Vod entries show duration_fmt instead of a play count, with a different left icon
			// from the fm and album rows.
			viewHolder.playCountView.setText(vodInfo.duration_fmt);
			Drawable leftDraw = resources.getDrawable(R.drawable.play_times);
			leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
			viewHolder.playCountView.setCompoundDrawablePadding(10);
			viewHolder.playCountView.setCompoundDrawables(leftDraw, null, null, null);
			viewHolder.onPlayView.setVisibility(View.GONE);
			viewHolder.removeView.setVisibility(View.GONE);
			viewHolder.operationLayout.setVisibility(View.VISIBLE);
			if (vodInfo.is_fav == 0) {
				
				Drawable drawable =  resources.getDrawable(R.drawable.play_favorite);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			    viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_normal);
			    viewHolder.operationIcon.setCompoundDrawablePadding(10);
			    viewHolder.operationIcon.setText("收藏");
			    viewHolder.operationIcon.setCompoundDrawables(drawable, null, null, null);
			} else {
				viewHolder.operationLayout.setBackgroundResource(R.drawable.play_relister_pressed);
				viewHolder.operationIcon.setText("已收藏");
				viewHolder.operationIcon.setCompoundDrawables(null, null, null, null);
				StatisticsAgent.getInstance().onEvent(context,
						"guess");
			}
			viewHolder.rightLayout
			.setOnClickListener(new GuessVodClickListener(this,position));
		}
		// Returns the row that was inflated or recycled above.
		return convertView;
	}

	
}
