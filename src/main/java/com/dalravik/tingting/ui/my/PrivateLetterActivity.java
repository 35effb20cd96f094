/*
 * Lists the user's private-letter conversations. On create it asks the server for users with new
 * letters, and onLetterUsers records them in userMap and saves each to the local database. It then
 * reads all conversations back from the database, so stored ones show even when the request brings
 * nothing. A broadcast receiver registered in initContentView rereads the database on a background
 * thread. Both paths end in message 1, where processMessage shows either the list or the empty
 * text. Tapping a conversation opens the chat screen for a result, and result code 1 reloads from
 * the server.
 */
package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.adapter.LetterChatAdapter;
import com.dalravik.tingting.bean.LetterChatUserInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.request.GetLetterUserRequest;
import com.dalravik.tingting.response.GetLetterUserResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.widget.AdapterView;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class PrivateLetterActivity extends BaseOtherActivity implements
        OnTingTingListener {
    private ListView listView;
    private TextView emptyView;
    ArrayList<LetterChatUserInfo> chatUsers;
    LetterChatAdapter adapter;
    private final int defaultType = 1;
    ArrayList<GetLetterUserResponse.LetterUser> letterUsers;
    /**
     * Users with new letters, keyed by user id. The map is handed to the adapter in handleCreate,
     * filled by onLetterUsers and trimmed when a conversation is opened.
     */
    Map<Integer, GetLetterUserResponse.LetterUser> userMap;

    private PrivateLetterActivity.SendBroadCastReceiver receiver;

    @Override
    protected void onCustomClick(View v) {
    }

    public PrivateLetterActivity() {
        userMap = new HashMap<Integer, GetLetterUserResponse.LetterUser>();
    }

    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.collect_comment, null);

        initViews(contentView);
//        注册接收信件广播
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy. The null check there covers the case
        // where this method never ran.
        intentFilter.addAction("com.ting_ting.letterChat.BroadCastReceiver");
        receiver = new PrivateLetterActivity.SendBroadCastReceiver(this);

        registerReceiver(receiver, intentFilter);
        return contentView;
    }

    @Override
    protected void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initViews(View contentView) {
        listView = (ListView) contentView
                .findViewById(R.id.collect_comment_listview);
        emptyView = (TextView) contentView
                .findViewById(R.id.collect_comment_textview);
    }

    @Override
    public void handleCreate() {
        // This only starts the task. The adapter set up below must exist by the time message 1 is
        // handled.
        loadLetterUsers();
        setupListeners();
        if (adapter == null) {
            adapter = new LetterChatAdapter(this);
        }
        adapter.setListener(this);
        adapter.setLetterUsers(userMap);
        setCenterViewContent(R.string.my_letter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the opened screen triggers a fresh server load, and other codes
        // leave the list as it is.
        if (resultCode == 1) {
            loadLetterUsers();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadLetterUsers() {
        GetLetterUserRequest request = new GetLetterUserRequest();
        // true is passed as the task's showDialog flag.
        new LetterUserLoadTask(this, this, true).execute(request);
    }

    private void setupListeners() {
         listView.setOnItemClickListener(new LetterUserItemClickListener(this));
    }

    final void reloadData() {
        // Reads the database off the calling thread, and the result reaches the views only through
        // message 1.
        new LetterUserReloadThread(this).start();
    }

    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);

        switch (msg.what) {
            case 1:

                // The empty text shows when the list is null or empty. The adapter is set only for
                // a non-null list, so a null list leaves the view as it was.
                if (chatUsers != null && chatUsers.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (chatUsers != null) {
                    adapter.setChatUsers(chatUsers);

                    // The adapter is set again on every message 1, not only the first.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 跳转到用户的主页
     */
    @Override
    public void listenerMethod(int type, String content, int user_pk) {
        // Only user_pk is used; type and content are ignored.
        gotoUserForegroundActivity(user_pk);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PrivateLetterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrivateLetterActivity");
        MobclickAgent.onPause(this);
    }

	static class SendBroadCastReceiver extends
			BroadcastReceiver {
		final PrivateLetterActivity activity;

		public SendBroadCastReceiver(PrivateLetterActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action rereads the local conversations without
			// asking the server.
			activity.reloadData();
		}

	}

    /** Marks the users with new letters (kept on the device) and shows all conversations (message 1). */
    final void onLetterUsers(GetLetterUserResponse result) {
        CategoryDao dao = CategoryDao.getInstance(this);
        // A null reply, null data or null new_list skips the saving, but the conversation read
        // below still runs.
        if (result != null && result.data != null && result.data.new_list != null) {
            letterUsers = result.data.new_list;
            for (GetLetterUserResponse.LetterUser user : letterUsers) {
                // A user id seen twice keeps the later entry in the map, and each entry is saved
                // through the dao.
                userMap.put(user.userid, user);
                LetterChatUserInfo info = new LetterChatUserInfo();
                info.userid = user.userid;
                info.nickname = user.nickname;
                info.face_url = user.face_url;
                info.audio_text = user.audio_text;
                info.send_time = user.send_time;
                info.message_type = user.message_type;
                dao.saveChatUser(info);
            }
        }
        chatUsers = dao.queryChatUsers();
        sendMessage(1);
    }

    static class LetterUserLoadTask extends AsyncRequestTask<GetLetterUserRequest, Void, GetLetterUserResponse> {
        private final PrivateLetterActivity activity;

        LetterUserLoadTask(Context context, PrivateLetterActivity activity, boolean showDialog) {
            super(context, showDialog);
            this.activity = activity;
        }

        @Override
        protected GetLetterUserResponse doLogic(GetLetterUserRequest... params) {
            return (GetLetterUserResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetLetterUserResponse.class);
        }

        @Override
        protected void onPostExecute(GetLetterUserResponse result) {
            super.onPostExecute(result);
            activity.onLetterUsers(result);
        }
    }

    /** A letter came: the conversations are read again from the device (message 1). */
    static class LetterUserReloadThread extends Thread {
        private final PrivateLetterActivity activity;

        LetterUserReloadThread(PrivateLetterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.chatUsers = CategoryDao.getInstance(activity).queryChatUsers();
            activity.sendMessage(1);
        }
    }

    /** A conversation opens the letters with that user. */
    static class LetterUserItemClickListener implements AdapterView.OnItemClickListener {
        private final PrivateLetterActivity activity;

        LetterUserItemClickListener(PrivateLetterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof LetterChatUserInfo)) {
                return;
            }
            LetterChatUserInfo user = (LetterChatUserInfo) item;
            // Opening a conversation takes that user out of the new-letter map shared with the
            // adapter.
            activity.userMap.remove(user.userid);
            Intent intent = new Intent().setClassName(activity, IntentKeys.LETTER_CHAT_SCREEN);
            intent.putExtra("userid", user.userid);
            intent.putExtra("face_url", user.face_url);
            intent.putExtra("nickname", user.nickname);
            // requestPage tells the chat screen which screen opened it. The request code 0 is not
            // checked in onActivityResult, which looks only at the result code.
            intent.putExtra("requestPage", "PrivateLetterActivity");
            activity.startActivityForResult(intent, 0);
        }
    }
}
