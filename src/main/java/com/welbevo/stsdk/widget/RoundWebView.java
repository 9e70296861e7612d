package com.welbevo.stsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * WebView drawn with rounded corners.
 */
public class RoundWebView extends WebView {

    private static final float RADIUS_DP = 8;

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundWebView(Context context) {
        super(context);
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is scrolled with the content, so the clip follows the scroll offset.
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
