package com.welbevo.stsdk.widget.popwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows pop-up windows next to the view that opened them.
 */
public class ViewUtils {

    /**
     * Shows the window under the anchor (above it when there is no room below), moved right by
     * xOffsetDp, at most maxHeightPercent percent of the root view's height tall.
     */
    public static void showPopupWindow(PopupWindow popupWindow, View anchorView, View rootView, int xOffsetDp, int maxHeightPercent) {
        int maxHeight = rootView.getHeight() * maxHeightPercent / 100;
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        popupWindow.setHeight(Math.min(contentView.getMeasuredHeight(), maxHeight));
        float density = anchorView.getResources().getDisplayMetrics().density;
        popupWindow.showAsDropDown(anchorView, (int) (xOffsetDp * density + 0.5f), 0);
    }
}
