/*
 * Binds saved speech comments (CommentSpeechInfo) to the same row layout as the comment list, with
 * an optional delete mark on every row. Different ids key different state: expansion and playback
 * use speech_id, while likes and dislikes use type_obj_id. The open map starts empty, but the peak
 * and tread maps must be supplied through setters before rows bind. Row taps go as a position, an
 * action string and an id to the OnTingTingListener. The expand toggle instead edits the open map
 * and calls notifyDataSetChanged.
 */
package com.dalravik.tingting.adapter;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.CommentSpeechInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.dialog.CommentDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CommentShowAdapter extends BaseAdapter {
	Activity activity;
	private List<CommentSpeechInfo> comments;
	/**
	 * Starts as an empty map, so folding works even if setOpenMap is never called. Keyed by
	 * speech_id; a present key means the comment is expanded.
	 */
	Map<Integer,Boolean> openMap=new HashMap<Integer, Boolean>();
	/**
	 * Keyed by type_obj_id, not speech_id, and read without a null check. setTreadMap must
	 * therefore be called before any row binds.
	 */
	private Map<Integer,Boolean> treadMap;
	private Map<Integer,Boolean> peakMap;
	
	/**
	 * Compared with speech_id to pick the row whose voice icon animates.
	 */
	private int playingId=0;
	
	protected CommentDialog dialog=null;
	public CommentShowAdapter(Activity activity){
		this.activity=activity;
	}
	/**
	 * When true every row shows the delete mark; when false no row does. setShowDelete does not
	 * refresh the list on its own.
	 */
	private boolean showDelete;
	OnTingTingListener listener;
	
	@Override
	public int getCount() {
		return comments!=null?comments.size():0;
	}

	@Override
	public Object getItem(int position) {
		return comments!=null?comments.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return comments!=null?position:0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CommentShowViewHolder holder = null;
		if(null==comments){
			return null;
		}else{
			// Recycled rows reuse the holder stored in the tag, so each property below is reset on
			// every bind.
			if (null==convertView) {
				holder=new CommentShowViewHolder(this);
				view = LayoutInflater.from(activity).inflate(R.layout.comment_list_item, null);
				holder.faceView=(ImageView) view.findViewById(R.id.comment_item_face_url);
				holder.titleView = (TextView)view.findViewById(R.id.comment_item_title);
				holder.peakText = (TextView) view.findViewById(R.id.comment_item_peaktext);
				holder.treadText = (TextView) view.findViewById(R.id.comment_item_treakText);
				holder.twoLayout=(RelativeLayout) view.findViewById(R.id.comment_two_linearLayout);
				holder.contentLayout=(RelativeLayout) view.findViewById(R.id.comment_Relativelayout);
				holder.voiceImage=(ImageView) view.findViewById(R.id.comment_voice_imag);
				holder.voicePromptImage=(ImageView) view.findViewById(R.id.comment_voice_promt_image);
				holder.voicePromptSecond=(TextView) view.findViewById(R.id.comment_voice_promt_second);
				holder.audioText=(TextView) view.findViewById(R.id.comment_audio_text);
				holder.openText=(TextView) view.findViewById(R.id.comment_open_textView);
				holder.timeText=(TextView) view.findViewById(R.id.comment_time);
				holder.moreIcon=(ImageView) view.findViewById(R.id.comment_item_more);
				holder.deleteIcon=(ImageView) view.findViewById(R.id.favorite_speech_delete);
				view.setTag(holder);
			} else
				holder = (CommentShowViewHolder) convertView.getTag();

			final CommentSpeechInfo comment=comments.get(position);
			ImageLoader.getInstance().loadImage(comment.getFace(), holder.faceView);
			holder.titleView.setText(comment.getNickname());
			holder.peakText.setText(String.valueOf(comment.getDigg()));
			holder.treadText.setText(String.valueOf(comment.getEgg()));
			int sw=0;
			// A non-empty audio_url decides whether the voice bar shows; null and "" both count as
			// no audio.
			if(comment.getAudio_url()!=null&&!comment.getAudio_url().equals("")){
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.voiceImage.setVisibility(View.VISIBLE);
				holder.voicePromptImage.setVisibility(View.VISIBLE);
				holder.voicePromptSecond.setVisibility(View.VISIBLE);
				holder.voicePromptSecond.setText(comment.getDuration()+"\u2018");
				
				ViewGroup.LayoutParams layoutParams = holder.voicePromptImage.getLayoutParams();
				// This width is in raw pixels, not dp: duration 10 gives 90 + 60 = 150 px.
				layoutParams.width = 90+comment.getDuration()*6; 
				holder.voicePromptImage.setLayoutParams(layoutParams);
				holder.twoLayout.setBackgroundResource(R.drawable.comment_voice_text1);
				sw=ScreenUtils.getScreenWidth()-DensityUtil.dip2px(activity, 100);
			}else{
				sw=ScreenUtils.getScreenWidth()-DensityUtil.dip2px(activity, 88);
				holder.contentLayout.setVisibility(View.GONE);
				holder.voiceImage.setVisibility(View.GONE);
				holder.voicePromptImage.setVisibility(View.GONE);
				holder.voicePromptSecond.setVisibility(View.GONE);
				holder.twoLayout.setBackgroundResource(0);
				// The 30 here is also raw pixels, not converted from dp.
				holder.twoLayout.setPadding(0, 30, 0, 0);
				
			}
			// The off-screen TextView gets the row's width and text, including the "@name："
			// prefix, so its line count matches what the row will wrap to.
			TextView textView = new TextView(activity);
			textView.setWidth(sw);
			textView.setText(comment.getReply_nickname()==null||comment.getReply_nickname().equals("")?comment.getAudio_text():"@" + comment.getReply_nickname() + "：" + comment.getAudio_text());
			
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			int LN = textView.getLineCount();

			// Unlike the comment list, this adapter leaves the bubble margins untouched when the
			// toggle shows.
			if (LN > 3) {
				holder.openText.setVisibility(View.VISIBLE);
				holder.openText.setCompoundDrawablePadding(10);

				if (openMap.get(comment.getSpeech_id()) == null) {
					holder.openText.setText(R.string.comment_open);
					holder.openText.setCompoundDrawables(null,null, getBoundedDrawable(R.drawable.comment_open), null);
				} else {
					holder.openText.setText(R.string.comment_close);
					holder.openText.setCompoundDrawables(null,null, getBoundedDrawable(R.drawable.comment_close), null);
				}
				// Collapsed text keeps three lines with an end ellipsis; expanded text uses the
				// measured line count.
				if (openMap.get(comment.getSpeech_id()) == null) {
					holder.audioText.setEllipsize(TextUtils.TruncateAt.END);
					holder.audioText.setLines(3);
				} else {
					holder.audioText.setEllipsize(null);
					holder.audioText.setLines(LN);
				}
				
			} else {
				holder.openText.setVisibility(View.GONE);
				holder.audioText.setLines(LN);
				holder.audioText.setEllipsize(null);
			}
			if(comment.getReply_nickname()==null||comment.getReply_nickname().equals("")){
				holder.audioText.setText(comment.getAudio_text());
			}else{
				// Only the prefix is clickable. LinkMovementMethod is needed for the span to see
				// taps.
				String tstr = "@" + comment.getReply_nickname() + "：";
				SpannableString spannableString=new SpannableString(tstr + comment.getAudio_text());
				spannableString.setSpan(new ShowReplySpan(CommentShowAdapter.this,position, comment), 0, tstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.audioText.setText(spannableString);
				holder.audioText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Here the animation is set as the image content and read back with getDrawable, not
			// set as the background. Other rows get the still icon, which replaces any animation
			// left on a recycled view.
			if(playingId==comment.getSpeech_id()){
				holder.voiceImage.setImageResource(R.anim.animation_list);
				AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceImage.getDrawable();
				animationDrawable.start();
			}else{
				holder.voiceImage.setImageResource(R.drawable.comment_voice_image_3);
			}
			holder.voicePromptImage.setOnClickListener(new ShowPlayClickListener(CommentShowAdapter.this, position,comment));
			
			holder.peakText.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 2));
			holder.timeText.setText(TimeUtils.formatTime(activity, comment.getCtime()));
			
			// Like state is looked up by type_obj_id, the same id the peak listener reports.
			if(peakMap.get(comment.getType_obj_id())==null){
				holder.peakText.setCompoundDrawables(null, null, getPeakIcon(activity,R.drawable.comment_peak), null);
				holder.peakText.setTextColor(activity.getResources().getColor(R.color.color_999999));
			}else{
				holder.peakText.setCompoundDrawables(null, null,getPeakIcon(activity,R.drawable.comment_peaked) , null);
				holder.peakText.setTextColor(activity.getResources().getColor(R.color.color_fa6567));
			}
			
			holder.treadText.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 2));
			if(treadMap.get(comment.getType_obj_id())==null){
				holder.treadText.setCompoundDrawables(null, null, getTreadIcon(activity,R.drawable.comment_tread), null);
				holder.treadText.setTextColor(activity.getResources().getColor(R.color.color_999999));
			}else{
				holder.treadText.setCompoundDrawables(null, null,getTreadIcon(activity,R.drawable.comment_treaded), null);
				holder.treadText.setTextColor(activity.getResources().getColor(R.color.color_fa6567));
			}
			holder.openText.setOnClickListener(new ShowExpandClickListener(CommentShowAdapter.this,comment));
			
			holder.moreIcon.setOnClickListener(new ShowMoreClickListener(CommentShowAdapter.this,position,comment));
			
			holder.faceView.setOnClickListener(new ShowFaceClickListener(this,position,comment));
			
			setPeakClickListener(position,holder,comment);
			
			setTreadClickListener(position,holder,comment);			
			
			// The delete mark follows the single showDelete flag, not any per-row state.
			if(showDelete){
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}else{
				holder.deleteIcon.setVisibility(View.GONE);
			}
			// Reports only the position; the id sent is 0.
			holder.deleteIcon.setOnClickListener(new ShowDeleteClickListener(CommentShowAdapter.this,position));
			
		}
		return view;
	}

	private void setPeakClickListener(int position,CommentShowViewHolder holder,CommentSpeechInfo comment) {
		holder.peakText.setOnClickListener(new ShowPeakClickListener(this,position,comment));
	}
	private void setTreadClickListener(int position,CommentShowViewHolder holder,CommentSpeechInfo comment) {
		holder.treadText.setOnClickListener(new ShowTreadClickListener(this,position,comment));
	}
	private Drawable getPeakIcon(Activity activity,int id) {
		Drawable drawable = activity.getResources().getDrawable(id);
		drawable.setBounds(0, -DensityUtil.dip2px(activity, 2), drawable.getMinimumWidth(), drawable.getMinimumHeight()-DensityUtil.dip2px(activity, 2));
		return drawable;
	}
	private Drawable getTreadIcon(Activity activity,int id) {
		Drawable drawable = activity.getResources().getDrawable(id);
		drawable.setBounds(0, DensityUtil.dip2px(activity, 3), drawable.getMinimumWidth(), drawable.getMinimumHeight()+DensityUtil.dip2px(activity, 3));
		return drawable;
	}
	
	/**
	 * Sets bounds at the drawable's minimum size; without bounds setCompoundDrawables draws
	 * nothing.
	 */
	private Drawable getBoundedDrawable(int id) {
		Drawable drawable = activity.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}	
	
	/**
	 * Does not refresh the list; the caller must call notifyDataSetChanged.
	 */
	public void setComments(List<CommentSpeechInfo> comments) {
		this.comments = comments;
	}
	/**
	 * Replaces the map created at construction. From then on ShowExpandClickListener edits the
	 * caller's map.
	 */
	public void setOpenMap(Map<Integer,Boolean> openMap){
		this.openMap=openMap;
	}
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}
	public void setPlayingId(int playingId) {
		this.playingId = playingId;
	}
	public void setPeakMap(Map<Integer, Boolean> peakMap) {
		this.peakMap = peakMap;
	}
	public void setTreadMap(Map<Integer, Boolean> treadMap) {
		this.treadMap = treadMap;
	}
	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	/**
	 * Same views as the comment list holder, plus the delete mark and minus the reply icon.
	 */
	static class CommentShowViewHolder {
		ImageView faceView, voiceImage, voicePromptImage, moreIcon, deleteIcon;
		TextView titleView, peakText, treadText, voicePromptSecond, audioText, openText, timeText;
		RelativeLayout twoLayout, contentLayout;

		CommentShowViewHolder(CommentShowAdapter owner) {
		}
	}

	/** Tells the screen of a tap on a saved comment's button: the action and the id it concerns. */
	static class ShowActionClickListener implements View.OnClickListener {
		final CommentShowAdapter owner;
		final int position;
		final String action;
		final int id;

		/**
		 * The values are fixed at bind time, so a tap reports the row as it was last bound.
		 */
		ShowActionClickListener(CommentShowAdapter owner, int position, String action, int id) {
			this.owner = owner;
			this.position = position;
			this.action = action;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				owner.listener.listenerMethod(position, action, id);
			}
		}
	}

	static class ShowPlayClickListener extends ShowActionClickListener {
		ShowPlayClickListener(CommentShowAdapter owner, int position, CommentSpeechInfo comment) {
			super(owner, position, "voice", comment.getSpeech_id());
		}
	}

	static class ShowMoreClickListener extends ShowActionClickListener {
		ShowMoreClickListener(CommentShowAdapter owner, int position, CommentSpeechInfo comment) {
			super(owner, position, "more", comment.getSpeech_id());
		}
	}

	static class ShowFaceClickListener extends ShowActionClickListener {
		ShowFaceClickListener(CommentShowAdapter owner, int position, CommentSpeechInfo comment) {
			// The avatar tap reports the author's userid.
			super(owner, position, "faceUrl", comment.getUserid());
		}
	}

	static class ShowPeakClickListener extends ShowActionClickListener {
		ShowPeakClickListener(CommentShowAdapter owner, int position, CommentSpeechInfo comment) {
			// Like and dislike taps report type_obj_id, which matches the keys of the peak and
			// tread maps.
			super(owner, position, "peak", comment.getType_obj_id());
		}
	}

	static class ShowTreadClickListener extends ShowActionClickListener {
		ShowTreadClickListener(CommentShowAdapter owner, int position, CommentSpeechInfo comment) {
			super(owner, position, "treak", comment.getType_obj_id());
		}
	}

	static class ShowDeleteClickListener extends ShowActionClickListener {
		ShowDeleteClickListener(CommentShowAdapter owner, int position) {
			// The id is always 0, so the screen must find the item by position.
			super(owner, position, "deleteId", 0);
		}
	}

	/** Opens a long comment in full, or folds it back to three lines. */
	static class ShowExpandClickListener implements View.OnClickListener {
		final CommentShowAdapter owner;
		final CommentSpeechInfo comment;

		ShowExpandClickListener(CommentShowAdapter owner, CommentSpeechInfo comment) {
			this.owner = owner;
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			// An absent key is added as true and a present key is removed, then every row is
			// redrawn.
			if (owner.openMap.get(comment.getSpeech_id()) == null) {
				owner.openMap.put(comment.getSpeech_id(), true);
			} else {
				owner.openMap.remove(comment.getSpeech_id());
			}
			owner.notifyDataSetChanged();
		}
	}

	/** The name of the user a comment answers (the saved comment carries no id of that user). */
	static class ShowReplySpan extends ClickableSpan {
		final CommentShowAdapter owner;
		final int position;

		ShowReplySpan(CommentShowAdapter owner, int position, CommentSpeechInfo comment) {
			this.owner = owner;
			this.position = position;
		}

		@Override
		public void onClick(View widget) {
			if (owner.listener != null) {
				// Sends 0 as the id, so the screen receives only the position.
				owner.listener.listenerMethod(position, "replyUserInfopage", 0);
			}
		}
	}
}
