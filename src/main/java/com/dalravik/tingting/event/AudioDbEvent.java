/*
 * Event-bus event, through BaseEvent, that pairs an AudioDbBean with a success flag. success is
 * false until set, and audioDb may be null.
 */
package com.dalravik.tingting.event;

import com.tt.common.bean.AudioDbBean;
import com.tt.common.eventbus.BaseEvent;

public class AudioDbEvent extends BaseEvent {
    private AudioDbBean audioDb;
    private boolean success;

    public AudioDbBean getAudioDb() {
        return audioDb;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAudioDb(AudioDbBean audioDb) {
        this.audioDb = audioDb;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
