package com.dalravik.tingting.bean;

/**
 * The option a user picked in a topic vote, by its index.
 */
public class MessageTopicVoteSelectExtra {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
