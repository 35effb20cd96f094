package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "live_gift")
public class LiveGiftBean {
  private int giftId;
  /**
   * Leave it at 0 on new objects so that autoGenerate lets SQLite assign the next id on insert.
   */
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "giftInfo_id")
  private int      giftInfo_id; //自增长id
  private int    giftNum; //礼物数目
  private String liveId; //直播id
  private String userId; //用户ID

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

  @Override
  public String toString() {
    // Leaves out giftNum and giftInfo_id.
    return "liveGift( liveId:"+liveId+" userId:"+userId+" giftId:"+giftId+")";
  }
}
