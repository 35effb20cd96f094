/*
 * Vote data for a message topic: an int total, which is 0 when unset, and a nested selection
 * object that stays null until set.
 */
package com.dalravik.tingting.bean;

public class MessageTopicVoteExtra {

    private int total;

   private MessageTopicVoteSelectExtra select;

    public int getTotal() {
        return total;
    }

    public MessageTopicVoteSelectExtra getSelect() {
        return select;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSelect(MessageTopicVoteSelectExtra select) {
        this.select = select;
    }
}
