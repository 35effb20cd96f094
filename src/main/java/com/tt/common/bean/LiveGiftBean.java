package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

/**
 * @Describe 直播礼物送礼记录本地数据库    礼物事件的数据
 */
@Entity(tableName = "live_gift")
public class LiveGiftBean {
    private String liveId; //直播id
    private int giftId;   //礼物id
    private int giftNum;  //送出礼物数量
    /**
     * The key is an int with autoGenerate, so leaving it at 0 before insert lets Room assign the
     * next id.
     */
    @ColumnInfo(name = "giftInfo_id") //数据库列名字
    @PrimaryKey(autoGenerate = true)
    private int giftInfo_id;
    private String userId;

    public int getGiftId() {
        return giftId;
    }

    public int getGiftInfo_id() {
        return giftInfo_id;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getUserId() {
        return userId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftInfo_id(int giftInfo_id) {
        this.giftInfo_id = giftInfo_id;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @NotNull
    @Override
    public String toString() {
        // Prints only liveId, userId and giftId; giftNum and the row key are left out.
        return "liveGift( liveId:" + liveId + " userId:" + userId + " giftId:" + giftId + ")";
    }
}
