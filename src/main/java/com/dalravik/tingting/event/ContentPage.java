/*
 * Describes one content page: a page type set at construction, two raw ArrayLists for items and
 * extra items, a title, subtitle and url, and a page count.
 */
package com.dalravik.tingting.event;

import java.util.ArrayList;

public class ContentPage {
    private int pageType;
    /**
     * Both lists start empty, so the getters return a list rather than null unless a setter was
     * passed null. The getters hand out the live list, so adding to it changes this page.
     */
    private ArrayList extraItems = new ArrayList();
    private ArrayList items = new ArrayList();
    private String title, subtitle;
    private String url;
    /**
     * pageCount is a separate int, not derived from either list, and stays 0 until set.
     */
    private int pageCount;

    public ContentPage(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public ArrayList getExtraItems() {
        return extraItems;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setExtraItems(ArrayList extraItems) {
        this.extraItems = extraItems;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
