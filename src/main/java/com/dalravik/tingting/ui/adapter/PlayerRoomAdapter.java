/*
 * Feeds chat room messages to a list, with one message view class per message type.
 * ChatRoomManager maps each message's object name to a view type and each type to a BaseMsgView
 * subclass. getView creates that class by reflection for a new row, or reuses the view stored in
 * the row's tag. It then passes the position, the click callback and the message content to the
 * view.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalravik.tingting.chatroom.ChatRoomManager;
import com.dalravik.tingting.ui.view.BaseMsgView;
import com.dalravik.tingting.viewmodel.LiveViewModel;

import io.rong.imlib.model.Message;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class PlayerRoomAdapter extends BaseAdapter {
    private Context context;
    /**
     * setMessages can swap this list and getMessages returns it, so outside code may hold the same
     * list instance.
     */
    private ArrayList<Message> messages = new ArrayList<>();

    private LiveViewModel.ViewClickListener viewClickCallback;


    public PlayerRoomAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only clear calls notifyDataSetChanged. After adding, the caller must notify for the list to
     * redraw.
     */
    public void addMessage(Message message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }


    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void addMessageFirst(@Nullable Message o) {
        // Inserts at index 0, which moves every earlier message down one position.
        messages.add(0, o);
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public LiveViewModel.ViewClickListener getViewClickCallback() {
        return viewClickCallback;
    }

    public void setViewClickCallback(LiveViewModel.ViewClickListener callback) {
        this.viewClickCallback = callback;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a message is inserted at the front.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ChatRoomManager.getTypeByName(messages.get(position).getObjectName());
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, because the list keeps recycled views
        // per type.
        return ChatRoomManager.getTypeCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Class<? extends BaseMsgView> clazz = ChatRoomManager.getViewClassByType(getItemViewType(position));
        View convertView = view;

        BaseMsgView msgView = null;
        if (convertView == null) {


            // Requires each message view class to have a public constructor that takes a single
            // Context.
            try {
                // 以父容器的 Context 反射创建对应类型的消息视图
                msgView = (BaseMsgView) clazz.getConstructor(Context.class).newInstance(viewGroup.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The view is its own tag, so the reuse branch gets it back with a cast.
            msgView.setTag(msgView);
            convertView = msgView;
        } else {
            msgView = (BaseMsgView) convertView.getTag();
        }

        // A null callback leaves whatever callback the recycled view already had.
        if (viewClickCallback != null) {
            msgView.setViewClickBack(viewClickCallback);
        }

        msgView.setViewPos(position);

        msgView.bindMessage(messages.get(position).getContent(), false);
        return convertView;
    }


}
