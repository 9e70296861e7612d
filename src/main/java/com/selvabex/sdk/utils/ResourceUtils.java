package com.selvabex.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host package. The *Identifier getters take the name first,
 * getString and getDrawableId take the Context first. A missing name gives 0; getString then
 * throws Resources.NotFoundException.
 */
public class ResourceUtils {

    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringIdentifier(name, context));
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawableIdentifier(name, context);
    }

    public static int getStringIdentifier(String name, Context context) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleIdentifier(String name, Context context) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutIdentifier(String name, Context context) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdIdentifier(String name, Context context) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableIdentifier(String name, Context context) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
