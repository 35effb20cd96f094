/*
 * Element type of BroadcastBean.hot_program. It holds four strings and a list of anchor strings
 * behind plain getters and setters with no checks, and toString renders every field.
 */
package com.dalravik.tingting.bean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HotProgramBean {

    private String content;
    private String title;
    private String description;
    private String file_url;
    private List<String> anchor;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFile_url() {
        return file_url;
    }

    public List<String> getAnchor() {
        return anchor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setAnchor(List<String> anchor) {
        this.anchor = anchor;
    }

    /**
     * The anchor list is printed through List.toString, giving for example anchor=[a, b], or
     * anchor=null when unset. String fields are quoted, so a null title shows as title='null'.
     */
    @NotNull
    @Override
    public String toString() {
        return "HotProgramBean{" +
                "content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", file_url='" + file_url + '\'' +
                ", anchor=" + anchor +
                '}';
    }
}
