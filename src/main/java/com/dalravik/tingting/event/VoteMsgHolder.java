/*
 * Wraps a single VoteMsgView reference so it can be passed around and replaced through the setter.
 */
package com.dalravik.tingting.event;

import com.dalravik.tingting.ui.view.VoteMsgView;

public class VoteMsgHolder {
    private VoteMsgView voteView;

    public VoteMsgView getVoteView() {
        return voteView;
    }

    public void setVoteView(VoteMsgView voteView) {
        this.voteView = voteView;
    }
}
