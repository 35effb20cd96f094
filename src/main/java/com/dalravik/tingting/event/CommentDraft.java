/*
 * Carries a comment being composed: a type given at construction, the SendCommentData payload,
 * text content, the target audio id, a nickname and an int position. Everything except the type
 * starts as null or 0 and is filled in by setters.
 */
package com.dalravik.tingting.event;

import com.dalravik.tingting.bean.SendCommentData;

public class CommentDraft {
    private int commentType;
    private SendCommentData commentData;
    private String content;
    private String audioId, nickname;
    private int position;

    /**
     * This is the only constructor, so every draft gets a comment type up front; setCommentType
     * can still change it later.
     */
    public CommentDraft(int commentType) {
        this.commentType = commentType;
    }

    public SendCommentData getCommentData() {
        return commentData;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPosition() {
        return position;
    }

    public void setCommentData(SendCommentData commentData) {
        this.commentData = commentData;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
