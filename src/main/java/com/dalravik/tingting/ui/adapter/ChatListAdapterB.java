/*
 * Keeps chat-room messages in a list and renders each with the view class that ChatRoomManager
 * maps to its content class. When the recycled view is of a different class, a new one is built
 * through reflection. addMessage and insertMessageAtTop do not notify the list, so callers must
 * call notifyDataSetChanged after them; clear notifies by itself.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.tingting.chatroom.ChatRoomManager;
import com.tt.base.utils.DensityUtils;
import com.dalravik.tingting.ui.view.DefaultMessageView;
import com.dalravik.tingting.ui.view.MessageView;

import io.rong.imlib.model.Message;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ChatListAdapterB extends android.widget.BaseAdapter
{
    // 存放该ListView所要显示的消息
    private ArrayList<Message> messages=new ArrayList<Message>();

    @Override
    public long getItemId(int pos)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    private Context context;
    @Override
    public Object getItem(int arg0)
    {
        return messages.get(arg0);
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    public ChatListAdapterB(Context context)
    {
        this.context=context;

    }

    public void addMessage(Message message){
        messages.add(message);
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }







    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever returns MessageView instances.
        MessageView msgView = (MessageView) convertView;
        Message message = messages.get(position);
        Class messageViewClass = ChatRoomManager.getMessageViewClass(message.getContent().getClass());
        // A content class with no mapping always gets a fresh DefaultMessageView, and convertView
        // is not reused.
        if (messageViewClass == null) {
            msgView = new DefaultMessageView(parent.getContext());
        } else {
            // A recycled view is reused only when its class matches exactly; for example, a view
            // built for a text message arriving for an image message is replaced.
            if (msgView == null || msgView.getClass()!= messageViewClass) {
                try{
                    //noinspection unchecked
                    Constructor<MessageView> messageViewConstructor = messageViewClass.getConstructor(Context.class);
                    msgView = messageViewConstructor.newInstance(parent.getContext());
                }catch (Exception e){
                    throw new RuntimeException("baseMsgView newInstance failed.");
                }
            }
        }
        msgView.setContent(message.getContent());

        // Only the top row gets 7 dp of top padding. Every other row resets it to 0, because it
        // may be a recycled former top row.
        if(position==0){
            msgView.setPadding(0, DensityUtils.dpToPx(context,7),0,0);
        }else{
            msgView.setPadding(0,0,0,0);
        }
        return msgView;
    }


    class ChatListViewHolder
    {
        TextView textView;

    }

    public void clear(){
        messages.clear();
        notifyDataSetChanged();
    }

    public void insertMessageAtTop(Message message) {
        // Index 0 shifts every existing message down by one position.
        messages.add(0,message);
    }
}
