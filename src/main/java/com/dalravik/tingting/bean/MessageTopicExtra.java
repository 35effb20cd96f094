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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVote(MessageTopicVoteExtra vote) {
        this.vote = vote;
    }
}
