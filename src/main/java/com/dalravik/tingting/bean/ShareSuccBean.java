/*
 * Holds a single share-result integer behind one getter and one setter.
 */
package com.dalravik.tingting.bean;

/**
 * 分享成功实体类
 */
public class ShareSuccBean {
  private int shareSucc;

  public int getShareSucc() {
    return shareSucc;
  }

  public void setShareSucc(int shareSucc) {
    this.shareSucc = shareSucc;
  }

}
