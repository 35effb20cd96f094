/*
 * Binds a list of comment records to rows of one shared layout: avatar, nickname, like and dislike
 * counts, an optional voice bar, text that folds after three lines, and an optional reply prefix.
 * The owning screen supplies the records and three Integer-keyed maps through setters before the
 * list draws. A comment_id present in the open, peak or tread map means expanded, liked or
 * disliked, and getView reads those maps on every bind. Most taps are not handled here: the nested
 * listeners pass a position, an action string and an id to the OnTingTingListener. The expand
 * toggle is the exception; it edits the open map and calls notifyDataSetChanged so getView redraws
 * the row.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.dialog.CommentDialog;
import com.dalravik.tingting.response.GetCommentListResponse;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CommentListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load resources and convert dp to pixels.
	 */
	Activity activity;
	/**
	 * Null until setComments runs; getCount reports 0 in that case.
	 */
	private List<GetCommentListResponse.CommentInfoN> comments;
	
	/**
	 * Keyed by comment_id; a present key marks the comment as disliked, whatever its value.
	 * getView reads it without a null check, so setTreadMap must be called before any row is
	 * bound.
	 */
	private Map<Integer,Boolean> treadMap;
	/**
	 * Same rule as treadMap, applied to likes.
	 */
	private Map<Integer,Boolean> peakMap;
	/**
	 * Keyed by comment_id; a present key means the comment is shown in full. It starts null, so
	 * setOpenMap must run before any row longer than three lines is bound. Package access lets
	 * ListExpandClickListener add and remove keys.
	 */
	Map<Integer,Boolean> openMap;
	
	protected CommentDialog dialog=null;
	
	/**
	 * The comment_id whose voice icon animates. After setPlayingId the caller must refresh the
	 * list before the change shows.
	 */
	private int playingId=0;
	public CommentListAdapter(Activity activity){
		this.activity=activity;
	}
	
	/**
	 * Receives every row action. It may stay null, and then taps do nothing.
	 */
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
		// The position itself serves as the id, so ids shift when records are inserted or removed.
		return comments!=null?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CommentListViewHolder holder = null;
		// Not reached in normal use, because getCount returns 0 when there are no records and the
		// list then asks for no rows.
		if(null==comments){
			return null;
		}else{
			// A new row gets a holder stored as its tag, and a recycled row reuses that holder.
			// Each view property below is therefore set on both sides of every condition;
			// otherwise a recycled row would keep the previous row's state.
			if (null==convertView) {
				holder=new CommentListViewHolder(this);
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
				holder.replyIcon=(ImageView) view.findViewById(R.id.comment_reply);
				holder.openText=(TextView) view.findViewById(R.id.comment_open_textView);
				holder.timeText=(TextView) view.findViewById(R.id.comment_time);
				holder.moreIcon=(ImageView) view.findViewById(R.id.comment_item_more);
				view.setTag(holder);
			} else
				holder = (CommentListViewHolder) convertView.getTag();

			final GetCommentListResponse.CommentInfoN comment=comments.get(position);
			ImageLoader.getInstance().loadImage(comment.face_url, holder.faceView);
			holder.titleView.setText(comment.nickname);
			holder.peakText.setText(String.valueOf(comment.digg));
			holder.treadText.setText(String.valueOf(comment.egg));
			int maxScreenWidth=0;
			// Type 0 rows show the voice bar and reserve 100 dp of screen width for the text.
			// Other rows hide the bar, drop the bubble background and reserve 88 dp.
			if(comment.audio_ori_type==0){
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.voiceImage.setVisibility(View.VISIBLE);
				holder.voicePromptImage.setVisibility(View.VISIBLE);
				holder.voicePromptSecond.setVisibility(View.VISIBLE);
				holder.voicePromptSecond.setText(comment.duration+"\u201d");
				ViewGroup.LayoutParams layoutParams = holder.voicePromptImage.getLayoutParams();
				// The bar grows with duration: for duration 10 the width is dip2px(30) plus twice
				// dip2px(10).
				layoutParams.width = DensityUtil.dip2px(activity, 30)+DensityUtil.dip2px(activity,comment.duration)*2; 
				holder.voicePromptImage.setLayoutParams(layoutParams);
				holder.twoLayout.setBackgroundResource(R.drawable.comment_voice_text1);
				maxScreenWidth=ScreenUtils.getScreenWidth()-DensityUtil.dip2px(activity, 100);
			}else{
				maxScreenWidth=ScreenUtils.getScreenWidth()-DensityUtil.dip2px(activity, 88);
				holder.contentLayout.setVisibility(View.GONE);
				holder.voiceImage.setVisibility(View.GONE);
				holder.voicePromptImage.setVisibility(View.GONE);
				holder.voicePromptSecond.setVisibility(View.GONE);
				holder.twoLayout.setBackgroundResource(0);
				holder.twoLayout.setPadding(0, DensityUtil.dip2px(activity, 9), 0, 0);
			}
			// A throwaway TextView used only to count lines. It gets the width and text, reply
			// prefix included, that the row will show, and it is measured off-screen; its line
			// count decides whether the fold toggle appears.
			TextView textView = new TextView(activity);
			textView.setWidth(maxScreenWidth);
			textView.setText(comment.reply_nickname==null||comment.reply_nickname.equals("")?comment.audio_text:"\u3000 " + comment.reply_nickname + "：" + comment.audio_text);
			final LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setWidth has already fixed the width, so the unspecified specs let the text wrap at
			// that width and take whatever height it needs.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			int LN = textView.getLineCount();
			// Only text longer than three lines can be folded. Shorter text is shown whole and the
			// toggle is hidden.
			if (LN > 3) {
				holder.openText.setVisibility(View.VISIBLE);
				holder.openText.setCompoundDrawablePadding(10);
				// The toggle label and arrow use the same open-map lookup as the line limit below,
				// so they always agree.
				if (openMap.get(comment.comment_id) == null) {
					holder.openText.setText(R.string.comment_open);
					// setCompoundDrawables draws nothing unless bounds are set, which getBoundedDrawable
					// does.
					holder.openText.setCompoundDrawables(null,null, getBoundedDrawable(R.drawable.comment_open), null);
				} else {
					holder.openText.setText(R.string.comment_close);
					holder.openText.setCompoundDrawables(null,null, getBoundedDrawable(R.drawable.comment_close), null);
				}
				if (openMap.get(comment.comment_id) == null) {
					holder.audioText.setEllipsize(TextUtils.TruncateAt.END);
					// Folded text shows three lines with an ellipsis at the end; expanded text
					// shows exactly the measured number of lines.
					holder.audioText.setLines(3);
				} else {
					holder.audioText.setEllipsize(null);
					holder.audioText.setLines(LN);
				}
				// When the toggle shows, rows with the voice bar get zero margins and rows without
				// it get a bottom margin of minus 7 dp.
				if(comment.audio_ori_type==0){
					tParams.setMargins(0, 0, 0,0);
					holder.twoLayout.setLayoutParams(tParams);
				}else{
					tParams.setMargins(0, 0, 0,-DensityUtil.dip2px(activity, 7));
					holder.twoLayout.setLayoutParams(tParams);;
				}
			} else {
				// The margins are reset to zero here so that a recycled row does not keep the
				// negative margin.
				tParams.setMargins(0, 0,0, 0);
				holder.twoLayout.setLayoutParams(tParams);
				holder.openText.setVisibility(View.GONE);
				holder.audioText.setLines(LN);
				holder.audioText.setEllipsize(null);
			}
			//判断回复哪个评论
			if(comment.reply_nickname==null||comment.reply_nickname.equals("")){
				holder.replyIcon.setVisibility(View.GONE);
				holder.audioText.setText(comment.audio_text);
			}else{
				// The prefix must match the text measured above. The clickable span covers only
				// the prefix, and LinkMovementMethod is what lets the span receive taps.
				String replyHeadStr = "\u3000 " + comment.reply_nickname + "：";
				final SpannableString spannableString=new SpannableString(replyHeadStr + comment.audio_text);
				spannableString.setSpan(new ListReplySpan(CommentListAdapter.this,position, comment), 0, replyHeadStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.audioText.setText(spannableString);
				holder.audioText.setMovementMethod(LinkMovementMethod.getInstance());
				holder.replyIcon.setVisibility(View.VISIBLE);
			}
			//刷新播放图标
			if(playingId==comment.comment_id){
				holder.voiceImage.setBackgroundResource(R.anim.animation_list);
				((AnimationDrawable) holder.voiceImage.getBackground()).start();
			}else{
				holder.voiceImage.setBackgroundResource(R.drawable.comment_voice_image_3);
			}
			holder.timeText.setText(TimeUtils.formatTime(activity, comment.ctime));
			//点赞事件
			holder.peakText.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 2));
			// A liked row switches to the filled icon and the highlight color; an unliked row gets
			// the plain icon and grey text.
			if(peakMap.get(comment.comment_id)==null){
				holder.peakText.setCompoundDrawables(null, null, getPeakIcon(activity,R.drawable.comment_peak), null);
				holder.peakText.setTextColor(activity.getResources().getColor(R.color.color_999999));
			}else{
				holder.peakText.setCompoundDrawables(null, null,getPeakIcon(activity,R.drawable.comment_peaked) , null);
				holder.peakText.setTextColor(activity.getResources().getColor(R.color.color_fa6567));
			}
			//反对事件
			holder.treadText.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 2));
			if(treadMap.get(comment.comment_id)==null){
				holder.treadText.setCompoundDrawables(null, null, getTreadIcon(activity,R.drawable.comment_tread), null);
				holder.treadText.setTextColor(activity.getResources().getColor(R.color.color_999999));
			}else{
				holder.treadText.setCompoundDrawables(null, null,getTreadIcon(activity,R.drawable.comment_treaded), null);
				holder.treadText.setTextColor(activity.getResources().getColor(R.color.color_fa6567));
			}
			// Listeners are replaced on every bind, so a recycled row reports its new position and
			// comment.
			holder.openText.setOnClickListener(new ListExpandClickListener(CommentListAdapter.this,comment));
			
			holder.voicePromptImage.setOnClickListener(new ListPlayClickListener(CommentListAdapter.this, position,comment));
			
			holder.moreIcon.setOnClickListener(new ListMoreClickListener(CommentListAdapter.this,position,comment));
			
			// The avatar tap reports the author's userid rather than the comment_id.
			holder.faceView.setOnClickListener(new ListFaceClickListener(this,position,comment));
			
			setPeakClickListener(position,holder,comment);
			
			setTreadClickListener(position,holder,comment);			
		}
		return view;
	}

	/**
	 * The bounds are shifted 2 dp up so the icon sits slightly above the text line.
	 */
	private Drawable getPeakIcon(Activity activity,int id) {
		Drawable drawable = activity.getResources().getDrawable(id);
		drawable.setBounds(0, -DensityUtil.dip2px(activity, 2), drawable.getMinimumWidth(), drawable.getMinimumHeight()-DensityUtil.dip2px(activity, 2));
		return drawable;
	}
	
	/**
	 * Works like getPeakIcon, but shifts the icon 3 dp down.
	 */
	private Drawable getTreadIcon(Activity activity,int id) {
		Drawable drawable = activity.getResources().getDrawable(id);
		drawable.setBounds(0, DensityUtil.dip2px(activity, 3), drawable.getMinimumWidth(), drawable.getMinimumHeight()+DensityUtil.dip2px(activity, 3));
		return drawable;
	}
	/**
	 * Sets the drawable's bounds to its own minimum size, with no offset.
	 */
	private Drawable getBoundedDrawable(int id) {
		Drawable drawable = activity.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
	private void setTreadClickListener(int position,CommentListViewHolder holder,GetCommentListResponse.CommentInfoN comment) {
		holder.treadText.setOnClickListener(new ListTreadClickListener(this,position,comment));
	}

	private void setPeakClickListener(int position,CommentListViewHolder holder,GetCommentListResponse.CommentInfoN comment) {
		holder.peakText.setOnClickListener(new ListPeakClickListener(this,position,comment));
	}
	
	/**
	 * Does not refresh the list; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setComments(List<GetCommentListResponse.CommentInfoN> comments) {
		this.comments = comments;
	}
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	public void setPeakMap(Map<Integer, Boolean> peakMap) {
		this.peakMap = peakMap;
	}
	public void setTreadMap(Map<Integer, Boolean> treadMap) {
		this.treadMap = treadMap;
	}
	public void setOpenMap(Map<Integer, Boolean> openMap) {
		this.openMap = openMap;
	}
	public void setPlayingId(int playingId) {
		this.playingId = playingId;
	}

	/**
	 * Holds the row's child views, so findViewById runs only once per inflated row.
	 */
	static class CommentListViewHolder {
		ImageView faceView, voiceImage, voicePromptImage, replyIcon, moreIcon;
		TextView titleView, peakText, treadText, voicePromptSecond, audioText, openText, timeText;
		RelativeLayout twoLayout, contentLayout;

		CommentListViewHolder(CommentListAdapter owner) {
		}
	}

	/** Tells the screen of a tap on a comment's button: the action and the id it concerns. */
	static class ListActionClickListener implements View.OnClickListener {
		final CommentListAdapter owner;
		final int position;
		final String action;
		final int id;

		/**
		 * The values are captured when the row is bound, so a tap reports what the row showed at
		 * that time. The screen must match the action strings exactly as written in the
		 * subclasses.
		 */
		ListActionClickListener(CommentListAdapter owner, int position, String action, int id) {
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

	/**
	 * Tapping the voice bar reports "voice" with the comment_id.
	 */
	static class ListPlayClickListener extends ListActionClickListener {
		ListPlayClickListener(CommentListAdapter owner, int position, GetCommentListResponse.CommentInfoN comment) {
			super(owner, position, "voice", comment.comment_id);
		}
	}

	static class ListMoreClickListener extends ListActionClickListener {
		ListMoreClickListener(CommentListAdapter owner, int position, GetCommentListResponse.CommentInfoN comment) {
			super(owner, position, "more", comment.comment_id);
		}
	}

	static class ListFaceClickListener extends ListActionClickListener {
		ListFaceClickListener(CommentListAdapter owner, int position, GetCommentListResponse.CommentInfoN comment) {
			super(owner, position, "faceUrl", comment.userid);
		}
	}

	static class ListPeakClickListener extends ListActionClickListener {
		ListPeakClickListener(CommentListAdapter owner, int position, GetCommentListResponse.CommentInfoN comment) {
			super(owner, position, "peak", comment.comment_id);
		}
	}

	static class ListTreadClickListener extends ListActionClickListener {
		ListTreadClickListener(CommentListAdapter owner, int position, GetCommentListResponse.CommentInfoN comment) {
			super(owner, position, "treak", comment.comment_id);
		}
	}

	/** Opens a long comment in full, or folds it back to three lines. */
	static class ListExpandClickListener implements View.OnClickListener {
		final CommentListAdapter owner;
		final GetCommentListResponse.CommentInfoN comment;

		ListExpandClickListener(CommentListAdapter owner, GetCommentListResponse.CommentInfoN comment) {
			this.owner = owner;
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			// An absent key is added as true and a present key is removed, so this toggle never
			// stores false.
			if (owner.openMap.get(comment.comment_id) == null) {
				owner.openMap.put(comment.comment_id, true);
			} else {
				owner.openMap.remove(comment.comment_id);
			}
			// Redraws every row; getView then reads the new open state.
			owner.notifyDataSetChanged();
		}
	}

	/** The name of the user a comment answers: a tap opens that user's page. */
	static class ListReplySpan extends ClickableSpan {
		final CommentListAdapter owner;
		final int position;
		final GetCommentListResponse.CommentInfoN comment;

		ListReplySpan(CommentListAdapter owner, int position, GetCommentListResponse.CommentInfoN comment) {
			this.owner = owner;
			this.position = position;
			this.comment = comment;
		}

		@Override
		public void onClick(View widget) {
			if (owner.listener != null) {
				// Reports the replied-to user's reply_userid together with the row position.
				owner.listener.listenerMethod(position, "replyUserInfopage", comment.reply_userid);
			}
		}
	}
}
