/*
 * Shows one row per private-chat partner: avatar, account badge, nickname, latest message preview,
 * its time, an unread dot and a send status icon. Rows come from chatUsers, set through
 * setChatUsers in reversed order, while letterUsers, keyed by user id, can supply a message that
 * replaces a row's own preview and time. Both must be set before the list asks for a count or a
 * view. Taps on an avatar are reported to the OnTingTingListener given to setListener.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LetterChatUserInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.player.AccountType;
import com.dalravik.tingting.response.GetLetterUserResponse.LetterUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LetterChatAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setChatUsers runs; getCount throws NullPointerException before that.
	 */
	private List<LetterChatUserInfo> chatUsers;
	/**
	 * Read on every getView call, so it must be set, even if empty, before rows are drawn.
	 */
	private Map<Integer, LetterUser> letterUsers;
	OnTingTingListener listener;
	public LetterChatAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return chatUsers.size();
	}

	@Override
	public Object getItem(int i) {
		return chatUsers.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		LetterChatViewHolder holder = null;
		// Holder pattern: children are found once and the holder is kept in the view's tag for
		// recycled rows.
		if (view == null) {
			holder = new LetterChatViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.letter_chat_item, null);
			holder.sendFailView = (ImageView) view.findViewById(R.id.letter_send_fail);
			holder.faceView = (ImageView) view.findViewById(R.id.letter_chat_face);
			holder.statusView = (ImageView) view.findViewById(R.id.letter_chat_status);
			holder.titleView = (TextView) view.findViewById(R.id.letter_chat_title);
			holder.messageView = (TextView) view.findViewById(R.id.letter_chat_title1);
			holder.timeView = (TextView) view.findViewById(R.id.letter_chat_time);
			holder.redDotView = (ImageView) view.findViewById(R.id.letter_chat_red);
			view.setTag(holder);
		} else {
			holder = (LetterChatViewHolder) view.getTag();
		}
		
		LetterChatUserInfo data = chatUsers.get(i);
		ImageLoader.getInstance().displayAvatar(data.getFace_url(), holder.faceView);
		// The badge is picked by comparing the status code with AccountType ordinals, so
		// reordering that enum changes which badge shows; an unknown status clears the background
		// so a recycled row loses its old badge.
		if(data.getUserStatus() == AccountType.ACCOUNT_AUTH.ordinal()){
			holder.statusView.setBackgroundResource(R.drawable.account_auth);
		}else if(data.getUserStatus() == AccountType.ACCOUNT_PRESENTER.ordinal()){
			holder.statusView.setBackgroundResource(R.drawable.account_presenter);
		}else if(data.getUserStatus() == AccountType.ACCOUNT_BOKE.ordinal()){
			holder.statusView.setBackgroundResource(R.drawable.account_boke);
		}else{
			holder.statusView.setBackgroundResource(0);
		}
		holder.titleView.setText(data.getNickname());
		// When letterUsers has an entry for this user, its message type, text and send time
		// replace the row's own values; otherwise the row's stored values are shown.
		if(letterUsers.get(data.userid) == null){
			// Type 1 shows audio_text; any other type shows the voice placeholder string.
			if(data.getMessage_type() == 1){
				holder.messageView.setText(data.audio_text);
			}else {
				holder.messageView.setText(context.getResources().getString(R.string.letter_chat_voice));
			}
			holder.timeView.setText(TimeUtils.formatChatTime(context,data.send_time));
		}else{
			if(letterUsers.get(data.userid).message_type == 1){
				holder.messageView.setText(letterUsers.get(data.userid).audio_text);
			}else{
				holder.messageView.setText(context.getResources().getString(R.string.letter_chat_voice));
			}
			holder.timeView.setText(TimeUtils.formatChatTime(context,letterUsers.get(data.userid).send_time));
		}
		// The unread dot shows while chatNum is above zero.
		if(data.getChatNum() > 0){
			holder.redDotView.setVisibility(View.VISIBLE);
		}else{
			holder.redDotView.setVisibility(View.GONE);
		}
		// Send flag -1 shows the failed icon, -2 the sending icon, and any other value hides it.
		if(data.getSendFlag() == -1){
			holder.sendFailView.setVisibility(View.VISIBLE);
			holder.sendFailView.setImageResource(R.drawable.send_fail);
		}else if(data.getSendFlag() == -2){
			holder.sendFailView.setVisibility(View.VISIBLE);
			holder.sendFailView.setImageResource(R.drawable.letter_sending);
		}else{
			holder.sendFailView.setVisibility(View.GONE);
		}
		// A new listener per bind holds this row's position and user.
		holder.faceView.setOnClickListener(new LetterChatAvatarClickListener(this, i, data));
		return view;
	}
	
    public void setChatUsers(ArrayList<LetterChatUserInfo> chatUsers) {
    	// Reverses the caller's list in place and keeps that same list, so the caller sees the new
    	// order and passing the same list again flips it back; [a, b, c] becomes [c, b, a]. No
    	// redraw is requested here.
    	Collections.reverse(chatUsers);
		this.chatUsers = chatUsers;
	}
    
    public void setLetterUsers(Map<Integer, LetterUser> letterusers) {
		this.letterUsers = letterusers;
	}
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	static class LetterChatViewHolder {
		ImageView sendFailView, faceView, statusView, redDotView;
		TextView titleView, messageView, timeView;

		LetterChatViewHolder(LetterChatAdapter owner) {
		}
	}

	/** The face opens the user's page. */
	static class LetterChatAvatarClickListener implements View.OnClickListener {
		final LetterChatAdapter owner;
		final int position;
		final LetterChatUserInfo user;

		LetterChatAvatarClickListener(LetterChatAdapter owner, int position, LetterChatUserInfo user) {
			this.owner = owner;
			this.position = position;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				// Reports the row position, the tag "faceUrl" and the user's id; with no listener
				// set the tap does nothing.
				owner.listener.listenerMethod(position, "faceUrl", user.userid);
			}
		}
	}
}
