/*
 * Pairs a mobile number string with an int timestamp. An int reaches 2147483647, which fits
 * seconds since the epoch but not milliseconds.
 */
package com.dalravik.tingting.bean;

public class SmsCodeBean {
  private String mobile;
  private int timestamp;

  public String getMobile() {
    return mobile;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }
}
