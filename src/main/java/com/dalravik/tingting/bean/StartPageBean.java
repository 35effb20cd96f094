/*
 * Serializable holder for two strings and two ints. The content and pic getters return "" for
 * null, so callers can use them without null checks, while type and etime read 0 until set.
 */
package com.dalravik.tingting.bean;

import java.io.Serializable;

public class StartPageBean
    implements Serializable
{
    private String content,pic;
    private int type,etime;

    public String getContent() {
        return content==null?"":content;
    }

    public int getEtime() {
        return etime;
    }

    public String getPic() {
        return pic==null?"":pic;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }
}
