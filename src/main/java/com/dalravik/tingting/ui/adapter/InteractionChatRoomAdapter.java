/*
 * Backs a ListView chat room that shows one mixed list of objects in three row kinds.
 * getItemViewType picks chat-list rows for InteractionChatListType, notice rows for
 * InteractionNoticeType, and interaction rows for anything else. getView creates the matching
 * custom view once, caches it in a holder stored in the view tag, and then binds the item into it.
 * Items come in through setDatas, which replaces the list, or addData, which appends; each calls
 * notifyDataSetChanged.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalravik.tingting.bean.InteractionBackInfo;
import com.dalravik.tingting.bean.InteractionChatListInfo;
import com.dalravik.tingting.bean.InteractionChatListType;
import com.dalravik.tingting.bean.InteractionNoticeInfo;
import com.dalravik.tingting.bean.InteractionNoticeType;
import com.dalravik.tingting.ui.view.InteractionChatListView;
import com.dalravik.tingting.ui.view.InteractionEventListener;
import com.dalravik.tingting.ui.view.InteractionNoticeView;
import com.dalravik.tingting.ui.view.InteractioningView;
import com.tt.common.log.Logger;

import java.util.ArrayList;

public class InteractionChatRoomAdapter extends BaseAdapter {

    Context context;
    /**
     * ListView requires getItemViewType to return values from 0 to viewTypeCount − 1, and the
     * three constants below cover exactly that range.
     */
    final int viewTypeCount = 3;
    final int VIEW_TYPE_CHAT_LIST = 0;
    final int VIEW_TYPE_NOTICE = 1;
    final int VIEW_TYPE_INTERACTING = 2;
    private InteractionEventListener listener;

    /**
     * InteractionBackInfo items added by addData are neither list type, so they render as
     * interaction rows.
     */
    ArrayList<Object> datas = new ArrayList<>();

    public InteractionChatRoomAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after any existing items and refreshes, so the list grows in arrival order.
     */
    public void addData(ArrayList<InteractionBackInfo> datas) {
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the apt of the last item only when that item is an InteractionBackInfo. An empty
     * list or any other last item gives "".
     */
    public String getLastApt() {
        if (datas.size() > 0) {
            Object object = datas.get(datas.size() - 1);
            if (object instanceof InteractionBackInfo) {
                return ((InteractionBackInfo) object).getApt();
            }
        }
        return "";
    }

    public void setListener(InteractionEventListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and copies the given items, so later changes to the caller's list do not reach this
     * adapter.
     */
    public void setDatas(ArrayList<Object> data) {
        this.datas.clear();
        this.datas.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {

        // With no data, this returns the chat-list type, since there is no item to inspect.
        if (datas.size() == 0) {
            return VIEW_TYPE_CHAT_LIST;
        } else {
            Object object = datas.get(position);
            if (object instanceof InteractionChatListType) {
                return VIEW_TYPE_CHAT_LIST;
            } else if (object instanceof InteractionNoticeType) {
                return VIEW_TYPE_NOTICE;
            } else {
                return VIEW_TYPE_INTERACTING;
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Logger.error("interactionAdapterLog","position:" + position);
        ChatListHolder chatListHolder = null;
        NoticeHolder noticeHolder = null;
        InteractioningHolder interactingHolder = null;
        int itemType = getItemViewType(position);

        // Each row view is created only when ListView has no view to reuse. The listener is
        // attached at creation, so a listener set later does not reach views already created.
        if (view == null) {
            if (itemType == VIEW_TYPE_CHAT_LIST) {
                InteractionChatListView viewHolder = new InteractionChatListView(context);
                view = viewHolder;
                chatListHolder = new ChatListHolder();
                chatListHolder.chatListView = viewHolder;
                viewHolder.setViewClickListener(listener);
                view.setTag(chatListHolder);
            } else if (itemType == VIEW_TYPE_NOTICE) {
                InteractionNoticeView viewHolder = new InteractionNoticeView(context);
                view = viewHolder;
                noticeHolder = new NoticeHolder();
                noticeHolder.noticeView = viewHolder;
                viewHolder.setViewClickListener(listener);
                view.setTag(noticeHolder);
            } else if (itemType == VIEW_TYPE_INTERACTING) {
                InteractioningView viewHolder = new InteractioningView(context);
                view = viewHolder;
                interactingHolder = new InteractioningHolder();
                interactingHolder.interactioningView = viewHolder;
                viewHolder.setViewClickListener(listener);
                view.setTag(interactingHolder);
            }
        } else {
            // ListView only reuses a view of the same type, so the tag cast matches the holder
            // made when that view was created.
            if (itemType == VIEW_TYPE_CHAT_LIST) {
                chatListHolder = (ChatListHolder) view.getTag();
            } else if (itemType == VIEW_TYPE_NOTICE) {
                noticeHolder = (NoticeHolder) view.getTag();
            } else if (itemType == VIEW_TYPE_INTERACTING) {
                interactingHolder = (InteractioningHolder) view.getTag();
            }
        }

        Object object = datas.get(position);

        switch (itemType) {
            case VIEW_TYPE_CHAT_LIST:
                // The instanceof check repeats the type test from getItemViewType, which guards
                // the cast.
                if (object instanceof InteractionChatListType) {
                    ArrayList<InteractionChatListInfo> datas = ((InteractionChatListType) object).getDatas();
                    chatListHolder.chatListView.bindData(datas, position);
                }

                break;
            case VIEW_TYPE_NOTICE:
                if (object instanceof InteractionNoticeType) {
                    ArrayList<InteractionNoticeInfo> datas = ((InteractionNoticeType) object).getDatas();
                    noticeHolder.noticeView.bindNotices(datas, position);
                }
                break;
            case VIEW_TYPE_INTERACTING:
                // The raw object is passed as is, and the view decides how to show it.
                interactingHolder.interactioningView.bindItem(object, position);
                break;
        }
        return view;
    }


    /**
     * Each holder wraps a single custom view, so reused rows can be bound without creating that
     * view again.
     */
    class ChatListHolder {
        InteractionChatListView chatListView;
    }

    class NoticeHolder {
        InteractionNoticeView noticeView;
    }

    class InteractioningHolder {
        InteractioningView interactioningView;
    }
}
