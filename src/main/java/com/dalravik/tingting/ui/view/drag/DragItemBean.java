package com.dalravik.tingting.ui.view.drag;

/**
 * One label of a {@link DragGridlayout}: the type it stands for and the title it shows.
 */
public class DragItemBean {

    private String type;

    private String title;

    public DragItemBean(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
