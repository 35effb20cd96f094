package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.LetterChatAdapter;
import com.dalravik.tingting.bean.LetterChatUserInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.request.CommentChatRequest;
import com.dalravik.tingting.response.GetLetterUserResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List of private-letter conversations; it reloads when a letter broadcast arrives and when a
 * child screen returns result code 1.
 */
public class PrivateLetterActivity extends BaseOtherActivity implements
        OnTingTingListener {
    private ListView listView;
    private TextView emptyView;
    ArrayList<LetterChatUserInfo> chatUsers;
    LetterChatAdapter adapter;
    private final int defaultType = 1;
    ArrayList<GetLetterUserResponse.LetterUser> letterUsers;
    Map<Integer, GetLetterUserResponse.LetterUser> userMap;

    private PrivateLetterActivity$SendBroadCastReceiver receiver;

    @Override
    protected void onCustomClick(View v) {
    }

    /**
     * Created here so the same map can be handed to the adapter in handleCreate.
     */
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
        // The sender must use exactly this action string or no reload happens.
        intentFilter.addAction("com.ting_ting.letterChat.BroadCastReceiver");
        receiver = new PrivateLetterActivity$SendBroadCastReceiver(this);

        // Registered here and released in onDestroy; the null check there covers a destroy before
        // this method ran.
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
        // The adapter is created after the load starts, but it is attached to the list only in
        // processMessage, so nothing shows until message 1.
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
        // Only result code 1 triggers a reload; other results keep the current list.
        if (resultCode == 1) {
            loadLetterUsers();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadLetterUsers() {
        CommentChatRequest request = new CommentChatRequest();
        new LetterUserLoadTask(this, this, true).execute(request);
    }

    private void setupListeners() {
         listView.setOnItemClickListener(new LetterUserItemClickListener(this));
    }

    /**
     * Each call starts a new thread.
     */
    final void reloadData() {
        new LetterUserReloadThread(this).start();
    }

    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);

        switch (msg.what) {
            case 1:

                // A null chatUsers shows the empty text and leaves the adapter untouched.
                if (chatUsers != null && chatUsers.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (chatUsers != null) {
                    adapter.setChatUsers(chatUsers);

                    // The adapter is attached again every time data arrives.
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

}
