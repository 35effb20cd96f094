/*
 * Builds the rows of a user's forward feed: who forwarded what and when, the forwarder's remark,
 * the forwarded item's title, text and image, and an optional delete button. The remark may start
 * with @mentions, and getView lays clickable spans over them in order so that a tap opens that
 * user's ForegroundPageActivity through startProfile. Delete taps reach the OnTingTingListener
 * with the action "delete" and the forward id. setContents and setShowDelete only store values, so
 * the caller refreshes the list afterwards.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.ForwardContent;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.UserInfo;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.ui.my.ForegroundPageActivity;

import java.util.ArrayList;
import android.text.style.ClickableSpan;

public class GetUserForwardAdapter extends BaseAdapter{

	Context context;
	private ArrayList<ForwardContent> contents;
    OnTingTingListener listener;
    /**
     * When true, every row shows its delete icon. It defaults to false.
     */
    private boolean showDelete;
	
	public GetUserForwardAdapter(Context context,ArrayList<ForwardContent> list) {
		this.context = context;
		this.contents = list;
	}
	
	public GetUserForwardAdapter(Context context) {
		this.context = context;
	}
	
	public void setContents(ArrayList<ForwardContent> contents) {
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contents != null ? contents.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return contents != null ? position : 0;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (contents == null) {
			return null;
		}

		UserForwardHolder holder;
		if (convertView == null) {
			holder = new UserForwardHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.my_forward_list_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.forword_type);
			holder.time = (TextView) convertView.findViewById(R.id.forword_time);
			holder.evaluation = (TextView) convertView.findViewById(R.id.forword_pingjia);
			holder.content = (TextView)convertView.findViewById(R.id.forword_content_content);
			holder.title = (TextView)convertView.findViewById(R.id.forword_content_title);
			holder.headImg = (ImageView)convertView.findViewById(R.id.forword_head_img);
			holder.deleteItem = (ImageView)convertView.findViewById(R.id.forward_delete_item);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.my_forward_list_item_rela);
			convertView.setTag(holder);
		} else {
			holder = (UserForwardHolder) convertView.getTag();
		}
		// Made visible on every bind, because the branch below may have hidden it on a recycled
		// row.
		holder.evaluation.setVisibility(View.VISIBLE);
		ForwardContent forwardContent = contents.get(position);
		holder.time.setText(new StringBuilder().append(TimeUtils.formatTime(context, forwardContent.ctime)).toString());
		// Sums the nickname length plus one for each mention. For example, nicknames of length 3
		// and 2 give 4 + 3 = 7, which is exactly the span of characters the loop below covers.
		int postionEnd = 0;
        for (int i = 0; forwardContent.at_users_info != null && i < forwardContent.at_users_info.size(); i++) {
            postionEnd += forwardContent.at_users_info.get(i).nickname.length() + 1;
        }
        
		// Plain text is used when there are no mentions, or when the mention total reaches or
		// passes the text's length, so setSpan never gets a range beyond the text. For example, a
		// total of 7 against a 7-character text falls back to plain text. An empty text hides the
		// remark line.
		if(forwardContent.at_users_info == null || forwardContent.at_users_info.size() == 0
				|| postionEnd >= forwardContent.audio_text.length()){
			if(forwardContent.audio_text.equals("")){
				holder.evaluation.setVisibility(View.GONE);
			}else{
				holder.evaluation.setVisibility(View.VISIBLE);
				holder.evaluation.setText(forwardContent.audio_text);
			}
		
		} else

		{
			// startPosition指每个@用户文字在正文中的起始位置
			int startPosition = 0;
			SpannableString spanbleString = new SpannableString(forwardContent.audio_text);
			// The spans are laid back to back from index 0, each covering the nickname length plus
			// one, so the mentions are taken to be the text's first characters in list order.
			for (int k = 0; k < forwardContent.at_users_info.size(); k++) {
				UserInfo info = forwardContent.at_users_info.get(k);
				AtUserClickableSpan atUserClickableSpan = new AtUserClickableSpan(this, info);
				spanbleString.setSpan(atUserClickableSpan, startPosition, startPosition + info.nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				startPosition += info.nickname.length() + 1;
			}
			holder.evaluation.setText(spanbleString);
			// 设置后才会生效
			holder.evaluation.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Another user's forward is headed by that user's nickname, and the current user's own
		// forward by the my_forward_audio string. Both are followed by the content's forward text.
		if(AccountManager.getUserId() != forwardContent.send_user_info.userid){
			String text = forwardContent.send_user_info.nickname + forwardContent.content_info.getForwardText(context);
			holder.type.setText(text);
		}else {
			String text = context.getString(R.string.my_forward_audio) + forwardContent.content_info.getForwardText(context);
			holder.type.setText(text);
		}
		holder.content.setText(forwardContent.content_info.getContent());
		holder.title.setText(forwardContent.content_info.getTitle());
		// Content types 8 and 9 use the three-argument loadImage with true; all other types use
		// the two-argument call.
		if (forwardContent.content_type == 8 || forwardContent.content_type == 9) {
		    ImageLoader.getInstance().loadImage(forwardContent.content_info.getImageUrl(),holder.headImg, true);
		} else {
		    ImageLoader.getInstance().loadImage(forwardContent.content_info.getImageUrl(),holder.headImg);
		}
		
        if (showDelete) {
            holder.deleteItem.setVisibility(View.VISIBLE);
        } else {
            holder.deleteItem.setVisibility(View.GONE);
        }
        
        // A listener is attached on every bind, so a tap carries this row's position and content
        // rather than those a recycled view showed before.
        holder.deleteItem.setOnClickListener(new ForwardDeleteClickListener(this,position,forwardContent));
		return convertView;
	}
	/**
	 * Opens the profile screen with the id in the "userId" extra. Mention spans reach it through
	 * the adapter reference they hold.
	 */
	private void startProfile(int userId) {
		Intent intent = new Intent(context, ForegroundPageActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}
	/**
	 * Only stores the flag. The list must be refreshed for rows to show or hide the icon.
	 */
	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	static class UserForwardHolder {
		RelativeLayout container;
		TextView content;
		ImageView deleteItem;
		TextView evaluation;
		ImageView headImg;
		TextView time;
		TextView title;
		TextView type;

		UserForwardHolder(GetUserForwardAdapter owner) {
		}
	}

	/** A mention in a forward's text; tapping it opens that user's page. */
	static class AtUserClickableSpan extends ClickableSpan {
		private final GetUserForwardAdapter adapter;
		private final UserInfo user;

		AtUserClickableSpan(GetUserForwardAdapter adapter, UserInfo user) {
			this.adapter = adapter;
			this.user = user;
		}

		@Override
		public void onClick(View widget) {
			adapter.startProfile(user.userid);
		}
	}

	/** Asks the screen to delete the forward at position (its forward_id). */
	static class ForwardDeleteClickListener implements View.OnClickListener {
		private final GetUserForwardAdapter adapter;
		private final int position;
		private final ForwardContent content;

		ForwardDeleteClickListener(GetUserForwardAdapter adapter, int position, ForwardContent content) {
			this.adapter = adapter;
			this.position = position;
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			if (adapter.listener != null) {
				adapter.listener.listenerMethod(position, "delete", content.forward_id);
			}
		}
	}
}
