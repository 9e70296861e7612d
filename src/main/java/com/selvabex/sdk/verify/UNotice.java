/*
 * A single notice from the server, plus two flags that exist only locally: read, for the unread
 * dot, and select, for the highlighted row. Notices are built by U8Proxy.getNotice; NoticeAdapter
 * and the notice screens change the local flags.
 */
package com.selvabex.sdk.verify;

/**
 * 公告。pop_scene：1 登录后弹出，2 初始化后弹出。
 */
public class UNotice {

    private String id;
    private String title;
    private String content;
    /**
     * Keeps the server value; 0 means the server gave none.
     */
    private int pop_scene;

    /**
     * 本地状态：已读、当前选中
     */
    private boolean read;
    /**
     * Starts false for every notice built from the server, like read.
     */
    private boolean select;

    public UNotice(String id, String title, String content, int pop_scene) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.pop_scene = pop_scene;
    }

    /**
     * Comes from the server's "id" field, or is "" when that field is missing.
     */
    public String getId() {
        return id;
    }

    /**
     * Never null: the notice dialog calls isEmpty on it.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getContent() {
        return content;
    }

    public int getPop_scene() {
        return pop_scene;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
