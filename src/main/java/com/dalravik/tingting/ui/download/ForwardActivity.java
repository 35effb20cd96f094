/*
 * Composes a forward of one piece of content, described by the intent's "forward…" extras, with a
 * message and optional mentions. The people button opens FollwersActivity; its result puts
 * "@names：" at the start of the box and keeps the ids in atUsers, and ForwardInputWatcher forgets
 * both once the box no longer starts with that text. Send builds a ForwardRequest from the box
 * and, while the mentions still hold, the ids. ForwardTask posts it and, on success, sends message
 * 211 to clear the box and closes the screen.
 */
package com.dalravik.tingting.ui.download;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.request.ForwardRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class ForwardActivity extends BaseOtherActivity {
	private ImageView followersButton;
	private EditText messageInput;
	private TextView sendButton;
	private ImageView coverImage;
	private TextView titleView;
	private TextView nickNameView;
	private String urlType,fmFrequency;
	private final int followersRequestCode=1; //回跳到粉丝页面的时候请求码
	private final int clearInputWhat=211; //清除输入框的message的what
	private ImageView audioCoverImage;
	private int contentId;
	private String forwardTitle;
	String contentType;
	/**
	 * Comma-joined ids from the picker, sent as at_users only while atUsersText is still set.
	 */
	String atUsers;
	String atUsersText;
	private String coverUrl;
	private String nickName;

	@Override
	public View initContentView() {
		View contentView=LayoutInflater.from(this).inflate(R.layout.forward, null);
		bindViews(contentView);
		return contentView;
	}
	
	private void bindViews(View contentView){
		audioCoverImage = (ImageView) contentView.findViewById(R.id.subscribe_audio_Url);
		coverImage=(ImageView) contentView.findViewById(R.id.subscribe_album_Url);
		titleView = (TextView) contentView.findViewById(R.id.subscribe_album_title);
		nickNameView = (TextView) contentView.findViewById(R.id.subscribe_album_title1);
		followersButton=(ImageView) contentView.findViewById(R.id.forward_bottom_imageView);
		messageInput=(EditText) contentView.findViewById(R.id.forward_bottom_editText);
		sendButton=(TextView) contentView.findViewById(R.id.forward_bottom_send);
		followersButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		addInputWatcher();
	}
	
	@Override
	protected void processMessage(final Message paramMessage) {
		switch (paramMessage.what) {
		case clearInputWhat:
			messageInput.setText("");
			atUsersText = null;
			atUsers =null;
			break;
		}
		// Message 211 is handled first, and every message then goes on to the base class.
		super.processMessage(paramMessage);
	}
	@Override
	public void handleCreate() {
		Intent intent = getIntent();
		// forwardId must be a decimal string, since a missing or non-numeric extra throws here.
		// forwardUrlType must also be present, because it is compared without a null check.
		contentId = Integer.valueOf(intent.getStringExtra("forwardId"));
		forwardTitle = intent.getStringExtra("forwardTitle");
		coverUrl = intent.getStringExtra("forwardCoverUrl");
		nickName = intent.getStringExtra("forwardNickName");
		contentType = intent.getStringExtra("forwardType");
		urlType  = intent.getStringExtra("forwardUrlType");
		fmFrequency  = intent.getStringExtra("forwardFMFrequency");
		// speech and userfm show the audio-style cover and hide the album cover; every other type
		// loads the album cover.
		if(urlType.equals("speech") || urlType.equals("userfm")){
			audioCoverImage.setVisibility(View.VISIBLE);
			coverImage.setVisibility(View.GONE);
			ImageLoader.getInstance().displayAudioImage(coverUrl, audioCoverImage);
		}else{
			ImageLoader.getInstance().displayImage(coverUrl, coverImage);
		}
		// For fm with a frequency, the two are joined with nothing between, so title "X" and
		// frequency "Y" show "XY".
		if(urlType.equals("fm") && !TextUtils.isEmpty(fmFrequency)){
			titleView.setText(forwardTitle + fmFrequency);
		}else{
			titleView.setText(forwardTitle);
		}
		nickNameView.setText(nickName);
		setCenterViewContent(R.string.forword);
		setEventControl(false);
	}

	@Override
	protected void onCustomClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.forward_bottom_imageView:
			startActivityForResult(new Intent(ForwardActivity.this, FollwersActivity.class),followersRequestCode);
			break;
		case R.id.forward_bottom_send:
			hideSoftInput(sendButton.getWindowToken());
			ForwardRequest request = new ForwardRequest();
			request.setContent_type(contentType);
			request.setContent_id(contentId);
			request.setAudio_type(1);
			// The text sent is the whole box, mention prefix included; audio_type is always 1.
			request.setAudio_text(messageInput.getText().toString());
			// Ids go out only if the watcher has not cleared the prefix.
			if(atUsersText != null){
				request.setAt_users(atUsers);
			}
			new ForwardTask(this, this,R.string.forward_sending).execute(request);
			break;
		}
	}
	
	private void addInputWatcher(){
		messageInput.addTextChangedListener(new ForwardInputWatcher(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FollwersActivity sets result 1 only when at least one person was picked, so data is
		// present here; 1 equals followersRequestCode.
		if(resultCode==followersRequestCode){
			atUsers = data.getStringExtra("follwerId");
			// Names get a full-width colon, as in "@Ann@Bob：". The prefix replaces the whole box,
			// and the cursor goes to its end.
			atUsersText = data.getStringExtra("follwerName")+"：";
			messageInput.setText(atUsersText);
			messageInput.setSelection(atUsersText.length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForwardActivty");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForwardActivty");
		MobclickAgent.onPause(this);
	}

	/** The forward sent: the box empties (211) and the screen closes. */
	static class ForwardTask extends AsyncRequestTask<ForwardRequest, Void, SuccessResponse> {
		private final ForwardActivity activity;

		ForwardTask(android.content.Context context, ForwardActivity activity, int messageId) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected SuccessResponse doLogic(ForwardRequest... params) {
			return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
		}

		@Override
		protected void onPostExecute(SuccessResponse result) {
			super.onPostExecute(result);
			// A failed send shows a toast and keeps the screen open with the text intact, so it
			// can be sent again.
			if (result == null || result.data == null) {
				activity.showToast(R.string.net_error);
				return;
			}
			// Message 211 asks for the box and mentions to be cleared, and the screen then
			// finishes.
			activity.sendMessage(211);
			activity.finish();
		}
	}

	/** Deleting into the mentions ("@A@B：") drops them all at once. */
	static class ForwardInputWatcher implements TextWatcher {
		private final ForwardActivity activity;

		ForwardInputWatcher(ForwardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the remembered ids and prefix are dropped; the text stays in the box as typed,
			// so a later send carries no at_users. Removing the "：" from "@Ann：hi" drops the
			// mention.
			if (activity.atUsersText != null && !s.toString().startsWith(activity.atUsersText)) {
				activity.atUsersText = null;
				activity.atUsers = null;
			}
		}
	}
}
