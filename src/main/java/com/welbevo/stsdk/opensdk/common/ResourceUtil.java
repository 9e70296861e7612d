package com.welbevo.stsdk.opensdk.common;

import android.content.Context;

/**
 * Looks resources up by name in the host package, so the SDK needs no compiled R ids. An id
 * getter gives 0 for a name that does not exist; getString then throws
 * Resources.NotFoundException.
 */
public class ResourceUtil {

    public static String getString(Context context, String name) {
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
