package com.welbevo.stsdk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/**
 * Sets the SDK's fonts on text views. The font resource is looked up by name.
 */
public class FontUtils {

    private static Typeface arYuan;

    /**
     * Uses font ar_yuan_b5_medium. Font resources need API 26; below that, or without the font,
     * the text keeps its font.
     */
    public static void setFontWithArYuan(TextView textView) {
        if (textView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            if (arYuan == null) {
                Context context = textView.getContext();
                int fontId = context.getResources().getIdentifier("ar_yuan_b5_medium", "font", context.getPackageName());
                if (fontId == 0) {
                    return;
                }
                arYuan = context.getResources().getFont(fontId);
            }
            textView.setTypeface(arYuan);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
