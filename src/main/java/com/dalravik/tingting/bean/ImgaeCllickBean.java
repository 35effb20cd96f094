/*
 * Plain holder that groups a playback URL string and a thumbnail URI string with an ImageView. It
 * keeps a strong reference to that view for as long as the object is reachable.
 */
package com.dalravik.tingting.bean;

import android.widget.ImageView;

public class ImgaeCllickBean {
  private String palyUrl;//影像文件
  private String ThumUri;//缩略图
  private ImageView imgView;//缩略图

  public ImageView getImgView() {
    return imgView;
  }

  public String getPalyUrl() {
    return palyUrl;
  }

  public String getThumUri() {
    return ThumUri;
  }

  public void setImgView(ImageView imgView) {
    this.imgView = imgView;
  }

  public void setPalyUrl(String palyUrl) {
    this.palyUrl = palyUrl;
  }

  public void setThumUri(String thumUri) {
    ThumUri = thumUri;
  }
}
