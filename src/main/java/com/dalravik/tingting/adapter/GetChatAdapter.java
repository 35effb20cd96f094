/*
 * Renders a private letter conversation, drawing each message either as the chat partner's bubble
 * or as the current user's bubble. The side is chosen by whether the message's sender id equals
 * the partner's userid. Text messages (type 1) show their text; every other type shows a voice bar
 * sized by duration, animated while its id equals playingMessageId. Taps on voice bars and failure
 * flags reach the OnTingTingListener with the row position, an action string and the message id.
 * setMessages and setChatUser must be called before the list draws, since getItemViewType and the
 * partner view both read chatUser.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LetterChatMessage;
import com.dalravik.tingting.bean.LetterChatUserInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.UserInfo;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.player.AccountManager;

import java.util.Vector;

public class GetChatAdapter extends BaseAdapter {

    private Context context;

    /**
     * Messages in display order. setMessages stores them without redrawing the list.
     */
    private Vector<LetterChatMessage> messages;

    /**
     * The chat partner. Its userid decides which side each message is drawn on, and its face_url
     * is the avatar on the partner's side.
     */
    private LetterChatUserInfo chatUser;

    /**
     * Fetched once in the constructor; its face_url is the avatar for the current user's messages.
     */
    private UserInfo currentUser;

    /**
     * Id of the voice message now playing, or -1 for none. Only the row whose message id matches
     * shows the play animation.
     */
    private int playingMessageId = -1;
    OnTingTingListener listener;

    /**
     * Two view types make the list recycle partner rows only into partner rows and own rows only
     * into own rows. That is what keeps each holder cast in the view methods matching its layout.
     */
    private final int TYPE_OTHER_MESSAGE = 0;

    private final int TYPE_OWN_MESSAGE = 1;

    private final int TYPE_COUNT = 2;

    public GetChatAdapter(Context context) {
        this.context = context;
        currentUser = AccountManager.getCurrentUser();
    }

    @Override
    public int getCount() {
        return messages == null || messages.size() <= 0 ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null || messages.size() <= 0 ? 0 : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (messages == null || messages.size() < 0) {
            return null;
        }
        final LetterChatMessage message = messages.get(position);
        // The type picks both the layout and the holder class, so a convertView handed to either
        // method was built by that same method.
        switch (getItemViewType(position)) {
            case TYPE_OTHER_MESSAGE:
                return getOtherMessageView(position, convertView, message);
            case TYPE_OWN_MESSAGE:
                return getOwnMessageView(position, convertView, message);
            default:
                return null;
        }

    }

    /**
     * 别人取听听消息的view
     * 
     * @param message
     * */
    private View getOtherMessageView(int position, View convertView, LetterChatMessage message) {
        GetChatAnotherHolder holder;
        if (convertView == null) {
            holder = new GetChatAnotherHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.get_chat_item, null);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.get_chat_another);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.another_Relativelayout);
            holder.promptImage = (ImageView) convertView.findViewById(R.id.another_promt_image);
            holder.promptSecond = (TextView) convertView.findViewById(R.id.comment_voice_promt_second);
            holder.voiceImage = (ImageView) convertView.findViewById(R.id.another_voice_imag);
            holder.contentText = (TextView) convertView.findViewById(R.id.get_chat_another_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.get_chat_time);
            convertView.setTag(holder);
        } else {
            holder = (GetChatAnotherHolder) convertView.getTag();
        }
        holder.headIcon.setVisibility(View.VISIBLE);

        String path = chatUser.getFace_url();
        ImageLoader.getInstance().loadImage(path, holder.headIcon);

        // Type 1 is text and every other type is drawn as voice. Both branches set the visibility
        // of the text view and the voice container, because rows are recycled.
        if (message.getMessage_type() == 1) {
            holder.container.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(message.getAudio_text());
        } else {
            holder.contentText.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.promptSecond.setText(message.getDuration() + "”");
            ViewGroup.LayoutParams lp = holder.promptImage.getLayoutParams();
            // The bar width is dipToPx(30) plus twice dipToPx(duration). For example, a duration
            // of 5 adds 2 × dipToPx(5) to dipToPx(30).
            lp.width = DensityUtil.dipToPx(context, 30) + DensityUtil.dipToPx(context, message.getDuration()) * 2;
            holder.promptImage.setLayoutParams(lp);
            // The animation starts only on the matching row. Other rows get a static frame, which
            // replaces any animated background a recycled view still had.
            if (playingMessageId == message.getMessage_id()) {
                holder.voiceImage.setBackgroundResource(R.anim.animation_left);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceImage.getBackground();
                animationDrawable.start();
            } else {
                holder.voiceImage.setBackgroundResource(R.drawable.letter_chat_3);
            }
        }

        holder.timeText.setText(TimeUtils.formatTime(context, message.getSend_time()));
        // A new listener is attached on every bind, so a tap reports this row's position and
        // message rather than those a recycled view showed before.
        holder.promptImage.setOnClickListener(new AnotherPromptClickListener(this,position,message));
        return convertView;
    }

    private View getOwnMessageView(int position, View convertView, LetterChatMessage message) {
        GetChatOwnHolder holder;
        if (convertView == null) {
            holder = new GetChatOwnHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.get_chat_item1, null);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.get_chat_own);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.own_Relativelayout);
            holder.promptImage = (ImageView) convertView.findViewById(R.id.own_promt_image);
            holder.promptSecond = (TextView) convertView.findViewById(R.id.own_promt_second);
            holder.voiceImage = (ImageView) convertView.findViewById(R.id.own_voice_imag);
            holder.flag1 = (ImageView) convertView.findViewById(R.id.own_promt_flag1);
            holder.contentText = (TextView) convertView.findViewById(R.id.get_chat_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.get_chat_time);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.get_chat_flag);
            convertView.setTag(holder);
        } else {
            holder = (GetChatOwnHolder) convertView.getTag();
        }

        ImageLoader.getInstance().loadImage(currentUser.face_url, holder.headIcon);

        if (message.getMessage_type() == 1) {
            // For own messages, a nonzero sendflag shows a flag that reports "fail" when tapped.
            // Text messages use flagImage and voice messages use flag1, and each branch hides the
            // flag that does not apply.
            if (message.getSendflag() == 0) {
                holder.flagImage.setVisibility(View.GONE);
            } else {
                holder.flagImage.setVisibility(View.VISIBLE);
            }
            holder.container.setVisibility(View.GONE);
            holder.flag1.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(message.getAudio_text());
        } else {
            if (message.getSendflag() == 0) {
                holder.flag1.setVisibility(View.GONE);
            } else {
                holder.flag1.setVisibility(View.VISIBLE);
            }
            holder.contentText.setVisibility(View.GONE);
            holder.flagImage.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.promptSecond.setText(message.getDuration() + "”");
            ViewGroup.LayoutParams lp = holder.promptImage.getLayoutParams();
            lp.width = DensityUtil.dipToPx(context, 30) + DensityUtil.dipToPx(context, message.getDuration()) * 2;
            holder.promptImage.setLayoutParams(lp);
            if (playingMessageId == message.getMessage_id()) {
                holder.voiceImage.setBackgroundResource(R.anim.animation_right);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceImage.getBackground();
                animationDrawable.start();
            } else {
                holder.voiceImage.setBackgroundResource(R.drawable.letter_voice_image_3);
            }
        }
        holder.timeText.setText(TimeUtils.formatTime(context, message.getSend_time()));
        holder.promptImage.setOnClickListener(new OwnPromptClickListener(this,position,message));
        holder.flagImage.setOnClickListener(new OwnFlagClickListener(this,position,message));
        // Both flag listeners are attached on every bind, even while their views are hidden.
        holder.flag1.setOnClickListener(new OwnFlag1ClickListener(this,position,message));
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Messages sent by the chat partner use the partner layout; every other sender id uses the
        // own layout.
        return messages.get(position).getSend_userid() == chatUser.userid ? TYPE_OTHER_MESSAGE : TYPE_OWN_MESSAGE;
    }

    public void setMessages(Vector<LetterChatMessage> messages) {
        this.messages = messages;
    }

    public void setChatUser(LetterChatUserInfo chatUser) {
        this.chatUser = chatUser;
    }

    public void setListener(OnTingTingListener listener) {
        this.listener = listener;
    }

	/**
	 * Only stores the id. The list must be refreshed for animations to start or stop.
	 */
	public void setPlayingMessageId(int playingMessageId) {
		this.playingMessageId = playingMessageId;
	}

	public int getPlayingMessageId() {
		return playingMessageId;
	}

	static class GetChatAnotherHolder {
		ImageView headIcon, promptImage, voiceImage;
		RelativeLayout container;
		TextView promptSecond, contentText, timeText;

		GetChatAnotherHolder(GetChatAdapter owner) {
		}
	}

	static class GetChatOwnHolder {
		ImageView headIcon, promptImage, voiceImage, flag1, flagImage;
		RelativeLayout container;
		TextView promptSecond, contentText, timeText;

		GetChatOwnHolder(GetChatAdapter owner) {
		}
	}

    /** Tells the screen of a tap on a letter: "voice" plays its audio, "fail" sends it again. */
    static class ChatActionClickListener implements View.OnClickListener {
        final GetChatAdapter owner;
        final int position;
        final String action;
        final LetterChatMessage message;

        ChatActionClickListener(GetChatAdapter owner, int position, String action, LetterChatMessage message) {
            this.owner = owner;
            this.position = position;
            this.action = action;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if (owner.listener != null) {
                owner.listener.listenerMethod(position, action, message.getMessage_id());
            }
        }
    }

    static class AnotherPromptClickListener extends ChatActionClickListener {
        AnotherPromptClickListener(GetChatAdapter owner, int position, LetterChatMessage message) {
            super(owner, position, "voice", message);
        }
    }

    static class OwnPromptClickListener extends ChatActionClickListener {
        OwnPromptClickListener(GetChatAdapter owner, int position, LetterChatMessage message) {
            super(owner, position, "voice", message);
        }
    }

    static class OwnFlagClickListener extends ChatActionClickListener {
        OwnFlagClickListener(GetChatAdapter owner, int position, LetterChatMessage message) {
            super(owner, position, "fail", message);
        }
    }

    static class OwnFlag1ClickListener extends ChatActionClickListener {
        OwnFlag1ClickListener(GetChatAdapter owner, int position, LetterChatMessage message) {
            super(owner, position, "fail", message);
        }
    }
}
