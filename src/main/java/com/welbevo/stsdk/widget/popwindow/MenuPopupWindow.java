/*
 * Shows a list of CountryArea rows, each with its name and its num prefixed by "+", in a popup
 * whose layout and view ids are looked up by name through ResourceUtil. The adapter reads the list
 * passed to the constructor on every call, since the anonymous class keeps that reference. A row
 * tap first closes the window, then passes only the row position to the OnItemClick set through
 * setOnItemClick, so the caller maps the position back to its own list.
 */
package com.welbevo.stsdk.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.CountryArea;

import java.util.List;

/**
 * 国家/地区区号选择列表. Tapping a row closes the window and reports the row's position.
 */
public class MenuPopupWindow extends PopupWindow {

    /**
     * Null until setOnItemClick is called; taps before that only close the window.
     */
    private OnItemClick onItemClick;

    public MenuPopupWindow(final Activity activity, final List<CountryArea> list) {
        super(activity);
        // Inflated with no parent, so the window's size comes from setWidth and setHeight below.
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "popu_menu_list"), null);
        ListView listView = contentView.findViewById(ResourceUtil.getId(activity, "recycle_menu_list"));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id; the click listener only uses the position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and both texts are rewritten each time, so no text
                // from an earlier position stays behind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "item_pop_menu_list"), parent, false);
                }
                CountryArea countryArea = list.get(position);
                TextView nameTv = convertView.findViewById(ResourceUtil.getId(activity, "tv_name"));
                TextView numTv = convertView.findViewById(ResourceUtil.getId(activity, "tv_num"));
                nameTv.setText(countryArea.name);
                // A num of 886 shows as "+886".
                numTv.setText("+" + countryArea.num);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing comes first, so the window is gone even when no callback is set or the
                // callback throws.
                dismiss();
                if (onItemClick != null) {
                    onItemClick.onItemClick(position);
                }
            }
        });
        setContentView(contentView);
        // ViewUtils.showPopupWindow can replace this height with a measured, capped one.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }
}
