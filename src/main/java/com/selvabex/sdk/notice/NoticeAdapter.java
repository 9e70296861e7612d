/*
 * Backs a ListView of notices. For each row it shows the notice title, sets the row's selected
 * state from the notice's select flag and shows an unread dot until the notice is marked read. The
 * adapter reads the UNotice objects in the list it is given, so setting read or select on a notice
 * and then refreshing the list changes that row.
 */
package com.selvabex.sdk.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;

import java.util.List;

/**
 * 公告列表：标题，选中项高亮，未读显示红点
 */
public class NoticeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list is kept as given, not copied, so changes to it show on the next refresh.
     */
    private final List<UNotice> mData;

    public NoticeAdapter(Context context, List<UNotice> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives an empty ListView, so getView is not called for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public UNotice getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a new row is inflated, without attaching it to
        // the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutIdentifier("item_notice_yfy", mContext), parent, false);
        }
        UNotice notice = getItem(position);
        // The row's views are found by resource name in the host package on every bind.
        TextView title = (TextView) convertView.findViewById(ResourceUtils.getIdIdentifier("notice_item_title", mContext));
        View unread = convertView.findViewById(ResourceUtils.getIdIdentifier("notice_item_unread", mContext));
        title.setText(notice.getTitle());
        convertView.setSelected(notice.isSelect());
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread titles line up.
        unread.setVisibility(notice.isRead() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
