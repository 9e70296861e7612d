package com.valvavia.dl.bridge.floatwindow;

/**
 * One menu item of the floating ball, filled by Gson from the init response ("ball.items") or
 * built by FloatConfig; the field names are the JSON keys. sort picks the action, type 0 means
 * icon is a drawable name and any other type an image URL, value is the item's link.
 */
public class FloatItem {
    private int sort;
    private String icon;
    private String title;
    private String key;
    private int type;
    private String value;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
