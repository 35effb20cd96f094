package com.dalravik.tingting.bean;

/**
 * Topic carried in a message extra. vote is null when the topic has no vote.
 */
public class MessageTopicExtra {
    private String id;
    private String name;
    private MessageTopicVoteExtra vote;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MessageTopicVoteExtra getVote() {
        return vote;
    }
}
