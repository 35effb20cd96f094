/*
 * Element type of BroadcastBean.hot_radio. It holds title, fm, file URL and content as strings
 * behind plain accessors, and toString renders all four.
 */
package com.dalravik.tingting.bean;

import org.jetbrains.annotations.NotNull;

public class HotRadioBean {

    private String title;
    /**
     * fm is a string and is kept exactly as received; nothing here parses it as a number.
     */
    private String fm;
    private String file_url;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getFm() {
        return fm;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Fields print in the order title, fm, file_url, content. Each value is quoted, so null prints
     * as 'null'.
     */
    @NotNull
    @Override
    public String toString() {
        return "HotRadioBean{" +
                "title='" + title + '\'' +
                ", fm='" + fm + '\'' +
                ", file_url='" + file_url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
