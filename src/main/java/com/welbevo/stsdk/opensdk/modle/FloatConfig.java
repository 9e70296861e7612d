/*
 * Model of the floating-ball configuration: icon URLs, a target URL and the list of menu items.
 * FloatDataManager round-trips it through Gson, and InitInfo carries it as ball. Gson uses the
 * field names as JSON keys by default, so renaming a field changes the stored format. getItems
 * supplies a default menu when no items are set.
 */
package com.welbevo.stsdk.opensdk.modle;

import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatConfig {

    private String icon;
    private String left_icon;
    private String right_icon;
    private String url;
    private List<FloatItem> items;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLeft_icon() {
        return left_icon;
    }

    public void setLeft_icon(String left_icon) {
        this.left_icon = left_icon;
    }

    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * When items is null or empty, this builds a default menu and stores it in the field, so later
     * calls return the same list. The menu has account (sort 1), customer service (sort 3), chat
     * room (sort 4, only when the discard URL is non-empty) and switch account (sort 5), giving
     * three or four entries. SDKMatrix.configUrl must be non-null here because getService and
     * getDiscard are called on it.
     */
    public List<FloatItem> getItems() {
        if (this.items == null || this.items.size() == 0) {
            this.items = new ArrayList<>();
            FloatItem fitem = new FloatItem();
            fitem.setSort(1);
            fitem.setIcon("icon_float_account");
            fitem.setTitle("帳號");
            fitem.setKey("");
            fitem.setType(0);
            this.items.add(fitem);

            FloatItem fitem2 = new FloatItem();
            fitem2.setSort(3);
            fitem2.setIcon("icon_float_kefu");
            fitem2.setTitle("客服");
            fitem2.setValue(SDKMatrix.configUrl.getService());
            fitem2.setKey("");
            fitem2.setType(0);
            this.items.add(fitem2);

            // With an empty discard value the chat room entry is skipped and the list ends with
            // account, service and switch.
            String discard = SDKMatrix.configUrl.getDiscard();
            if(!StringUtils.isEmpty(discard)){
                FloatItem fitem3 = new FloatItem();
                fitem3.setSort(4);
                fitem3.setIcon("icon_float_discord");
                fitem3.setTitle("聊天室");
                fitem3.setValue(discard);
                fitem3.setKey("");
                fitem3.setType(0);
                this.items.add(fitem3);
            }

            FloatItem fitem4 = new FloatItem();
            fitem4.setSort(5);
            fitem4.setIcon("icon_float_switch_account");
            fitem4.setTitle("切換");
            fitem4.setKey("");
            fitem4.setType(0);
            this.items.add(fitem4);
        }
        return items;
    }

    /**
     * Setting an empty list does not suppress the menu, because the next getItems call replaces it
     * with the defaults.
     */
    public void setItems(List<FloatItem> items) {
        this.items = items;
    }
}
