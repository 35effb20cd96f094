/*
 * Feedback conversation screen built on the feedback library's agent and default conversation.
 * initContentView loads the stored replies into ReplyListAdapter, starts a sync and wires the
 * contact, back and send views; any exception during this setup closes the screen. Sending adds
 * the text to both the conversation and the adapter's own copy and syncs again, and
 * ConversationSyncCallback appends developer replies as they arrive. conversation and replyAdapter
 * must both exist before syncConversation runs, because the callback writes into the adapter.
 */
package com.dalravik.tingting.ui.my;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：意见反馈界面
 */
public class FeedBackActivity extends BaseOtherActivity {
	private static final String TAG = FeedBackActivity.class.getName();
	/** 输入的反馈信息 */
	EditText contentEdit;
	/** 反馈信息的列表 */
	private ListView replyList;

	/** 友盟的意见反馈操作类 */
	private FeedbackAgent feedbackAgent;
	/** 与开发者交流文字信息的列表适配器 */
	ReplyListAdapter replyAdapter;
	/** 与开发者交流的对话信息 */
	Conversation conversation;

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.umeng_fb_activity_conversation, null);
		try {
			feedbackAgent = new FeedbackAgent(this);
			// The conversation must exist before the adapter is built, since the adapter copies
			// its reply list at construction.
			conversation = feedbackAgent.getDefaultConversation();
			replyList = (ListView) contentView.findViewById(R.id.umeng_fb_reply_list);
			//反馈信息的列表适配器
			replyAdapter = new ReplyListAdapter(this, this);
			replyList.setAdapter(replyAdapter);
			//同步开发者回复信息
			syncConversation();
			
			final View contact = contentView.findViewById(R.id.umeng_fb_conversation_contact_entry);
			contact.setOnClickListener(new ContactEntryClickListener(this));
			// The contact entry is hidden once user info has a positive last-update time.
			if (feedbackAgent.getUserInfoLastUpdateAt() > 0) {
				contact.setVisibility(View.GONE);
			}

			// "Back" button
			View back = contentView.findViewById(R.id.umeng_fb_back);
			back.setOnClickListener(new BackClickListener(this));

			// "Send" button
			contentEdit = (EditText) contentView.findViewById(R.id.umeng_fb_reply_content);
			View send = contentView.findViewById(R.id.umeng_fb_send);
			send.setOnClickListener(new SendClickListener(this));

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		return contentView;
	}

	@Override
	protected void onCustomClick(View view) {
		
	}
	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.set_feedback);
		// The right-side view is hidden.
		setRightView1Visibility(View.GONE);
	}

	/**
	 * 同步服务器数据
	 */
	void syncConversation() {
		// Each sync gets a new callback tied to this screen.
		ConversationSyncCallback getCallback = new ConversationSyncCallback(this);
		conversation.sync(getCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}

	/** The conversation: what the user wrote and what the developers answered, in order. */
	static class ReplyListAdapter extends BaseAdapter {
		private final Context context;
		/**
		 * The adapter's own copy. Later changes reach it only through the send listener and the
		 * sync callback, which add to it directly.
		 */
		final List<Reply> replies = new ArrayList<Reply>();

		ReplyListAdapter(Context context, FeedBackActivity activity) {
			this.context = context;
			replies.addAll(activity.conversation.getReplyList());
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows are identified by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row view when it is a TextView; otherwise it inflates the platform's
			// one-line list item.
			TextView text = convertView instanceof TextView ? (TextView) convertView
					: (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			text.setText(replies.get(position).getContent());
			return text;
		}
	}

	/** Developers' answers join the conversation. */
	static class ConversationSyncCallback implements SyncListener {
		private final FeedBackActivity activity;

		ConversationSyncCallback(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveDevReply(List<Reply> replies) {
			// A null or empty answer list leaves the display unchanged.
			if (replies != null && !replies.isEmpty()) {
				activity.replyAdapter.replies.addAll(replies);
				activity.replyAdapter.notifyDataSetChanged();
			}
		}
	}

	/** The contact entry: the user writes how to be reached in the message box. */
	static class ContactEntryClickListener implements View.OnClickListener {
		private final FeedBackActivity activity;

		ContactEntryClickListener(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only moves focus to the message box; no separate contact field is opened.
			activity.contentEdit.requestFocus();
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final FeedBackActivity activity;

		BackClickListener(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Send: the message joins the conversation, which is synced. */
	static class SendClickListener implements View.OnClickListener {
		private final FeedBackActivity activity;

		SendClickListener(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Trimmed text; a blank message is dropped without feedback.
			String content = activity.contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				return;
			}
			activity.contentEdit.setText("");
			// Added to the conversation and to the adapter's copy separately, so both show it
			// before the sync sends it.
			activity.conversation.addUserReply(content);
			activity.replyAdapter.replies.add(new Reply(content));
			activity.replyAdapter.notifyDataSetChanged();
			activity.syncConversation();
		}
	}
}
