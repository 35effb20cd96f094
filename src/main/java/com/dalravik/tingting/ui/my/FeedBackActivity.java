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
		// Any failure while setting up feedback closes the screen, but the inflated view is still
		// returned.
		try {
			feedbackAgent = new FeedbackAgent(this);
			conversation = feedbackAgent.getDefaultConversation();
			replyList = (ListView) contentView.findViewById(R.id.umeng_fb_reply_list);
			//反馈信息的列表适配器
			replyAdapter = new ReplyListAdapter(this, this);
			// The adapter is attached before the sync below, so synced replies have a list to
			// appear in.
			replyList.setAdapter(replyAdapter);
			//同步开发者回复信息
			syncConversation();
			
			final View contact = contentView.findViewById(R.id.umeng_fb_conversation_contact_entry);
			contact.setOnClickListener(new ContactEntryClickListener(this));
			// The contact entry stays hidden once user info has been saved at least once, that is,
			// when its last update time is greater than 0.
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
		// The first right-hand title view is not used on this screen.
		setRightView1Visibility(View.GONE);
	}

	/**
	 * 同步服务器数据
	 */
	void syncConversation() {
		ConversationSyncCallback getCallback = new ConversationSyncCallback(this);
		// Sync results are delivered to the callback, not returned here.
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

}
